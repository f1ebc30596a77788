/*
 * A declaration container that exposes its backing Java class through d().
 */
package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

public interface h_2 : KDeclarationContainer {
    public fun d(): Class<*>
}
