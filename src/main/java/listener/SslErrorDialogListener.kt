package listener

import dialog.SslErrorDialog

/**
 * SSLエラーダイアログの選択を受け取る（ダイアログを出した画面が実装する）
 */
interface SslErrorDialogListener {
    /** 接続を続ける */
    fun onSslProceed(dialog: SslErrorDialog)

    /** 接続をやめる */
    fun onSslCancel(dialog: SslErrorDialog)
}
