/*
 * Registers this device's push token with the server and keeps the push preferences in step.
 * setupPush asks Firebase for a token and passes it to registDevice, or passes null when Firebase
 * fails. registDevice saves a changed token, then checks whether the member's stored device
 * already holds that token for this app build; if so it finishes at once, and if not it runs
 * UpdateDeviceTask on the thread pool. On success the token goes into the first DeviceRealm row,
 * the new-token flag is cleared, the version and date are recorded, and an unset receive setting
 * becomes on. If the access token has expired, the code refreshes it once and makes a second
 * registDevice pass with retryCount 1.
 */
package jp.syladex.sugitomo.business.usecases;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;

import io.realm.Realm;

import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.DeviceEntity;
import jp.syladex.sugitomo.business.entities.PushDataEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.OpenPushTask;
import jp.syladex.sugitomo.data.API.Request.UpdateDeviceTask;
import jp.syladex.sugitomo.data.API.Request.UpdatePushReceiveSettingTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.DeviceRealm;
import jp.syladex.sugitomo.presenter.MainApplication;

/**
 * 【概要】 プッシュ通知のユースケース
 * 端末のプッシュ用トークンの登録（端末情報更新API）、プッシュ受信設定、プッシュ開封の通知。
 */
public class PushUseCase {

    /**
     * 【概要】 プッシュ通知の準備
     * Firebaseのトークンを取得して保存し、トークンが変わった・アプリが更新された・この会員の端末に
     * まだ登録していない場合は端末情報更新APIで登録する（アクセストークン切れは1度だけ再取得して再実行）。
     * 登録できたら、プッシュ受信設定が未設定なら受信ONにする。listener は null でもよい。
     * Firebaseが使えない場合は保存済みのトークンで登録する。
     */
    public void setupPush(UseCaseCallbackListener listener) {
        try {
            // The completion listener runs later, so setupPush returns before registration starts.
            // A failed task passes null, which makes registDevice fall back to the token already
            // saved in preferences.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
                    registDevice(task.isSuccessful() ? task.getResult() : null, listener, 0));
        } catch (IllegalStateException e) {
            // FirebaseAppが初期化されていない
            LogUtil.errorLog(e, "setupPush");
            // In this branch registration starts on the caller's thread, not from a Firebase
            // callback.
            registDevice(null, listener, 0);
        }
    }

    /**
     * 【概要】 プッシュ受信設定更新API。成功時はサーバーの設定を受信設定（ON/OFF）として保存する
     */
    public UpdatePushReceiveSettingTask getTaskUpdatePushReceiveSetting(boolean onOff, UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pushReceiveSetting1", String.valueOf(onOff));
        // The lambda saves the value the server returned, not onOff, so the stored setting follows
        // the server's answer.
        return new UpdatePushReceiveSettingTask(new MemberUseCase().getAccessToken(), params, pushReceiveEntity ->
                PreferenceData.setDataPushSetting(pushReceiveEntity.getPushReceiveSetting()
                        ? PreferenceData.dataPushSettingEnum.SetOn : PreferenceData.dataPushSettingEnum.SetOff),
                listener);
    }

    /**
     * 【概要】 プッシュ通知開封API
     */
    public OpenPushTask getTaskOpenPush(PushDataEntity pushDataEntity, UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pmPushId", pushDataEntity.getPushId());
        params.put("pmContentsType", pushDataEntity.getContentType().getValue());
        params.put("pmContentsId", pushDataEntity.getContentId());
        return new OpenPushTask(new MemberUseCase().getAccessToken(), params,
                () -> LogUtil.debugLog("OpenPushTask_SUCCESS"), listener);
    }

    /**
     * retryCount is the number of access-token refreshes already made; only 0 allows another
     * refresh.
     */
    private void registDevice(String newToken, UseCaseCallbackListener listener, int retryCount) {
        // A null, empty or unchanged token leaves preferences untouched. The retry pass sends null
        // on purpose, so it reuses the token saved on the first pass.
        if (newToken != null && !newToken.isEmpty() && !newToken.equals(PreferenceData.getDeviceToken())) {
            PreferenceData.setDeviceToken(newToken);
            PreferenceData.setNewDeviceTokenFlag(true);
        }
        // The token is read back after the possible write, so the registered check and the request
        // both use the same value.
        final String deviceToken = PreferenceData.getDeviceToken();
        final int versionCode = getVersionCode();
        DeviceEntity deviceEntity = new MemberUseCase().getDeviceEntity();
        // A null device entity counts as not registered, which forces the API call.
        boolean registered = deviceEntity != null && deviceToken.equals(deviceEntity.getDeviceToken());
        // The API is skipped only when three things all hold: the token matches, no new-token flag
        // is pending, and the last successful registration used the current versionCode. Example:
        // the token is unchanged but the build went from 12 to 13, so the stored 12 is not 13 and
        // the device registers again.
        if (registered && !PreferenceData.getNewDeviceTokenFlag() && PreferenceData.getLastUpdateDeviceVersion() == versionCode) {
            LogUtil.debugLog("setupPush", "端末情報 登録済み");
            setPushSettingOnIfNoSetting();
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("applicationVersion", new SettingUseCase().getApplicationVersion());
        // The access token is read again on each pass, so the pass after a refresh sends the new
        // token.
        new UpdateDeviceTask(new MemberUseCase().getAccessToken(), params, () -> {
            LogUtil.debugLog("UpdateDeviceTask_SUCCESS");
            registDeviceToken(deviceToken);
            // The flag is cleared only after success, so a failed request leaves it set and the
            // next setupPush registers again.
            PreferenceData.setNewDeviceTokenFlag(false);
            PreferenceData.setLastUpdateDeviceVersion(versionCode);
            PreferenceData.setDeviceInfoUpdateLastDate(DateUtil.dateToString(DateUtil.dateFormatEnum.processingDate));
            setPushSettingOnIfNoSetting();
        }, new UseCaseCallbackListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                // Only result code AH01_02_0002 on the first pass triggers a refresh. The same
                // code on the retry pass goes straight to the listener, so there are at most two
                // device requests.
                if (resultCode == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                    // アクセストークンを再取得して再実行
                    new MemberUseCase().getTaskGetAccessToken(new UseCaseCallbackListener() {
                        @Override
                        public void onSuccess() {
                            // null keeps the stored token. Raising retryCount to 1 stops this
                            // branch from running again.
                            registDevice(null, listener, retryCount + 1);
                        }

                        @Override
                        public void onError(ResultCodeEnum resultCode) {
                            // When the refresh itself fails, the listener gets the refresh's
                            // result code, not the one from the device request.
                            if (listener != null) {
                                listener.onError(resultCode);
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (listener != null) {
                    listener.onError(resultCode);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void registDeviceToken(String deviceToken) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Only the first DeviceRealm row is updated. With no row, the transaction commits with
            // no change.
            DeviceRealm deviceRealm = realm.where(DeviceRealm.class).findFirst();
            if (deviceRealm != null) {
                deviceRealm.setDeviceToken(deviceToken);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registDeviceToken");
            // The transaction is rolled back so the Realm is never closed with a write still open.
            // The error is only logged, and the caller still clears the new-token flag afterwards.
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    private void setPushSettingOnIfNoSetting() {
        // Only NoSetting is changed, so a setting the user turned off stays off through
        // re-registration.
        if (PreferenceData.getDataPushSetting() == PreferenceData.dataPushSettingEnum.NoSetting) {
            PreferenceData.setDataPushSetting(PreferenceData.dataPushSettingEnum.SetOn);
        }
    }

    private int getVersionCode() {
        MainApplication application = MainApplication.getInstance();
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog(e, "ERROR_getVersionCode");
            // -1 is stored and compared in registDevice like any other version code.
            return -1;
        }
    }
}
