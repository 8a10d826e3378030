/*
 * A sealed set of image display states; RawRes equals every other RawRes and always refers to the
 * anim_dots raw resource.
 */
package unnamed

import com.alreno.aruler.R

sealed interface ImageSource {
    class Hidden : ImageSource
    class Empty : ImageSource
    class Idle : ImageSource
    class Loading : ImageSource
    class Error : ImageSource
    class RawRes : ImageSource {
        override fun equals(other: Any?): Boolean = other is RawRes

        override fun hashCode(): Int = R.raw.anim_dots.hashCode()

        override fun toString(): String = "RawRes(resId=${R.raw.anim_dots})"
    }
}
