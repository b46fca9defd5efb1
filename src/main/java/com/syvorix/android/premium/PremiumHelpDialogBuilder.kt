/*
 * Builds a help dialog whose positive button makes and shares a premium report in the background.
 * The real click handler is attached once the dialog is shown, because a listener passed to
 * setPositiveButton would close the dialog on the tap; this way the dialog stays open with a
 * loading label until the report task ends.
 */
package com.syvorix.android.premium

import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask

class PremiumHelpDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    init {
        setTitle(R.string.utils_common_help)
        setMessage(R.string.premium_report_description)
        setNegativeButton(android.R.string.cancel, null)
        // The null listener only creates the button; its behaviour is set in create().
        setPositiveButton(R.string.premium_send_report, null)
    }

    override fun create(): AlertDialog {
        val dialog = super.create()
        dialog.setOnShowListener {
            it as AlertDialog
            // The dialog's buttons exist only after it is shown, so the handler is attached in the
            // show listener.
            it.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { _ ->
                val button = it.getButton(AlertDialog.BUTTON_POSITIVE)
                button.setText(R.string.utils_common_loading___)
                // A disabled button stops repeated taps from starting a second report task.
                button.isEnabled = false
                SendReport(it).execute()
            }
        }
        return dialog
    }

    private companion object {
        private class SendReport(private val dialog: AlertDialog) : AsyncTask<Unit, Unit, Unit>() {
            override fun doInBackground(vararg params: Unit) {
                PremiumLogger.sendReport()
            }

            override fun onPostExecute(result: Unit?) {
                super.onPostExecute(result)
                // onPostExecute runs on the main thread, where dismissing the dialog is allowed.
                dialog.dismiss()
            }
        }
    }
}
