/*
 * Job-end callback that clears owner.activeJob only while it still holds this job, so a newer job
 * stays in place.
 */
package unnamed

class JobCancelHandler(@JvmField val job: BackgroundJob, @JvmField val owner: JobHost) :
    Function1<Throwable?, Unit> {

    override fun invoke(e: Throwable?) {
        val owner = owner
        if (job == owner.activeJob) {
            owner.activeJob = null
        }
    }
}
