package app.reflect.model

/**
 * A read-only property read through get. It can also be passed where a function returning a nullable V
 * is expected.
 */
interface ValueProperty<out V> : Property<V>, () -> V? {
    /**
     * Returns the value of the property.
     *
     * @return Value of the property
     * @see Getter
     */
    fun get(): V

    /**
     * Returns the delegate of the property.
     *
     * @return Delegate of the property
     */
    val delegate: Any?

    /**
     * Returns the getter of the property.
     *
     * @return Getter of the property
     */
    val getter: Getter<V>

    /**
     * The getter of the property. It can also be invoked as a function.
     */
    interface Getter<out V> : Property.Accessor<V>, () -> V?
}
