/*
 * Picks the first connection spec in the list that the socket is compatible with, starting after
 * the spec returned by the previous call, so repeated calls on one instance walk down the list. It
 * records whether a later spec would also match. It then narrows the socket's enabled cipher
 * suites and protocols to those the chosen spec allows. For a fallback attempt it appends
 * TLS_FALLBACK_SCSV when the socket supports it.
 */
package unnamed

import java.net.UnknownServiceException
import javax.net.ssl.SSLSocket

class TlsConfigSelector(val connectionSpecs: List<TlsConnectionSpec>) {
    /**
     * Index of the first spec the next call will consider; it only grows, so one instance never
     * returns the same spec twice.
     */
    var nextIndex = 0
    var isFallback = false
    var hasLaterMatch = false

    @Throws(UnknownServiceException::class)
    fun selectConnectionSpec(sslSocket: SSLSocket): TlsConnectionSpec {
        var tlsConfiguration: TlsConnectionSpec? = null
        for (index in nextIndex until connectionSpecs.size) {
            val spec = connectionSpecs[index]
            if (spec.isCompatible(sslSocket)) {
                tlsConfiguration = spec
                nextIndex = index + 1
                break
            }
        }
        // When no remaining spec matches, the message includes the fallback flag, the whole spec
        // list and the socket's enabled protocols.
        if (tlsConfiguration == null) {
            val modes = connectionSpecs.toString()
            val protocols = sslSocket.enabledProtocols.contentToString()
            throw UnknownServiceException(
                "Unable to find acceptable protocols. isFallback=$isFallback, modes=$modes, supported protocols=$protocols",
            )
        }
        this.hasLaterMatch = false
        // The scan starts after the chosen spec, so hasLaterMatch is true only if a spec after it
        // is also compatible.
        for (laterIndex in nextIndex until connectionSpecs.size) {
            if (connectionSpecs[laterIndex].isCompatible(sslSocket)) {
                this.hasLaterMatch = true
                break
            }
        }
        val fallback = isFallback
        val specTlsVersions = tlsConfiguration.tlsVersionsArray
        val specCipherSuites = tlsConfiguration.cipherSuitesArray
        // A null list in the spec leaves the socket's enabled list as it is; otherwise only
        // entries present in both are kept.
        val cipherSuitesToUse = if (specCipherSuites != null) {
            sslSocket.enabledCipherSuites.intersection(specCipherSuites, CipherSuiteCatalog.orderByName)
        } else {
            sslSocket.enabledCipherSuites
        }
        val protocolsToUse = if (specTlsVersions != null) {
            sslSocket.enabledProtocols.intersection(specTlsVersions, NaturalStringOrder.instance)
        } else {
            sslSocket.enabledProtocols
        }
        val enabledCipherSuites = sslSocket.supportedCipherSuites
        val indexOfSupportedTlsFallbackCipherSuite =
            enabledCipherSuites.indexOf("TLS_FALLBACK_SCSV", CipherSuiteCatalog.orderByName)
        // A fallback connection advertises TLS_FALLBACK_SCSV when the socket supports it.
        val fallbackCiphers = if (fallback && indexOfSupportedTlsFallbackCipherSuite != -1) {
            val suite = enabledCipherSuites[indexOfSupportedTlsFallbackCipherSuite]
            // The fallback suite is appended after the narrowed list; three suites become four,
            // with the fallback suite last.
            cipherSuitesToUse.copyOf(cipherSuitesToUse.size + 1).also { it[it.size - 1] = suite }
        } else {
            cipherSuitesToUse
        }
        val tlsConfiguration2 = TlsConnectionSpec.Builder(0).apply {
            tlsConfig = tlsConfiguration.isTls
            cipherSuites = specCipherSuites
            tlsVersions = specTlsVersions
            useExtensions = tlsConfiguration.supportsTlsExtensions
            withCipherSuites(*fallbackCiphers)
            withTlsVersions(*protocolsToUse)
        }.build()
        if (tlsConfiguration2.tlsVersions() != null) {
            sslSocket.enabledProtocols = tlsConfiguration2.tlsVersionsArray
        }
        if (tlsConfiguration2.cipherSuites() != null) {
            sslSocket.enabledCipherSuites = tlsConfiguration2.cipherSuitesArray
        }
        // The spec from the list is returned, not the narrowed one that was applied to the socket.
        return tlsConfiguration
    }
}
