/*
 * Shows a full-screen member card: a barcode plus the member code from the "memberCode" argument,
 * later refreshed by a background MemberCardRequestTask. On success the refreshed id is drawn
 * again; if that id is empty, the dialog closes and the no-member runnable runs. Tapping the
 * barcode raises window brightness to full. onDestroyView cancels the task, restores the saved
 * brightness and unbinds the views.
 */
package jp.syladex.sugitomo.presenter.fragment.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.task.MemberCardRequestTask;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.BarCodeUtil;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;

public class MemberCardDialog extends DialogFragment {
    @BindView(R.id.dialog_member_card_barcode_img)
    ImageView mBarcodeImg;

    @BindView(R.id.dialog_member_card_close_btn)
    Button mCloseBtn;

    @BindView(R.id.dialog_member_card_code_txt)
    TextView mCodeNumber;

    private final int BARCODE_HEIGHT = 42;
    private final int BARCODE_WIDTH = 290;
    /**
     * Sentinel meaning no brightness has been saved yet, so restoring does nothing until the
     * barcode has been tapped.
     */
    private final float NO_SETTING_BRIGHTNESS = -999;

    private Unbinder mUnbinder;
    private MemberCardRequestTask mMemberCardRequestTask;
    private float mOriginalBrightness = NO_SETTING_BRIGHTNESS;
    private String mMemberCode;
    private Runnable mDialogListener;

    public MemberCardDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        dialog.setContentView(R.layout.dialog_member_card);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_member_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind here.
        mUnbinder = ButterKnife.bind(this, view);

        // 閉じるボタンの処理
        mCloseBtn.setOnClickListener(v -> {
            // Ignores the tap when EventUtil.isClickable returns false.
            if (!EventUtil.isClickable()) {
                return;
            }
            dismiss();
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, the code stays null until the request task succeeds.
            mMemberCode = bundle.getString("memberCode");
        }

        // バーコードの表示
        showBarcode(mMemberCode);

        // バーコードタップで画面の最大輝度へ切り替える
        mBarcodeImg.setOnClickListener(v -> setCustomBrightness());

        // Only a SUCCESS result is handled; any other result keeps the barcode drawn from the
        // arguments.
        mMemberCardRequestTask = new MemberCardRequestTask(r -> {
            if (r.equals(ResultCodeEnum.SUCCESS)) {
                mMemberCode = new MemberUseCase().getMember().getDigitalMemberCardId();

                // 会員カードIDが空の場合はダイアログを閉じる
                if (mMemberCode.isEmpty()) {
                    dismiss();
                    if (mDialogListener != null) {
                        mDialogListener.run();
                    }
                } else {
                    // 取得した会員カードIDでバーコードを再表示
                    showBarcode(mMemberCode);
                }
            }
        });

        // Runs on the shared thread pool instead of the serial default executor.
        mMemberCardRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task is cancelled and released before the views are unbound.
        if (mMemberCardRequestTask != null) {
            // 非同期処理をキャンセル
            mMemberCardRequestTask.cancel(true);
            mMemberCardRequestTask = null;
        }
        // 輝度を元に戻す
        setOriginalBrightness();
        mUnbinder.unbind();
    }

    private void showBarcode(String memberCode) {
        float density = getResources().getDisplayMetrics().density;
        // The size is given in dp and converted to pixels: at density 3 the bitmap is 870 by 126
        // pixels.
        Bitmap bitmap = BarCodeUtil.createJan13(memberCode, (int) (BARCODE_WIDTH * density), (int) (BARCODE_HEIGHT * density));
        mBarcodeImg.setImageBitmap(bitmap);
        mCodeNumber.setText(memberCode);
    }

    /**
     * 現在の画面の輝度を元に戻す
     */
    private void setOriginalBrightness() {
        if (getActivity() == null) {
            return;
        }

        // Nothing to restore if the barcode was never tapped.
        if (mOriginalBrightness == NO_SETTING_BRIGHTNESS) {
            return;
        }

        WindowManager.LayoutParams windowLayoutParams = getActivity().getWindow().getAttributes();
        // Puts back the value saved on the first tap, which may be -1 (BRIGHTNESS_OVERRIDE_NONE)
        // and then makes the window follow the system setting again.
        windowLayoutParams.screenBrightness = mOriginalBrightness;
        getActivity().getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * 現在の画面の輝度を最大にする
     */
    private void setCustomBrightness() {
        // Saves the original only on the first tap, so later taps do not overwrite it with the
        // full value.
        if (mOriginalBrightness == NO_SETTING_BRIGHTNESS && getActivity() != null) {
            mOriginalBrightness = getActivity().getWindow().getAttributes().screenBrightness;
        }

        if (getActivity() == null) {
            return;
        }

        WindowManager.LayoutParams windowLayoutParams = getActivity().getWindow().getAttributes();
        // 1.0f is full brightness for this window only; the system setting is untouched.
        windowLayoutParams.screenBrightness = 1.0f;
        getActivity().getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * Runs after dismiss when the refreshed member card id is empty.
     */
    public void setNoMemberListener(Runnable runnable) {
        mDialogListener = runnable;
    }
}
