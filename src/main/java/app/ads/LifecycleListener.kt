package app.ads

/**
 * Both methods are abstract, so implementers handle shown and hidden.
 */
interface LifecycleListener {
  fun onShown()

    fun onHidden()
}
