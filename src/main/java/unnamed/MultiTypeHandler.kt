/*
 * Combines several roles in one class whose integer variant picks the flag value it supplies. It
 * also reports a fixed count of one and turns a TransformRequest into a TransformResult. The
 * companion holds preset instances and a shared no-op composable wrapper. It also compares the
 * paging of two media browse bundles and converts a TextFieldValue into ExtractedText for input
 * methods.
 */
package unnamed

import android.os.Bundle
import android.view.inputmethod.ExtractedText

class MultiTypeHandler(private val variant: Int) : CountProvider, ResultTransformer, FlagSupplier {

    override val itemCount: Int
        get() = 1

    override fun transform(input: TransformInput): Any {
        val request = input as TransformRequest
        return TransformResult(
            (request.output.type as OutputType<*>).build(),
            request.results,
            request.timing.breakdown
        )
    }

    override fun provide(): Any? {
        // Variants 6 and 7 read the option and fallback values; every other variant, such as 0, 2,
        // 8 or 9, reads the default value.
        return when (variant) {
            6 -> FlagHolder.supplier.get().optionValue()
            7 -> FlagHolder.supplier.get().fallbackValue()
            else -> FlagHolder.supplier.get().defaultValue()
        }
    }

    companion object {
        @JvmField
        val defaultInstance = MultiTypeHandler(0)

        @JvmField
        val noopLambda: ComposableWrapper = ComposableWrapper(-952043441, false, DefaultContent())

        @JvmField
        val variantTwo = MultiTypeHandler(2)

        @JvmField
        val variantSix = MultiTypeHandler(6)

        @JvmField
        val variantSeven = MultiTypeHandler(7)

        @JvmField
        val variantEight = MultiTypeHandler(8)

        @JvmField
        val variantNine = MultiTypeHandler(9)

        @JvmStatic
        fun samePageRequest(oldExtras: Bundle?, newExtras: Bundle?): Boolean {
            if (oldExtras === newExtras) {
                return true
            }
            return when {
                // A missing bundle matches only when the other has neither page nor page size set,
                // since absent keys read as -1; the !! holds because two nulls were already caught
                // by the identity check.
                oldExtras == null -> newExtras!!.getInt("android.media.browse.extra.PAGE", -1) == -1
                        && newExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
                newExtras == null -> oldExtras.getInt("android.media.browse.extra.PAGE", -1) == -1
                        && oldExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
                else -> {
                    // With both bundles present, page and page size must each be equal, so two
                    // bundles without paging keys match as -1 against -1.
                    oldExtras.getInt("android.media.browse.extra.PAGE", -1) == newExtras.getInt("android.media.browse.extra.PAGE", -1)
                            && oldExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1) == newExtras.getInt("android.media.browse.extra.PAGE_SIZE", -1)
                }
            }
        }

        @JvmStatic
        fun TextFieldValue.toExtractedText(): ExtractedText {
            return ExtractedText().also { outText ->
                outText.text = text

                // input text is the content of the text field.
                outText.startOffset = 0
                outText.partialEndOffset = text.length
                // A partial start offset of -1 tells the input method that the whole text is being
                // reported.
                outText.partialStartOffset = -1
                outText.selectionStart = selection.min
                outText.selectionEnd = selection.max
                outText.flags = if (text.contains('\n')) 0 else ExtractedText.FLAG_SINGLE_LINE
            }
        }
    }
}
