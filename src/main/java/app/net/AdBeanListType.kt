/*
 * Captures the generic type List<AdBean> so that Gson can deserialize the ad list into it.
 */
package app.net

import com.google.gson.reflect.TypeToken
import app.model.AdBean

class AdBeanListType : TypeToken<List<AdBean>>()
