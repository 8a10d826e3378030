/*
 * Configures a text builder for the manual plan screen. It always applies the help-text style and
 * sets the text only when a title was supplied.
 */
package unnamed;

import com.alreno.aruler.presentation.photomeasure.manualplan.ManualPlanActivity;

public final class PlanTitleSetter implements OneArgFunction {
    public final String title;

    public PlanTitleSetter(String str) {
        this.title = str;
    }

    @Override
    public final Object invoke(Object obj) {
        TextStyleScope regular = (TextStyleScope) obj;
        int i = ManualPlanActivity.STABILITY;
        regular.getClass();
        TextConfig.Builder builder = regular.builder;
        builder.style = (TextStyle<Object>) (TextStyle) TextStyle.HELP_TEXT;
        String str = this.title;
        // A null title leaves the builder's text and textSet flag untouched, so any earlier text
        // is kept.
        if (str != null) {
            builder.text = str;
            builder.textSet = true;
        }
        return UnitValue.INSTANCE;
    }
}
