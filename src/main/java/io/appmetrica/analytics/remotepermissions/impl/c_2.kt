/*
 * Converts both ways between a_2, which holds strings, and f_2, whose nullable a field holds them
 * as byte arrays; the two interface methods delegate to the overloaded a functions.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

internal class c_2 : ProtobufConverter<a_2, f_2> {

    override fun fromModel(model: a_2): f_2 = a(model)

    override fun toModel(modelProtobuf: f_2): a_2 = a(modelProtobuf)

    fun a(modelProtobuf: f_2): a_2 {
        // A null array gives an empty set.
        val permissions: Set<String> = modelProtobuf.a?.let {
            it.map { permission -> String(permission, Charsets.UTF_8) }.toSet()
        } ?: emptySet()
        return a_2(permissions)
    }

    fun a(model: a_2) = f_2().also {
        it.a = model.a.map { permission -> permission.toByteArray() }.toTypedArray()
    }
}
