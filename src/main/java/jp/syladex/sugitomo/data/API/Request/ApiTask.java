/*
 * Each concrete task supplies an API name, a Gson model class and onApiSuccess. This base class
 * posts the request, maps the JSON and picks the result code. A task runs either as an AsyncTask,
 * where doInBackground and onPostExecute split the work across two threads, or directly through
 * callApiInSync. Fields that subclasses set in onApiSuccess are read later in onApiResult, which
 * runs only after doInBackground has returned.
 */
package jp.syladex.sugitomo.data.API.Request;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.HttpClient;
import jp.syladex.sugitomo.data.API.RequestModel.ResultRequestModel;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.Setting;

/**
 * 【概要】 API実行タスクの共通部分
 * URL = Setting.getApiUrl() + API名。パラメータをPOSTし、応答をリクエストModel（Gson）に詰め、
 * result.codeList の先頭を ResultCodeEnum にする。成功時はバックグラウンドで onApiSuccess
 * （UseCaseの内部コールバック）を実行し、その後UIスレッドで onApiResult（呼び出し元のリスナ）を呼ぶ。
 * callApiInSync は同じ処理を呼び出し元のスレッドで行い、結果コードを返す。
 */
public abstract class ApiTask<M> extends AsyncTask<Integer, Integer, ResultCodeEnum> {

    private final String mApiName;
    private final String mAccessToken;
    private final HashMap<String, String> mParams;
    private final Class<M> mModelClass;
    private final UseCaseCallbackListener mListener;

    /** onApiResult を自前のリスナで上書きするタスク用 */
    protected ApiTask(String apiName, String accessToken, HashMap<String, String> params, Class<M> modelClass) {
        // Leaves the listener null, so the default onApiResult must not be reached. Subclasses
        // that use this constructor replace onApiResult.
        this(apiName, accessToken, params, modelClass, null);
    }

    protected ApiTask(String apiName, String accessToken, HashMap<String, String> params, Class<M> modelClass, UseCaseCallbackListener listener) {
        mApiName = apiName;
        mAccessToken = accessToken;
        // A null params map is replaced with an empty one, so getRequestParams and postSend always
        // get a map.
        mParams = params != null ? params : new HashMap<>();
        mModelClass = modelClass;
        mListener = listener;
    }

    public String getUrl() {
        // Plain concatenation: a base ending in api/ gives api/agreeTerms for the agreeTerms task.
        return Setting.getApiUrl() + mApiName;
    }

    /**
     * 【概要】 送信するヘッダー（clientApiId、アクセストークンがあれば accessToken）
     */
    public HashMap<String, String> getRequestHeader() {
        // Built fresh on each call, with the same client id and optional token that postSend
        // attaches.
        HashMap<String, String> header = new HashMap<>();
        header.put("clientApiId", Setting.CLIENT_API_ID);
        if (mAccessToken != null) {
            header.put("accessToken", mAccessToken);
        }
        return header;
    }

    public HashMap<String, String> getRequestParams() {
        return mParams;
    }

    /**
     * 【概要】 APIを同期実行する（呼び出し元のスレッドで通信する）
     */
    public ResultCodeEnum callApiInSync() {
        // Any transport outcome other than SUCCESS, meaning TIMEOUT or CONNECT_ERROR (which
        // includes non-200 statuses), is returned before any parsing.
        HttpClient.ResData data = HttpClient.postSend(getUrl(), Setting.CLIENT_API_ID, mAccessToken, mParams);
        if (data.connectResult != ResultCodeEnum.SUCCESS) {
            return data.connectResult;
        }

        M model;
        ResultRequestModel result;
        try {
            // The body is parsed once and mapped twice: into the task's model and, when it is a
            // JSON object, its result member into ResultRequestModel.
            JsonElement json = JsonParser.parseString(data.resData);
            Gson gson = new Gson();
            model = gson.fromJson(json, mModelClass);
            result = json.isJsonObject()
                    ? gson.fromJson(((JsonObject) json).get("result"), ResultRequestModel.class) : null;
        } catch (JsonParseException | IllegalStateException e) {
            // Malformed JSON, or a body that does not fit the model class, ends as NA_CODE instead
            // of an exception.
            LogUtil.errorLog(e, mModelClass.getSimpleName());
            return ResultCodeEnum.NA_CODE;
        }
        // A missing model, a missing result or an empty codeList also gives NA_CODE, so
        // onApiSuccess only ever sees a parsed model that has a result.
        if (model == null || result == null || result.getCodeList() == null || result.getCodeList().isEmpty()) {
            return ResultCodeEnum.NA_CODE;
        }

        // Only the first entry of codeList decides the outcome; any later codes are ignored.
        ResultCodeEnum rce = ResultCodeEnum.ofResultCode(result.getCodeList().get(0));
        if (rce == ResultCodeEnum.SUCCESS) {
            // Runs on the calling thread, which is the background thread when the task is executed
            // as an AsyncTask, and always before the listener is notified.
            onApiSuccess(model, result.getProcessingDate());
        }
        return rce;
    }

    @Override
    protected ResultCodeEnum doInBackground(Integer... integers) {
        // The varargs are unused; the execution arguments do not affect the request.
        return callApiInSync();
    }

    @Override
    protected void onPostExecute(ResultCodeEnum resultCode) {
        // Called on the UI thread with the value that doInBackground returned.
        onApiResult(resultCode);
    }

    /**
     * 【概要】 成功した応答の処理（Entityへの変換と内部コールバック）。バックグラウンドで実行される
     */
    protected abstract void onApiSuccess(M model, String processingDate);

    /**
     * 【概要】 呼び出し元のリスナへの通知。UIスレッドで実行される（既定は UseCaseCallbackListener へ）
     */
    protected void onApiResult(ResultCodeEnum resultCode) {
        if (resultCode == ResultCodeEnum.SUCCESS) {
            mListener.onSuccess();
        } else {
            mListener.onError(resultCode);
        }
    }
}
