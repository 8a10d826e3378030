/*
 * Callbacks for a consent flow's completion, returned details or failure message.
 */
package unnamed

interface ConsentCallbacks {
    fun onDone()
    fun onInfo(info: ConsentDetails)
    fun onFailure(message: String)
}
