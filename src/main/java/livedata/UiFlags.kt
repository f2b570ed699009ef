package livedata

/**
 * These are shared flags. Each set value reaches one observer, once.
 */
object UiFlags {
    val loading = PendingLiveData<Boolean>()

    val connected = PendingLiveData<Boolean>()

    val vpnActive = PendingLiveData<Boolean>()

    val networkAvailable = PendingLiveData<Boolean>()

    val firstLaunch = PendingLiveData<Boolean>()

    val adReady = PendingLiveData<Boolean>()

    val permissionGranted = PendingLiveData<Boolean>()
}
