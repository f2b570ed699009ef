package app.tracking

import com.valtavo.lightning.BuildConfig

// Backend endpoint and credentials, chosen by build type
object ServerConfig {
    /**
     * Only the "debug" build type uses the test host. Every other build type, including custom
     * ones, uses production.
     */
    val BASE_URL = if (BuildConfig.BUILD_TYPE == "debug") "https://test-api.backend.example" else "https://api.backend.example"
    val APP_ID = if (BuildConfig.BUILD_TYPE == "debug") "YOUR_DEBUG_APP_ID" else "YOUR_APP_ID"
    val API_KEY = if (BuildConfig.BUILD_TYPE == "debug") "YOUR_DEBUG_API_KEY" else "YOUR_API_KEY"
}
