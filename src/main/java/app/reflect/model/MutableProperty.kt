package app.reflect.model

import app.callback.ConfigCallback
import app.common.AdResult

/**
 * A ValueProperty that can also be written through its setter, which returns an AdResult.
 */
interface MutableProperty<V> : ValueProperty<V>, Property<V> {
    /**
     * Returns the setter of the property.
     *
     * @return Setter of the property
     */
    val setter: Setter<V>

    /**
     * The setter of the property. It can also be invoked as a [ConfigCallback].
     */
    interface Setter<V> : AdResultCallable<V>, ConfigCallback<V?, AdResult?>
}
