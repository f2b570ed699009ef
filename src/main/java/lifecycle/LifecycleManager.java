/*
 * Implements Glide's Lifecycle by hand. start, stop and destroy set the state flags and notify
 * each registered listener. addListener immediately replays the current state to a new listener.
 * Notifications iterate over a snapshot, so a listener may add or remove listeners during its
 * callback.
 */
package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

public class LifecycleManager implements Lifecycle
{
    /**
     * Weak keys let an observer drop out once nothing else holds it, without a removeListener
     * call.
     */
    public final Set<LifecycleListener> observers = Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
    public boolean started;
    public boolean destroyed;

    public void start()
    {
        started = true;
        for (LifecycleListener observer : Util.getSnapshot(observers))
            observer.onStart();
    }

    @Override
    public void addListener(LifecycleListener observer)
    {
        observers.add(observer);
        // destroyed is checked first, so after destroy a new listener gets only onDestroy even if
        // started is still true; one added before any start gets onStop.
        if (destroyed)
            observer.onDestroy();
        else if (started)
            observer.onStart();
        else
            observer.onStop();
    }

    @Override
    public void removeListener(LifecycleListener observer)
    {
        observers.remove(observer);
    }

    public void stop()
    {
        started = false;
        for (LifecycleListener observer : Util.getSnapshot(observers))
            observer.onStop();
    }

    public void destroy()
    {
        destroyed = true;
        for (LifecycleListener observer : Util.getSnapshot(observers))
            observer.onDestroy();
    }
}
