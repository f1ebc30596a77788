// Host stand-in (not the library's code): the maps module of the device's Play services, which play-services-maps
// loads by this name from the Play services package once the device's Play services is current. The host has no map
// renderer: each call answers nothing (0, false, null, or a delegate that does nothing), so MapsInitializer succeeds as
// on a phone; the app draws its own map. Its interface, zzf (the library's ICreator), is tied to the pinned version.
package com.google.android.gms.maps.internal

import android.os.Binder
import android.os.IInterface
import java.lang.reflect.Proxy

class CreatorImpl : Binder() {

    override fun queryLocalInterface(descriptor: String): IInterface = nothing(zzf::class.java) as IInterface

    private fun nothing(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        when (method.returnType) {
            Int::class.javaPrimitiveType -> 0
            Boolean::class.javaPrimitiveType -> false
            android.os.IBinder::class.java -> this
            else -> if (method.returnType.isInterface) nothing(method.returnType) else null
        }
    }
}
