/*
 * Connection lifecycle states, including transitional phases and OTHER as a catch-all.
 */
package app.model

enum class ConnectionStatus2 {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    OTHER
}
