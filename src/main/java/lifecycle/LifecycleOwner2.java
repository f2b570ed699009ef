package lifecycle;

/**
 * Something with a start/stop/destroy lifecycle that observers can follow.
 */
public interface LifecycleOwner2
{
    void addObserver(LifecycleObserver observer);

    void removeObserver(LifecycleObserver observer);
}
