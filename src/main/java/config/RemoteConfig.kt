package config

/** The special offer variant from remote config; its default is the plain special offer. */
object RemoteConfig {
    fun value(): String = "androidSpecial1Sub"
}
