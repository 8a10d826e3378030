/*
 * Builds messages by replacing placeholders in a template with the string forms of the arguments,
 * in order, and listing any leftover arguments in brackets at the end. Turning an argument into a
 * string never throws, because a failing toString is logged and replaced by a marker text.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class MessageFormatter {
    public static String format(String template, Object... templateArgs) {
        int argCount = templateArgs.length;
        int placeholderIndex = 0;
        int searchStart = 0;
        int templateLength = template.length();
        // The capacity estimate is the template length plus 16 characters per argument: a
        // 20-character template with 2 arguments starts at 52.
        StringBuilder builder = new StringBuilder(templateLength + (argCount * 16));

        while (placeholderIndex < templateArgs.length) {
            int foundAt = template.indexOf("", searchStart);
            if (foundAt == -1) {
                break;
            } else {
                builder.append(template, searchStart, foundAt);
                builder.append(lenientToString(templateArgs[placeholderIndex]));
                // The search resumes two characters past the match, and each placeholder found
                // uses up one argument.
                searchStart = foundAt + 2;
                placeholderIndex++;
            }
        }

        builder.append(template, searchStart, template.length());
        // Unused arguments follow the text: with leftovers 1 and 2, the result ends in " [1, 2]".
        if (placeholderIndex < templateArgs.length) {
            String delim = " [";
            while (placeholderIndex < templateArgs.length) {
                builder.append(delim);
                builder.append(lenientToString(templateArgs[placeholderIndex]));
                placeholderIndex++;
                delim = ", ";
            }
            builder.append(']');
        }

        return builder.toString();
    }

    public static String lenientToString(Object o) {
        if (o == null) {
            return "null";
        } else {
            // A throwing toString is logged at WARNING under the com.google.common.base.Strings
            // logger and replaced by <ClassName@hexIdentityHash threw ExceptionClass>.
            try {
                return o.toString();
            } catch (Exception exception) {
                String objectToString = ThreePartConcat.join(o.getClass().getName(), "@", Integer.toHexString(System.identityHashCode(o)));
                Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(objectToString), exception);
                return FivePartConcat.join("<", objectToString, " threw ", exception.getClass().getName(), ">");
            }
        }
    }
}
