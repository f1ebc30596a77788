/*
 * Holds exactly one of two work-time conditions, a WeekTime or an IsOpenNow, tagged 0 or 1 by the
 * public constructor used. The accessors, match, equality and hashing all branch on that tag.
 */
package ru.alneria.sdk.directory

import ru.alneria.sdk.WeekTime

class WorkTimeFilter private constructor(val `value`: Any?, private val index: Byte) {
  val asWorkTime: WeekTime?
    get() = if (index == 0.toByte()) `value` as WeekTime else null

  val asIsOpenNow: IsOpenNow?
    get() = if (index == 1.toByte()) `value` as IsOpenNow else null

  val isWorkTime: Boolean
    get() = index == 0.toByte()

  val isIsOpenNow: Boolean
    get() = index == 1.toByte()

  /**
   * For example, a filter built from IsOpenNow has index 1, so only isOpenNow runs; the public
   * constructors never reach the else branch.
   */
  public fun <T> match(workTime: Function1<WeekTime, T>, isOpenNow: Function1<IsOpenNow, T>): T = when (index) {
    0.toByte() -> workTime(`value` as WeekTime)
    1.toByte() -> isOpenNow(`value` as IsOpenNow)
    else -> throw RuntimeException("Invalid variant index")
  }

  override fun toString(): String = "WorkTimeFilter($value)"

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WorkTimeFilter) return false

    return index == other.index && `value` == other.`value`
  }

  override fun hashCode(): Int = index.hashCode() * 31 + `value`.hashCode()

  public constructor(workTime: WeekTime) : this(workTime, 0)

  public constructor(isOpenNow: IsOpenNow) : this(isOpenNow, 1)

  companion object
}
