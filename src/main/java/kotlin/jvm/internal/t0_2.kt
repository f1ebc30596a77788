/*
 * Renders a reflected type parameter as source-like text: an "in " or "out " prefix from its
 * variance, none when invariant, then its name, for example "out T".
 */
package kotlin.jvm.internal

import kotlin.reflect.KTypeParameter
import kotlin.reflect.KVariance

class t0_2 : KTypeParameter {
	companion object a_2 {
		fun a(typeParameter: KTypeParameter): String {
			val builder = StringBuilder()
			val variance = typeParameter.variance
			when (variance) {
				KVariance.INVARIANT -> Unit
				KVariance.IN -> builder.append("in ")
				KVariance.OUT -> builder.append("out ")
			}
			builder.append(typeParameter.name)
			return builder.toString()
		}
	}
}
