/*
 * Keeps the saved terms and version data: the latest terms version and URL, the agreed terms
 * version and the last version-check time. It also decides whether the app must update.
 * getTermsAppVersionEntity reads the saved record as a plain entity. The version-check task and
 * the agreement methods read it, change one field and write the whole entity back through
 * registTermsAppVersion, so fields they do not touch carry over. checkAppUpdate relies on
 * compareVersion, which compares dotted version strings part by part as numbers.
 */
package jp.syladex.sugitomo.business.usecases;

import android.content.pm.PackageManager;
import android.os.Build;

import io.realm.Realm;

import java.util.Date;
import java.util.HashMap;

import jp.syladex.sugitomo.business.entities.AppVersionEntity;
import jp.syladex.sugitomo.business.entities.TermsAppVersionEntity;
import jp.syladex.sugitomo.business.entities.transfer.TermsAppVersionEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListenerVersionCheck;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.AgreeTermsTask;
import jp.syladex.sugitomo.data.API.Request.GetApplicationTermsVersionTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.Realm.TermsAppVersionRealm;
import jp.syladex.sugitomo.presenter.MainApplication;

/**
 * 【概要】 利用規約・アプリバージョンのユースケース
 * 最新の規約バージョンとURL、同意済みの規約バージョン、前回のバージョンチェック日時を
 * TermsAppVersionRealm（1件）に保持する。
 */
public class SettingUseCase {

    // アプリバージョンチェックの間隔（24時間）
    private static final long VERSION_CHECK_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 【概要】 保存している規約・バージョン情報を取得する。未取得の場合は空のEntity
     */
    public TermsAppVersionEntity getTermsAppVersionEntity() {
        Realm realm = Realm.getDefaultInstance();
        TermsAppVersionRealm termsRealm = realm.where(TermsAppVersionRealm.class).findFirst();
        // The entity is built before close, because the Realm object cannot be used once the Realm
        // is closed.
        TermsAppVersionEntity entity = termsRealm != null
                ? TermsAppVersionEntityTransfer.realmToEntity(termsRealm) : new TermsAppVersionEntity();
        realm.close();
        return entity;
    }

    /**
     * 【概要】 利用規約・アプリバージョンチェックAPI（会員登録前でも呼べる）
     * 成功時は最新の規約バージョンとURLを保存し、チェック日時を現在にする。同意済みバージョンは残す。
     */
    public GetApplicationTermsVersionTask getTaskGetApplicationTermsVersion(UseCaseCallbackListenerVersionCheck listener) {
        return new GetApplicationTermsVersionTask(null, new HashMap<>(),
                (termsAppVersionEntity, appVersionEntity) -> {
                    LogUtil.debugLog("GetApplicationTermsVersionTask_SUCCESS");
                    // The agreed version is copied from the stored record into the server's
                    // entity, so the full write below does not lose the user's agreement.
                    TermsAppVersionEntity stored = getTermsAppVersionEntity();
                    termsAppVersionEntity.setAgreeTerms(stored.getAgreeTerms());
                    // This timestamp is what isPast24Hour measures. A failed call leaves the old
                    // time, so the next launch checks again.
                    termsAppVersionEntity.setModifiedDate(new Date());
                    registTermsAppVersion(termsAppVersionEntity);
                }, listener);
    }

    /**
     * 【概要】 アプリの更新要否を判定する
     * 端末のOSが対象OSバージョンより古い → OsUpdate、
     * アプリが停止されている、または必須バージョンより古い → ForceUpdate、
     * 最新バージョンより古い → OptionalUpdate、それ以外 → Latest。
     * バージョンは "." で区切った数字を先頭から数値で比べる（"2.10.0" は "2.9.1" より新しい、足りない桁は0）。
     */
    public AppVersionEntity.AppVersionEnum checkAppUpdate(AppVersionEntity appVersionEntity) {
        // If the version name cannot be read it is "", which compares as 0. That is older than any
        // required version above 0, so the result is ForceUpdate.
        String appVersion = getApplicationVersion();
        // The OS check comes first. Example: OS "8.1.0" against target "9" gives 8 < 9, so the
        // result is OsUpdate whatever the app version is.
        if (compareVersion(Build.VERSION.RELEASE, appVersionEntity.getTargetOsVersion()) < 0) {
            return AppVersionEntity.AppVersionEnum.OsUpdate;
        }
        // Boolean.TRUE.equals treats a null stopped flag as not stopped.
        if (Boolean.TRUE.equals(appVersionEntity.getApplicationStopped())
                || compareVersion(appVersion, appVersionEntity.getRequiredApplicationVersion()) < 0) {
            return AppVersionEntity.AppVersionEnum.ForceUpdate;
        }
        // Example: app "2.9.1", required "2.5", latest "2.10.0". The app is not below required,
        // but 9 < 10 in the second part, so the result is OptionalUpdate.
        if (compareVersion(appVersion, appVersionEntity.getApplicationVersion()) < 0) {
            return AppVersionEntity.AppVersionEnum.OptionalUpdate;
        }
        return AppVersionEntity.AppVersionEnum.Latest;
    }

    /**
     * 【概要】 リリースノートを表示するか（最新の規約バージョンにまだ同意していない）
     */
    public boolean existReleaseNote() {
        TermsAppVersionEntity entity = getTermsAppVersionEntity();
        // No latest terms saved yet means there is no release note to show.
        return !entity.getLatestTerms().isEmpty() && !entity.getLatestTerms().equals(entity.getAgreeTerms());
    }

    /**
     * 【概要】 前回のアプリバージョンチェックから24時間以上経ったか（まだチェックしていない場合も true）
     */
    public boolean isPast24Hour() {
        Date lastCheckDate = getTermsAppVersionEntity().getModifiedDate();
        // A null date means no check has been made yet. Example: a check 23 hours ago is below
        // 86,400,000 ms, so the result is false.
        return lastCheckDate == null
                || System.currentTimeMillis() - lastCheckDate.getTime() >= VERSION_CHECK_INTERVAL_MILLIS;
    }

    /**
     * 【概要】 同意した規約バージョンを保存する（APIは呼ばない）
     */
    public void updateAgreementTermsVersion(String latestTerms) {
        TermsAppVersionEntity entity = getTermsAppVersionEntity();
        entity.setAgreeTerms(latestTerms);
        registTermsAppVersion(entity);
    }

    /**
     * 【概要】 規約同意API。成功時は同意した規約バージョンを保存する
     */
    public AgreeTermsTask getTaskAgreeTerms(String version, UseCaseCallbackListener listener) {
        return new AgreeTermsTask(new MemberUseCase().getAccessToken(), createAgreeTermsParams(version),
                () -> updateAgreementTermsVersion(version), listener);
    }

    /**
     * Sends the same request as getTaskAgreeTerms, synchronously through callApiInSync. There is
     * no listener, so the outcome shows only in the returned code and the saved agreed version.
     */
    public ResultCodeEnum callAgreementApiInSync(String version) {
        return new AgreeTermsTask(new MemberUseCase().getAccessToken(), createAgreeTermsParams(version),
                () -> updateAgreementTermsVersion(version), null).callApiInSync();
    }

    private HashMap<String, String> createAgreeTermsParams(String version) {
        HashMap<String, String> params = new HashMap<>();
        params.put("termsVersion", version);
        return params;
    }

    private void registTermsAppVersion(TermsAppVersionEntity entity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // Every field of the entity is written, so callers start from getTermsAppVersionEntity
            // to keep the fields they do not change.
            realm.insertOrUpdate(new TermsAppVersionRealm(entity));
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registTermsAppVersion");
            // Rollback keeps the Realm from closing with a write open; the failure is only logged.
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 このアプリのバージョン名（マニフェストの versionName）
     */
    String getApplicationVersion() {
        MainApplication application = MainApplication.getInstance();
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog(e, "ERROR_getApplicationVersion");
            // "" makes compareVersion read every part as 0.
            return "";
        }
    }

    /**
     * 【概要】 バージョン文字列を比べる。a が古ければ負、同じなら0、新しければ正
     * 各区切りの先頭の数字だけを読む（"6.0.1_r1" は 6.0.1）。空の区切り・数字の無い区切りは0。
     */
    static int compareVersion(String a, String b) {
        // A null version has no parts, so it equals "0". compareVersion(null, "0.0") is 0.
        String[] as = a == null ? new String[0] : a.split("\\.");
        String[] bs = b == null ? new String[0] : b.split("\\.");
        // The shorter version is padded with 0s, so "2.1" and "2.1.0" compare equal.
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int diff = Long.compare(versionPart(as, i), versionPart(bs, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        // trim lets " 3" read as 3.
        String part = parts[index].trim();
        int end = 0;
        // Only leading digits are read, at most 18 of them, so parseLong cannot overflow a long.
        // Example: "1_r1" gives 1, "abc" gives 0.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
