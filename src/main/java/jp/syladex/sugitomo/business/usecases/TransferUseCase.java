/*
 * Supports moving a member to another device or onto a fresh install. The install UID is copied to
 * a UTF-8 text file in a package-named folder under the external storage root. getTaskUpdatePw
 * gets the PIN on the old device. getTaskChangeDevice sends member id and PIN with no access
 * token, and on success stores the new install UID and access token. callUseHistoryApiInSync runs
 * synchronously and restores the member id and favourite stores. isTitaniumUpdate compares the
 * package install and update times to tell an in-place upgrade from a first install.
 */
package jp.syladex.sugitomo.business.usecases;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.business.entities.FavoriteStoreEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.FavoriteStoreEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerChangePassword;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.ChangeDeviceTask;
import jp.syladex.sugitomo.data.API.Request.UpdateDeviceChangePasswordTask;
import jp.syladex.sugitomo.data.API.Request.ViewUseHistoryTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.MainApplication;

/**
 * 【概要】 引き継ぎ（機種変更・再インストール）のユースケース
 * インストールUIDは外部ストレージ上のファイル（アプリを削除しても残る）にも保存し、
 * 再インストール時にそれで会員を引き継ぐ。
 */
public class TransferUseCase {

    // インストールUIDを保存するファイル（外部ストレージ直下の <パッケージ名>/install_uid）
    private static final String INSTALL_UID_FILE_NAME = "install_uid";

    /**
     * 【概要】 ファイルに保存したインストールUIDを取得する。無い・読めない場合は ""
     */
    public String getInstallUidFromFile() {
        File file = getInstallUidFile();
        // A missing file, or a folder with that name, gives "".
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop ends when the buffer is full or
            // the stream ends, so a file that shrinks during the read yields only the bytes
            // actually read.
            byte[] buffer = new byte[(int) file.length()];
            int length = 0;
            int n;
            // read can return fewer bytes than asked for, so the loop keeps reading from the
            // current offset.
            while (length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) != -1) {
                length += n;
            }
            // trim drops surrounding whitespace, so a line ending after the UID does not become
            // part of it.
            return new String(buffer, 0, length, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            LogUtil.errorLog(e, "ERROR_getInstallUidFromFile");
            return "";
        }
    }

    /**
     * 【概要】 インストールUIDをファイルに保存する（書けない場合はログのみ）
     */
    public void setInstallUidToFile(String installUid) {
        File file = getInstallUidFile();
        File dir = file.getParentFile();
        // The package folder is created on the first write. If it cannot be made, nothing is
        // written and the caller gets no error.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.debugLog("setInstallUidToFile", "can not make " + dir);
            return;
        }
        // FileOutputStream truncates the existing file, so the new UID replaces the old content
        // completely.
        try (OutputStream out = new FileOutputStream(file)) {
            // null writes an empty file, which getInstallUidFromFile reads as "", the same as no
            // file.
            out.write((installUid == null ? "" : installUid).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.errorLog(e, "ERROR_setInstallUidToFile");
        }
    }

    /**
     * 【概要】 旧アプリ（Titanium製）からのアップデートで起動したか
     * 新規インストールではなく既存のアプリに上書きインストールされた（初回インストール日時と最終更新日時が異なる）場合に true。
     * 呼び出し元は会員未登録かつインストールUIDのファイルがある場合にだけ移行する。
     */
    public boolean isTitaniumUpdate(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal right after a first install. Any later update of this
            // package makes them differ.
            return packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog(e, "ERROR_isTitaniumUpdate");
            // A failed lookup is treated as a first install.
            return false;
        }
    }

    /**
     * 【概要】 機種変更（引き継ぎ）API
     * 旧端末で発行した引き継ぎ用PINで会員をこの端末に移す。成功時は新しいインストールUIDとアクセストークンを保存する。
     */
    public ChangeDeviceTask getTaskChangeDevice(String memberId, String pin, UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("deviceChangePassword", pin);
        // No access token is sent, because the member is not yet on this device.
        return new ChangeDeviceTask(null, params, (device, accessToken) -> {
            LogUtil.debugLog("ChangeDeviceTask_SUCCESS");
            new MemberUseCase().registInstallUidAndAccessToken(device.getInstallUid(), accessToken);
        }, listener);
    }

    /**
     * 【概要】 引き継ぎ用PIN（機種変更パスワード）発行API
     */
    public UpdateDeviceChangePasswordTask getTaskUpdatePw(UseCaseCallBackListenerChangePassword listener) {
        return new UpdateDeviceChangePasswordTask(new MemberUseCase().getAccessToken(), new HashMap<>(),
                newPassword -> LogUtil.debugLog("UpdateDeviceChangePasswordTask_SUCCESS"), listener);
    }

    /**
     * 【概要】 使用履歴取得APIを同期実行し、会員情報とお気に入り店舗（並び順と店舗情報）を復元する
     */
    public ResultCodeEnum callUseHistoryApiInSync() {
        MemberUseCase memberUseCase = new MemberUseCase();
        // The listener is null, so the caller learns the outcome only from the returned
        // ResultCodeEnum.
        return new ViewUseHistoryTask(memberUseCase.getAccessToken(), new HashMap<>(), (member, favoriteStoreList) -> {
            LogUtil.debugLog("ViewUseHistoryTask_SUCCESS");
            memberUseCase.updateMemberId(member);

            FavoriteStoreUseCase favoriteStoreUseCase = new FavoriteStoreUseCase();
            // The favourite list is saved first, keeping the server's order, and then each store's
            // details are saved for later lookups by id.
            List<FavoriteStoreEntity> favoriteList = FavoriteStoreEntityTransfer.SearchShopToEntity(favoriteStoreList);
            favoriteStoreUseCase.registFavoriteStoreListFromFavoriteStoreEntityList(favoriteList);
            for (SearchShopEntity store : favoriteStoreList) {
                favoriteStoreUseCase.registStore(store);
            }
        }, null).callApiInSync();
    }

    private File getInstallUidFile() {
        // The folder name comes from the package name, so each app package gets its own folder.
        File dir = new File(Environment.getExternalStorageDirectory(), MainApplication.getInstance().getPackageName());
        return new File(dir, INSTALL_UID_FILE_NAME);
    }
}
