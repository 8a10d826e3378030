package unnamed

/**
 * Whether the given configuration has a mode other than none.
 */
class ModeFlag(config: ModeConfig) {
    /**
     * Computed once at construction. Later changes to [config] are not reflected.
     */
    @JvmField
    val enabled: Boolean = config.mode!=ModeKind.NONE
}
