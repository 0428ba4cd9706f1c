/*
 * Tracks the beacon the user most recently entered and publishes that beacon's first group, with
 * over-limit contents removed, as BeaconStore's current beacon group. start enables tracking and
 * loads the exceeded set, enter and exit follow region events, refresh reapplies a changed
 * exceeded set, and stop clears the current state. The first entry into a beacon not yet held by
 * BeaconGroupHolder also queues one conditional-content work request carrying the device's newest
 * known location. All public methods are synchronized on the single instance.
 */
package content;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.ApiConfig;
import api.PrefKey;
import app.sdkconfig.BeaconGroupHolder;
import app.sdkconfig.BeaconStore;
import config.ConfigHolder;
import jp.valnerio.worker.api.conditionalcontent.ConditionalContentWorker;
import model.BeaconGroup;
import model.BeaconInfo;
import model.BeaconRef;
import model.ContentGroup;
import model.PnbGroup;

/**
 * 【概要】 今いるビーコンのコンテンツ
 * 監視中、最後に入ったビーコンのグループを、配信上限を超えたコンテンツを除いて
 * 今のビーコングループ（BeaconStore.currentBeaconGroup）にする。
 * ビーコンに入るたびに条件付きコンテンツの問い合わせ（ConditionalContentWorker）を登録する。
 */
public final class ContentManager {

    public static final Companion companion = new Companion();

    private static ContentManager sInstance;

    private final Context mContext;

    /**
     * False until start, so enter calls made before start or after stop are ignored.
     */
    private boolean mStarted;
    /** 配信上限を超えたコンテンツID */
    private Set<Long> mExceeded = new HashSet<>();
    /** 今のビーコングループを決めたビーコン */
    private Long mCurrentBeaconId;

    private ContentManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Passes the caller's context as given; initialize resolves the application context
        // itself.
        ConfigHolder.Companion.initialize(context);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The first caller's context creates the instance; contexts passed later are ignored.
         */
        public synchronized ContentManager getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new ContentManager(context);
            }
            return sInstance;
        }
    }

    public synchronized void start() {
        mStarted = true;
        refresh();
    }

    public synchronized void stop() {
        mStarted = false;
        mCurrentBeaconId = null;
        BeaconStore.Companion.getInstance().setCurrentBeaconGroup(null);
        // mExceeded is kept here; the next start reloads it anyway.
        BeaconGroupHolder.Companion.getInstance().clear();
    }

    /**
     * 【概要】 配信上限を超えたコンテンツを読み直し、今のビーコングループに当てはめ直す
     */
    public synchronized void refresh() {
        // A new set is built, so later changes to the store's collection don't alter filtering
        // until the next refresh.
        mExceeded = new HashSet<>(BeaconStore.Companion.getInstance().getExceededLimitContentIds());
        if (mCurrentBeaconId != null) {
            // Rebuilds the current group with the new filter; if BeaconGroupHolder still holds
            // this beacon, no new request is queued.
            enter(mCurrentBeaconId);
        }
    }

    /**
     * 【概要】 ビーコンの領域に入った：そのビーコンの（最初の）グループを今のビーコングループにする
     */
    public synchronized void enter(long beaconId) {
        BeaconInfo info = BeaconStore.Companion.getInstance().getBeaconInfo(beaconId);
        if (!mStarted || info == null || info.getBeaconGroups().isEmpty()) {
            return;
        }
        mCurrentBeaconId = beaconId;
        // Only the first group counts when a beacon belongs to several.
        BeaconGroup group = info.getBeaconGroups().get(0);
        List<PnbGroup> pnbGroups = new ArrayList<>();
        for (PnbGroup pnb : group.getPnbGroups()) {
            // Each PnbGroup is copied with its beacon and region contents filtered, and its
            // permitPeriodSecond kept.
            pnbGroups.add(new PnbGroup(sendable(pnb.getBeaconContents()), sendable(pnb.getRegionContents()), pnb.getPermitPeriodSecond()));
        }
        BeaconStore.Companion.getInstance().setCurrentBeaconGroup(new BeaconGroup(group.getId(), group.getName(), group.getParentId(),
                group.getPermitPeriodDate(), group.getBeaconItems(), sendable(group.getBeaconContents()), sendable(group.getRegionContents()), pnbGroups));
        // Only a beacon not yet held triggers a request, e.g. enter(5) twice in a row queues one.
        if (!BeaconGroupHolder.Companion.getInstance().getBeaconRefs().contains(new BeaconRef(beaconId))) {
            BeaconGroupHolder.Companion.getInstance().enter(beaconId);
            enqueueConditionalContent();
        }
    }

    /**
     * 【概要】 ビーコンの領域から出た：そのビーコンが今のビーコングループを決めていれば外す
     */
    public synchronized void exit(long beaconId) {
        BeaconGroupHolder.Companion.getInstance().exit(beaconId);
        // mCurrentBeaconId is unboxed and compared by value; exiting a different beacon leaves the
        // current group in place.
        if (mCurrentBeaconId != null && mCurrentBeaconId == beaconId) {
            mCurrentBeaconId = null;
            BeaconStore.Companion.getInstance().setCurrentBeaconGroup(null);
        }
    }

    /**
     * 【概要】 条件付きコンテンツの問い合わせを登録する（現在地は端末の最後の測位結果、無ければ入力なし）
     */
    private void enqueueConditionalContent() {
        Data.Builder input = new Data.Builder();
        Location location = lastKnownLocation();
        if (location != null) {
            input.putDouble(PrefKey.LATITUDE.getKey(), location.getLatitude())
                    .putDouble(PrefKey.LONGITUDE.getKey(), location.getLongitude())
                    .putInt(PrefKey.TIMELAG.getKey(), (int) ((System.currentTimeMillis() - location.getTime()) / 1000));
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConditionalContentWorker.class)
                .setInputData(input.build()).addTag(ApiConfig.ApiConfigHolder.getWorkTag()).build();
        // With KEEP, this request is dropped while an unfinished one with the same unique name
        // exists.
        WorkManager.getInstance(mContext).enqueueUniqueWork("jp.valnerio.worker.api.ConditionalContentWorker", ExistingWorkPolicy.KEEP, request);
    }

    private Location lastKnownLocation() {
        // Coarse permission alone yields no location.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location latest = null;
        // Only enabled providers are asked, and the fix with the latest time wins, e.g. gps at
        // t=1000 beats network at t=900.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }

    private List<ContentGroup> sendable(List<ContentGroup> contents) {
        // Keeps input order and drops contents whose id is in mExceeded; an empty set returns
        // every content.
        List<ContentGroup> result = new ArrayList<>();
        for (ContentGroup content : contents) {
            if (!mExceeded.contains(content.getContentId())) {
                result.add(content);
            }
        }
        return result;
    }
}
