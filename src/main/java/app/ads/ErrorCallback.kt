/*
 * Single-method listener that receives each failure as an ErrorInfo value.
 */
package app.ads

import app.model.ErrorInfo

interface ErrorCallback {
   fun onError(error: ErrorInfo)
}
