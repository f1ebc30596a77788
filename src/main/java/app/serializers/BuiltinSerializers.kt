/*
 * Exposes kotlinx.serialization's built-in serializers through top-level and extension functions.
 * Most functions return one of the library's shared serializer objects; listSerializer and
 * mapSerializer build a new composite around the element serializers they are given. Primitive and
 * String serializers hang off companion-object receivers, while array serializers take no
 * receiver. nullableSerializer wraps a serializer only when needed. For example, applied to
 * IntSerializer it returns a NullableSerializer, and applied again to that result it returns the
 * same object, because that descriptor is already nullable.
 */
package app.serializers

import kotlin.jvm.internal.BooleanCompanionObject
import kotlin.jvm.internal.ByteCompanionObject
import kotlin.jvm.internal.CharCompanionObject
import kotlin.jvm.internal.DoubleCompanionObject
import kotlin.jvm.internal.FloatCompanionObject
import kotlin.jvm.internal.IntCompanionObject
import kotlin.jvm.internal.LongCompanionObject
import kotlin.jvm.internal.ShortCompanionObject
import kotlin.jvm.internal.StringCompanionObject
import kotlin.time.Duration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.DurationSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashMapSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.NothingSerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.UByteArraySerializer
import kotlinx.serialization.internal.UByteSerializer
import kotlinx.serialization.internal.UIntArraySerializer
import kotlinx.serialization.internal.UIntSerializer
import kotlinx.serialization.internal.ULongArraySerializer
import kotlinx.serialization.internal.ULongSerializer
import kotlinx.serialization.internal.UShortArraySerializer
import kotlinx.serialization.internal.UShortSerializer
import kotlinx.serialization.internal.UnitSerializer

/**
 * In every companion-receiver function here, the receiver only selects the function; its value is
 * never read.
 */
public fun StringCompanionObject.stringSerializer(): KSerializer<String> = StringSerializer

/**
 * The unsigned serializers extend the Kotlin companions UByte.Companion through ULong.Companion
 * directly. The signed primitives further down go through the kotlin.jvm.internal companion
 * classes instead.
 */
public fun UByte.Companion.uByteSerializer(): KSerializer<UByte> = UByteSerializer

public fun UShort.Companion.uShortSerializer(): KSerializer<UShort> = UShortSerializer

public fun UInt.Companion.uIntSerializer(): KSerializer<UInt> = UIntSerializer

public fun ULong.Companion.uLongSerializer(): KSerializer<ULong> = ULongSerializer

/**
 * Primitive array types have no companion object, so the array serializers are plain top-level
 * functions with no receiver.
 */
public fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer

public fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer

public fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer

public fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer

public fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer

public fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer

/**
 * Each call creates a new ArrayListSerializer around elementSerializer. A decoded list is
 * therefore an ArrayList whose elements are read with that serializer.
 */
public fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> = ArrayListSerializer(elementSerializer)

public fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer

/**
 * Decoded maps are LinkedHashMaps, so entries keep the order in which they appear in the encoded
 * input.
 */
public fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> = LinkedHashMapSerializer(keySerializer, valueSerializer)

/**
 * Nothing has no instances, so this serializer can never be handed an actual value to encode.
 */
public fun nothingSerializer(): KSerializer<Nothing> = NothingSerializer

public fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer

public fun uIntArraySerializer(): KSerializer<UIntArray> = UIntArraySerializer

public fun uLongArraySerializer(): KSerializer<ULongArray> = ULongArraySerializer

public fun uByteArraySerializer(): KSerializer<UByteArray> = UByteArraySerializer

public fun uShortArraySerializer(): KSerializer<UShortArray> = UShortArraySerializer

// Serializers whose descriptor already accepts null are returned unchanged.
public fun <T> KSerializer<T>.nullableSerializer(): KSerializer<T?> =
    if (descriptor.isNullable) this as KSerializer<T?> else NullableSerializer(this)

/**
 * Duration gets its serializer through Duration.Companion, in the same style as the unsigned
 * types.
 */
public fun Duration.Companion.durationSerializer(): KSerializer<Duration> = DurationSerializer

/**
 * The receiver is the Unit object itself rather than a companion, so a call reads
 * Unit.unitSerializer().
 */
public fun Unit.unitSerializer(): KSerializer<Unit> = UnitSerializer

/**
 * BooleanCompanionObject is the JVM class behind Boolean.Companion; the Byte through Short
 * functions below follow the same pattern.
 */
public fun BooleanCompanionObject.booleanSerializer(): KSerializer<Boolean> = BooleanSerializer

public fun ByteCompanionObject.byteSerializer(): KSerializer<Byte> = ByteSerializer

public fun CharCompanionObject.charSerializer(): KSerializer<Char> = CharSerializer

public fun DoubleCompanionObject.doubleSerializer(): KSerializer<Double> = DoubleSerializer

public fun FloatCompanionObject.floatSerializer(): KSerializer<Float> = FloatSerializer

public fun IntCompanionObject.intSerializer(): KSerializer<Int> = IntSerializer

public fun LongCompanionObject.longSerializer(): KSerializer<Long> = LongSerializer

public fun ShortCompanionObject.shortSerializer(): KSerializer<Short> = ShortSerializer
