/*
 * Builds an a14 from the config's five fields a through e, passed in that order.
 */
package unnamed

class HelperFactory : ok9.c {
    override fun create(config: ok9.b): ok9 = a14(
        config.a,
        config.b,
        config.c,
        config.d,
        config.e
    )
}
