package livedata

/**
 * These are shared flags. Each set value reaches one observer, once.
 */
object UiFlags {
    val loading = PendingLiveData<Boolean>()

    val connected = PendingLiveData<Boolean>()

    /** Posted by the fail screen's retry; the main screen then connects (MainStateObserver 7). */
    @JvmField
    val vpnActive = PendingLiveData<Boolean>()

    val networkAvailable = PendingLiveData<Boolean>()

    val firstLaunch = PendingLiveData<Boolean>()

    val adReady = PendingLiveData<Boolean>()

    val permissionGranted = PendingLiveData<Boolean>()

    /** The agreement screen's answer, observed by the splash. */
    @JvmField
    val agreeResult = PendingLiveData<Boolean>()
}
