/*
 * Adds Int and Long unit properties that build a Duration through the companion factories. Int
 * values are widened to Long first, so 3.seconds holds 3000 ms. It also adds scalar-first
 * multiplication and min/max helpers.
 */
@file:JvmName("DurationKt")

package ru.alneria.sdk

val Int.milliseconds: Duration
    get() = Duration.ofMilliseconds(this.toLong())

val Int.seconds: Duration
    get() = Duration.ofSeconds(this.toLong())

val Int.minutes: Duration
    get() = Duration.ofMinutes(this.toLong())

val Int.hours: Duration
    get() = Duration.ofHours(this.toLong())

val Int.days: Duration
    get() = Duration.ofDays(this.toLong())

val Long.milliseconds: Duration
    get() = Duration.ofMilliseconds(this)

val Long.seconds: Duration
    get() = Duration.ofSeconds(this)

val Long.minutes: Duration
    get() = Duration.ofMinutes(this)

val Long.hours: Duration
    get() = Duration.ofHours(this)

val Long.days: Duration
    get() = Duration.ofDays(this)

/**
 * Delegates to Duration.times, so 2 * d equals d * 2.
 */
operator fun Int.times(duration: Duration) = duration * this

operator fun Double.times(duration: Duration) = duration * this

/**
 * On a tie both min and max return b, which equals a.
 */
fun min(a: Duration, b: Duration) = if (a.value < b.value) a else b

fun max(a: Duration, b: Duration) = if (a.value > b.value) a else b
