/*
 * Has a single method, so a Kotlin lambda can be passed wherever a Callback is expected.
 */
package app.ads

/** Called once the request queue may be drained. */
fun interface Callback {
    fun invoke()
}
