package unnamed

/** Cleans the endpoint's certificate chain for its host. */
internal class CertificatePinnerCheck(
    private val session: PinnerConfig,
    private val certificatesProvider: CertificateSource,
    private val handshake: Endpoint,
) : ArityLambda(0), () -> Any? {
    /**
     * The certificates are fetched and cleaned only when invoked, for the endpoint's host.
     */
    override fun invoke(): Any? {
        return session.chainCleaner.cleanChain(handshake.url.host, certificatesProvider.certificates())
    }
}
