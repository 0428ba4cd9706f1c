/*
 * Uploads collected logs together with a device profile to the log endpoint. A status string and a
 * lock start time, kept in default SharedPreferences, act as a lock across runs. doWork marks
 * RUNNING before any work and sets STOP on its return paths, and a later run clears a lock older
 * than three minutes. After the key, authorization and user-device checks, it gathers user-agent,
 * content, beacon and location logs under one shared count limit. It skips sending when there is
 * nothing to send and the interval has not passed; otherwise it posts one JSON object. An "OK"
 * reply deletes the sent logs and resets the failure count; any other reply raises it through
 * handleSendError.
 */
package jp.valnerio.worker.api.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import worker.WorkerErrorKey;
import logapi.SendLogResponse;
import de.BeaconNotificationManager;
import prefs.LongStorage;
import storage.Storage;
import app.sdkconfig.Analytics;
import app.sdkconfig.Analytics2;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.SdkConfigDao;
import status.WorkerStatus;
import util.Converters;
import util.HttpClient;
import util.Logger;
import util.PermissionChecker;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendLogWorker extends Worker {

	private final SharedPreferences pref;

	/**
	 * Seconds since the epoch, taken at construction and passed to each log query as its time
	 * argument.
	 */
	private final long startTime;

	private final Context context;

	/**
	 * Lock status, empty by default, read and written through index 0 of delegatedProperties.
	 */
	private final Storage status;

	private long getLockStartTimeInMillis() {

		return lockStartTime.getValue(this, delegatedProperties[1]);
	}

	private String getStatus() {

		return status.getValue(this, delegatedProperties[0]);
	}

	private final LongStorage lockStartTime;

	/**
	 * 送信エラー時
	 *
	 * @param failureCnt : 失敗回数
	 */
	private void handleSendError(int failureCnt) {

		// failureCnt is the count read at the start of doWork, so the stored count becomes that
		// value plus one.
		int cnt = failureCnt;

		Logger.Companion.debug("SendLogWorker", "ログ送信エラー回数: " + (cnt + 1));

		// 失敗回数インクリメント
		AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, cnt + 1, null, null, null, null, null, null, 4161535, null);

		// Releases the lock so a later run can send.
		setStatus(WorkerStatus.STOP.getValue());
	}

	/**
	 * 送信結果処理
	 *
	 * @param beacons
	 * @param contents
	 * @param locations
	 */
	private void deleteSentLogs(List beacons, List contents, List locations) {

		// 送信したログの削除
		var analytics = Analytics2.Companion.getInstance();

		// Deletes using the lists that were read for this send.
		analytics.deleteBeaconLogs(beacons);
		analytics.deleteContentLogs(contents);
		analytics.deleteLocationLogs(locations);

		// 失敗回数リセット & フラグリセット
		AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, Boolean.FALSE, null, null, 3637247, null);

		setStatus(WorkerStatus.STOP.getValue());
	}

	/**
	 * 送信開始時に現在時刻セット
	 */
	private void setLockStartTimeInMillis(long timeInMillis) {

		this.lockStartTime.setValue(this, delegatedProperties[1], timeInMillis);
	}

	private void setStatus(String value) {

		this.status.setValue(this, delegatedProperties[0], value);
	}

	public SendLogWorker(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);

		this.context = context;

		this.pref = PreferenceManager.getDefaultSharedPreferences(this.context);

		// Both values live in shared preferences, so the lock is seen by separate worker instances
		// and survives process restarts.
		this.status = new Storage(this.pref, "key.bb.workmanager.sendlog.status", "");

		this.lockStartTime = new LongStorage(this.pref, "key.bb.workmanager.sendlog.lockStartTimeInMillis", 0L);

		ConfigHolder.Companion.initialize(context);

		// Taken once per instance, so all three time-based log queries use the same value.
		this.startTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public Result doWork() {

		Logger.Companion.debug("SendLogWorker", "ログ送信開始");

		// A run that finds RUNNING sends nothing and reports success. With the lock taken at 0 ms,
		// a run at 120,000 ms leaves it in place. A run at 180,001 ms sets STOP but still returns
		// without sending, so the next run is the one that sends.
		if (Objects.equals(getStatus(), WorkerStatus.RUNNING.getValue())) {

			Log.i("SendLogWorker", "既に起動中のため中断");

			if (System.currentTimeMillis() - getLockStartTimeInMillis() > 3 * 60 * 1000) {

				Log.i("SendLogWorker", "長時間ロックされているため解除");

				setStatus(WorkerStatus.STOP.getValue());
			}

			return Result.success();
		}

		// The lock and its start time are set before the checks below, which is why each check
		// sets STOP before it returns.
		setStatus(WorkerStatus.RUNNING.getValue());

		// ロックの開始時間を保持
		setLockStartTimeInMillis(System.currentTimeMillis());

		var authStatus = AuthHolder.Companion.getInstance().getAuthStatus();

		// Analytics
		var userInfo = Analytics.Companion.getInstance().getUserInfo();

		var locationInfo = SdkConfigDao.Companion.getInstance().getSdkConfig();

		if (userInfo.getApiKey().length() == 0) {

			setStatus(WorkerStatus.STOP.getValue());

			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.").build());
		}
		// 未承認
		else if (authStatus.getAuthState() != AuthorizationStatus.AUTHORIZED.getCode()) {

			Logger.Companion.debug("SendLogWorker", "Not authrised");

			setStatus(WorkerStatus.STOP.getValue());

			return new Result.Failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.").build());
		} else if (userInfo.getUserDeviceId() == 0L) {  // user_deviceが登録完了してない場合は送信できない

			setStatus(WorkerStatus.STOP.getValue());

			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.").build());
		} else {

			// One limit is shared in this order. With a maximum of 100, 10 user-agent logs and 50
			// content logs leave at most 40 beacon logs, and 40 beacons leave 0 for locations.
			var maxLogCount = locationInfo.getMaxLogCount();

			var analytics2 = Analytics2.Companion.getInstance();

			// useragent
			var userAgentLogs = analytics2.getUserAgentLogs(maxLogCount);
			// content
			var contents = analytics2.getContentLogs(startTime, maxLogCount - userAgentLogs.size());
			// beacons
			var beacons = analytics2.getBeaconLogs(startTime, maxLogCount - userAgentLogs.size() - contents.size());
			// locations
			var locations = analytics2.getLocationLogs(startTime, maxLogCount - userAgentLogs.size() - contents.size() - beacons.size());

			var converter = Converters.Companion;

			var userAgents = converter.toUserAgentJsonArray(userAgentLogs);
			var contentsArray = converter.toContentJsonArray(contents);
			var beaconsArray = converter.toBeaconJsonArray(beacons);
			var locationsArray = converter.toLocationJsonArray(locations);

			// ログがなく、spanを経過していない場合
			if ((beacons.size() + contents.size() + locations.size() + userAgentLogs.size()) <= 0
					&& (System.currentTimeMillis() - authStatus.getLastSendTime()) <= ApiConfig.Companion.getLogSendInterval() && !authStatus.isSendRequested()) {

				// この場合はログ送信しない

				Logger.Companion.debug("SendLogWorker", "ログ送信しない");

				setStatus(WorkerStatus.STOP.getValue());
			} else {

				Logger.Companion.debug("SendLogWorker", "ログ送信実行");

				// 送信する場合はここで送信直前の時刻をセット
				AuthHolder.update$default(AuthHolder.Companion.getInstance(), null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, System.currentTimeMillis(), null, null, null, null, null, 4128767, null);

				new JSONObject();
				JSONObject sendJsonObject = new JSONObject();

				try {
					// terms_agreed and bluetooth_enabled are sent as 1 or 0; the other fields are
					// sent as their getters return them.
					sendJsonObject
							.put("key", userInfo.getApiKey())
							.put("device_time", System.currentTimeMillis())
							.put("userdevice_id", userInfo.getUserDeviceId())
							.put("adid", converter.getAdId(context))
							.put("manufacturer", android.os.Build.MANUFACTURER)
							.put("model", converter.getModel())
							.put("os", "Android" + android.os.Build.VERSION.RELEASE)
							.put("language", converter.getLanguage(context))
							.put("country", converter.getCountry(context))
							.put("sdk", ApiConfig.Companion.getSdkVersion())
							.put("terms_agreed", (userInfo.getTermsAgreed()) > 0 ? 1 : 0)
							.put("location_enabled", PermissionChecker.Companion.getInstance(getApplicationContext()).getLocationEnabled())
							.put("bluetooth_enabled", converter.isBluetoothEnabled() ? 1 : 0)
							.put("notification_enabled", converter.getNotificationEnabled(context, BeaconNotificationManager.Companion.getInstance(context).getChannelId()))
							.put("beacons", beaconsArray)
							.put("contents", contentsArray)
							.put("locations", locationsArray)
							.put("useragents", userAgents)
							.put("extra1", userInfo.getExtra1())
							.put("extra2", userInfo.getExtra2());

					// the API key is masked in the log
					Logger.Companion.debug("SendLogWorker", "sendJson: " + new JSONObject(sendJsonObject.toString()).put("key", "***"));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}

				JSONObject responseObject;
				try {
					responseObject = HttpClient.Companion.post(ApiConfig.Companion.getSendLogUrl(), sendJsonObject.toString());
				} catch (IOException e) {
					// The status is reset to STOP here, and WorkManager marks the work as failed.
					setStatus(WorkerStatus.STOP.getValue());
					throw new RuntimeException(e);
				}


				var response = SendLogResponse.Companion.fromJson(responseObject);

				// The status must equal "OK" exactly, with case. A null reply or any other status
				// raises the failure count and returns failure with a reason.
				if (response == null) {

					handleSendError(authStatus.getFailureCount());

					return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.").build());
				} else if (!Objects.equals(response.getStatus(), "OK")) {

					handleSendError(authStatus.getFailureCount());

					return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage()).build());
				} else {

					// Only this branch deletes logs; after any failure the logs stay stored for a
					// later run.
					deleteSentLogs(beacons, contents, locations);
				}
			}
		}

		Logger.Companion.debug("SendLogWorker", "ログ送信完了");

		return Result.success();
	}

	public static final class Companion {
		private Companion() {
		}
	}

	public static final Companion Companion = new Companion();
	/**
	 * Order matters: the status accessors use index 0 and the lock time accessors use index 1.
	 */
	static final KProperty[] delegatedProperties = {
			Reflection.mutableProperty1(new MutablePropertyReference1Impl(SendLogWorker.class, "runningSendLogWorker", "getRunningSendLogWorker()Ljava/lang/String;", 0)),
			Reflection.mutableProperty1(new MutablePropertyReference1Impl(SendLogWorker.class, "lockStartTimeInMillis", "getLockStartTimeInMillis()J", 0))
	};
}
