/*
 * Lists six feature categories, each pairing a numeric key from 1 to 6 with a string resource for
 * its label.
 */
package unnamed

import com.alreno.aruler.R

public enum class FeatureCategory(
    public val key: Int,
    public val resId: Int
) {
    UI(1, R.string.feature_ui),

    FEATURES(2, R.string.feature_features),

    TOOLS(3, R.string.feature_tools),

    DISCOUNTS(4, R.string.feature_discounts),

    MANUAL(5, R.string.feature_manual),

    FREE(6, R.string.feature_free);

    public companion object
}
