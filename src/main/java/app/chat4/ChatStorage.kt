/*
 * Declares one suspending operation that wipes all stored chat data.
 */
package app.chat4

interface ChatStorage {

    suspend fun clearStorage()
}
