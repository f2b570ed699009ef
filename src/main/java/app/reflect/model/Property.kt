package app.reflect.model

/**
 * Represents a Kotlin property.
 */
interface Property<out V> : Callable<V> {
    /**
     * `true` if the property is a `const` class property.
     */
    val isConst: Boolean

    /**
     * `true` if the property is declared with a `lateinit` modifier.
     */
    val isLateinit: Boolean

    /**
     * Represents a Kotlin property accessor: either [ValueProperty.Getter]
     * or [MutableProperty.Setter].
     */
    interface Accessor<out V> : SuspendableCallable<V>
}
