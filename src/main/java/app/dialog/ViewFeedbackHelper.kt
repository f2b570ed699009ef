/*
 * Shows a cancelable notice on the activity. onClose runs only from the OK button, not when back
 * or an outside tap dismisses the dialog.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View

/** The notice shown when the service is blocked in the user's country; onClose runs on OK. */
class ViewFeedbackHelper(private val activity: Activity) {
    fun showFeedback(anchor: View, onClose: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage("This service is not available in your country or region.")
            .setPositiveButton(android.R.string.ok) { _, _ -> onClose() }
            .show()
    }
}
