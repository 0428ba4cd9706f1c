/*
 * Shows a non-cancelable alert with the message from its arguments and two buttons that call back
 * the hosting activity.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import api.ApiConfig
import listener.SslErrorDialogListener
import sdk.R

/**
 * SSLエラーで接続を続けるかを尋ねるダイアログ。選択はダイアログを出した画面（SslErrorDialogListener）に知らせる
 */
class SslErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Null when the activity doesn't implement the listener; then both buttons only dismiss
        // the dialog.
        val listener = activity as? SslErrorDialogListener
        isCancelable = false
        // requireArguments throws if the fragment was created without an arguments Bundle.
        return AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString(ApiConfig.DIALOG_MESSAGE_KEY))
            .setPositiveButton(R.string.bb_ssl_error_proceed) { _, _ -> listener?.onSslProceed(this) }
            .setNegativeButton(R.string.cancel_btn) { _, _ -> listener?.onSslCancel(this) }
            .create()
    }

    companion object {
        /** 引数：ApiConfig.DIALOG_MESSAGE_KEY（メッセージ）、ApiConfig.DIALOG_STYLE_KEY（DialogStyle） */
        @JvmStatic
        fun newInstance(args: Bundle): SslErrorDialog = SslErrorDialog().apply { arguments = args }
    }
}
