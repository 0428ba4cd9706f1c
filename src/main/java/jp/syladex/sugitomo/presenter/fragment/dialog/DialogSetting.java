/*
 * Fixed bundle of string resource ids, the listener and the back-key result for a CustomDialog.
 * The constructor that is used decides whether a neutral button appears.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

public class DialogSetting {

    private DialogListener mDialogListener;
    private int mMessageId;
    private int mOkButtonId;
    private int mNuButtonId = 0;
    private DialogKeyEnum mDefaultBackKey;
    private Boolean haveTwoButtonDialog;


    /**
     * Two-button form: the caller also picks which key the back key and cancel report.
     */
    public DialogSetting(int messageId, int okButtonId, int nuButtonId, DialogKeyEnum defaultBackKey, DialogListener dialogListener) {
        mMessageId = messageId;
        mOkButtonId = okButtonId;
        mNuButtonId = nuButtonId;
        mDefaultBackKey = defaultBackKey;
        mDialogListener = dialogListener;
        haveTwoButtonDialog = true;
    }

    /**
     * One-button form: the back key and cancel report OK, and the neutral id stays 0.
     */
    public DialogSetting(int messageId, int okButtonId, DialogListener dialogListener) {
        mMessageId = messageId;
        mOkButtonId = okButtonId;
        mDialogListener = dialogListener;
        mDefaultBackKey = DialogKeyEnum.OK;
        haveTwoButtonDialog = false;
    }

    int getMessageId() {
        return mMessageId;
    }

    int getOkButtonId() {
        return mOkButtonId;
    }

    int getNuButtonId() {
        return mNuButtonId;
    }

    DialogKeyEnum getDefaultBackKey() {
        return mDefaultBackKey;
    }

    Boolean getHaveTwoButtonDialog() {
        return haveTwoButtonDialog;
    }

    DialogListener getDialogListener() {
        return mDialogListener;
    }

    public enum DialogKeyEnum {

        /**
         * The ids equal DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEUTRAL (-3), so getValue
         * matches the which argument of a click listener.
         */
        OK(-1), NU(-3);

        int id;

        DialogKeyEnum(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

    }
}
