/*
 * Unit of work with one suspending run method, called from a coroutine.
 */
package app.task

interface AsyncAction {
    suspend fun run()
}
