/*
 * Records analytics events for the ARCore install prompt, the AR mode choice and the add-project
 * menu. Each enum gives the fixed string sent for one parameter. Each helper builds a string map
 * from those values and, where present, the name of the ArCoreApk.Availability constant, then
 * passes it to logEvent. logEvent copies every pair into a Bundle and hands it to AnalyticsLogger
 * with the event name.
 */
package unnamed

import android.os.Bundle
import com.google.ar.core.ArCoreApk

class ArCoreAnalytics(value: Int) : BaseTracker(value) {

    enum class InstallRequestSource(val value: String) {
        AUTOMATIC("automatic"),
        ADD_PROJECT("add_project")
    }

    enum class InstallSelection(val value: String) {
        DOWNLOAD("download_arcore"),
        SIMPLE_CLOSE("simple_close"),
        TOUCH_OUTSIDE_CLOSE("touch_outside_close"),
        HARDWARE_BACK("hardware_back")
    }

    enum class ArModeVariant(val value: String) {
        ARCORE("arcore"),
        NON_ARCORE("non_arcore")
    }

    enum class ArchiveSource(val value: String) {
        ARCHIVE("archive")
    }

    enum class EntryPoint(val value: String) {
        MAIN_BUTTON("main_button"),
        FOLDER_BUTTON("folder_button")
    }

    enum class AddProjectOption(val value: String) {
        ARPLAN("arplan"),
        PHOTORULER("photoruler"),
        MANUAL_PLAN("manual_plan"),
        BODY_SCANNER("body_scanner"),
        ARULER("aruler"),
        CANCEL("cancel")
    }

    companion object {
        @JvmStatic
        fun logInstallRequestShown(
            source: InstallRequestSource,
            availability: ArCoreApk.Availability
        ) {
            // The status parameter is the enum constant's name, such as SUPPORTED_INSTALLED, not a
            // numeric code.
            logEvent(
                "arcore_install_request_show", mapOf(
                    "source" to source.value,
                    "status" to availability.name
                )
            )
        }

        @JvmStatic
        fun logInstallRequestChoice(selection: InstallSelection) {
            logEvent("arcore_install_request_selection", mapOf("variant" to selection.value))
        }

        @JvmStatic
        fun logArModeChoice(variant: ArModeVariant, availability: ArCoreApk.Availability) {
            logEvent(
                "user_arcore_mode_choose", mapOf(
                    "variant" to variant.value,
                    "status" to availability.name
                )
            )
        }

        @JvmStatic
        fun logAddProjectSelection(option: AddProjectOption) {
            logEvent("add_project_selection", mapOf("variant" to option.value))
        }

        /**
         * This is public, so callers can send event names and keys that are not covered by the
         * typed helpers above.
         */
        @JvmStatic
        fun logEvent(eventName: String, params: Map<String, String>) {
            // Every value goes in as a String extra. An empty map still logs the event, with an
            // empty Bundle.
            Bundle().apply {
                params.forEach { key, value -> putString(key, value) }
            }.also { AnalyticsLogger.logEvent(it, eventName) }
        }
    }
}
