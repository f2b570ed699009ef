/*
 * Fills the map screen from an ErrorInfo: it shows or hides the error text, writes the five
 * location labels and points the web view at a Google Maps view centred on the reported
 * coordinates. Any exception is swallowed and the remaining steps are skipped.
 */
package app.events

import android.view.View
import app.ads.ErrorCallback
import app.model.ErrorInfo
import app.tracking.ImageLoadUtils
import com.valtavo.lightning.lightactivity.LightMapActivity

class MapInfoListener(private val activity: LightMapActivity) : ErrorCallback {

    override fun onError(info: ErrorInfo) {
        try {
            if (info.message != null) {
                activity.bindingOf().errorText.text = info.message
                activity.bindingOf().errorText.visibility = View.VISIBLE
                activity.bindingOf().mapContent.visibility = View.GONE
            } else {
                // A null message hides only the error text; mapContent keeps whatever visibility
                // it had before.
                activity.bindingOf().errorText.visibility = View.GONE
            }

            val imageView = activity.bindingOf().mapIcon
            ImageLoadUtils.loadAppVersionImage(imageView, "light")
            // A null field prints as "null" after its label, as string concatenation does.
            activity.bindingOf().longitudeText.text = "Longitude:   " + info.longitude
            activity.bindingOf().latitudeText.text = "Latitude:   " + info.latitude
            activity.bindingOf().cityText.text = "City:   " + info.city
            activity.bindingOf().regionText.text = "Region:   " + info.region
            // For latitude "48.8" and longitude "2.3" the map URL below gets center=48.8,2.3 at
            // zoom 12.
            activity.bindingOf().countryText.text = "Country:   " + info.country
            (activity.webView.value).loadUrl(
                String.format(
                    "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12",
                    info.latitude + "," + info.longitude
                )
            )
        } catch (e: Exception) {
        }
    }
}
