package livedata

/**
 * These are shared flags. Each set value reaches one observer, once.
 */
object UiFlags {
    val connectRequest = PendingLiveData<Boolean>()

    val serverChangeConfirmed = PendingLiveData<Boolean>()

    /** Posted by the fail screen's retry; the main screen then connects (MainStateObserver 7). */
    @JvmField
    val retryConnect = PendingLiveData<Boolean>()

    val serverSelected = PendingLiveData<Boolean>()

    val serverChangeCancelled = PendingLiveData<Boolean>()

    val adReady = PendingLiveData<Boolean>()

    val permissionGranted = PendingLiveData<Boolean>()

    /** The agreement screen's answer, observed by the splash. */
    @JvmField
    val agreeResult = PendingLiveData<Boolean>()
}
