package device

import android.content.Context
import android.os.Build

/** The descriptors of the device the app runs on, as the launch analytics report them. */
object DeviceInfoProvider {

    @Suppress("UNUSED_PARAMETER")
    fun getDeviceInfo(context: Context): DeviceInfo = object : DeviceInfo {
        override fun getManufacturer(): String = Build.MANUFACTURER.orEmpty()
        override fun getOsVersion(): String = Build.VERSION.RELEASE.orEmpty()
        override fun getModel(): String = Build.MODEL.orEmpty()
    }
}
