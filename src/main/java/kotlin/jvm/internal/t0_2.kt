package kotlin.jvm.internal

import k20.q_2
import k20.s_2

class t0_2 : q_2 {
	companion object a_2 {
		/**
		 * Renders a type parameter as its declared variance prefix followed by its name, e.g. "out
		 * T".
		 */
		fun a(typeParameter: q_2): String {
			val builder = StringBuilder()
			val variance = typeParameter.m()
			when (variance) {
				// Invariant parameters get no prefix, so the result is just the name.
				s_2.INVARIANT -> Unit
				s_2.IN -> builder.append("in ")
				s_2.OUT -> builder.append("out ")
			}
			builder.append(typeParameter.name)
			return builder.toString()
		}
	}
}
