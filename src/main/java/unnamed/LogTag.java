/*
 * Source-only marker for fields, carrying a shared property spec keyed "android_log_tag" with
 * String values.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
public @interface LogTag {

    PropertySpec logTagSpec = new PropertySpec("android_log_tag", String.class, false, false);

}
