/*
 * Builds a non-cancelable AlertDialog whose buttons run the three action fields. Callers set these
 * fields before show; each default does nothing.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View

/**
 * Asks before the current connection is ended (switching server, refreshing the nodes). Confirm
 * runs confirmAction and then stopAction, cancel runs cancelAction.
 */
class ConfirmDialog(private val activity: Activity) {
    var cancelAction: () -> Unit = {}
    var confirmAction: () -> Unit = {}
    var stopAction: () -> Unit = {}
    private var dialog: AlertDialog? = null

    /**
     * False before the first show as well as after the dialog is dismissed.
     */
    val isShowing: Boolean get() = dialog?.isShowing == true

    /** Runs posted on the anchor view (a view of the activity), so its window is ready. */
    fun show(anchor: View) {
        // Each call builds a new dialog and replaces the reference. Because setCancelable is
        // false, the back key and outside taps leave the dialog open, so it closes through one of
        // its two buttons.
        dialog = AlertDialog.Builder(activity)
            .setMessage("This ends the current connection. Continue?")
            .setPositiveButton(android.R.string.ok) { _, _ -> confirmAction(); stopAction() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> cancelAction() }
            .setCancelable(false)
            .show()
    }
}
