/*
 * Holds the backend base URL, app id, token path and API key. Debug builds read them from
 * BuildConfig fields, and every other build type uses the fixed values written here.
 */
package app.tracking

import com.valtavo.lightning.BuildConfig

// Backend endpoint and credentials, chosen by build type
object ServerConfig {
    @JvmField
    val BASE_URL = if (BuildConfig.BUILD_TYPE == "debug") BuildConfig.BACKEND_URL else "https://api.backend.example"
    @JvmField
    val APP_ID = if (BuildConfig.BUILD_TYPE == "debug") BuildConfig.BACKEND_APP_ID else "YOUR_APP_ID"
    const val TOKEN_PATH = "/software/openplatform/mobile/release1.0/token"
    val API_KEY = if (BuildConfig.BUILD_TYPE == "debug") BuildConfig.BACKEND_API_KEY else "YOUR_API_KEY"
}
