/*
 * The pair of hooks through which a token request reports its outcome; HeldRequestsCallback
 * implements it.
 */
package app.ads

/**
 * Told how a token request ended: onTokenReady once the session is stored, onTokenFailed otherwise.
 */
interface TokenCallback {
  fun onTokenFailed()

    fun onTokenReady()
}
