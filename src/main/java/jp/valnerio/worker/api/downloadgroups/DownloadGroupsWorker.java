/*
 * Downloads the group, beacon and content lists for this device and replaces the local beacon
 * store with them. doWork fails early when the API key, authorization or registered user-device id
 * is missing, and skips while the current time in seconds is still before the stored expires
 * value. Otherwise it posts the key and device id and passes the JSON to handleResponse. On an
 * "ok" status, handleResponse clears the store, saves the three lists and writes the new expires,
 * which gates later runs.
 */
package jp.valnerio.worker.api.downloadgroups;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import worker.WorkerErrorKey;
import groupsapi.DownloadGroupsResponse;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.BeaconStore;
import util.HttpClient;
import util.Logger;

import java.io.IOException;

import org.json.JSONObject;

public final class DownloadGroupsWorker extends Worker {

	private final Context context;

	public DownloadGroupsWorker(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);

		this.context = context;

		ConfigHolder.Companion.initialize(context);
	}

	@Override
	public Result doWork() {

		Logger.Companion.debug("DownloadGroupsWorker", "DLグループ情報取得開始");

		// Analytics
		var userInfo = Analytics.Companion.getInstance().getUserInfo();

		// auth
		var authStatus = AuthHolder.Companion.getInstance().getAuthStatus();

		String beaconApiKey = userInfo.getApiKey();
		long deviceId = userInfo.getUserDeviceId();

		// The checks run in this order, and each returns failure rather than retry, so WorkManager
		// does not rerun this request on its own.
		if (beaconApiKey.length() == 0) {
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.").build());
		}
		else if (authStatus.getAuthState() != AuthorizationStatus.AUTHORIZED.getCode()) {

			// 未承認
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.").build());
		}
		else if (userInfo.getUserDeviceId() == 0L) {

			// user_deviceが登録完了してない場合は送信できない
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(),"Not register device.").build());
		}
		else if ((System.currentTimeMillis() / 1000) < authStatus.getExpires()) {

			// expiresの時間前はスキップ
			Logger.Companion.debug("DownloadGroupsWorker", "expires前なのでskip");

			// A skip is reported as a failure with its own reason, not as success.
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "skip (now < expires)").build());
		}

		// 一覧取得
		String param = "key=" + beaconApiKey +
				"&userdevice_id=" + deviceId;

		JSONObject body;
		try {
			body = HttpClient.Companion.post(ApiConfig.Companion.getGroupsUrl(), param);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return handleResponse(body);
	}

	public final Result handleResponse(JSONObject body) {

		var response = DownloadGroupsResponse.Companion.fromJson(body);

		Result result;

		// A reply that does not parse is a failure here, where the token worker would retry.
		if (response == null) {

			result = Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.").build());
		}
		else if ("ok".equalsIgnoreCase(response.getStatus())) {

			Logger.Companion.debug("DownloadGroupsWorker", "onPostExecute data:" + response.getData());

			var data = response.getData();

			// An "ok" status with no data still returns success and leaves the store and expires
			// as they were.
			if (data != null) {

				// 最初にストアを削除
				var store = BeaconStore.Companion.getInstance();
				// The store is emptied before the saves, so afterwards it holds only the
				// downloaded groups, beacons and contents.
				BeaconStore.Companion.getInstance().deleteAll();

				store.saveGroups(data.getGroups());
				store.saveBeacons(data.getBeacons());
				store.saveContents(data.getContents());

				// Every argument except the downloaded expires is null. This expires is the value
				// that the check in doWork compares against on later runs.
				AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, data.getExpires(), null, 3145727, null);
			}

			result = Result.success();
		}
		else {

			Logger.Companion.debug("DownloadGroupsWorker", "" + body);

			result = Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage()).build());
		}

		return result;
	}

	public static final class Companion {
		private Companion() {
		}
	}

	public static final Companion Companion = new Companion();
}
