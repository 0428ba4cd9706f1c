/*
 * Shows a full-width dialog without a title that displays an id and a PIN passed in as arguments.
 * Its OK button closes it, and its mail link opens a mail composer prefilled with the same id and
 * PIN. onCreateDialog builds the dialog and stores the id and PIN in fields, which the mail body
 * reads later. onActivityCreated then widens the dialog's window.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.LogUtil;

public class TransferAlertDialogFragment extends DialogFragment {
    private final String SCREEN_NAME = "TransferAlertDialogFragment";

    private Dialog mDialog;
    private String mId;
    private String mPin;

    public TransferAlertDialogFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateDialog");
        mDialog = new Dialog((Context) getActivity(), R.style.TransferAlertDialogStyle);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.alert_transfer);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 引数取得
        mId = getArguments().getString("id", "");
        mPin = getArguments().getString("pin", "");

        // ID / PIN表示
        TextView textview = (TextView) mDialog.findViewById(R.id.alert_transfer_number);
        textview.setText(mId);
        textview = (TextView) mDialog.findViewById(R.id.alert_pin);
        textview.setText(mPin);

        // メール作成へのボタンクリックリスナーを設定
        View button = mDialog.findViewById(R.id.alert_mail_text);
        button.setOnClickListener(mailButtonClick);

        // OKボタンにクリックリスナーを設定
        button = mDialog.findViewById(R.id.alert_ok_button);
        button.setOnClickListener(okButtonClick);

        // The dialog is not cancelable, so the back key or a tap outside leaves it open; only the
        // OK button dismisses it.
        setCancelable(false);
        return mDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ダイアログの幅を画面いっぱいに
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        mDialog.getWindow().setAttributes(lp);
    }

    // メール作成ボタンクリック時の処理
    View.OnClickListener mailButtonClick = view -> {
        LogUtil.debugLog(SCREEN_NAME, "mailButtonClick");
        // メール作成画面を起動する
        callMailer();
    };

    // OKボタンクリック時の処理
    View.OnClickListener okButtonClick = view -> {
        LogUtil.debugLog(SCREEN_NAME, "okButtonClick");
        dismiss();
    };

    // メーラ呼び出し関数
    private void callMailer() {
        LogUtil.debugLog(SCREEN_NAME, "callMailer");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        // The mailto: data carries no address, so the user picks the recipient; the chooser is
        // started with a null title.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.transfer_mail_title));
        intent.putExtra(Intent.EXTRA_TEXT, mailBody());
        startActivity(Intent.createChooser(intent, null));
    }

    // メール本文作成関数
    private String mailBody() {
        LogUtil.debugLog(SCREEN_NAME, "mailBody");
        // For id 123 and PIN 4567 the result is the body text, a line break, the id label then
        // 123, another line break, and the PIN label then 4567.
        return getString(R.string.transfer_mail_body) +
                "\n" +
                getString(R.string.transfer_mail_body_id) +
                mId +
                "\n" +
                getString(R.string.transfer_mail_body_pin) +
                mPin;
    }

}
