package app.settings3

import payments.ProductKind
import tgf.core.constants.TGFService

/**
 * Read-only description of a service source. Nullable members such as address, type, category and
 * defaultService may be absent.
 */
interface ServiceSource {
    val isActive: Boolean
    val name: String
    val id: Int
    val code: String
    val cityId: Int
    val phone: String
    val location: ProductKind
    val address: String?
    val email: String
    val title: String
    val description: String
    val defaultService: TGFService?
    val status: Int
    val priority: Int
    val type: String?
    val category: String?
    val services: List<TGFService>
    val selectedService: TGFService?
    val allServices: List<TGFService>

    /** The signed-in user's phone and code (null before sign-in), sent with every request. */
    val userPhone: String?
    val userCode: String?
    val isAuthorized: Boolean

    /** Sent as "upm" and "gcm_type" with the sign-in requests. */
    val upm: String
    val gcmType: Int
}
