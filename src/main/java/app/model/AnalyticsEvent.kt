/*
 * Analytics event kinds, each with a fixed string name, covering user and connection saves, ad
 * clicks and the ad load-to-show sequence.
 */
package app.model

enum class AnalyticsEvent(val eventName: String) {
    SaveUser(eventName = "save_user"),
    SaveConnect(eventName = "save_connect"),
    SaveAdClick(eventName = "save_ads_click"),
    AdLoad(eventName = "ad_load"),
    AdLoadSuccess(eventName = "ad_load_success"),
    AdLoadFailure(eventName = "ad_load_failed"),
    AdShow(eventName = "ad_show");

}
