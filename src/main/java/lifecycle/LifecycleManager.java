package lifecycle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.util.Util;

/**
 * Observers are held weakly and are told the current state as soon as they are added.
 */
public class LifecycleManager implements LifecycleOwner2
{
    /**
     * Weak keys let an observer drop out once nothing else holds it, without a removeObserver
     * call.
     */
    public final Set<LifecycleObserver> observers = Collections.newSetFromMap(new WeakHashMap<LifecycleObserver, Boolean>());
    public boolean started;
    public boolean destroyed;

    public void start()
    {
        started = true;
        for (LifecycleObserver observer : Util.getSnapshot(observers))
            observer.onStart();
    }

    @Override
    public void addObserver(LifecycleObserver observer)
    {
        observers.add(observer);
        // Destroyed takes precedence over started, and a manager that was never started reports
        // onStop.
        if (destroyed)
            observer.onDestroy();
        else if (started)
            observer.onStart();
        else
            observer.onStop();
    }

    @Override
    public void removeObserver(LifecycleObserver observer)
    {
        observers.remove(observer);
    }

    public void stop()
    {
        started = false;
        for (LifecycleObserver observer : Util.getSnapshot(observers))
            observer.onStop();
    }

    public void destroy()
    {
        destroyed = true;
        for (LifecycleObserver observer : Util.getSnapshot(observers))
            observer.onDestroy();
    }
}
