package lifecycle;

/**
 * Told by a LifecycleOwner2 when it starts, stops or is destroyed.
 */
public interface LifecycleObserver
{
    void onStart();

    void onStop();

    void onDestroy();
}
