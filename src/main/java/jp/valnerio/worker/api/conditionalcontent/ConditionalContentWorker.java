/*
 * Runs as a background WorkManager job that asks the server for conditional content around the
 * device's last location and turns each returned item into a beacon content notification. doWork
 * reads user, authorization and SDK config state plus location input, rejects the run with a
 * failure reason if any precondition fails, then walks every known beacon, every active
 * non-deleted geofence and the root geofence group. Each walk collects candidate contents and
 * passes them to fireContents, which calls fetchContent only for contents whose group end time has
 * passed. doWork fills the apiKey, userDeviceId, latitude and longitude fields that fetchContent
 * later puts into each request, so those methods work only after doWork has set them.
 */
package jp.valnerio.worker.api.conditionalcontent;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.ApiResponse;
import api.ContentPayload;
import api.PrefKey;
import worker.WorkerErrorKey;

import api.ApiConfig;

import content.ContentInfo;
import content.ContentItem;

import valnerio.sdk.BbManager;

import dto.ContentDto;

import constant.BeaconEventType;

import app.sdkconfig.Analytics;
import app.sdkconfig.AuthHolder;
import status.AuthorizationStatus;
import app.sdkconfig.BeaconGroupHolder;
import app.sdkconfig.BeaconStore;
import app.sdkconfig.SdkConfigDao;

import model.AuthStatus;
import model.BeaconGroup;
import model.BeaconInfo;
import model.BeaconItem;
import model.BeaconRef;
import model.ContentEntry;
import model.ContentGroup;
import model.Geofence;
import model.LocationInfo;
import model.UserInfo;

import de.BeaconNotificationManager;

import org.json.JSONObject;

import config.ConfigHolder;

import util.Converters;
import util.HttpClient;
import util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ConditionalContentWorker extends Worker
{

    /**
     * Holds nothing; its only instance is the static Companion field at the end of the class.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * @param appContext The application {@link Context}
     * @param params  Parameters to setup the internal state of this worker
     */
    public ConditionalContentWorker(
        Context appContext,
        WorkerParameters params) {
        super(appContext, params);
        this.context = appContext;
        // The manager and notification manager are looked up once per worker instance and shared
        // by all the check methods of this run.
        this.bbManager = BbManager.Companion.getInstance(appContext);
        this.notificationManager = BeaconNotificationManager.Companion.getInstance(
            appContext);
        this.apiKey = "";
        // Config is initialized at construction, before doWork reads any SDK state.
        ConfigHolder.Companion.initialize(appContext);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Logger.INSTANCE.debug("ConditionalContentWorker", "条件付きコンテンツ情報取得開始");
        UserInfo user = Analytics.Companion.getInstance().getUserInfo();
        AuthStatus authStatus =
            AuthHolder.Companion.getInstance().getAuthStatus();
        LocationInfo sdkConfig = SdkConfigDao.Companion.getInstance().getSdkConfig();
        this.apiKey = user.getApiKey();
        this.userDeviceId = user.getUserDeviceId();
        // A missing LATITUDE or LONGITUDE input reads as 0.0, and that value is still sent to the
        // server, since no check below rejects it.
        this.latitude =
            this.getInputData().getDouble(PrefKey.LATITUDE.getKey(), 0.0D);
        this.longitude =
            this.getInputData().getDouble(PrefKey.LONGITUDE.getKey(), 0.0D);
        int timeLag = this.getInputData().getInt(PrefKey.TIMELAG.getKey(), 0);
        // The checks run in a fixed order and the first one that fails decides the failure reason:
        // API key, then authorization, then user device id, then terms agreement, then location
        // age.
        if (this.apiKey.length() == 0) {
            Data res = new Data.Builder()
                .putString(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found API Key.")
                .build();
            return ListenableWorker.Result.failure(res);
        }
        if (authStatus.getStatus() != AuthorizationStatus.AUTHORIZED.getCode()) {
            Data res = new Data.Builder()
                .putString(WorkerErrorKey.FAILURE_REASON.getKey(), "Not authrised.")
                .build();
            return ListenableWorker.Result.failure(res);
        }
        if (this.userDeviceId == 0L) {
            Data res = new Data.Builder()
                .putString(WorkerErrorKey.FAILURE_REASON.getKey(), "Not found userId.")
                .build();
            return ListenableWorker.Result.failure(res);
        }
        // Agreement is required only when the user id is 0; a non-zero user id passes even if the
        // terms were not agreed.
        if (user.getUserId() == 0L && !sdkConfig.isAgreed()) {
            Data res = new Data.Builder()
                .putString(WorkerErrorKey.FAILURE_REASON.getKey(), "Not agree to the terms.")
                .build();
            return ListenableWorker.Result.failure(res);
        }
        // The comparison is strict, so with a max age of 300 a time lag of 300 still passes and
        // 301 fails.
        if (timeLag > sdkConfig.getMaxAge()) {
            Data res = new Data.Builder()
                .putString(WorkerErrorKey.FAILURE_REASON.getKey(), "Location is too old.")
                .build();
            return ListenableWorker.Result.failure(res);
        }
        List beaconRefs = BeaconGroupHolder.Companion.getInstance().getBeaconRefs();
        for (Object obj : beaconRefs) {
            BeaconRef beaconRef = (BeaconRef) obj;
            BeaconInfo beaconInfo =
                BeaconStore.Companion.getInstance().getBeaconInfo(beaconRef.getBeaconId());
            // Beacon refs whose info is missing from the store are skipped without failing the
            // run.
            if (beaconInfo != null) {
                checkBeacon(beaconInfo);
            }
        }
        List geofenceSnapshot = BeaconStore.Companion.getInstance().getGeofences();
        for (Object geofence : geofenceSnapshot) {
            Geofence geofenceInfo = (Geofence) geofence;
            if (!geofenceInfo.isDeleted() && geofenceInfo.isActive()) {
                checkGeofence(geofenceInfo);
            }
        }
        // The root group check runs last and once per run, whatever the beacon and geofence loops
        // found.
        checkWholeGeofenceGroup();
        // Success is returned even when no content was fetched or individual requests failed,
        // because fetchContent only logs its failures.
        return ListenableWorker.Result.success();
    }

    /**
     * Collects ENTER-event popups for one beacon and hands them to fireContents with that beacon's
     * id and item lists.
     */
    private final void checkBeacon(BeaconInfo beaconInfo) {
        Logger.INSTANCE.debug(
            "ConditionalContentWorker",
            "checkConditionalContentOnBeacon beacon:" + beaconInfo.getId()
        );
        List enterBeaconContentInfoList = notificationManager.findTargetBeaconPopups(
            beaconInfo,
            BeaconEventType.ENTER
        );
        Iterable<BeaconGroup> grpIterable = beaconInfo.getGroups();
        ArrayList groupItems = new ArrayList();
        // One group item per group of the beacon, in the order getGroups yields them.
        for (BeaconGroup group : grpIterable) {
            groupItems.add(Converters.INSTANCE.toGroupItem(group));
        }
        Iterable<BeaconGroup> bcnIterable = beaconInfo.getGroups();
        ArrayList beaconItems = new ArrayList();
        // Beacon items of all groups are flattened into one list; with two groups of 3 and 2
        // beacons this gives 5 items, and a beacon in both groups appears twice.
        for (BeaconGroup group : bcnIterable) {
            Iterable<BeaconItem> groupBeaconItems = group.getBeaconItems();
            ArrayList converted = new ArrayList();
            for (BeaconItem item : groupBeaconItems) {
                converted.add(Converters.INSTANCE.toBeaconItem(item));
            }
            beaconItems.addAll(converted);
        }
        this.fireContents(
            enterBeaconContentInfoList,
            beaconInfo.getId(),
            groupItems,
            beaconItems
        );
    }

    /**
     * Does for one geofence what checkBeacon does for one beacon, with the geofence id as the id
     * passed on.
     */
    private final void checkGeofence(Geofence geofence) {
        Logger.INSTANCE.debug(
            "ConditionalContentWorker",
            "checkConditionalContentOnGeofence geofence:" + geofence.getId()
        );
        List conditionalContents =
            notificationManager.findGeofencePopups(geofence, BeaconEventType.ENTER);
        Iterable<BeaconGroup> grpIterable = geofence.getGroups();
        ArrayList groupItems = new ArrayList();
        for (BeaconGroup group : grpIterable) {
            groupItems.add(Converters.INSTANCE.toGroupItem(group));
        }
        Iterable<BeaconGroup> bcnIterable = geofence.getGroups();
        ArrayList beaconItems = new ArrayList();
        for (BeaconGroup group : bcnIterable) {
            Iterable<BeaconItem> groupBeaconItems = group.getBeaconItems();
            ArrayList converted = new ArrayList();
            for (BeaconItem item : groupBeaconItems) {
                converted.add(Converters.INSTANCE.toBeaconItem(item));
            }
            beaconItems.addAll(converted);
        }
        this.fireContents(
            conditionalContents,
            geofence.getId(),
            groupItems,
            beaconItems
        );
    }

    /**
     * Covers contents tied to the root group, which belongs to no single beacon or geofence;
     * nothing happens when the store has no root group.
     */
    private final void checkWholeGeofenceGroup() {
        Logger.INSTANCE.debug("ConditionalContentWorker", "checkConditionalContentOnWholeGeofenceGroup");
        BeaconGroup wholeGeofenceGroup =
            BeaconStore.Companion.getInstance().getRootGroup();
        if (wholeGeofenceGroup != null) {
            Log.d(
                "ConditionalContentWorker",
                "\u5168\u56fd\u914d\u4fe1\u30b8\u30aa\u30d5\u30a7\u30f3\u30b9\u30b0\u30eb\u30fc\u30d7 "
                    + wholeGeofenceGroup
            );
            // Unlike the per-beacon and per-geofence checks, the candidates come from
            // findCurrentBeaconPopups with no ENTER event filter.
            List contentList = notificationManager.findCurrentBeaconPopups();
            List groupItem = Collections.singletonList(
                Converters.INSTANCE.toGroupItem(wholeGeofenceGroup)
            );
            Iterable<BeaconItem> groupBeaconItems = wholeGeofenceGroup.getBeaconItems();
            ArrayList beaconItems = new ArrayList();
            for (BeaconItem item : groupBeaconItems) {
                beaconItems.add(Converters.INSTANCE.toBeaconItem(item));
            }
            // 0 is passed as the beacon id because these contents come from the root group rather
            // than from a beacon or geofence.
            this.fireContents(contentList, 0L, groupItem, beaconItems);
        }
    }

    /**
     * Filters candidate contents by their stored content group and requests each remaining one
     * from the server; groupItems and beaconItems are passed through to fetchContent unchanged.
     */
    private final void fireContents(
        List contents,
        long beaconId,
        List groupItems,
        List beaconItems) {
        Log.d("ConditionalContentWorker",
            "fireConditionalContent beaconId:" + beaconId + " contents:" + contents.size());
        // Integer division truncates to whole seconds, so 5_500 ms becomes 5; the end time check
        // below compares against that seconds value.
        long currentTime = System.currentTimeMillis() / 1000;

        for (ContentInfo contentInfo : (List<ContentInfo>) contents) {
            ContentGroup contentGroup = BeaconStore.Companion.getInstance().getContentGroup(contentInfo.getContentId());
            // A content with no content group in the store is dropped without a log line.
            if (contentGroup != null) {
                // The server is asked only once the current second is past the group's end time;
                // at or before it the content is skipped and only a debug line is written.
                if (currentTime > contentGroup.getEndTime()) {
                    this.fetchContent(contentInfo.getContentId(), beaconId, contentInfo.getGroupId(), contentInfo.getUserGroupId(), groupItems, beaconItems);
                } else {
                    Logger.INSTANCE.debug("ConditionalContentWorker", "有効期限前なので問い合わせskip contentId:" + contentInfo.getContentId());
                }
            }
        }

    }

    /**
     * Requests one content by id, builds a ContentInfo from the reply, shows it as a notification
     * when allowed, and records the fetch in the store.
     */
    private final void fetchContent(
        long contentId,
        long beaconId,
        long groupId,
        long userGroupId,
        List contentGroupItems,
        List beaconItemDataList) {
        Log.d("ConditionalContentWorker",
            "getConditionalContent conetntId:" + contentId + "  beaconId:" + beaconId
                + "  groupId:" + groupId + "  userGroupId:" + userGroupId
                + "  latitude:" + this.latitude + " longitude:" + this.longitude);
        // With key abc, device 42, lat 35.0, lng 139.0 and content 7 this builds
        // key=abc&userdevice_id=42&lat=35.0&lng=139.0&content_id=7; the doubles are written in
        // Java's default decimal form, so a missing location is sent as 0.0.
        String params = "key=" + this.apiKey
            + "&userdevice_id=" + this.userDeviceId
            + "&lat=" + this.latitude
            + "&lng=" + this.longitude
            + "&content_id=" + contentId;
        JSONObject response;
        try {
            // An IOException is turned into a null response, so a network failure goes through the
            // same parse and null check as a bad reply.
            response = HttpClient.INSTANCE.request(ApiConfig.INSTANCE.getUrl(), params);
        } catch (IOException e) {
            response = null;
        }
        ApiResponse apiResponse =
            ApiResponse.Companion.parse(response);
        if (apiResponse == null) {
            Log.d("ConditionalContentWorker", "response.body is null.");
            return;
        }
        // The status is matched without regard to case, so OK and Ok are accepted; any other
        // status only logs the raw response.
        if ("ok".equalsIgnoreCase(apiResponse.getStatus())) {
            ContentPayload data = apiResponse.getPayload();
            Logger.INSTANCE.debug("ConditionalContentWorker",
                "onPostExecute data:" + data);
            if (data == null) {
                Log.d("ConditionalContentWorker",
                    "response.body parse error.");
                return;
            }
            // A payload that is not successful ends the call without any log line.
            if (data.isSuccess()) {
                ContentInfo contentInfo = null;
                if (data.getContent() != null) {
                    ContentDto content = data.getContent();
                    // The content's group and user group ids come from the candidate that
                    // triggered this request, not from the server reply.
                    contentInfo = toContentInfo(content, groupId, userGroupId);
                }
                if (contentInfo == null) {
                    Log.d("ConditionalContentWorker",
                        "invalid contentInfo.");
                } else {
                    // The notification needs both the manager's enabled flag and the channel
                    // permission, but the bookkeeping below runs even when no notification is
                    // shown.
                    if (bbManager.enabled) {
                        if (Converters.INSTANCE.hasPermissions(context, notificationManager.getChannelId())) {
                            notificationManager.registerBeaconContentNotification(beaconId, contentInfo);
                        }
                    }
                    AuthStatus authStatus =
                        AuthHolder.Companion.getInstance().getAuthStatus();
                    // Expired authorization state is cleared and the content marked fetched with
                    // the server count only after a valid ContentInfo was built.
                    authStatus.clearExpired();
                    BeaconStore.Companion.getInstance()
                        .markContentFetched(contentId, data.getCount());
                }
            }
            return;
        }
        Logger.INSTANCE.debug("ConditionalContentWorker",
            "" + response);
    }

    /**
     * Combines the server's content fields with the locally stored content group entries; returns
     * null when the store has no group for the content id, which fetchContent logs as invalid.
     */
    private final ContentInfo toContentInfo(
        ContentDto contentDto,
        long groupId,
        long userGroupId) {
        ContentGroup contentGroup = BeaconStore.Companion.getInstance()
            .getContentGroup(contentDto.getId());
        if (contentGroup == null) {
            return null;
        }
        long id = contentDto.getId();
        String title = contentDto.getTitle();
        String body = contentDto.getBody();
        String imageUrl = contentDto.getImageUrl();
        String thumbnailUrl = contentDto.getThumbnailUrl();
        String linkUrl = contentDto.getLinkUrl();
        String label = contentDto.getLabel();
        Integer sortOrderValue = contentDto.getSortOrder();
        // A missing sort order is treated as 0.
        int sortOrder = sortOrderValue == null ? 0 : sortOrderValue.intValue();
        int type = contentDto.getType();
        float ratio = contentDto.getRatio();
        String code = contentDto.getCode();
        String extra = contentDto.getExtra();
        // The content items come from the stored group entries, not from the server reply.
        Iterable<ContentEntry> items = contentGroup.getEntries();
        ArrayList contentItems = new ArrayList();
        for (ContentEntry entry : items) {
            ContentItem contentItem = new ContentItem(
                entry.getId(),
                entry.getName(),
                entry.getUrl(),
                entry.getValue(),
                entry.getType()
            );
            contentItems.add(contentItem);
        }
        // Arguments are positional and follow the constructor's order rather than the order the
        // fields were read, so any change must match the ContentInfo constructor exactly.
        return new ContentInfo(
            id,
            thumbnailUrl,
            linkUrl,
            title,
            imageUrl,
            body,
            label,
            sortOrder,
            type,
            ratio,
            code,
            extra,
            contentItems,
            groupId,
            userGroupId
        );
    }

    /**
     * Set from the user info at the start of doWork and read by fetchContent for every request of
     * the run.
     */
    private String apiKey;

    private final Context context;

    /**
     * Latitude and longitude come from the work input in doWork and are only logged and sent with
     * each request.
     */
    private double latitude;

    private double longitude;

    private final BeaconNotificationManager notificationManager;

    private final BbManager bbManager;

    /**
     * Checked to be non-zero in doWork before any request is built.
     */
    private long userDeviceId;

    public static final ConditionalContentWorker.Companion Companion =
        new ConditionalContentWorker.Companion();
}
