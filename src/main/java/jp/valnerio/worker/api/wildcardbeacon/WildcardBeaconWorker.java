/*
 * WorkManager worker that looks up a detected beacon on the server and stores what the server
 * returns about it. doWork reads the beacon identity, signal strength and location from the work's
 * input Data, and takes the API key, user device id and auth state from shared singletons. After
 * three guard checks, it sends a parameter string with URL-encoded text fields to the
 * wildcard-beacon endpoint. handleResponse then writes beacons, settings, contents, the wildcard
 * record and a detection entry to BeaconStore. Success carries the server's beacon id under
 * SUCCESS_BEACON_ID; failures carry a FAILURE_REASON message.
 */
package jp.valnerio.worker.api.wildcardbeacon;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;

import config.ConfigHolder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import model.AuthStatus;
import model.UserInfo;

import org.json.JSONObject;

import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.BeaconStore;

import util.DeviceInfo;
import util.HttpClient;
import util.Logger;

import wildcarddata.WildcardBeaconData;
import wildcarddata.WildcardBeaconInputKey;
import wildcarddata.WildcardBeaconResponse;
import worker.WorkerErrorKey;

// ワイルドカードビーコン取得ワーカー
public final class WildcardBeaconWorker extends Worker {
    public static final Companion Companion = new Companion();
    private final Context appContext;

    public WildcardBeaconWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        appContext = context;
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.Companion.debug("WildcardBeaconWorker",
                "\u30ef\u30a4\u30eb\u30c9\u30ab\u30fc\u30c9\u30d3\u30fc\u30b3\u30f3\u53d6\u5f97\u958b\u59cb");
        UserInfo userInfo = Analytics.Companion.getInstance().getUserInfo();
        AuthStatus authStatus = AuthHolder.Companion.getInstance().getAuthStatus();
        String apiKey = userInfo.getApiKey();
        long userDeviceId = userInfo.getUserDeviceId();
        // Missing string inputs become empty strings, and absent numbers default to 0 or 0.0, so a
        // request is still built when the enqueuer leaves fields out.
        String uuidValue = getInputData().getString(WildcardBeaconInputKey.UUID.getKey());
        String uuid = uuidValue == null ? "" : uuidValue;
        int major = getInputData().getInt(WildcardBeaconInputKey.MAJOR.getKey(), 0);
        int minor = getInputData().getInt(WildcardBeaconInputKey.MINOR.getKey(), 0);
        int rssi = getInputData().getInt(WildcardBeaconInputKey.RSSI.getKey(), 0);
        double latitude = getInputData().getDouble(WildcardBeaconInputKey.LATITUDE.getKey(), 0.0);
        double longitude = getInputData().getDouble(WildcardBeaconInputKey.LONGITUDE.getKey(), 0.0);
        double altitude = getInputData().getDouble(WildcardBeaconInputKey.ALTITUDE.getKey(), 0.0);
        String address = getInputData().getString(WildcardBeaconInputKey.ADDRESS.getKey());
        if (address == null) {
            address = "";
        }
        double accuracyHorizontal = getInputData().getDouble(WildcardBeaconInputKey.ACCURACY_HORIZONTAL.getKey(), 0.0);
        double accuracyAltitude = getInputData().getDouble(WildcardBeaconInputKey.ACCURACY_ALTITUDE.getKey(), 0.0);
        int timelag = getInputData().getInt(WildcardBeaconInputKey.TIMELAG.getKey(), 0);
        double detectedDistance = getInputData().getDouble(WildcardBeaconInputKey.DETECTED_DISTANCE.getKey(), 0.0);
        String finder = DeviceInfo.INSTANCE.getFinder();
        // The guards run in order: key, then authorization, then device id. The first failing
        // check decides the reason reported.
        if (apiKey.length() == 0) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        if (authStatus.getStatus() != AuthorizationStatus.AUTHORIZED.getCode()) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        // A device id of 0 counts as no user id and fails the run before any request is made.
        if (userDeviceId == 0L) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.");
            Data data = builder.build();
            return ListenableWorker.Result.failure(data);
        }
        // Concatenation in a fixed order, with uuid, address and finder URL-encoded and numbers in
        // Java's default formatting. With an empty uuid, major 1 and minor 2, the string starts
        // "uuid=&major=1&minor=2&rssi=", and a double 35 becomes "35.0".
        String params = "uuid=" + encode(uuid) + "&major=" + major + "&minor=" + minor + "&rssi=" + rssi + "&lat=" + latitude + "&lng=" + longitude
                + "&address=" + encode(address) + "&userdevice_id=" + userDeviceId + "&key=" + apiKey + "&alt=" + altitude + "&acch=" + accuracyHorizontal + "&acca=" + accuracyAltitude
                + "&timelag=" + timelag + "&detected_distance=" + detectedDistance + "&finder=" + encode(finder);
        JSONObject response;
        try {
            response = HttpClient.INSTANCE.request(ApiConfig.Companion.getWildcardBeaconUrl(), params);
        } catch (IOException e) {
            // I/O errors escape as UncheckedIOException instead of a failure Result, so no
            // FAILURE_REASON is set for them.
            throw new UncheckedIOException(e);
        }
        // The identity, address and location values are passed along because the handler uses them
        // to key the stored wildcard record and detection entry.
        return handleResponse(response, uuid, major, minor, address, latitude, longitude);
    }

    /**
     * There are three outcomes. A null parse fails with a body-null reason, and a status other
     * than ok (case-insensitive) fails with the server's message. An ok status succeeds only when
     * its data is non-null.
     */
    public final ListenableWorker.Result handleResponse(JSONObject data, String uuid, int major, int minor, String address, double latitude, double longitude) {
        WildcardBeaconResponse response = WildcardBeaconResponse.Companion.fromJson(data);
        if (response == null) {
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.");
            Data outputData = builder.build();
            return ListenableWorker.Result.failure(outputData);
        } else if ("ok".equalsIgnoreCase(response.getStatus())) {
            WildcardBeaconData beaconData = response.getData();
            Logger.Companion.debug("WildcardBeaconWorker", "onPostExecute data:" + beaconData);
            // An ok status with no data object still fails, and the failure is reported as a parse
            // error.
            if (beaconData != null) {
                BeaconStore repository = BeaconStore.Companion.getInstance();
                // Beacons, settings and contents are saved before the wildcard record and
                // detection, so the detection entry is written only after the related beacon data
                // is in the store.
                repository.saveBeacons(beaconData.getBeacons());
                repository.saveSettings(beaconData.getSettings());
                repository.saveContents(beaconData.getContents());
                repository.saveWildcardBeacon(uuid, major, minor, address, beaconData);
                BeaconStore.Companion.getInstance().saveDetection(beaconData.getBeaconId(), uuid, major, minor, address, latitude, longitude);
                Logger.Companion.debug("WildcardBeaconWorker",
                        "\u30ef\u30a4\u30eb\u30c9\u30ab\u30fc\u30c9\u30d3\u30fc\u30b3\u30f3\u53d6\u5f97\u7d42\u4e86");
                Data.Builder builder = new Data.Builder();
                builder.put(WorkerErrorKey.SUCCESS_BEACON_ID.getKey(), beaconData.getBeaconId());
                Data outputData = builder.build();
                // Success returns output Data so the observer of this work can read the resolved
                // beacon id.
                return new ListenableWorker.Result.Success(outputData);
            }
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body parse error.");
            Data outputData = builder.build();
            return ListenableWorker.Result.failure(outputData);
        } else {
            // The raw JSON is logged so the full rejected reply is visible.
            Logger.Companion.debug("WildcardBeaconWorker", "" + data);
            Data.Builder builder = new Data.Builder();
            builder.put(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage());
            Data outputData = builder.build();
            return ListenableWorker.Result.failure(outputData);
        }
    }

    /**
     * Uses URLEncoder's form encoding in UTF-8, so "a b&c" becomes "a+b%26c". Java always supports
     * UTF-8, so the catch exists only to satisfy the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
