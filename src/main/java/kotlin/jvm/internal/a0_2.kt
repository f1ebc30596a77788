/*
 * Wraps a Java class for use without Kotlin reflection; equality and hashing depend on the class
 * alone, not on moduleName.
 */
package kotlin.jvm.internal

public class a0_2(private val jClass: Class<*>, private val moduleName: String) : h_2 {
    override fun d(): Class<*> = jClass
    override fun equals(other: Any?): Boolean = other is a0_2 && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
