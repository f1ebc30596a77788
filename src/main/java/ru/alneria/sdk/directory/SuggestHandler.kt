/*
 * Wraps exactly one of three handler kinds (object, perform-search or incomplete-text) as a tagged
 * union. Each public constructor stores its handler with a fixed tag, and the accessors, match,
 * equality and hashing all branch on that tag.
 */
package ru.alneria.sdk.directory

/**
 * The index tag is 0, 1 or 2 and is set only by the public constructors below; it decides which
 * cast succeeds, so value and index must always agree.
 */
class SuggestHandler private constructor(val `value`: Any?, private val index: Byte) {
  val asObjectHandler: SuggestObjectHandler?
    get() = if (index == 0.toByte()) `value` as SuggestObjectHandler else null

  val asPerformSearchHandler: PerformSearchHandler?
    get() = if (index == 1.toByte()) `value` as PerformSearchHandler else null

  val asIncompleteTextHandler: IncompleteTextHandler?
    get() = if (index == 2.toByte()) `value` as IncompleteTextHandler else null

  val isObjectHandler: Boolean
    get() = index == 0.toByte()

  val isPerformSearchHandler: Boolean
    get() = index == 1.toByte()

  val isIncompleteTextHandler: Boolean
    get() = index == 2.toByte()

  /**
   * Calls only the function that matches the tag. For example, a handler built from a
   * PerformSearchHandler has index 1, so only performSearchHandler runs; the public constructors
   * never reach the else branch.
   */
  public fun <T> match(
    objectHandler: Function1<SuggestObjectHandler, T>,
    performSearchHandler: Function1<PerformSearchHandler, T>,
    incompleteTextHandler: Function1<IncompleteTextHandler, T>,
  ): T = when (index) {
    0.toByte() -> objectHandler(`value` as SuggestObjectHandler)
    1.toByte() -> performSearchHandler(`value` as PerformSearchHandler)
    2.toByte() -> incompleteTextHandler(`value` as IncompleteTextHandler)
    else -> throw RuntimeException("Invalid variant index")
  }

  override fun toString(): String = "SuggestHandler($value)"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SuggestHandler) return false

    return index == other.index && `value` == other.`value`
  }

  override fun hashCode(): Int = index.hashCode() * 31 + `value`.hashCode()

  public constructor(objectHandler: SuggestObjectHandler) : this(objectHandler, 0)

  public constructor(performSearchHandler: PerformSearchHandler) : this(performSearchHandler, 1)

  public constructor(incompleteTextHandler: IncompleteTextHandler) : this(incompleteTextHandler, 2)

  companion object
}
