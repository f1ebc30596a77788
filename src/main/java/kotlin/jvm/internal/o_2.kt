/*
 * Extends h_2 with a read-only arity count, keeping type parameter R.
 */
package kotlin.jvm.internal

import q10.h_2

interface o_2<R> : h_2<R> {
	val arity: Int
}
