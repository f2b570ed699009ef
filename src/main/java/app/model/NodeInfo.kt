/*
 * Every parameter has a default, so the class has a no-arg constructor and missing keys read as
 * empty strings or null. The JvmName getters give Java callers getId, getIp and getEnSimpleName.
 */
package app.model

/**
 * One node of the node list, parsed by Gson. JSON keys: lightId, lightNodeIp, lightEnSimpleName,
 * lightIpDelayTime, city {name}, sortKey.
 */
class NodeInfo(
    @get:JvmName("getId") val lightId: String = "",
    @get:JvmName("getIp") val lightNodeIp: String = "",
    @get:JvmName("getEnSimpleName") val lightEnSimpleName: String = "",
    val lightIpDelayTime: Int? = null,
    val city: City? = null,
    val sortKey: Int? = null
) {
    fun getDetail(): City? = city

    class City(val name: String? = null)
}
