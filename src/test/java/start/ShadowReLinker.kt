package start

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host has no native library of the map SDK (ru.alneria.sdk.DGis loads it): the SDK's engine here is its
 * stand-in in stubs/ru/alneria/sdk. Loading the library does only what the library does as it loads: it starts the
 * SDK's cleaner of native objects (ru.alneria.sdk.NativeObject.initCleaner, which only native code calls).
 */
@Implements(ReLinker::class)
class ShadowReLinker {
    companion object {
        @JvmStatic
        @Implementation
        fun loadLibrary(context: Context, library: String) {
            Class.forName("ru.alneria.sdk.NativeObject").getDeclaredMethod("initCleaner").apply { isAccessible = true }.invoke(null)
        }
    }
}
