/*
 * Converts a model's set of permission strings to and from a protobuf message that stores each
 * permission as a UTF-8 byte array.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class PermissionsProtobufConverter : ProtobufConverter<PermissionsModel, PermissionsProto> {

    override fun fromModel(model: PermissionsModel): PermissionsProto {
        val permissions = model.permissions.map {
            it.toByteArray(Charsets.UTF_8)
        }.toTypedArray()
        return PermissionsProto().apply { this.permissions = permissions }
    }

    override fun toModel(protobuf: PermissionsProto): PermissionsModel {
        val protoPermissions = protobuf.permissions
        // A null array gives an empty set, and repeated entries merge into one.
        val permissions = protoPermissions?.map { String(it, Charsets.UTF_8) }?.toSet() ?: emptySet()
        return PermissionsModel(permissions)
    }
}
