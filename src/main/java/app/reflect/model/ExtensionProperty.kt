package app.reflect.model

/**
 * A property read against a receiver of type T. Its getter also accepts a nullable receiver.
 */
interface ExtensionProperty<T, out V> : Property<V>, (T?) -> V? {
    /**
     * Returns the getter of the property.
     *
     * @return Getter of the property
     */
    val getter: Repository<T, V>

    /**
     * The getter of the property. It can also be invoked as a function taking a receiver.
     */
    interface Repository<T, out V> : Property.Accessor<V>, (T?) -> V?
}
