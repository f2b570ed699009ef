/*
 * Iterator that walks an array in order from index 0 and exposes its position as the public index
 * field.
 */
package app.reflect

import app.marker.Marker
import java.util.NoSuchElementException

class ArrayIterator<T>(@JvmField val array: Array<T>) : Iterator<T>, Marker {
    @JvmField
    var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed next leaves index at array.size.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
