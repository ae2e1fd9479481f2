/*
 * Shows a license key entry dialog that can't be cancelled, pre-fills it with the stored key from
 * WarrantyManager, and sends the trimmed key to verifyLicense when the positive button is pressed.
 * onCreateDialog must run first, since it sets the lateinit views and manager that the other
 * methods use. The verification callback moves to the UI thread, re-enables the controls, and then
 * either shows an inline error or opens a separate success dialog. Closing that success dialog
 * notifies the listener given to setActivationListener and then dismisses this fragment.
 */
package com.mivolix.warranty.ui.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.mivolix.warranty.R
import com.mivolix.warranty.managers.WarrantyManager

class LicenseDialogFragment : DialogFragment() {

    /**
     * Set only through setActivationListener; if it is still null, a successful activation still
     * closes both dialogs but no one is notified.
     */
    private var listener: LicenseActivationListener? = null
    private lateinit var licenseKeyEditText: TextInputEditText
    private lateinit var errorTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var warrantyManager: WarrantyManager

    interface LicenseActivationListener {
        fun onLicenseActivated()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use STYLE_NO_FRAME to remove the dialog's background
        setStyle(STYLE_NO_FRAME, com.google.android.material.R.style.Theme_Material3_Light_Dialog_Alert)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        // With no live activity the base dialog is returned instead, so the views are never bound
        // and no click handler is attached that could reach validateAndActivate.
        if (activity == null || activity.isFinishing) {
            return super.onCreateDialog(savedInstanceState)
        }

        try {
            val inflater = activity.layoutInflater
            // A null root is enough because the AlertDialog hosts the view through setView.
            val view = inflater.inflate(R.layout.dialog_license_activation, null)

            licenseKeyEditText = view.findViewById(R.id.licenseKeyEditText)
            errorTextView = view.findViewById(R.id.errorTextView)
            progressBar = view.findViewById(R.id.progressBar)
            warrantyManager = WarrantyManager(requireContext())

            // Pre-fill saved license key if exists
            val savedLicenseKey = warrantyManager.getStoredLicense()
            if (savedLicenseKey.isNotEmpty()) {
                licenseKeyEditText.setText(savedLicenseKey)
            }

            val dialog = MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.warranty_activation_title)
                .setView(view)
                .setPositiveButton(R.string.activate_button, null)
                .setCancelable(false)
                .create()

            // Override the positive button to prevent auto-dismiss
            dialog.setOnShowListener {
                // getButton returns the button only after the dialog is shown, which is why the
                // handler is attached inside the show listener.
                val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.setOnClickListener {
                    validateAndActivate()
                }
            }

            return dialog
        } catch (e: Exception) {
            Log.e(TAG, "Error creating dialog", e)
            return super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment applies its own cancelable flag to its dialog, so it is set here as well
        // as on the builder to block back presses and outside taps.
        setCancelable(false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun validateAndActivate() {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }

        // Whitespace is trimmed, so an input of only spaces becomes empty and shows
        // invalid_license without calling verifyLicense.
        val key = licenseKeyEditText.text.toString().trim()
        if (key.isEmpty()) {
            showError(getString(R.string.invalid_license))
            return
        }

        // The button and field are disabled while the request is pending, so a second tap cannot
        // submit the key again.
        showLoading(true)
        // The callback may arrive off the main thread, hence runOnUiThread below; statusCode is
        // ignored and message is shown as is.
        warrantyManager.verifyLicense(key) { success, statusCode, message ->
            if (activity.isFinishing) {
                return@verifyLicense
            }

            activity.runOnUiThread {
                showLoading(false)
                if (success) {
                    showSuccess(message)
                } else {
                    showError(message)
                }
            }
        }
    }

    private fun showLoading(isLoading: Boolean) {
        // The fallback dialog from onCreateDialog is not an AlertDialog, so nothing is changed in
        // that case.
        val dialog = dialog as? AlertDialog ?: return
        if (activity?.isFinishing == true) {
            return
        }
        
        progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !isLoading
        licenseKeyEditText.isEnabled = !isLoading
    }

    private fun showError(message: String) {
        if (activity?.isFinishing == true) {
            return
        }
        
        // The error text stays visible until another message replaces it; showLoading and
        // showSuccess never hide it.
        errorTextView.text = message
        errorTextView.visibility = View.VISIBLE
    }

    private fun showSuccess(message: String) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        
        // This is a separate plain dialog whose window is made transparent, so the background
        // drawn by the dialog_success layout shows instead of a frame.
        val successDialog = Dialog(activity)
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        successDialog.setCancelable(false)
        successDialog.setContentView(R.layout.dialog_success)

        successDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        successDialog.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val titleTextView = successDialog.findViewById<TextView>(R.id.titleTextView)
        titleTextView.text = getString(R.string.activation_success)

        val messageTextView = successDialog.findViewById<TextView>(R.id.messageTextView)
        messageTextView.text = message

        val closeButton = successDialog.findViewById<Button>(R.id.closeButton)
        closeButton.text = getString(R.string.continue_btn)
        // The success dialog is closed first, then the listener is told, and only then is this
        // fragment dismissed.
        closeButton.setOnClickListener {
            successDialog.dismiss()
            listener?.onLicenseActivated()
            dismiss()
        }

        successDialog.show()
    }

    fun setActivationListener(listener: LicenseActivationListener) {
        this.listener = listener
    }

    companion object {
        const val TAG = "LicenseDialogFragment"

        fun newInstance(): LicenseDialogFragment {
            return LicenseDialogFragment()
        }
    }
}
