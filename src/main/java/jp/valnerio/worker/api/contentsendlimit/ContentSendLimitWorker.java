/*
 * Refreshes which content ids have exceeded their send limits and saves that list. doWork gathers
 * the content ids of every stored content group. It skips the work when there are none or when the
 * stored auth has not yet expired. Otherwise it requests limit data in chunks through
 * checkContentSendLimit, whose handleResponse adds each exceeded id to exceededLimitContentIds.
 * The static isUpdating flag lets only one worker run the chunk loop at a time. The collected ids
 * are saved to BeaconStore only after every chunk has succeeded.
 */
package jp.valnerio.worker.api.contentsendlimit;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiConfig;
import config.ConfigHolder;
import valnerio.sdk.BbManager;
import model.ContentGroup;
import model.UserInfo;
import util.HttpClient;
import util.Logger;
import de.BeaconNotificationManager;
import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import app.sdkconfig.BeaconStore;
import sendlimit.LimitContent;
import sendlimit.LimitData;
import sendlimit.LimitResponse;
import worker.WorkerErrorKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class ContentSendLimitWorker extends Worker {
    public static final Companion Companion=new Companion(null);
    // Set while an update is running, shared by all instances
    private static volatile boolean isUpdating;
    private final BbManager bbManager;
    /**
     * This list is filled by handleResponse across all chunks of one run. checkContentSendLimit
     * therefore has to run only after doWork has cleared it.
     */
    private List exceededLimitContentIds;
    private String cachedKey;
    private final BeaconNotificationManager notificationManager;
    private final Context context;

    public ContentSendLimitWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context=context;
        this.bbManager=BbManager.Companion.getSharedInstance(context);
        this.notificationManager=BeaconNotificationManager.Companion.getInstance(context);
        this.cachedKey="";
        this.exceededLimitContentIds=new ArrayList();
        ConfigHolder.Companion.initialize(context);
    }

    @Override
    public Result doWork() {
        Logger.instance.log("ContentSendLimitWorker", "配信上限情報取得開始");
        UserInfo userInfo=Analytics.Companion.getInstance().getUserInfo();
        String apiKey=userInfo.getApiKey();
        long userDeviceId=userInfo.getUserDeviceId();
        boolean isApiKeyEmpty;
        if(apiKey.length()==0) {
            isApiKeyEmpty=true;
        } else {
            isApiKeyEmpty=false;
        }
        // As in the other checks, an empty API key fails first, then a device id of 0.
        if(!isApiKeyEmpty) {
            if(userDeviceId!=0) {
                Iterable contentGroups= BeaconStore.Companion.getInstance().getContentGroups();
                // Maps each content group to its content id in store order. Duplicates are kept
                // and sent as they are.
                ArrayList contentIds=new ArrayList(CollectionsKt.collectionSizeOrDefault(contentGroups, 10));
                for(Object obj : contentGroups) {
                    contentIds.add(((ContentGroup) obj).getContentId());
                }
                // With no content groups, nothing is requested and the saved exceeded list is left
                // untouched.
                if(contentIds.isEmpty()) {
                    return Result.success();
                }
                long expiresAt=AuthHolder.Companion.getInstance().getAuth().getExpiresAt();
                // The current time is divided down to seconds before being compared with
                // expiresAt. While the auth has not yet expired, the worker succeeds without
                // checking limits.
                if(System.currentTimeMillis()/1000<expiresAt) {
                    return Result.success();
                }
                boolean canStart;
                // The read of isUpdating and the write to it happen under the class lock, so two
                // workers can't both see false and start together. The later resets are plain
                // volatile writes.
                synchronized (ContentSendLimitWorker.class) {
                    canStart=!isUpdating;
                    if(canStart) {
                        isUpdating=true;
                    }
                }
                if(canStart) {
                    // Drops ids left from an earlier run of this instance, so the saved list
                    // reflects only this run.
                    this.exceededLimitContentIds.clear();
                    // Request the limits in chunks of the configured size
                    for(int i=0; i<contentIds.size(); i+= ApiConfig.ApiConfigHolder.getContentIdsPerRequest()) {
                        Logger.instance.log("ContentSendLimitWorker", Intrinsics.stringPlus("offset: ", Integer.valueOf(i)));
                        // The last chunk is cut to what remains. With 25 ids and a chunk size of
                        // 10, the offsets are 0, 10 and 20, with counts 10, 10 and 5.
                        int count= ApiConfig.ApiConfigHolder.getContentIdsPerRequest();
                        if(i+count>contentIds.size()) {
                            count=contentIds.size()-i;
                        }
                        // If the configured chunk size is 0, i would never advance. The count is
                        // then 0 and the loop stops here instead of spinning.
                        if(count==0) {
                            break;
                        }
                        Logger.instance.log("ContentSendLimitWorker", Intrinsics.stringPlus("count: ", Integer.valueOf(count)));
                        Result result;
                        try {
                            // subList gives the view covering indexes i up to i+count, exclusive
                            // of the end.
                            result=checkContentSendLimit(apiKey, userDeviceId, contentIds.subList(i, count+i));
                        } catch (IOException e) {
                            // The flag must be cleared on every exit after it was set, or later
                            // workers would keep failing with "updating.".
                            isUpdating=false;
                            return Result.failure();
                        }
                        // A failed chunk ends the whole run, and ids collected from earlier chunks
                        // are not saved. The reason text is "error. " followed by the failed
                        // result's string form.
                        if(result instanceof Result.Failure) {
                            isUpdating=false;
                            Pair[] pairArr=new Pair[1];
                            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), Intrinsics.stringPlus("error. ", result));
                            Data.Builder dataBuilder=new Data.Builder();
                            Pair<String, ?> pair=pairArr[0];
                            dataBuilder.put(pair.getFirst(), pair.getSecond());
                            Data data= dataBuilder.build();
                            return Result.failure(data);
                        }
                    }
                    Logger.instance.log("ContentSendLimitWorker", Intrinsics.stringPlus("exceededLimitContentIdsTmp: ", this.exceededLimitContentIds));
                    // Saved only after all chunks succeeded, and before the flag is released.
                    BeaconStore.Companion.getInstance().saveExceededLimitContentIds(this.exceededLimitContentIds);
                    isUpdating=false;
                    return Result.success();
                } else {
                    Pair[] pairArr= new Pair[1];
                    pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "updating.");
                    Data.Builder dataBuilder=new Data.Builder();
                    Pair<String, ?> pair=pairArr[0];
                    dataBuilder.put(pair.getFirst(), pair.getSecond());
                    Data data= dataBuilder.build();
                    return Result.failure(data);
                }
            }
            Pair[] pairArr=new Pair[1];
            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.");
            Data.Builder dataBuilder=new Data.Builder();
            Pair<String, ?> pair=pairArr[0];
            dataBuilder.put(pair.getFirst(), pair.getSecond());
            Data data= dataBuilder.build();
            return Result.failure(data);
        }
        Pair[] pairArr=new Pair[1];
        pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.");
        Data.Builder dataBuilder=new Data.Builder();
        Pair<String, ?> pair=pairArr[0];
        dataBuilder.put(pair.getFirst(), pair.getSecond());
        Data data= dataBuilder.build();
        return Result.failure(data);
    }

    /**
     * Parses the body into a LimitResponse. On an ok status, it appends the ids of exceeded
     * contents to the shared list. An ok reply with no data or no contents still succeeds and adds
     * nothing. A null parse or any other status returns a failure carrying a reason.
     */
    public final Result handleResponse(JSONObject body) {
        Result result;
        LimitResponse response=LimitResponse.Companion.parse(body);
        if(response==null) {
            Pair[] pairArr= new Pair[1];
            pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), "response.body is null.");
            Data.Builder dataBuilder=new Data.Builder();
            Pair<String, ?> pair=pairArr[0];
            dataBuilder.put(pair.getFirst(), pair.getSecond());
            Data data= dataBuilder.build();
            result= Result.failure(data);
            return result;
        }
        if(StringsKt.equals(response.getStatus(), "ok", true)) {
            LimitData limitData=response.getData();
            if(limitData!=null) {
                List<LimitContent> contents=limitData.getContents();
                if(contents!=null) {
                    for(LimitContent limitContent : contents) {
                        if (limitContent.isExceeded()) {
                            exceededLimitContentIds.add(limitContent.getContentId());
                        }
                    }
                }
            }
            result = Result.success();
            return result;
        }
        Logger.instance.log("ContentSendLimitWorker", Intrinsics.stringPlus("", body));
        Pair[] pairArr= new Pair[1];
        pairArr[0]= TuplesKt.to(WorkerErrorKey.FAILURE_REASON.getKey(), response.getMessage());
        Data.Builder dataBuilder=new Data.Builder();
        Pair<String, ?> pair=pairArr[0];
        dataBuilder.put(pair.getFirst(), pair.getSecond());
        Data data= dataBuilder.build();
        result= Result.failure(data);
        return result;
    }

    public final Result checkContentSendLimit(String key, long userDeviceId, List contentIds) throws IOException {
        StringBuilder keyBuilder=new StringBuilder();
        keyBuilder.append("key=");
        keyBuilder.append(key);
        String keyQuery=keyBuilder.toString();
        StringBuilder userDeviceIdBuilder=new StringBuilder();
        userDeviceIdBuilder.append(keyQuery);
        userDeviceIdBuilder.append("&userdevice_id=");
        userDeviceIdBuilder.append(userDeviceId);
        String userDeviceIdQuery=userDeviceIdBuilder.toString();
        StringBuilder contentIdsBuilder=new StringBuilder();
        contentIdsBuilder.append(userDeviceIdQuery);
        contentIdsBuilder.append("&content_ids=");
        // The ids are joined with commas, with no prefix or suffix, and the -1 limit means no
        // truncation. For example, ids 3, 7 and 9 become "content_ids=3,7,9".
        contentIdsBuilder.append(CollectionsKt.joinToString(contentIds, ",", "", "", -1, "...", null));
        String params=contentIdsBuilder.toString();
        Logger.instance.log("ContentSendLimitWorker", Intrinsics.stringPlus("requestCheckContentSendLimit param: ", params));
        // IOException from the request propagates to doWork, which resets the flag and fails.
        return handleResponse(HttpClient.INSTANCE.request(ApiConfig.ApiConfigHolder.getLimitUrl(), params));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
