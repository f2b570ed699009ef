package app.model

/**
 * Geo information of the "information" object, parsed by Gson; message is set on an error.
 */
class ErrorInfo(
    val message: String? = null,
    val longitude: String? = null,
    val latitude: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null
)
