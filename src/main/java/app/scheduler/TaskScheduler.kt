package app.scheduler

/**
 * Ids are chosen by the caller, and scheduling under a pending id supersedes the earlier task.
 */
interface TaskScheduler {

    /**
     * Runs [runnable] under the id [message], replacing a task pending under the same id.
     * delay in milliseconds
     */
    fun schedule(message: Int, delay: Long, runnable: Runnable)
}
