/*
 * Returns a block that sets up local secured shared prefs, then stores the initSdk result in the
 * given ref.
 */
package app.lifecycle.flow

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import spay.sdk.SPaySdkApp

/**
 * If either step throws, result.element is not assigned.
 */
internal fun SPaySdkApp.sdkInit(
    context: Context,
    result: Ref.ObjectRef<InitSdkResult?>,
    errorBlock: (SdkError) -> Unit
): suspend CoroutineScope.() -> Unit = {
    initLocalSecuredSharedPrefs(context)

    result.element = initSdk(errorBlock)
}
