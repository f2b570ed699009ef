package app.ads

/**
 * Two abstract outcome callbacks; implementers supply both failure and success.
 */
interface ClosableListener {
   fun onFailure()
   fun onSuccess()
}
