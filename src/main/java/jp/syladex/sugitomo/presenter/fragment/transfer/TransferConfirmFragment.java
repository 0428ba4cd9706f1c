/*
 * Shows the choice between starting fresh on this device and moving to the transfer authentication
 * screen. The new-use button checks for an install UID saved in a file: with one, it fetches an
 * access token for that UID and then runs a reinstall task; without one, or when the token request
 * fails for a reason other than a network problem, it registers a new member. After registration
 * succeeds it saves the returned install UID, marks the member as registered and loads service
 * contents before going to Top and setting up push. Each running request is held in a field so
 * onDestroyView can cancel it, and a progress cover blocks navigation until the final callback of
 * a path hides it.
 */
package jp.syladex.sugitomo.presenter.fragment.transfer;

import android.os.AsyncTask;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.task.ReInstallTask;
import jp.syladex.sugitomo.business.usecases.ContentsInfoUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.PushUseCase;
import jp.syladex.sugitomo.business.usecases.TransferUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.RegistEntryMemberTask;
import jp.syladex.sugitomo.data.API.Request.ViewContentsTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;

public class TransferConfirmFragment extends BaseFragment {

    /**
     * Each task field holds only the most recent request of its kind, so onDestroyView can cancel
     * it; starting a new request replaces the earlier reference.
     */
    private RegistEntryMemberTask mRegistMemberTask;
    private ViewContentsTask mViewContentsTask;
    private Unbinder mUnbinder;
    private GetAccessTokenTask mGetAccessTokenTask;
    private ReInstallTask mReInstallTask;

    private final String SCREEN_NAME = "TransferConfirmFragment";

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_transfer_confirm;
    }

    @Override
    public void onCreateView(View view) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        // 画面遷移情報送信
        mActionListener.sendScreenView("/passmart/transfer_confirm");
        mActionListener.sendCustomScreenView("/passmart/transfer_confirm", "");

        // ButterKnife
        mUnbinder = ButterKnife.bind(this, view);

        // ハードウェア戻るボタン押下 = ヘッダボタン：戻る 挙動
        mActionListener.setGoBackAction(() -> mActionListener.onBackTargetScreen(EnumInfo.ChangeFragmentEnum.ServiceContents));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // ButterKnife コンポーネントアンバインド
        mUnbinder.unbind();

        // 実行中のタスクがあればキャンセルする
        if (mRegistMemberTask != null) {
            mRegistMemberTask.cancel(true);
        }
        if (mViewContentsTask != null) {
            mViewContentsTask.cancel(true);
        }
        if (mGetAccessTokenTask != null) {
            mGetAccessTokenTask.cancel(true);
        }
        if (mReInstallTask != null) {
            mReInstallTask.cancel(true);
        }
    }

    @OnClick(R.id.new_use_button)
    public void newUseTapped() {
        String installUid = new TransferUseCase().getInstallUidFromFile();
        // A saved UID means the device was registered before, so the reinstall path is tried
        // first; both null and an empty string go straight to new registration.
        if (installUid != null && !installUid.isEmpty()) {
            LogUtil.debugLog(SCREEN_NAME, "再インストール（インストールUIDあり）");
            executeTransfer(installUid);
        } else {
            LogUtil.debugLog(SCREEN_NAME, "新規インストール（インストールUIDなし）");
            registNewUser();
        }
    }

    @OnClick(R.id.transfer_button)
    public void transferTapped() {
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.TransferAuth);
    }

    /**
     * Chains two requests: the contents request starts only inside the registration success
     * callback, so the cover stays up across both and is hidden only by the last callback that
     * runs.
     */
    private void registNewUser() {
        showProgress();

        MemberUseCase useCase = new MemberUseCase();
        mRegistMemberTask = useCase.getTaskRegistEntryMember(new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                // インストールUID収得・保持
                new TransferUseCase().setInstallUidToFile(useCase.getDeviceEntity().getInstallUid());

                // 設定 -> 登録済
                LogUtil.debugLog("RegisteredMember:新規登録時", "== 設定 -> 登録済 ==");
                PreferenceData.setIsRegisteredMember(true);

                // 会員サービスコンテンツ情報API
                mViewContentsTask = new ContentsInfoUseCase().getTaskViewContents(ContentsInfoUseCase.deviceChangeEnum.normal, new UseCaseCallbackListener() {
                    @Override
                    public void onSuccess() {
                        hideProgress();

                        // Topへ遷移
                        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Top);
                        new PushUseCase().setupPush(null);
                    }

                    @Override
                    public void onError(ResultCodeEnum rce) {
                        hideProgress();

                        // エラーダイアログ
                        mActionListener.showDialog(rce.getDialogSetting(dke -> {
                            // Registration has already succeeded and been recorded at this point,
                            // so a contents failure still ends on Top once the dialog is closed.
                            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Top);
                        }));
                    }
                });
                mViewContentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onError(ResultCodeEnum rce) {
                // A registration failure leaves the user on this screen, and the empty dialog
                // handler lets them tap again.
                hideProgress();

                // エラーダイアログ
                mActionListener.showDialog(rce.getDialogSetting(dke -> {
                }));
            }
        });
        mRegistMemberTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the reinstall path in two steps: the access token for the saved UID must arrive before
     * ReInstallTask starts, and the task's result code picks one of three outcomes.
     */
    private void executeTransfer(String installUid) {
        showProgress();

        // 再インストール
        MemberUseCase muc = new MemberUseCase();
        mGetAccessTokenTask = muc.getTaskGetAccessToken(installUid, new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                // 再インストール
                mReInstallTask = new ReInstallTask(false, rce -> {
                    hideProgress();

                    // Only SUCCESS marks the member as registered; the user reaches Top only after
                    // closing the completion dialog.
                    if (rce == ResultCodeEnum.SUCCESS) {
                        // 設定 -> 登録済
                        LogUtil.debugLog("RegisteredMember:新規登録時", "== 設定 -> 登録済 ==");
                        PreferenceData.setIsRegisteredMember(true);

                        // 引き継ぎ完了
                        mActionListener.showDialog(new DialogSetting(R.string.transfer_reinstall_msg, R.string.ok_btn, dke -> {
                            // Topへ遷移
                            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Top);
                            new PushUseCase().setupPush(null);
                        }));
                    } else if (rce == ResultCodeEnum.AH01_02_0001) {
                        LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_ERROR_END");

                        // エラーダイアログ表示後、OK押下でアクティビティを終了する
                        mActionListener.showDialog(rce.getDialogSetting(dke -> {
                            mActionListener.finishActivity();
                        }));
                    } else {
                        mActionListener.showDialog(rce.getDialogSetting(dke -> {
                        }));
                    }
                });
                mReInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onError(ResultCodeEnum rce) {
                hideProgress();

                // Only a connection error or a timeout stops with a dialog; any other token error
                // falls back to new registration, which shows the cover again and overwrites the
                // saved install UID if it succeeds.
                if (rce == ResultCodeEnum.CONNECT_ERROR || rce == ResultCodeEnum.TIMEOUT) {
                    // エラーダイアログ
                    mActionListener.showDialog(rce.getDialogSetting(dke -> {
                    }));
                } else {
                    // 新規登録
                    registNewUser();
                }
            }
        });
        mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every request path must reach hideProgress in one of its callbacks, or navigation stays
     * disabled and the cover stays up.
     */
    private void showProgress() {
        mActionListener.setIsEnableNavigationController(false);
        mActionListener.showCover(true);
    }

    private void hideProgress() {
        mActionListener.setIsEnableNavigationController(true);
        mActionListener.hideCover();
    }
}
