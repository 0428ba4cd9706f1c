/*
 * Fetches the notified content for the current user in the background and saves the server's
 * reply. doWork reads the request parameters from the worker's input data and the API key and
 * device id from the analytics user info. If either is missing, it fails with a reason. Otherwise
 * it builds a query string, sends it to the content URL through HttpClient, and passes the JSON
 * reply to handleResponse. handleResponse stores the whole body through responseStore only when
 * the status is ok. Every failure path puts a FAILURE_REASON entry in the result data, except a
 * failed request.
 */
package jp.valnerio.worker.api.content;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import worker.WorkerErrorKey;
import content.ContentRequestParam;
import content.ContentResponse;
import model.UserInfo;
import util.HttpClient;
import util.Logger;
import androidx.preference.PreferenceManager;
import app.sdkconfig.Analytics;
import storage.Storage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class NotifiedContentWorker extends Worker {
    /**
     * Holds the Kotlin property reference for notifiedContentResponse. setNotifiedContentResponse
     * passes it as the property argument when it delegates to responseStore.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(NotifiedContentWorker.class, "notifiedContentResponse", "getNotifiedContentResponse()Ljava/lang/String;", 0))};
    public static final Companion Companion=new Companion(null);
    private final SharedPreferences prefs;
    private final Context context;
    private final Storage responseStore;

    public NotifiedContentWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context=context;
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        this.prefs=sharedPreferences;
        String apiKey= ApiConfig.ApiConfigHolder.getUserKey();
        // The store is built over the default shared preferences, with the user key read once here
        // at construction time and an empty string as its third argument.
        this.responseStore=new Storage(sharedPreferences, apiKey, "");
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public Result doWork() {
        Logger.Companion logger=Logger.instance;
        logger.log("NotifiedContentWorker", "通知コンテンツ取得開始");
        UserInfo userInfo=Analytics.Companion.getInstance().getUserInfo();
        // Each getInt falls back to 0 when the key is absent from the input data, so a missing
        // page or category is sent as 0 rather than failing.
        int send_category=getInputData().getInt(ContentRequestParam.SEND_CATEGORY.getKey(), 0);
        int page=getInputData().getInt(ContentRequestParam.PAGE.getKey(), 0);
        int page_size=getInputData().getInt(ContentRequestParam.PAGE_SIZE.getKey(), 0);
        // getString returns null for an absent key, and encodeQueryValue later turns that null
        // into the literal text "null".
        String from=getInputData().getString(ContentRequestParam.FROM.getKey());
        String to=getInputData().getString(ContentRequestParam.TO.getKey());
        int user_id_type=getInputData().getInt(ContentRequestParam.USER_ID_TYPE.getKey(), 0);
        String extra=getInputData().getString(ContentRequestParam.EXTRA.getKey());
        String apiKey=userInfo.getApiKey();
        long userDeviceId=userInfo.getUserDeviceId();
        boolean isApiKeyEmpty;
        // The API key is checked before the device id, so when both are missing the reported
        // reason is the API key.
        if(apiKey.length()==0) {
            isApiKeyEmpty=true;
        } else {
            isApiKeyEmpty=false;
        }
        if(isApiKeyEmpty) {
            Pair[] pairArr=new Pair[1];
            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.");
            Data.Builder dataBuilder=new Data.Builder();
            Pair<String, ?> pair=pairArr[0];
            dataBuilder.put(pair.getFirst(), pair.getSecond());
            Data data= dataBuilder.build();
            return Result.failure(data);
        }
        // A device id of 0 is treated as no user being registered.
        if(userDeviceId==0) {
            Pair[] pairArr=new Pair[1];
            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.");
            Data.Builder dataBuilder=new Data.Builder();
            Pair<String, ?> pair=pairArr[0];
            dataBuilder.put(pair.getFirst(), pair.getSecond());
            Data data= dataBuilder.build();
            return Result.failure(data);
        }
        // The parameters are joined in a fixed order. The key and the numeric values are appended
        // as they are, and only from, to and extra go through URL encoding. For key K and device
        // 5, the query begins "key=K&userdevice_id=5&send_category=0…".
        StringBuilder keyBuilder=new StringBuilder();
        keyBuilder.append("key=");
        keyBuilder.append(apiKey);
        String keyQuery=keyBuilder.toString();
        StringBuilder userDeviceIdBuilder=new StringBuilder();
        userDeviceIdBuilder.append(keyQuery);
        userDeviceIdBuilder.append("&userdevice_id=");
        userDeviceIdBuilder.append(userDeviceId);
        String userDeviceIdQuery=userDeviceIdBuilder.toString();
        StringBuilder sendCategoryBuilder=new StringBuilder();
        sendCategoryBuilder.append(userDeviceIdQuery);
        sendCategoryBuilder.append("&send_category=");
        sendCategoryBuilder.append(send_category);
        String sendCategoryQuery=sendCategoryBuilder.toString();
        StringBuilder pageBuilder=new StringBuilder();
        pageBuilder.append(sendCategoryQuery);
        pageBuilder.append("&page=");
        pageBuilder.append(page);
        String pageQuery=pageBuilder.toString();
        StringBuilder pageSizeBuilder=new StringBuilder();
        pageSizeBuilder.append(pageQuery);
        pageSizeBuilder.append("&page_size=");
        pageSizeBuilder.append(page_size);
        String pageSizeQuery=pageSizeBuilder.toString();
        StringBuilder fromBuilder=new StringBuilder();
        fromBuilder.append(pageSizeQuery);
        fromBuilder.append("&from=");
        fromBuilder.append(encodeQueryValue(from));
        String fromQuery=fromBuilder.toString();
        StringBuilder toBuilder=new StringBuilder();
        toBuilder.append(fromQuery);
        toBuilder.append("&to=");
        toBuilder.append(encodeQueryValue(to));
        String toQuery=toBuilder.toString();
        StringBuilder userIdTypeBuilder=new StringBuilder();
        userIdTypeBuilder.append(toQuery);
        userIdTypeBuilder.append("&user_id_type=");
        userIdTypeBuilder.append(user_id_type);
        String userIdTypeQuery=userIdTypeBuilder.toString();
        StringBuilder extraBuilder=new StringBuilder();
        extraBuilder.append(userIdTypeQuery);
        extraBuilder.append("&extra=");
        extraBuilder.append(encodeQueryValue(extra));
        String params=extraBuilder.toString();
        logger.log("NotifiedContentWorker", Intrinsics.stringPlus("param: ", params));
        try {
            // HttpClient returns the reply as a JSONObject, which handleResponse turns into the
            // worker's Result.
            return handleResponse(HttpClient.INSTANCE.request(ApiConfig.ApiConfigHolder.getContentUrl(), params));
        } catch (IOException e) {
            // A failed request ends the work as failed
            return Result.failure();
        }
    }

    /**
     * Parses the body into a ContentResponse and returns one of three outcomes. A null parse gives
     * a failure with a fixed reason. An ok status saves the body and succeeds. Any other status
     * logs the body and fails with the server's message as the reason.
     */
    public final Result handleResponse(JSONObject body) {
        Result result;
        ContentResponse response=ContentResponse.Companion.parse(body);
        if(response==null) {
            Pair[] pairArr=new Pair[1];
            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.");
            Data.Builder dataBuilder=new Data.Builder();
            Pair<String, ?> pair=pairArr[0];
            dataBuilder.put(pair.getFirst(), pair.getSecond());
            Data data= dataBuilder.build();
            result= Result.failure(data);
            return result;
        }
        // The comparison ignores case, so "OK" or "Ok" also counts as success.
        if(StringsKt.equals(response.getStatus(), "ok", true)) {
            // The full JSON body is saved as its string form, not the parsed ContentResponse.
            setNotifiedContentResponse(String.valueOf(body));
            result = Result.success();
            return result;
        }
        Logger.instance.log("NotifiedContentWorker", Intrinsics.stringPlus("", body));
        Pair[] pairArr=new Pair[1];
        pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage());
        Data.Builder dataBuilder=new Data.Builder();
        Pair<String, ?> pair=pairArr[0];
        dataBuilder.put(pair.getFirst(), pair.getSecond());
        Data data= dataBuilder.build();
        result= Result.failure(data);
        return result;
    }

    /**
     * Writes the string through responseStore's delegate setter, using the property reference in
     * delegatedProperties.
     */
    public final void setNotifiedContentResponse(String response) {
        this.responseStore.setValue(this, delegatedProperties[0], response);
    }

    /**
     * String.valueOf maps null to "null" before encoding. URLEncoder uses form encoding, so "a
     * b&c" becomes "a+b%26c". UTF-8 is always available on the JVM, which means the catch only
     * rethrows as an unchecked exception.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Has no members beyond its constructors. The public constructor taking the marker just calls
     * the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
