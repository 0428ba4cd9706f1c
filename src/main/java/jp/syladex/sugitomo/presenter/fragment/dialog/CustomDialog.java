/*
 * Shows an AlertDialog whose message, button labels and back-key result come from a DialogSetting,
 * which setDialogSetting must supply before the dialog is created. Every way out (the OK button,
 * the optional neutral button, the back key and cancel) ends in a call to that setting's
 * DialogListener with the matching DialogKeyEnum.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class CustomDialog extends DialogFragment {

    private DialogSetting mDialogSetting;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(mDialogSetting.getMessageId());
        dialogBuilder.setPositiveButton(mDialogSetting.getOkButtonId(), (dialog, which) ->
                mDialogSetting.getDialogListener().onClick(DialogSetting.DialogKeyEnum.OK));

        // Only the five-argument DialogSetting constructor turns this on; otherwise getNuButtonId
        // is 0 and unused.
        if (mDialogSetting.getHaveTwoButtonDialog()) {
            dialogBuilder.setNeutralButton(mDialogSetting.getNuButtonId(), (dialog, which) ->
                    mDialogSetting.getDialogListener().onClick(DialogSetting.DialogKeyEnum.NU));
        }

        // Consumes the back key, so the listener receives the setting's default back key and the
        // dialog is dismissed rather than cancelled.
        dialogBuilder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                mDialogSetting.getDialogListener().onClick(mDialogSetting.getDefaultBackKey());
                dismiss();
                return true;
            }
            return false;
        });

        return dialogBuilder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mDialogSetting.getDialogListener().onClick(mDialogSetting.getDefaultBackKey());
    }

    public DialogSetting getDialogSetting() {
        return mDialogSetting;
    }

    public void setDialogSetting(DialogSetting dialogSetting) {
        mDialogSetting = dialogSetting;
    }

}
