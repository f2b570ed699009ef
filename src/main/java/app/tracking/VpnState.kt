package app.tracking

import app.model.ConnectionStatus2
import java.util.Locale

object VpnState {

    var state = ConnectionStatus2.DISCONNECTED

    var timeoutMs = 1000
    /**
     * The string "NULL" marks an unset value, and callers compare against it, as
     * requestServerConfig does for nodeNum.
     */
    var serverName: String = "NULL"
    var nodeNum: String = "NULL"
    var account: String = "NULL"
    var statusText: String? = "NULL"
    var connecting = false
    var region: String = "NULL"
    var tunnelName: String = "NULL"
    var country: String = Locale.getDefault().country

    var token: String? = "NULL"
    var profile: String? = "NULL"
    var autoReconnect = true
    var sessionId: String? = "NULL"

}
