package unnamed;

import android.database.Cursor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

public final class ColorUtils implements ParametersParser, ObjectConsumer {
    public static final float[][] M_XYZ_TO_LMS = {{0.401288f, 0.650173f, -0.051461f}, {-0.250268f, 1.204414f, 0.045854f}, {-0.002079f, 0.048952f, 0.953127f}};
    public static final float[][] M_LMS_TO_XYZ = {{1.8620678f, -1.0112547f, 0.14918678f}, {0.38752654f, 0.62144744f, -0.00897398f}, {-0.0158415f, -0.03412294f, 1.0499644f}};
    /**
     * Reference white in XYZ, scaled so that Y is 100; labToArgb multiplies each normalized
     * component by the matching entry.
     */
    public static final float[] D65_WHITE = {95.047f, 100.0f, 108.883f};
    public static final float[][] M_SRGB_TO_XYZ = {{0.41233894f, 0.35762063f, 0.18051042f}, {0.2126f, 0.7152f, 0.0722f}, {0.01932141f, 0.11916382f, 0.9503448f}};
    public static final SymbolMarker UNDEFINED = new SymbolMarker("UNDEFINED", 0);
    public static final SymbolMarker REUSABLE_CLAIMED = new SymbolMarker("REUSABLE_CLAIMED", 0);
    public static final SharedState SHARED_STATE = new SharedState();
    public static final ColorUtils INSTANCE = new ColorUtils();
    public static final ColorUtils SECOND_INSTANCE = new ColorUtils();

    /**
     * Raw bits keep NaN payloads intact, and the mask stops a negative y from sign-extending into
     * the high half. Example: packFloats(1f, -1f) is 0x3F800000BF800000.
     */
    public static final long packFloats(float x, float y) {
        // x fills the high 32 bits, y the low 32 bits
        return ((long) Float.floatToRawIntBits(x) << 32) | (Float.floatToRawIntBits(y) & 0xffffffffL);
    }

    /**
     * Treats f as Lab lightness L* with a and b at zero, so X, Y and Z all come from the same
     * ratio and the result is an opaque gray. Below 1 it returns opaque black (0xFF000000) and
     * above 99 opaque white (0xFFFFFFFF). Example: L* 50 gives f3 = 66/116 ≈ 0.569, cubed ≈ 0.184,
     * so Y ≈ 18.42, X ≈ 17.51 and Z ≈ 20.05 go to argbFromXyz.
     */
    public static int labToArgb(float f) {
        float f2;
        int i = 0;
        if (f < 1.0f) {
            return -16777216;
        }
        if (f > 99.0f) {
            return -1;
        }
        float f3 = (f + 16.0f) / 116.0f;
        float f4 = f > 8.0f ? f3 * f3 * f3 : f / 903.2963f;
        float f5 = f3 * f3 * f3;
        if (f5 > 0.008856452f) {
            i = 1;
        }
        // The epsilon test on f3 cubed matches the L* > 8 test above up to rounding at the
        // boundary, and (116·f3 − 16) is f again, so the X and Z ratios equal Y's.
        float f6 = i != 0 ? f5 : (f3 * 116.0f - 16.0f) / 903.2963f;
        float f7 = i == 0 ? (f3 * 116.0f - 16.0f) / 903.2963f : f5;
        float[] white = D65_WHITE;
        f2 = white[0];
        return ColorSpaces.argbFromXyz(f2 * f6, f4 * white[1], f7 * white[2]);
    }

    /**
     * Compares the first 16 entries exactly against the 4x4 identity. Arrays shorter than 16
     * return false and entries past index 15 are ignored. Since -0.0f == 0.0f, negative zeros
     * still count as identity.
     */
    public static final boolean isIdentityMatrix(float[] copyOf) {
        if (copyOf.length < 16) {
            return false;
        }
        if (copyOf[0] == 1.0f && copyOf[1] == 0.0f && copyOf[2] == 0.0f && copyOf[3] == 0.0f && copyOf[4] == 0.0f && copyOf[5] == 1.0f && copyOf[6] == 0.0f && copyOf[7] == 0.0f && copyOf[8] == 0.0f && copyOf[9] == 0.0f && copyOf[10] == 1.0f && copyOf[11] == 0.0f && copyOf[12] == 0.0f && copyOf[13] == 0.0f && copyOf[14] == 0.0f && copyOf[15] == 1.0f) {
            return true;
        }
        return false;
    }

    /**
     * Maps an 8-bit channel to linear light scaled to 0–100. After dividing by 255, values at or
     * below 0.04045 use the linear segment and larger ones the 2.4 power curve. Example: 10 gives
     * 0.0392 / 12.92 ≈ 0.0030, so 0.30; 255 gives 100. Inputs outside 0–255 are not clamped.
     */
    public static float srgbToLinear(int i) {
        float f;
        float pow;
        float f2 = ((float) i) / 255.0f;
        if (f2 <= 0.04045f) {
            f = f2 / 12.92f;
        } else {
            pow = (float) Math.pow((double) ((f2 + 0.055f) / 1.055f), 2.4000000953674316d);
            f = pow;
        }
        return f * 100.0f;
    }

    /**
     * Reads every remaining row from where the cursor currently sits into mappings of id, seq and
     * the from/to column names, then returns them sorted by the mappings' own ordering. A null
     * from or to name throws NullPointerException. The cursor is left open for the caller to
     * close.
     */
    public static final List readForeignKeys(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("id");
        int columnIndex2 = cursor.getColumnIndex("seq");
        int columnIndex3 = cursor.getColumnIndex("from");
        int columnIndex4 = cursor.getColumnIndex("to");
        ListBuilder builder = ListBuilders.newBuilder();
        while (cursor.moveToNext()) {
            builder.add(new TableSchema.ForeignKeyMapping(cursor.getInt(columnIndex), cursor.getInt(columnIndex2), (String) Objects.requireNonNull(cursor.getString(columnIndex3)), (String) Objects.requireNonNull(cursor.getString(columnIndex4))));
        }
        List sorted = ListConcat.sorted(ListBuilders.build(builder));
        return sorted;
    }

    public static final TableSchema.IndexInfo readIndexInfo(SqlConnection sQLiteConnection, String str, boolean z) throws IOException {
        Cursor cursor = sQLiteConnection.query("PRAGMA index_xinfo(`" + str + "`)");
        TableSchema.IndexInfo indexInfo;
        try {
            int columnIndex = cursor.getColumnIndex("seqno");
            int columnIndex2 = cursor.getColumnIndex("cid");
            int columnIndex3 = cursor.getColumnIndex("name");
            int columnIndex4 = cursor.getColumnIndex("desc");
            if (columnIndex == -1 || columnIndex2 == -1 || columnIndex3 == -1 || columnIndex4 == -1) {
                indexInfo = null;
            } else {
                // Both maps are keyed by seqno, so their values come out in index order and the
                // column and order lists stay aligned. Example: an index on (b DESC, a) yields
                // columns [b, a] and orders [DESC, ASC].
                TreeMap treeMap = new TreeMap();
                TreeMap treeMap2 = new TreeMap();
                while (cursor.moveToNext()) {
                    // SQLite reports the rowid and expression entries with a negative cid, so
                    // skipping them keeps only named key columns.
                    if (cursor.getInt(columnIndex2) < 0) {
                        continue;
                    }
                    int i = cursor.getInt(columnIndex);
                    String name = cursor.getString(columnIndex3);
                    String order = cursor.getInt(columnIndex4) > 0 ? "DESC" : "ASC";
                    Integer valueOf = i;
                    treeMap.put(valueOf, name);
                    treeMap2.put(i, order);
                }
                Collection values = treeMap.values();
                List columns = ListConcat.toList(values);
                Collection orderValues = treeMap2.values();
                List orders = ListConcat.toList(orderValues);
                indexInfo = new TableSchema.IndexInfo(str, z, columns, orders);
            }
        } catch (Throwable th) {
            CloseableHelper.closeFinally(cursor, th);
            throw th;
        }
        cursor.close();
        return indexInfo;
    }

    /**
     * Resumes a continuation with a result. A plain continuation is resumed directly. A
     * DispatchedContinuation is either handed to its dispatcher or, when the dispatcher declines,
     * resumed in place on the current thread's event loop. A failed result is stored as a
     * CompletedFailure so the dispatched path can carry it.
     */
    public static final void dispatchResume(CoroutineContinuation objectContinuation, Object obj) {
        if (objectContinuation instanceof DispatchedContinuation) {
            DispatchedContinuation dispatched = (DispatchedContinuation) objectContinuation;
            CoroutineDispatcher dispatcher = dispatched.dispatcher;
            CoroutineContinuation continuation2 = dispatched.continuation;
            Throwable exception = ResultUtils.exceptionOf(obj);
            Object state;
            if (exception == null) {
                state = obj;
            } else {
                state = new CompletedFailure(exception, false);
            }
            // The state and resume mode are stored on the continuation before it is handed to the
            // dispatcher as a Runnable.
            if (isDispatchNeeded(dispatcher, continuation2.getContext())) {
                dispatched.pendingState = state;
                dispatched.resumeMode = 1;
                dispatchSafely(dispatcher, continuation2.getContext(), dispatched);
                return;
            }
            EventLoop eventLoop = EventLoops.current();
            // A use count at or above 2^32 sends the continuation to the loop's unconfined queue
            // instead of resuming it on this stack. Below that, the count is raised, the
            // continuation resumes directly, queued unconfined events are drained, and the count
            // is lowered again on every exit path.
            if (eventLoop.useCount >= 4294967296L) {
                dispatched.pendingState = state;
                dispatched.resumeMode = 1;
                eventLoop.dispatchUnconfined(dispatched);
            } else {
                eventLoop.incrementUseCount(true);
                try {
                    CoroutineJob job = continuation2.getContext().get(CoroutineJob.Key.INSTANCE);
                    // A job that is no longer active turns the resume into a failure carrying the
                    // job's cancellation exception, so the value is not delivered.
                    if (job != null && !job.isActive()) {
                        dispatched.resumeWith(FailureFactory.failure(job.getCancellationException()));
                    } else {
                        Object countOrElement = dispatched.countOrElement;
                        ExecutionContext context = continuation2.getContext();
                        // Thread context elements are installed around resumeWith and restored in
                        // the finally block, unless the undispatched coroutine reports that they
                        // should not be cleared.
                        Object oldValue = ThreadContexts.update(context, countOrElement);
                        UndispatchedCoroutine undispatched;
                        if (oldValue != ThreadContexts.NO_THREAD_ELEMENTS) {
                            undispatched = UndispatchedSupport.updateCompletion(continuation2, context, oldValue);
                        } else {
                            undispatched = null;
                        }
                        try {
                            continuation2.resumeWith(obj);
                        } finally {
                            if (undispatched == null || undispatched.clearThreadContext()) {
                                ThreadContexts.restore(context, oldValue);
                            }
                        }
                    }
                    while (eventLoop.processUnconfinedEvent()) {
                    }
                } catch (Throwable th) {
                    // Any throwable from the resume or the drain goes to handleFailure. If that
                    // throws too, the count is lowered before rethrowing.
                    try {
                        dispatched.handleFailure(th);
                    } catch (Throwable th2) {
                        eventLoop.decrementUseCount(true);
                        throw th2;
                    }
                }
                eventLoop.decrementUseCount(true);
            }
            return;
        }
        objectContinuation.resumeWith(obj);
    }

    /**
     * Wraps any throwable from dispatch in a DispatchException that carries the dispatcher and
     * context, then throws it unchecked.
     */
    public static final void dispatchSafely(CoroutineDispatcher dispatcher, ExecutionContext context, Runnable runnable) {
        try {
            dispatcher.dispatch(context, runnable);
        } catch (Throwable th) {
            throw rethrowUnchecked(new DispatchException(th, dispatcher, context));
        }
    }

    /**
     * Uses the same wrapping as dispatchSafely, around the dispatcher's isDispatchNeeded answer.
     */
    public static final boolean isDispatchNeeded(CoroutineDispatcher dispatcher, ExecutionContext context) {
        try {
            return dispatcher.isDispatchNeeded(context);
        } catch (Throwable th) {
            throw rethrowUnchecked(new DispatchException(th, dispatcher, context));
        }
    }

    /**
     * 0.5689655… is (50 + 16) / 116, so this returns about 18.42, the Y that labToArgb computes
     * for lightness 50.
     */
    public static float luminanceFactor() {
        return (float) Math.pow(0.5689655172413793d, 3.0d) * 100.0f;
    }

    /**
     * Accepts only serializations whose template type URL is the ECDSA private key URL. The
     * template value is parsed as an ECDSA key format, and its hash, curve and signature encoding,
     * plus the output prefix type as the variant, are copied into a builder. A protobuf parse
     * failure becomes a GeneralSecurityException.
     */
    @Override
    public KeyParameters parseParameters(ParametersSerialization serializedKey) throws GeneralSecurityException {
        ProtoTypeUrl typeUrl = EcdsaSerializationHelper.PRIVATE_TYPE_URL;
        KeyTemplateProto protoKey = serializedKey.template;
        if (protoKey.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.EcdsaPrivateKey")) {
            EcdsaKeyFormat keyFormat;
            try {
                ProtoBytes value = protoKey.getValue();
                ExtensionRegistry shared = ExtensionRegistry.SHARED;
                int flags = ProtoRuntimeInfo.FLAGS;
                keyFormat = EcdsaKeyFormat.parseFrom(value, ExtensionRegistry.EMPTY);
            } catch (InvalidProtoException e) {
                throw new GeneralSecurityException("Parsing EcdsaParameters failed: ", e);
            }
            EcdsaParametersBuilder builder = new EcdsaParametersBuilder();
            builder.hashType = EcdsaSerializationHelper.toHashType(keyFormat.getParams().getHashType());
            builder.curveType = EcdsaSerializationHelper.toCurveType(keyFormat.getParams().getCurve());
            builder.signatureEncoding = EcdsaSerializationHelper.toSignatureEncoding(keyFormat.getParams().getEncoding());
            builder.variant = EcdsaSerializationHelper.toVariant(serializedKey.outputPrefixType);
            return builder.build();
        }
        // The null return is reached only if Errors.illegalArgument returns instead of throwing.
        Errors.illegalArgument("Wrong type URL in call to EcdsaProtoSerialization.parseParameters: ".concat(String.valueOf(protoKey.getTypeUrl())));
        return null;
    }

    /**
     * The cast is the only effect: a non-Event2 argument throws ClassCastException, while null
     * passes.
     */
    @Override
    public void accept(Object o) {
        Event2 event = (Event2) o;
    }

    /**
     * Erasure means the cast checks nothing, so any Throwable, checked or not, is thrown unchanged
     * without a throws clause. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
