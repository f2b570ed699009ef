/*
 * Contract for a service on/off toggle, a readiness check and a result report whose outcome is a
 * ServiceErrorCode.
 */
package app.ads

interface ServiceCallback {

    fun setEnabled(isEnable: Boolean)
    fun isReady(): Boolean
    fun onResult(code: Int?, message: String?, errorCode: ServiceErrorCode)
    enum class ServiceErrorCode {
        BUSYERROR,
        SUCCESS,
        JSONERROR,
        LINKERROR,
        FILENULLERROR
    }

}
