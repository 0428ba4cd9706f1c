/*
 * Screen where the user asks for a transfer PIN: a tap opens a confirmation dialog, and OK
 * requests a new change password from the server. On success it builds a
 * TransferAlertDialogFragment with the member id and the PIN and shows it. When the request fails
 * with AH01_02_0002, it refreshes the access token once and retries. The result can arrive while
 * the fragment is paused, so showPopupDialog defers the dialog through a flag that onResume
 * consumes, using the paused state that onPause and onResume keep.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerChangePassword;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.UpdateDeviceChangePasswordTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogListener;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class TransferFragment extends BaseFragment {

    @BindView(R.id.transfer_layout) RelativeLayout mTransferLayout;

    /**
     * Loaded in onCreateView; its member id is passed to the PIN dialog.
     */
    private MemberEntity mMember;
    private UpdateDeviceChangePasswordTask mUpdateDeviceChangePasswordTask;
    private GetAccessTokenTask mGetAccessTokenTask;
    private Unbinder mUnbinder;
    /**
     * Keeps the PIN dialog from creation until it is shown, so onResume can show a deferred one
     * and onDestroyView can dismiss a visible one.
     */
    private DialogFragment mWillShowDialogFragment;
    /**
     * Set by showPopupDialog while paused and cleared by onResume after showing.
     */
    private Boolean mIsWillShowDialog = false;
    private Boolean mIsOnPaused = false;

    private final String SCREEN_NAME = "TransferFragment";

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_transfer;
    }

    @Override
    public void onCreateView(View view) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        // 画面遷移情報送信
        mActionListener.sendScreenView("/passmart/transfer_request");
        mActionListener.sendCustomScreenView("/passmart/transfer_request", "");

        // ButterKnife
        mUnbinder = ButterKnife.bind(this, view);

        // メンバー情報収得
        mMember = new MemberUseCase().getMember();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // ButterKnife コンポーネントアンバインド
        mUnbinder.unbind();

        // 実行中のタスクがあればキャンセルする
        if (mUpdateDeviceChangePasswordTask != null) {
            // The cover is hidden before cancelling so that an abandoned request does not leave
            // navigation disabled.
            hideProgress();
            mUpdateDeviceChangePasswordTask.cancel(true);
        }
        if (mGetAccessTokenTask != null) {
            hideProgress();
            mGetAccessTokenTask.cancel(true);
        }
        // Closes a PIN dialog that is open. One not yet shown is kept and shown at the next resume.
        if (mWillShowDialogFragment != null && mWillShowDialogFragment.isAdded()) {
            mWillShowDialogFragment.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debugLog(SCREEN_NAME, "onResume");

        // onPausedフラグOFF
        mIsOnPaused = false;

        // mIsOnPaused was just cleared, so this call shows the dialog instead of deferring it
        // again.
        if (mIsWillShowDialog) {
            LogUtil.debugLog(SCREEN_NAME, "onResume時のaddDialogFragment");
            showPopupDialog();
            mIsWillShowDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debugLog(SCREEN_NAME, "onPause");

        // onPausedフラグON
        mIsOnPaused = true;
    }

    @OnClick(R.id.request_pin_button)
    public void requestPinTapped() {
        LogUtil.debugLog(SCREEN_NAME, "requestPinTapped");

        showTransferDialog();
    }

    /**
     * 引き継ぎアラートダイアログを表示
     */
    private void showTransferDialog() {
        LogUtil.debugLog(SCREEN_NAME, "showTransferDialog");

        DialogSetting setting = new DialogSetting(
                R.string.transfer_alert_msg,
                R.string.transfer_alert_yes,
                R.string.transfer_alert_no,
                DialogSetting.DialogKeyEnum.NU,
                transferYesButtonClick);
        mActionListener.showDialog(setting);
    }

    // 引き継ぎアラートダイアログOKタップ
    DialogListener transferYesButtonClick = (dke) -> {
        LogUtil.debugLog(SCREEN_NAME, "transferYesButtonClick");

        // OKタップ
        if (dke == DialogSetting.DialogKeyEnum.OK) {
            // The first attempt starts with retryCount 0, which allows one token refresh.
            updateChangePw(0);
        }
    };

    private void updateChangePw(final int retryCount) {
        LogUtil.debugLog(SCREEN_NAME, "updateChangePw");

        showProgress();

        mUpdateDeviceChangePasswordTask = new TransferUseCase().getTaskUpdatePw(new UseCaseCallBackListenerChangePassword() {
            @Override
            public void onSuccess(String changePw) {
                LogUtil.debugLog(SCREEN_NAME, "updateChangePw onSuccess");

                hideProgress();

                mWillShowDialogFragment = new TransferAlertDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", mMember.getMemberId());
                bundle.putString("pin", changePw);
                mWillShowDialogFragment.setArguments(bundle);

                showPopupDialog();
            }

            @Override
            public void onError(ResultCodeEnum rce) {
                LogUtil.debugLog(SCREEN_NAME, "updateChangePw onError");

                // トークン無効時
                if (rce == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    MemberUseCase muc = new MemberUseCase();
                    mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            // The cover stays up between the refresh and the retry, and the retry
                            // calls showProgress again.
                            updateChangePw(retryCount + 1);
                        }

                        @Override
                        public void onError(ResultCodeEnum rce) {
                            hideProgress();

                            // A failed refresh with AH01_02_0001 closes the activity after OK; any
                            // other failure shows its error message with a plain OK button.
                            if (rce == ResultCodeEnum.AH01_02_0001) {
                                mActionListener.showDialog(rce.getDialogSetting(dke -> {
                                    mActionListener.finishActivity();
                                }));
                            } else {
                                DialogSetting setting = new DialogSetting(rce.getErrorMsgId(), R.string.ok_btn, dke -> {
                                });
                                mActionListener.showDialog(setting);
                            }
                        }
                    });
                    mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // エラーダイアログ
                    hideProgress();
                    DialogSetting setting = new DialogSetting(rce.getErrorMsgId(), R.string.ok_btn, dke -> {
                    });
                    mActionListener.showDialog(setting);
                }
            }
        });
        mUpdateDeviceChangePasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // PIN表示ダイアログ表示
    private void showPopupDialog() {
        LogUtil.debugLog(SCREEN_NAME, "showPopupDialog");

        // Showing a DialogFragment while paused is avoided by deferring it until onResume, which
        // calls back into this method.
        if (mIsOnPaused) {
            mIsWillShowDialog = true;
        } else {
            mWillShowDialogFragment.show(getFragmentManager(), "alert");
        }
    }

    /**
     * Paired with hideProgress: each request callback must restore navigation and remove the
     * cover.
     */
    private void showProgress() {
        mActionListener.setIsEnableNavigationController(false);
        mActionListener.showCover();
    }

    private void hideProgress() {
        mActionListener.setIsEnableNavigationController(true);
        mActionListener.hideCover();
    }
}
