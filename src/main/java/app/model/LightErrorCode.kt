/*
 * Numeric error codes: 40016 to 40021 are consecutive, and 44444 is LightCrash.
 */
package app.model

enum class LightErrorCode(val errorCode: Int) {

    LightServerBusy(40016),
    LightExpired(40017),
    LightInvalid(40018),
    LightDataFailure(40019),
    LightSignFailure(40020),
    LightTimeFailure(40021),
    LightCrash(44444),
}
