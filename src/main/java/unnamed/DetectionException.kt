/*
 * A RuntimeException built either empty or with a message and a cause.
 */
package unnamed

class DetectionException : RuntimeException {
    constructor() : super()
    constructor(detailMessage: String?, throwable: Throwable?) : super(detailMessage, throwable)
}
