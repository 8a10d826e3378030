/*
 * Holds three composable onboarding pages, a lenient string formatter and a null-or-empty check,
 * plus a singleton that creates event holders and accepts events. Each page opens a composer group
 * under its own key. Depending on shouldRender, it either renders a localized title and
 * description with an animation resource or a content list, or skips the group. It then ends the
 * group and, when a scope comes back, stores a restart action in it.
 */
package unnamed;

import android.content.Context;

import com.alreno.aruler.R;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class OnboardingPages implements InstanceProvider, ResultConsumer {

    public static final OnboardingPages INSTANCE = new OnboardingPages();

    public static final void ToolsAdvancedPage(int i, Composer composer) {
        ComposerImpl c = composer.startGroup(-1820961585);
        if (c.shouldRender(i & 1, i != 0)) {
            // The context comes from the composition, so string lookups follow the current locale.
            Context context = (Context) c.consume(CompositionLocals.LOCAL_CONTEXT);
            String string = context.getString(R.string.onboarding_page_tools_advanced_title);
            string.getClass();
            String string2 = context.getString(R.string.onboarding_page_tools_advanced_description);
            string2.getClass();
            LabeledTextKt.LabeledText(string, string2, R.raw.onboarding_tools_advanced, c, 0);
        } else {
            c.skipGroup();
        }
        RecomposeScope scope = c.endGroup();
        // When endGroup returns a scope, the page stores its restart action as that scope's update
        // block; this page's action also carries i.
        if (scope != null) {
            scope.updateBlock = new PageRestartAction(i, 0);
        }
    }

    public static final void ToolsBasicPage(int i, Composer composer) {
        ComposerImpl c = composer.startGroup(-982343765);
        if (c.shouldRender(i & 1, i != 0)) {
            Context context = (Context) c.consume(CompositionLocals.LOCAL_CONTEXT);
            String string = context.getString(R.string.onboarding_page_tools_basic_title);
            string.getClass();
            String string2 = context.getString(R.string.onboarding_page_tools_basic_description);
            string2.getClass();
            ContentPageKt.ContentPage(string, string2, OnboardingContents.basicTools, c, 3072);
        } else {
            c.skipGroup();
        }
        RecomposeScope scope = c.endGroup();
        if (scope != null) {
            scope.updateBlock = new ToolsBasicRestartAction();
        }
    }

    public static final void MeasurementsPrecisionPage(int i, Composer composer) {
        ComposerImpl c = composer.startGroup(-1640006815);
        if (c.shouldRender(i & 1, i != 0)) {
            Context context = (Context) c.consume(CompositionLocals.LOCAL_CONTEXT);
            String string = context.getString(R.string.onboarding_page_measurements_precision_title);
            string.getClass();
            String string2 = context.getString(R.string.onboarding_page_measurements_precision_description);
            string2.getClass();
            LabeledTextKt.LabeledText(string, string2, R.raw.onboarding_measurements_precision, c, 0);
        } else {
            c.skipGroup();
        }
        RecomposeScope scope = c.endGroup();
        if (scope != null) {
            scope.updateBlock = new PrecisionRestartAction();
        }
    }

    /**
     * Replaces each %s in str with the next argument's string form, from left to right. Arguments
     * are first converted in place in the caller's args array: null becomes "null", and a toString
     * that throws is logged and replaced with a marker naming the class, the identity hash and the
     * exception. A %s with no argument left stays literal, and extra arguments are appended in
     * brackets; for example ("a %s b", 1, 2) gives "a 1 b [2]".
     */
    public static String formatMessage(String str, Object... args) {
        int i = 0;
        for (int index = 0; index < args.length; index++) {
            Object obj = args[index];
            if (obj == null) {
                obj = "null";
            } else {
                try {
                    obj = obj.toString();
                } catch (Exception e) {
                    String identity = obj.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(obj));
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for ".concat(identity), e);
                    obj = "<" + identity + " threw " + e.getClass().getName() + ">";
                }
            }
            args[index] = obj;
        }
        // Sized at 16 characters per argument plus the template length only to avoid early
        // resizing.
        StringBuilder sb = new StringBuilder(args.length * 16 + str.length());
        int start = 0;
        for (; i < args.length; i++) {
            int placeholder = str.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb.append(str, start, placeholder);
            sb.append(args[i]);
            start = placeholder + 2;
        }
        sb.append(str, start, str.length());
        // Arguments without a placeholder are appended in brackets.
        if (i < args.length) {
            sb.append(" [");
            sb.append(args[i]);
            for (int rest = i + 1; rest < args.length; rest++) {
                sb.append(", ");
                sb.append(args[rest]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    @Override
    public void accept(Object obj) {
        // Only casts the event, so a non-Event2 argument throws ClassCastException.
        Event2 event = (Event2) obj;
    }

    @Override
    public Object create() {
        // Each call returns a new holder.
        return new EventHolder();
    }
}
