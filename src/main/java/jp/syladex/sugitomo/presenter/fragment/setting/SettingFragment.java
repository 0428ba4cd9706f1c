/*
 * Settings screen that binds its views, reports a screen view, shows the version label and keeps
 * the notice switch in step with the push setting stored in PreferenceData. Toggling the switch
 * shows a blocking cover and sends the new setting through an AsyncTask from PushUseCase. On an
 * access-token error it fetches a new token with MemberUseCase and retries once. On connection
 * failure or timeout it queues the request with TankingUseCase and keeps the chosen state. Any
 * other error restores the switch from PreferenceData. The other rows open an in-app browser or
 * switch fragments through mActionListener.
 */
package jp.syladex.sugitomo.presenter.fragment.setting;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.HashMap;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.PushUseCase;
import jp.syladex.sugitomo.business.usecases.SettingUseCase;
import jp.syladex.sugitomo.business.usecases.TankingUseCase;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.UpdatePushReceiveSettingTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class SettingFragment extends BaseFragment {
    // デバッグ用タグ
    public static final String TAG = SettingFragment.class.getSimpleName();

    // クラス名
    private final String SCREEN_NAME = "SettingFragment";

    // アクション
    private GetAccessTokenTask mGetAccessTokenTask;
    /**
     * Stored so onDestroyView can cancel it and so the error callback can read the URL, header and
     * params of the request that failed.
     */
    private UpdatePushReceiveSettingTask mUpdatePushReceiveSettingTask;

    // フラグ
    private boolean mIsExecutingSwitchChange = false;

    @BindView(R.id.setting_ttl_notice)
    TextView mNoticeTitle;
    @BindView(R.id.setting_notice)
    FrameLayout mNoticeArea;
    @BindView(R.id.setting_notes)
    FrameLayout mNoteArea;
    @BindView(R.id.setting_notice_toggle)
    Switch mNoticeSwitch;
    @BindView(R.id.setting_how_to_use_area)
    FrameLayout mHouTouUseArea;
    @BindView(R.id.setting_terms_and_privacy_policy_area)
    FrameLayout mTermsAndPrivacyPolicyArea;
    @BindView(R.id.setting_handover)
    FrameLayout mHandOverArea;
    @BindView(R.id.setting_version_no)
    TextView mAppVarNum;
    /**
     * Prefix for the version label; showSettingView appends the version number to it.
     */
    @BindString(R.string.setting_version_text)
    String mVersionText;

    private Unbinder mUnbinder;

    @OnClick(R.id.setting_how_to_use_button)
    public void onClickHowTo() {
        showWebBrowser("https://www2.shop.example/pm/guide2/index.html");
    }

    @OnClick(R.id.setting_terms_and_privacy_policy_button)
    public void onClickPrivacyPolicy() {
        SettingUseCase suc;
        String termsUrl;
        suc = new SettingUseCase();
        // The terms URL is read from the stored terms/app version entity, not from a constant like
        // the how-to link.
        termsUrl = suc.getTermsAppVersionEntity().getTermsUrl();
        LogUtil.debugLog(SCREEN_NAME, "showTermsAndPrivacyPolicy_" + termsUrl);
        showWebBrowser(termsUrl);
    }

    @OnClick(R.id.setting_handover_button)
    public void onClickTransfer() {
        LogUtil.debugLog(SCREEN_NAME, "onClickTransfer");
        // Navigation is left to the hosting listener; this fragment only names the target screen.
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Transfer);
    }

    @OnClick(R.id.setting_version_button)
    public void onClickVersion() {
        LogUtil.debugLog(SCREEN_NAME, "onClickVersion");
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.License);
    }

    // ビュー関連
    @Override
    protected int getInflateViewId() { return R.layout.frg_setting; }

    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");

        // ButterKnifeにbind
        mUnbinder = ButterKnife.bind(this, view);
        // ActionListenerにスクリーンのViewを送る
        mActionListener.sendScreenView("/passmart/setting");
        mActionListener.sendCustomScreenView("/passmart/setting", "");

        // Runs after binding because it reads and writes the bound switch and version label.
        showSettingView();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
        super.onDestroyView();
        // bind解除
        mUnbinder.unbind();
        // アクションキャンセル
        if(mUpdatePushReceiveSettingTask != null) {
            mUpdatePushReceiveSettingTask.cancel(true);
        }
        if(mGetAccessTokenTask != null) {
            mGetAccessTokenTask.cancel(true);
        }
    }

    /** 画面に関する処理 */
    /*
     * プッシュ設定切り替え
     * */
    private void onChangePushSettingSwitch(boolean isChecked) {
        LogUtil.debugLog(SCREEN_NAME, "onChangePushSettingSwitch push通知設定変更 :" + isChecked);
        // スイッチ切替中は、タブ無反応
        if (mIsExecutingSwitchChange) return;
        // インジケータ表示、ナビゲーション非活性化
        showProgress();

        LogUtil.debugLog(SCREEN_NAME, "push通知登録済");
        // Starts with retryCount 0, which allows one token refresh and one retry.
        updatePushReceiveSetting(isChecked, 0);
    }

    /*
     * 設定画面表示
     * */
    private void showSettingView() {
        // View > 「お知らせ」スイッチ表示
        LogUtil.debugLog(SCREEN_NAME, "showSettingView_NowDataPushSetting -> " + PreferenceData.getDataPushSetting());
        // The switch is set before the listener is registered, so showing the initial state never
        // starts a request.
        setSwitchStateByPreferenceData();

        // View > 「お知らせ」スイッチタップ時の挙動
        mNoticeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onChangePushSettingSwitch(isChecked));

        // バージョン情報の設定
        String versionName = mVersionText + "2.2.6";
        mAppVarNum.setText(versionName);
    }

    /*
     * プリファレンスに保存されているデータからスイッチの状態を設定
     * */
    private void setSwitchStateByPreferenceData() {
        LogUtil.debugLog(SCREEN_NAME, "setSwitchStateByPreferenceData -> " + PreferenceData.getDataPushSetting());

        // スイッチの時の挙動を無視するフラグをtrueに
        mIsExecutingSwitchChange = true;

        // お知らせスイッチの状態を、プッシュ通知設定の有無で更新
        if (PreferenceData.getDataPushSetting() == PreferenceData.dataPushSettingEnum.SetOn) {
            // プッシュ通知の設定が行われているなら、スイッチをオンに
            if (!mNoticeSwitch.isChecked()) mNoticeSwitch.setChecked(true);
        } else {
            // 行われていないなら、スイッチをオフに
            if (mNoticeSwitch.isChecked()) mNoticeSwitch.setChecked(false);
        }

        // 未登録時にはお知らせトグルを非活性化
        if (PreferenceData.getDataPushSetting() == PreferenceData.dataPushSettingEnum.NoSetting) {
            mNoticeSwitch.setEnabled(false);
        } else {
            mNoticeSwitch.setEnabled(true);
        }

        // スイッチの時の挙動を無視するフラグをfalseに
        mIsExecutingSwitchChange = false;
    }

    /*
     * Web
     * */
    private void showWebBrowser(final String url) {
        LogUtil.debugLog(SCREEN_NAME, "showWebBrowser_" + url);
        // The URL reaches the web browser screen in a map under the key url.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("url", url);
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, hashMap);
    }

    /**
     * プッシュ通知設定を変更する
     */
    private void updatePushReceiveSetting(final boolean onOff, final int retryCount) {
        LogUtil.debugLog(SCREEN_NAME, "updatePushReceiveSetting_START");
        PushUseCase puc = new PushUseCase();
        // The task is stored in the field before it runs, so the callbacks below can read its
        // request data and onDestroyView can cancel it.
        mUpdatePushReceiveSettingTask =
                puc.getTaskUpdatePushReceiveSetting(onOff, new UseCaseCallbackListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.debugLog(SCREEN_NAME, "updatePushReceiveSetting_SUCCESS_END");
                        // スイッチの状態変更
                        setSwitchStateByPreferenceData();
                        // プログレス終了
                        hideProgress();
                    }

                    @Override
                    public void onError(ResultCodeEnum rce) {
                        // Token retry path. With retryCount 0 the check passes, a token is fetched
                        // and the call repeats with 1. If that second call fails with the same
                        // code, 1 < 1 is false, so it drops to the final branch and the switch is
                        // reset.
                        if (rce == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                            // アクセストークンを再取得してから再実行する
                            LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_START");
                            MemberUseCase muc = new MemberUseCase();
                            mGetAccessTokenTask = muc.getTaskGetAccessToken(new UseCaseCallbackListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_SUCCESS_END");
                                    // プッシュ通知設定処理を再度実行
                                    int nextRetryCount = retryCount + 1;
                                    // The repeat call builds a new task and callback and
                                    // overwrites mUpdatePushReceiveSettingTask. The cover stays up
                                    // across the retry because this path does not hide it.
                                    updatePushReceiveSetting(onOff, nextRetryCount);
                                }

                                @Override
                                public void onError(ResultCodeEnum rce) {
                                    // On AH01_02_0001 the code's dialog is shown with a callback
                                    // that finishes the activity; any other token error only
                                    // restores the switch.
                                    if (rce == ResultCodeEnum.AH01_02_0001) {
                                        // 引継ぎエラーのため、アプリ終了
                                        LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_ERROR_END -> 引継ぎエラーのためアプリ終了");
                                        // ダイアログ表示
                                        mActionListener.showDialog(rce.getDialogSetting(dialog -> mActionListener.finishActivity()));
                                    } else {
                                        // プッシュ設定スイッチを元の画面に戻し、処理終了
                                        LogUtil.debugLog(SCREEN_NAME, "accessTokenErrorCheck_ERROR_END -> お知らせのON/OFFをもとに設定に戻し処理終了");
                                        // PreferenceData was not changed, so this puts the switch
                                        // back where it was before the toggle.
                                        setSwitchStateByPreferenceData();
                                    }
                                    // プログレス終了
                                    hideProgress();
                                }
                            });
                            // Runs on the thread pool executor rather than AsyncTask's default
                            // serial executor.
                            mGetAccessTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (rce == ResultCodeEnum.CONNECT_ERROR || rce == ResultCodeEnum.TIMEOUT) {
                            // サーバー通信エラーの際は、通信依頼の情報をタンキング
                            // 既にDBに登録されている場合、データを上書き
                            TankingUseCase tuc = new TankingUseCase();
                            // Any earlier queued push request is deleted first, so only the latest
                            // requested state is kept.
                            tuc.deletePushDataTypeTanking();
                            // The stored request is read back from the failed task itself.
                            // PreferenceData is then set to the requested state without server
                            // confirmation, so the next switch refresh leaves the switch where the
                            // user put it.
                            tuc.storePushSettingTank(
                                    mUpdatePushReceiveSettingTask.getUrl(),
                                    mUpdatePushReceiveSettingTask.getRequestHeader(),
                                    mUpdatePushReceiveSettingTask.getRequestParams());
                            // プッシュ通知設定を行った状態に切り替え
                            if (onOff)
                                PreferenceData.setDataPushSetting(PreferenceData.dataPushSettingEnum.SetOn);
                            else
                                PreferenceData.setDataPushSetting(PreferenceData.dataPushSettingEnum.SetOff);
                            // スイッチの状態更新
                            setSwitchStateByPreferenceData();
                            // プログレス終了
                            hideProgress();
                        } else {
                            // 失敗の場合は、スイッチの状態を戻す
                            LogUtil.debugLog(SCREEN_NAME, "updatePushReceiveSetting_ERROR_END -> " + rce);
                            // PreferenceData is unchanged on this path, so the switch returns to
                            // its state before the toggle.
                            setSwitchStateByPreferenceData();
                            // プログレス終了
                            hideProgress();
                        }
                    }
                });
        // 通信タスク開始
        mUpdatePushReceiveSettingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * プログレス開始
     * */
    private void showProgress() {
        LogUtil.debugLog(SCREEN_NAME, "showProgress");
        // インジケータ表示、ナビゲーション非活性化
        mActionListener.setIsEnableNavigationController(false);
        // Navigation is disabled and a cover shown so no other action can start while the request
        // runs.
        mActionListener.showCover(true);
    }

    /*
     * プログレス終了
     * */
    private void hideProgress() {
        LogUtil.debugLog(SCREEN_NAME, "hideProgress");
        // インジケータ非表示、ナビゲーション活性化
        mActionListener.setIsEnableNavigationController(true);
        mActionListener.hideCover();
    }
}
