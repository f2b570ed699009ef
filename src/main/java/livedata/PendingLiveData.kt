/*
 * Makes LiveData act as a one-shot event: setValue raises a shared pending flag, and every
 * observer passed to observe is wrapped so that it forwards a value only if it clears that flag
 * first.
 */
package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class PendingLiveData<T> : MutableLiveData<T>() {
    // 有待分发的新值时为 true
    @JvmField
    val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, PendingObserver(this, observer))
    }

    override fun setValue(value: T) {
        pending.set(true)
        super.setValue(value)
    }

    class PendingObserver<T>(
        private val liveData: PendingLiveData<T>,
        private val observer: Observer<in T>
    ) : Observer<T> {

        /**
         * The flag is shared by every wrapper. With several observers, only the first to run gets
         * each value. A late subscriber that is replayed the stored value finds the flag already
         * cleared and sees nothing.
         */
        override fun onChanged(t: T?) {
            liveData.pending.let { pending ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        }
    }
}
