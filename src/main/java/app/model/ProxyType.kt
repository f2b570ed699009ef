/*
 * Four proxy modes: NONE, HTTP, SOCKS5 and ORBOT.
 */
package app.model

enum class ProxyType {
    NONE,
    HTTP,
    SOCKS5,
    ORBOT
}
