/*
 * Suspend block that deletes each file in paths and returns Unit. It has no suspension points, so
 * it finishes in a single invokeSuspend call. invoke creates a new instance bound to the given
 * continuation and runs it at once.
 */
package unnamed

import java.io.File

@DebugMetadata(c = "com.alreno.aruler.presentation.camera.CameraCaptureViewModel\$onActivityDestroyed\$1\$1", f = "CameraCaptureViewModel.kt", l = [], m = "invokeSuspend", v = 2)
class DeleteFilesCoroutine(
    @JvmField val paths: List<String>,
    completion: Continuation<in DeleteFilesCoroutine>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Func2<Any?, Any?, Any?> {
    override fun invokeSuspend(`$result`: Any?): Any? {
        ResultKt.throwOnFailure(`$result`)
        for (absPath in this.paths) {
            // The boolean from delete is ignored, so a missing or undeletable path does not stop
            // the loop or raise an error.
            File(absPath).delete()
        }
        return UnitObject.INSTANCE
    }

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<UnitObject> {
        @Suppress("UNCHECKED_CAST")
        return DeleteFilesCoroutine(this.paths, completion as Continuation<Any?>?) as Continuation<UnitObject>
    }

    /**
     * Each invoke works on a fresh instance that shares only paths, so the same lambda object can
     * be started more than once.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1 as CoroutineScope?, p2 as Continuation<*>?) as DeleteFilesCoroutine).invokeSuspend(
            UnitObject.INSTANCE
        )
    }
}
