/*
 * Contract for storing LastAddress records, listing them all, and clearing them.
 */
package app.lastaddress

interface RecordStore {
    fun put(record: LastAddress)
    fun getAll(): List<LastAddress>
    fun clear()
}
