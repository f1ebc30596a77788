package remoteconfig

import app.util.SharedInstanceHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ry.j_2

/**
 * This fetches the FirebaseRemoteConfig instance on each access and does not keep it in the
 * holder.
 */
val SharedInstanceHolder.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

fun remoteConfigSettings(init: j_2.b_2.() -> Unit): j_2 {
    val builder = j_2.b_2()
    builder.init()
    return builder.c()
}
