/*
 * Shows a string resource through the Toast returned by LightApplication.getToast(), setting its
 * text before show().
 */
package app.events;

import android.widget.Toast;

import com.valtavo.lightning.LightApplication;

public final class ToastHelper {
    public static void showToast(int i) {
        Toast toast = LightApplication.getToast();
        toast.setText(i);
        toast.show();
    }
}
