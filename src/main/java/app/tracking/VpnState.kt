package app.tracking

import app.model.ConnectionStatus2
import java.util.Locale

/**
 * nodeId, nodeCity, nodeImg, nodeIp and nodeDelay hold the current node as the server list last
 * showed it (ServerListAdapter.updateServers); saveServerConfig stores them.
 */
object VpnState {

    var state = ConnectionStatus2.DISCONNECTED

    var nodeDelay = 1000
    /**
     * The string "NULL" marks an unset value, and callers compare against it, as
     * requestServerConfig does for nodeNum.
     */
    var serverName: String = "NULL"
    var nodeNum: String = "NULL"
    var nodeId: String = "NULL"
    var deviceId: String? = "NULL"
    var connecting = false
    var serverId: String = "NULL"
    var tunnelName: String = "NULL"
    var country: String = Locale.getDefault().country

    var nodeImg: String? = "NULL"
    var nodeIp: String? = "NULL"
    var autoReconnect = true
    var nodeCity: String? = "NULL"

}
