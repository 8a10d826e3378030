/*
 * Session-start event pairing session data with app info; equality and hashCode use both fields,
 * while the fixed SESSION_START type is only mixed into hashCode and toString.
 */
package unnamed

class SessionEvent(val sessionData: SessionData, val applicationInfo: AppInfo) {

    override fun equals(other: Any?): Boolean =
        (other === this) || (other is SessionEvent && sessionData == other.sessionData && applicationInfo == other.applicationInfo)

    override fun hashCode(): Int = (SessionEventType.SESSION_START.hashCode() * 31 + sessionData.hashCode()) * 31 + applicationInfo.hashCode()

    override fun toString(): String = "SessionEvent(eventType=${SessionEventType.SESSION_START}, sessionData=$sessionData, applicationInfo=$applicationInfo)"
}
