/*
 * Kotlin one-argument function that forwards each argument to ActivityResultWrapper$1.deliver with
 * null as its first argument; the constructor ignores its argument.
 */
package app.flow.util;

import kotlin.jvm.functions.Function1;

import tgf.core.utils.permission.ActivityResultWrapper$1;

public final class ActivityResultInvoker implements Function1 {
    public ActivityResultInvoker(FlowKt flowKt) {
    }

    @Override
    public final Object invoke(Object obj) {
        return ActivityResultWrapper$1.deliver(null, obj);
    }
}
