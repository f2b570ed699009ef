package app.reflect.model

/**
 * A ValueProperty that can also be written through its setter, which returns Unit.
 */
interface MutableProperty<V> : ValueProperty<V>, Property<V> {
    /**
     * Returns the setter of the property.
     *
     * @return Setter of the property
     */
    val setter: Setter<V>

    /**
     * The setter of the property. It can also be invoked as a function.
     */
    interface Setter<V> : AdResultCallable<V>, (V?) -> Unit?
}
