/*
 * WorkManager worker that fetches the user's status from the user-status endpoint and stores the
 * reply in the SDK config and auth holders. doWork reads the API key and authorization state from
 * shared singletons, and calls the server only if both checks pass. It then sends the key as a
 * parameter string and passes the JSON reply to handleResponse. Each failure path returns a
 * Result.failure whose Data holds a message under WorkerErrorKey.FAILURE_REASON, so whoever
 * observes the work can read why it stopped.
 */
package jp.valnerio.worker.api.userstatus;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;

import config.ConfigHolder;

import java.io.IOException;
import java.io.UncheckedIOException;

import model.AuthStatus;
import model.UserInfo;

import org.json.JSONObject;

import app.sdkconfig.Analytics;
import app.sdkconfig.SdkConfigDao;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;

import remote.RemoteConfig;
import userstatusdata.UserStatusResponse;
import worker.WorkerErrorKey;

import util.HttpClient;
import util.Logger;

// ユーザーステータス取得ワーカー
public final class UserStatusWorker extends Worker {
    public static final Companion Companion = new Companion();
    private final Context appContext;

    public UserStatusWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        appContext = context;
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.Companion.debug("UserStatusWorker", "\u30e6\u30fc\u30b6\u30fc\u30b9\u30c6\u30fc\u30bf\u30b9\u53d6\u5f97\u958b\u59cb");
        UserInfo userInfo = Analytics.Companion.getInstance().getUserInfo();
        AuthStatus authStatus = AuthHolder.Companion.getInstance().getAuthStatus();
        // An empty key fails before the auth check, so a missing key is the reason reported even
        // when the user is also unauthorized.
        if (userInfo.getApiKey().length() == 0) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        // Only the exact AUTHORIZED code passes; any other status code fails without a network
        // call.
        if (authStatus.getStatus() != AuthorizationStatus.AUTHORIZED.getCode()) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        // For example, a key abc gives the parameter string key=abc.
        String params = "key=" + userInfo.getApiKey();
        JSONObject response;
        try {
            response = HttpClient.INSTANCE.request(ApiConfig.Companion.getUserStatusUrl(), params);
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so it leaves doWork as an exception rather
            // than as a failure Result with a reason.
            throw new UncheckedIOException(e);
        }
        return handleResponse(response);
    }

    /**
     * A null parse result fails with a fixed reason. Any status other than ok, compared
     * case-insensitively, fails with the server's message as the reason.
     */
    public final ListenableWorker.Result handleResponse(JSONObject responseData) {
        UserStatusResponse response = UserStatusResponse.Companion.fromJson(responseData);
        if (response == null) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        } else if ("ok".equalsIgnoreCase(response.getStatus())) {
            RemoteConfig data = response.getData();
            Logger.Companion.debug("UserStatusWorker", "onPostExecute data:" + data);
            // The remote config is saved before the auth holder is updated, so on success both are
            // written from the same reply.
            SdkConfigDao.Companion.getInstance().updateSdkConfig(data);
            // ユーザーステータスと取得時刻のみ更新し、他は既定値
            AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, data.getUserStatus(), System.currentTimeMillis(), null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, 4194207, null);
            Logger.Companion.debug("UserStatusWorker", "\u30e6\u30fc\u30b6\u30fc\u30b9\u30c6\u30fc\u30bf\u30b9\u53d6\u5f97\u5b8c\u4e86");
            return ListenableWorker.Result.success();
        } else {
            // Logs the raw JSON rather than the parsed object, so the whole rejected reply is
            // visible when debugging.
            Logger.Companion.debug("UserStatusWorker", "" + responseData);
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage());
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
