package kotlin.jvm.internal

import java.lang.reflect.Type
import kotlin.reflect.KType

/**
 * Extends KType with access to the underlying Java reflection Type through c().
 */
interface u_2 : KType {
	fun c(): Type
}
