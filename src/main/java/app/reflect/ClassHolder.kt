/*
 * Reflection type that exposes the Java Class it stands for.
 */
package app.reflect

import app.reflect.model.ReflectionBase

interface ClassHolder: ReflectionBase {
    fun getJClass(): Class<*>
}
