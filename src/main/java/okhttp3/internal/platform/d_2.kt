/*
 * Enables Android logging, then returns the first non-null result of two candidate lookups and
 * throws if both give null. The other functions read or set the application context on the object
 * from c_2.a.e(), but only when it is a ContextHoldingPlatform; otherwise b() returns null and d()
 * does nothing.
 */
package okhttp3.internal.platform

import android.content.Context
import android.os.Build
import platformcontext.ContextHoldingPlatform
import platformlog.AndroidLogging

object d_2 {
    fun a(): c_2 {
        AndroidLogging.enable()
        return a_2.f.a() ?: b_2.f.a()
            ?: throw IllegalStateException("Expected Android API level 21+ but was ${Build.VERSION.SDK_INT}")
    }

    fun b(): Context? = (c_2.a.e() as? ContextHoldingPlatform)?.applicationContext

    fun c(): Boolean = true

    fun d(value: Context?) {
        (c_2.a.e() as? ContextHoldingPlatform)?.applicationContext = value
    }
}
