/*
 * Reads android.os.Build.VERSION.SDK_INT by reflection once, when SdkVersionHolder is first used.
 * sdkInt is null if the class or field is missing, if the read throws any Throwable, or if the
 * value is not a positive Int.
 */
package unnamed

class SdkVersionUtil : PlatformUtil() {

    object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = run {
            val intValue = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            if (intValue != null && intValue > 0) {
                intValue
            } else {
                null
            }
        }
    }
}
