/*
 * Refuses to run unless an API key is stored, the auth state is AUTHORIZED and a non-zero device
 * id exists. These are checked in that order, so the first missing item names the failure. It then
 * posts the key, device id and two input values, and handleResponse stores the beacons and
 * geofences from an ok reply. Failures report their reason under the FAILURE_REASON output key.
 */
package jp.valnerio.worker.api.beacon;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import beacon.BeaconInputKey;
import config.ConfigHolder;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.BeaconStore;
import app.sdkconfig.SdkConfigDao;
import model.AuthStatus;
import model.UserInfo;
import util.HttpClient;
import util.Logger;
import worker.WorkerErrorKey;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the beacons to monitor (and the geofences) for the authorised device. The beacon list is
 * stored as the config's beacon list JSON, which the BLE scan matches its results against.
 */
public final class BeaconWorker extends Worker {

    public BeaconWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);

        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public Result doWork() {

        Logger.Companion.debug("BeaconWorker", "ビーコン一覧取得開始");

        UserInfo userInfo = Analytics.Companion.getInstance().getUserInfo();
        AuthStatus authStatus = AuthHolder.Companion.getInstance().getAuthStatus();

        if (userInfo.getApiKey().length() == 0) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.").build());
        }
        else if (authStatus.getAuthState() != AuthorizationStatus.AUTHORIZED.getCode()) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.").build());
        }
        else if (userInfo.getUserDeviceId() == 0L) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.").build());
        }

        // Both input values fall back to 0 when the work was queued without them.
        String param = "key=" + userInfo.getApiKey() +
                "&userdevice_id=" + userInfo.getUserDeviceId() +
                "&detected_beacon_id=" + getInputData().getInt(BeaconInputKey.DETECTED_BEACON_ID.getKey(), 0) +
                "&force_update=" + getInputData().getInt(BeaconInputKey.FORCE_UPDATE.getKey(), 0);

        JSONObject body;
        try {
            body = HttpClient.Companion.post(ApiConfig.Companion.getBeaconsUrl(), param);
        } catch (IOException e) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), ApiConfig.ApiConfigHolder.getNetworkErrorMessage()).build());
        }

        return handleResponse(body);
    }

    public final Result handleResponse(JSONObject body) {

        // Same checks as ApiKeyWorker: a null body or one without status fails with a fixed
        // reason, and status is compared ignoring case.
        if (body == null || !body.has("status")) {
            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.").build());
        }
        else if (!"ok".equalsIgnoreCase(body.optString("status"))) {

            Logger.Companion.debug("BeaconWorker", "" + body);

            return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), body.optString("message")).build());
        }

        JSONObject data = body.optJSONObject("data");
        if (data != null) {
            JSONArray beacons = data.optJSONArray("beacons");
            // A reply without a beacons array stores an empty list, which clears earlier beacons;
            // if data itself is missing, the stored list is left as it was.
            SdkConfigDao.Companion.getInstance().updateBeaconListJson(beacons == null ? "[]" : beacons.toString());
            JSONArray geofences = data.optJSONArray("geofences");
            // Geofences are saved only when the array is present, so an absent array keeps the
            // previous set.
            if (geofences != null) {
                BeaconStore.Companion.getInstance().saveGeofences(geofences);
            }
        }

        Logger.Companion.debug("BeaconWorker", "ビーコン一覧取得完了");

        return Result.success();
    }
}
