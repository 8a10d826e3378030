/*
 * Suspend block that deletes a list of files on the IO dispatcher. On its first run it starts
 * DeleteFilesCoroutine through withContext, and it completes with Unit once that returns. label
 * records the progress, so a resume after suspension goes straight to checking the result.
 */
package unnamed

@DebugMetadata(c = "com.alreno.aruler.presentation.camera.CameraCaptureViewModel\$onActivityDestroyed\$1", f = "CameraCaptureViewModel.kt", l = [178], m = "invokeSuspend", v = 2)
class OnActivityDestroyedCoroutine(
    @JvmField val paths: List<String>,
    completion: Continuation<in OnActivityDestroyedCoroutine>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Func2<Any?, Any?, Any?> {
    /**
     * label is 0 before the first run and 1 once withContext has been called; any other value
     * reaches the failure branch.
     */
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(`$result`: Any?): Any? {
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(`$result`)
                val io = IoDispatcher.INSTANCE
                val block = DeleteFilesCoroutine(paths, null)
                // Set before calling withContext, so that if the call suspends, the later resume
                // lands in branch 1 instead of starting the deletion again.
                this.label = 1
                val outcome = BuildersKt.withContext(io, block, this)
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // Returning the suspension marker hands control back to the caller. If withContext
                // finished at once, execution falls through and returns Unit.
                if (outcome === suspended) {
                    return suspended
                }
            }
            // Resumed after withContext: a failure from the deletion block is rethrown here;
            // otherwise the block completes.
            1 -> ResultKt.throwOnFailure(`$result`)
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return UnitObject.INSTANCE
    }

    override fun create(value: Any?, completion: Continuation<*>?): Continuation<UnitObject> {
        @Suppress("UNCHECKED_CAST")
        return OnActivityDestroyedCoroutine(this.paths, completion as Continuation<Any?>?) as Continuation<UnitObject>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // invoke builds a fresh instance bound to the given continuation and runs it, so every
        // call starts from label 0.
        return (this.create(p1 as CoroutineScope?, p2 as Continuation<*>?) as OnActivityDestroyedCoroutine).invokeSuspend(
            UnitObject.INSTANCE
        )
    }
}
