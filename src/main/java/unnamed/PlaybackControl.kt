/*
 * Declares start, stop, pause, resume and reset controls, plus queries for elapsed time, clock and
 * track.
 */
package unnamed

interface PlaybackControl {
    fun start()
    fun stop()
    fun pause()
    fun resume()
    fun reset()
    fun isRunning(): Boolean
    fun getElapsedNanos(): Long
    fun getClock(): Clock
    fun getTrack(): Track
}
