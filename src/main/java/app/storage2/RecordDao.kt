/*
 * Declares insert, delete-by-phone and read-all operations on stored FriendContact records.
 */
package app.storage2

import app.contacts2.FriendContact

interface RecordDao {
  fun insert(entity: FriendContact)
  fun deleteByPhone(phone: String)
  fun getAll(): List<FriendContact>
}
