package kotlin.jvm.internal

import k20.g_2

/**
 * Gives access to the underlying Java class.
 */
public interface h_2 : g_2 {
    public fun d(): Class<*>
}
