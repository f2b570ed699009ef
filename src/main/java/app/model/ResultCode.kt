/*
 * Two-valued outcome type that distinguishes success from error.
 */
package app.model

enum class ResultCode {
    SUCCESS,
    ERROR;
}
