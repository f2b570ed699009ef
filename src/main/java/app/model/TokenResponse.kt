/*
 * The two Session getters expose token and time under the names callers use. A missing data object
 * leaves data null; a missing time leaves it 0.
 */
package app.model

/**
 * Token reply, parsed by Gson: {"code":200,"data":{"token":"…","time":<ms>}}. data is the session
 * kept in VpnState2.authSession.
 */
class TokenResponse(val code: Int = 0, val data: Session? = null) {
    class Session(val token: String? = null, val time: Long = 0L) {
        fun getAuthorization(): String? = token

        fun getExpiresAt(): Long = time
    }
}
