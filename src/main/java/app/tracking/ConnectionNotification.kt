/*
 * Builds the connection notification, with a title based on the current VpnState, the city as its
 * text, and a tap action that opens LightSplashActivity. The title is first chosen from the state
 * and may then be replaced by the app name, before one of two builders is picked by API level.
 */
package app.tracking

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import app.model.ConnectionStatus2
import androidx.core.app.NotificationCompat
import com.valtavo.lightning.R
import com.valtavo.lightning.lightactivity.LightSplashActivity

fun createConnectionNotification(context: Context, city: String): Notification {
    val intent: Intent = Intent(context, LightSplashActivity::class.java)
    val pendingIntent: PendingIntent
    // From API 23 the PendingIntent is created immutable; older levels pass no flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    } else {
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
    }

    var title: String
    if (VpnState.state == ConnectionStatus2.DISCONNECTED) {
        title = context.getString(R.string.lightning_notification_tap_to_connect)
    } else if (VpnState.state == ConnectionStatus2.CONNECTING) {
        title = context.getString(R.string.lightning_main_connecting)
    } else if (VpnState.state == ConnectionStatus2.CONNECTED) {
        title = context.getString(R.string.lightning_main_connected)
    } else {
        title = context.getString(R.string.app_name)
    }
    // A city of "NULL" in any letter case overrides the state title, so "null" while connected
    // still gives the app name.
    if (city.equals("NULL", true)) {
        title = context.getString(R.string.app_name)
    }
    // On API 26 and later the platform builder takes the channel id directly; below that,
    // NotificationCompat is used with the same id and fields.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return Notification.Builder(context, "COM.Light.SPEED.HELP")
            .setContentTitle(title)
            .setContentText(city)
            .setSmallIcon(R.mipmap.lightning_icon)
            .setContentIntent(pendingIntent)
            .build()
    } else {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "COM.Light.SPEED.HELP")
        builder.setContentTitle(title)
        builder.setContentText(city)
        builder.setSmallIcon(R.mipmap.lightning_icon)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }
}
