/*
 * Keeps app-wide state for the running process in one instance that is created when the class
 * loads and reached through getInstance. It holds the update URL and version status, the last
 * update-prompt date, pending push data, the boot-process flags, the point-fetch date and its
 * error flag. Unlike PreferenceData, these values live only in memory and are lost when the
 * process ends. initializeValue puts every field back to the value it is declared with.
 */
package jp.syladex.sugitomo.data.storage;

import java.util.Date;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.PushDataEntity;

public class TemporaryStorage {
    /**
     * Built eagerly in the static initializer, so getInstance never returns null and callers need
     * no check.
     */
    private static TemporaryStorage temporaryStorage = new TemporaryStorage();

    /**
     * アプリのupdate処理に使用するURL
     */
    private String applicationUpdateUrl = "";
    /**
     * アプリのバージョン状態
     */
    private AppVersionEntity.AppVersionEnum appVersionEnum = AppVersionEntity.AppVersionEnum.Latest;
    /*
     * アプリのアップデートを促すメッセージを表示して確認をとった日付
     */
    private Date applicationUpdateConfirmLastDate = null;
    /*
     * プッシュ通知に使用するデータ
     */
    private PushDataEntity pushDataEntity = null;
    /*
     * boot時の処理を行ったか
     */
    private Boolean isExecutedBootProcess = false;
    /*
     * boot時の処理（AppStartTask）を実行中か
     */
    private boolean isRunningBootProcess = false;

    /*
     * ポイント数の取得処理を行った日付
     */
    private Date pointGetLastDate = null;

    /*
     * 前Activityで「ポイント数の取得処理」が失敗している場合にtrue設定する
     * (完了時にエラーメッセージを表示する）
     */
    private boolean isShowPointGetError = false;

    /**
     * Private so that the shared instance is the only one.
     */
    private TemporaryStorage() {}

    public static TemporaryStorage getInstance() {
        return temporaryStorage;
    }

    /**
     * 値を初期化する
     */
    public void initializeValue() {
        // These assignments mirror the field declarations. A new field needs a matching reset
        // here, or it keeps its value across initializeValue calls.
        this.applicationUpdateUrl = "";
        this.appVersionEnum = AppVersionEntity.AppVersionEnum.Latest;
        this.applicationUpdateConfirmLastDate = null;
        this.pushDataEntity = null;
        this.isExecutedBootProcess = false;
        this.isRunningBootProcess = false;
        this.pointGetLastDate = null;
        this.isShowPointGetError = false;
    }

    public String getApplicationUpdateUrl() {
        return applicationUpdateUrl;
    }

    public void setApplicationUpdateUrl(String applicationUpdateUrl) {
        this.applicationUpdateUrl = applicationUpdateUrl;
    }

    public AppVersionEntity.AppVersionEnum getAppVersionEnum() {
        return appVersionEnum;
    }

    public void setAppVersionEnum(AppVersionEntity.AppVersionEnum appVersionEnum) {
        this.appVersionEnum = appVersionEnum;
    }

    public Date getApplicationUpdateConfirmLastDate() {
        return applicationUpdateConfirmLastDate;
    }

    public void setApplicationUpdateConfirmLastDate(Date applicationUpdateConfirmLastDate) {
        this.applicationUpdateConfirmLastDate = applicationUpdateConfirmLastDate;
    }

    public PushDataEntity getPushDataEntity() {
        return pushDataEntity;
    }

    public void setPushDataEntity(PushDataEntity pushDataEntity) {
        this.pushDataEntity = pushDataEntity;
    }

    /**
     * Returns a boxed Boolean that starts as false; if null is passed to the setter, this getter
     * returns null.
     */
    public Boolean getIsExecutedBootProcess() {
        return isExecutedBootProcess;
    }

    public void setIsExecutedBootProcess(Boolean executedBootProcess) {
        isExecutedBootProcess = executedBootProcess;
    }

    /**
     * Per the field comments, this flag marks a boot run in progress, while isExecutedBootProcess
     * marks that the boot work was done; each has its own setter and must be updated separately.
     */
    public boolean getIsRunningBootProcess() {
        return isRunningBootProcess;
    }

    public void setIsRunningBootProcess(boolean runningBootProcess) {
        isRunningBootProcess = runningBootProcess;
    }

    public Date getPointGetLastDate() {
        return pointGetLastDate;
    }

    public void setPointGetLastDate(Date pointGetLastDate) {
        this.pointGetLastDate = pointGetLastDate;
    }

    /**
     * Per the field comment, set to true when a point fetch failed in an earlier Activity so that
     * the error can be shown on completion; only initializeValue or the setter clears it.
     */
    public boolean isShowPointGetError() {
        return isShowPointGetError;
    }

    public void setShowPointGetError(boolean showPointGetError) {
        isShowPointGetError = showPointGetError;
    }
}
