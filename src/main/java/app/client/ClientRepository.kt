/*
 * Stores client entities, removes them by phone number and returns them all.
 */
package app.client

import app.client.entity.ClientEntity

interface ClientRepository {
    fun save(entity: ClientEntity)
    fun removeByPhone(phone: String)
    fun getAll(): List<ClientEntity>
}
