/*
 * Wraps a Java Class; equality and hash depend only on that class, and moduleName is not stored.
 */
package app.reflect

class ClassReferenceImpl(@JvmField val jClass: Class<*>, moduleName: String): ClassHolder {

    override fun equals(other: Any?): Boolean = other is ClassReferenceImpl && jClass == other.jClass

    override fun hashCode(): Int = jClass.hashCode()
    override fun getJClass(): Class<*> {
        return jClass
    }

    override fun toString(): String =
        jClass.toString() + " (Kotlin reflection is not available)"
}
