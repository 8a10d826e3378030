/*
 * Static helpers plus two singleton roles: a KeyFactory that creates HMAC objects and a Disposer
 * that calls zzdV. The helpers drop full-text sync triggers from a SQLite database and pick an
 * MP4-family MIME type from track formats. They also remember saveable state in Compose. The rest
 * build intersection and filtered set views and give set hashing, equality and bulk removal.
 */
package unnamed

import android.database.Cursor
import com.google.android.gms.ads.internal.overlay.zzr
import java.io.IOException
import java.util.SortedSet

class SharedHelpers : KeyFactory, Disposer {

    companion object {
        @JvmField
        val KEY_FACTORY = SharedHelpers()

        @JvmField
        val DISPOSER = SharedHelpers()

        @JvmStatic
        @Throws(IOException::class)
        fun clearFtsSyncTriggers(db: SqlDatabase) {
            // All trigger names are collected and the cursor closed before any DROP runs, so the
            // schema is not changed while the query cursor is open.
            val triggers = ListBuilders.create()
            val cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")
            try {
                while (cursor.moveToNext()) {
                    triggers.add(cursor.getString(0))
                }
            } catch (e: Throwable) {
                try {
                    throw e
                } finally {
                    Closeables.closeFinally(cursor, e)
                }
            }
            cursor.close()
            val iterator = ListBuilders.build(triggers).listIterator(0)
            while (iterator.hasNext()) {
                val s = iterator.next() as String
                // The prefix match is case-sensitive; IF EXISTS stops a drop from failing when the
                // trigger is already gone.
                if (s.startsWith("room_fts_content_sync_", false)) {
                    db.execSQL("DROP TRIGGER IF EXISTS ".plus(s))
                }
            }
        }

        @JvmStatic
        fun cannotSaveMessage(o: Any?): String {
            return "$o cannot be saved using the current SaveableStateRegistry. The default implementation only supports types which can be stored inside the Bundle. Please consider implementing a custom Saver for this class and pass it to rememberSaveable()."
        }

        @JvmStatic
        fun selectMimeType(list: ArrayList<TrackEntry>): String {
            // A video track returns video/mp4 at once. Otherwise any audio gives audio/mp4, then
            // the last HEIC or AVIF image decides image/heif or image/avif, else application/mp4.
            // Example: audio plus image/heic yields audio/mp4.
            var hasAudio: Boolean? = null
            var imageType: String? = null
            for (entry in list) {
                val mimeType = entry.track.format.sampleMimeType
                if (MimeTypeUtils.isVideo(mimeType)) {
                    return "video/mp4"
                } else if (MimeTypeUtils.isAudio(mimeType)) {
                    hasAudio = true
                } else if (MimeTypeUtils.isImage(mimeType)) {
                    if (mimeType == "image/heic") {
                        imageType = "image/heif"
                    } else if (mimeType == "image/avif") {
                        imageType = "image/avif"
                    }
                }
            }
            return if (hasAudio == true) {
                "audio/mp4"
            } else {
                imageType ?: "application/mp4"
            }
        }

        @JvmStatic
        fun queryCursor(t: CursorSource, v: CursorQuery): Cursor {
            return t.query(v, null)
        }

        @JvmStatic
        fun rememberSaveable(inputs: Array<Any?>, saver: Saver, init: () -> Any?, composer: Composer, changed: Int): Any? {
            return rememberSaveableImpl(
                inputs = inputs.copyOf(),
                saver = saver,
                init = init,
                composer = composer,
                changed = 0x180 or ((changed shl 3) and 0x1c00),
                defaults = 0
            )
        }

        @JvmStatic
        @ComposableMarker
        fun rememberSaveableImpl(inputs: Array<Any?>, saver: Saver, init: () -> Any?, composer: Composer, changed: Int, defaults: Int): Any? {
            // The composite key hash, written in base 36, is the registry key; for example, a hash
            // of 35 becomes "z".
            val k = composer.compositeKeyHashCode
            val key = k.toString(36)
            val registry = composer.consume(SharedStoreHolder.defaultStore) as SaveableStateRegistry?
            var remembered = composer.rememberedValue()
            // On first composition a value is looked up by key. It goes through saver.restore only
            // when both the registry and a stored value exist, and init() supplies the value when
            // nothing was restored.
            if (remembered == Composer.Empty) {
                var stored = registry?.consumeRestored(key)
                var restored: Any? = null
                if (registry != null && stored != null) {
                    restored = saver.restore(stored)
                }
                stored = restored
                val initial = stored ?: init()
                val slot = RememberedSlot(saver, registry, key, initial, inputs)
                composer.updateRememberedValue(slot)
                remembered = slot
            }
            val holder = remembered as RememberedSlot
            // If the inputs differ from those stored in the slot, or the stored value is null,
            // init() is called again for a fresh value.
            var value = if (inputs.contentEquals(holder.inputs)) holder.value else null
            if (value == null) {
                value = init()
            }

            // The checks joined by the non-short-circuit or all run, so the composer records every
            // one of them; any change rebuilds the registration callback.
            val anyChanged = composer.changedInstance(holder) or ((changed and 0x70 xor 0x30) > 32 && composer.changedInstance(saver) || (changed and 0x30) == 32) or composer.changedInstance(registry) or composer.changed(key) or composer.changedInstance(value) or composer.changedInstance(inputs)

            var effect = composer.rememberedValue()
            if (anyChanged || effect == Composer.Empty) {
                val callback = RegistrationCallback(holder, saver, registry, key, value, inputs)
                composer.updateRememberedValue(callback)
                effect = callback
            }
            val sideEffect = effect as () -> Unit

            EffectUtil.marker
            // The callback is recorded as a side effect, so it runs after composition is applied,
            // not during this call.
            composer.recordSideEffect(sideEffect)
            return value
        }

        @JvmStatic
        fun rememberSaveableDefault(inputs: Array<Any?>, init: () -> Any?, composer: Composer, changed: Int): Any? {
            return rememberSaveableImpl(
                inputs = inputs.copyOf(),
                saver = GeometryUtils.saver,
                init = init,
                composer = composer,
                changed = ((changed shl 6) and 0x1c00) or 0x180,
                defaults = 0
            )
        }

        @JvmStatic
        fun mapIndex(i: Int): Int {
            // Maps 0 through 4 to one higher and everything else, including negatives, to 0; for
            // example, 2 gives 3 and 7 gives 0.
            return when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                else -> 0
            }
        }

        @JvmStatic
        fun intersection(set: Set<Any?>, set2: UnmodifiableSet): IntersectionSet {
            Checks.checkNotNull(set, "set1")
            Checks.checkNotNull(set2, "set2")
            return IntersectionSet(set, set2)
        }

        @JvmStatic
        fun filtered(set: Set<Any?>, predicate: Predicate<Any?>): FilteredSetView {
            // An input that is already a FilteredSetView is unwrapped and its predicate combined
            // with the new one, so filters do not nest. Sorted inputs get a sorted view.
            if (set is SortedSet<*>) {
                val sortedSet = set as SortedSet<Any?>
                if (sortedSet is FilteredSetView) {
                    val filteredSet = sortedSet as FilteredSetView
                    val predicates = listOf(filteredSet.predicate, predicate)
                    val combined = CombinedPredicate(predicates)
                    val delegate = filteredSet.delegate as SortedSet<Any?>
                    return FilteredSortedSetView(delegate, combined)
                } else {
                    return FilteredSortedSetView(sortedSet, predicate)
                }
            } else if (set is FilteredSetView) {
                val filteredSet = set as FilteredSetView
                val predicates = listOf(filteredSet.predicate, predicate)
                val combined = CombinedPredicate(predicates)
                val delegate = filteredSet.delegate as Set<Any?>
                return FilteredSetView(delegate, combined)
            } else {
                return FilteredSetView(set, predicate)
            }
        }

        @JvmStatic
        fun hashSum(set: Set<*>): Int {
            // Null elements count as 0, and Int addition wraps on overflow, so element order never
            // affects the sum.
            var i = 0
            for (o in set) {
                i += o?.hashCode() ?: 0
            }
            return i
        }

        @JvmStatic
        fun setEquals(set: Set<*>, o: Any?): Boolean {
            // Sets are equal when the sizes match and this set contains all of o. A
            // NullPointerException or ClassCastException from containsAll, such as for a null in a
            // set that rejects nulls, gives false.
            if (set === o) {
                return true
            }
            if (o is Set<*>) {
                try {
                    return set.size == o.size && set.containsAll(o)
                } catch (e: NullPointerException) {
                    return false
                } catch (e: ClassCastException) {
                    return false
                }
            }
            return false
        }

        @JvmStatic
        fun removeAll(set: SetBase, collection0: Collection<Any?>): Boolean {
            var collection = collection0
            // An ExtendedCollection is replaced by its set view, so duplicates in it are looked up
            // once.
            if (collection is ExtendedCollection) {
                collection = (collection as ExtendedCollection).asSet() as Collection<Any?>
            }
            val isSet = collection is Set<*>
            var removed = false
            // When the argument is a larger set, this set is iterated and checked against it;
            // removing a 1000-element set from a 10-element set then costs 10 lookups instead of
            // 1000 removes.
            if (isSet && collection.size > set.size) {
                val iterator = set.iterator()
                while (iterator.hasNext()) {
                    if (collection.contains(iterator.next())) {
                        iterator.remove()
                        removed = true
                    }
                }
                return removed
            }
            for (o in collection) {
                removed = removed or set.remove(o)
            }
            return removed
        }
    }

    override fun create(key: CryptoKey): Any? {
        // Keys other than HmacParams fail this cast. The HMAC object is returned only when
        // FipsUtil.isCompatible(2) holds; otherwise SecurityErrors.fail is called, and null is
        // returned if that call returns.
        val hmacParams = key as HmacParams
        val hmac = HmacImpl()
        if (FipsUtil.isCompatible(2)) {
            return hmac
        }
        SecurityErrors.fail("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.")
        return null
    }

    override fun dispose(o: Any?) {
        (o as zzr).zzdV()
    }
}
