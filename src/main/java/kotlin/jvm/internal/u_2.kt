package kotlin.jvm.internal

import java.lang.reflect.Type
import k20.p

/**
 * Extends p with access to the underlying Java reflection Type through c().
 */
interface u_2 : p {
	fun c(): Type
}
