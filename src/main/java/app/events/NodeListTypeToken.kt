/*
 * Captures the generic List<NodeInfo> type so Gson can deserialize node lists.
 */
package app.events

import app.model.NodeInfo
import com.google.gson.reflect.TypeToken

class NodeListTypeToken : TypeToken<List<NodeInfo>>()
