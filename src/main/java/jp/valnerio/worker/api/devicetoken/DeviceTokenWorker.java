/*
 * Registers a device token with the server as a WorkManager job. doWork first checks the
 * run-attempt count, the authorization state and terms agreement. It then reads the token from the
 * input data, posts it with the user-device id and API key, and passes the parsed JSON to
 * handleResponse. handleResponse maps the reply to success, retry or failure, and each failure
 * carries a reason under the failure-reason key.
 */
package jp.valnerio.worker.api.devicetoken;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.SdkConfigDao;
import worker.WorkerErrorKey;
import tokenapi.DeviceTokenInputKey;
import tokenapi.DeviceTokenResponse;
import util.HttpClient;
import util.Logger;

import java.io.IOException;

import org.json.JSONObject;

public final class DeviceTokenWorker extends Worker {

	private final Context context;

	public DeviceTokenWorker(Context context, WorkerParameters workerParameters) {
		super(context, workerParameters);

		this.context = context;

		ConfigHolder.Companion.initialize(context);
	}

	@Override
	public Result doWork() {

		Logger.Companion.debug("DeviceTokenWorker", "デバイストークン登録開始");

		// The count is 0 on the first run, so eleven runs can pass this check. The run with count
		// 11 fails with "Limit retry." instead of retrying again.
		if (getRunAttemptCount() > 10) {
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Limit retry.").build());
		}

		// Analytics
		var userInfo = Analytics.Companion.getInstance().getUserInfo();

		// auth
		var authStatus = AuthHolder.Companion.getInstance().getAuthStatus();

		// location
		var locationInfo = SdkConfigDao.Companion.getInstance().getSdkConfig();

		// Both gates return retry, not failure, so the job is rescheduled until authorization and
		// terms agreement (or the skip flag) are in place, bounded by the attempt limit above.
		if (authStatus.getAuthState() != AuthorizationStatus.AUTHORIZED.getCode()) {
			return Result.retry();
		}
		else if (userInfo.getTermsAgreed() <= 0 && !locationInfo.isTermsAgreementSkipped()) {

			return Result.retry();
		}

		// param
		String token = getInputData().getString(DeviceTokenInputKey.TOKEN.getKey());
		// A missing token fails outright, because a retry would read the same input data.
		if (token == null) {
			return Result.failure(new Data.Builder().put(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found token.").build());
		}

		// send
		String param = "token=" + token +
				"&userdevice_id=" + userInfo.getUserDeviceId() +
				"&key=" + userInfo.getApiKey();

		// token and key are masked in the log
		Logger.Companion.debug("DeviceTokenWorker", "param: token=***&userdevice_id=" + userInfo.getUserDeviceId() + "&key=***");

		// Send Token Api
		JSONObject body;
		try {
			body = HttpClient.Companion.post(ApiConfig.Companion.getDeviceTokenUrl(), param);
		} catch (IOException e) {
			// An I/O error is rethrown unchecked, so doWork ends with an exception instead of
			// returning a Result.
			throw new RuntimeException(e);
		}

		return handleResponse(body);
	}

	public final Result handleResponse(JSONObject body) {

		var response = DeviceTokenResponse.Companion.fromJson(body);

		Result result;

		// A reply that does not parse is retried. A parsed reply succeeds only when its status
		// equals "ok", compared case-insensitively; any other status fails with the server message
		// as the reason.
		if (response == null) {

			result = Result.retry();
		}
		else if ("ok".equalsIgnoreCase(response.getStatus())) {

			Logger.Companion.debug("DeviceTokenWorker", "デバイストークン登録完了");

			result = Result.success();
		}
		else {

			Logger.Companion.debug("DeviceTokenWorker", "" + body);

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
