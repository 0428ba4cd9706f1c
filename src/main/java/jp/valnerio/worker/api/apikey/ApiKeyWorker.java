/*
 * Runs as a WorkManager job. It checks that an API key is stored, posts it with the current device
 * id, and passes the parsed JSON reply to handleResponse. Every failure path ends the work with
 * its reason under the FAILURE_REASON key of the output data, and only an ok reply writes
 * anything.
 */
package jp.valnerio.worker.api.apikey;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.SdkConfigDao;
import model.UserInfo;
import remote.RemoteConfig;
import status.AuthorizationStatus;
import util.HttpClient;
import util.Logger;
import worker.WorkerErrorKey;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Authorises the stored API key with the server. On "ok" the user device id the server issued,
 * the SDK settings it answered and the authorised state are stored. A request that cannot reach
 * the server fails with the network error message, which BbManager reports as BB_ERROR_NETWORK.
 */
public final class ApiKeyWorker extends Worker {

    public ApiKeyWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        // Runs when the worker is built, before doWork reads Analytics and AuthHolder.
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public Result doWork() {

        Logger.Companion.debug("ApiKeyWorker", "APIキー認証開始");

        UserInfo userInfo = Analytics.Companion.getInstance().getUserInfo();

        // An empty key ends the job before any network call.
        if (userInfo.getApiKey().length() == 0) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.").build());
        }

        // A device id issued before is sent again, so the server keeps it.
        String param = "key=" + userInfo.getApiKey() +
                "&userdevice_id=" + userInfo.getUserDeviceId();

        JSONObject body;
        try {
            body = HttpClient.Companion.post(ApiConfig.Companion.getApiKeyUrl(), param);
        } catch (IOException e) {
            Logger.Companion.debug("ApiKeyWorker", "" + e);
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), ApiConfig.ApiConfigHolder.getNetworkErrorMessage()).build());
        }

        return handleResponse(body);
    }

    /**
     * A body that is null or has no status field fails with the same fixed reason. The status test
     * ignores case, so "OK" also passes. A reply with no message field gives an empty reason.
     */
    public final Result handleResponse(JSONObject body) {

        if (body == null || !body.has("status")) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.").build());
        }
        else if (!"ok".equalsIgnoreCase(body.optString("status"))) {

            Logger.Companion.debug("ApiKeyWorker", "" + body);

            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), body.optString("message")).build());
        }

        JSONObject data = body.optJSONObject("data");
        if (data != null) {
            // optLong gives 0 when userdevice_id is missing, and that 0 is then stored;
            // BeaconWorker rejects a stored device id of 0.
            Analytics.Companion.getInstance().update(data.optLong("userdevice_id"), null, null, null, null, null);
            JSONObject settings = data.optJSONObject("settings");
            if (settings != null) {
                SdkConfigDao.Companion.getInstance().updateSdkConfig(RemoteConfig.Companion.fromJson(settings));
            }
        }
        // Runs whether or not data was present, so an ok reply with no data still marks the key
        // authorised.
        AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null,
                AuthorizationStatus.AUTHORIZED, null, null, null, null, null, null, null, null, null, null, null, 0x3FFFFF & ~(1 << 10), null);

        Logger.Companion.debug("ApiKeyWorker", "APIキー認証完了");

        return Result.success();
    }
}
