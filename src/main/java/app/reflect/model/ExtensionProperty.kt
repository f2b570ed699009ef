package app.reflect.model

import app.callback.ConfigCallback

/**
 * A property read against a receiver of type T. Its getter also accepts a nullable receiver.
 */
interface ExtensionProperty<T, out V> : Property<V>, ConfigCallback<T?, V?> {
    /**
     * Returns the getter of the property.
     *
     * @return Getter of the property
     */
    val getter: Repository<T, V>

    /**
     * The getter of the property. It can also be invoked as a [ConfigCallback] taking a receiver.
     */
    interface Repository<T, out V> : Property.Accessor<V>, ConfigCallback<T?, V?>
}
