/*
 * Tracks which detected beacons are in range, driven by detection callbacks and periodic refresh
 * calls. onDetected stores a beacon's time and RSSI, and on the first sighting it logs ENTER and
 * notifies ContentManager. refresh drops entries not seen within a timeout and logs EXIT with the
 * last RSSI. Every method that touches the shared map is synchronized on the single instance.
 * Nothing is recorded before start, and stop forgets all entries without logging EXIT.
 */
package monitor;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.sdkconfig.Analytics2;
import app.sdkconfig.SdkConfigDao;
import config.ConfigHolder;
import constant.BeaconEventType;
import content.ContentManager;
import model.LocationInfo;

/**
 * 【概要】 監視するビーコンの領域の出入り
 * 検出したビーコンが領域内に無ければ「入った」、スキャン2周期の間検出されなければ「出た」として
 * ビーコンログ（Analytics2）に記録し、ContentManager に知らせる。
 */
public final class BeaconMonitor {

    public static final Companion companion = new Companion();

    private static BeaconMonitor sInstance;

    private final Context mContext;
    private boolean mStarted;
    /** 領域内のビーコン（ビーコンID → 最後に検出した時刻（epochミリ秒）とRSSI） */
    private final Map<Long, long[]> mInRange = new LinkedHashMap<>();

    private BeaconMonitor(Context context) {
        mContext = context;
        ConfigHolder.Companion.initialize(context);
    }

    public static final class Companion {

        private Companion() {
        }

        public synchronized BeaconMonitor getInstance(Context context) {
            if (sInstance == null) {
                // Only the first call creates the instance, and later context arguments are
                // ignored. The application context is kept when present, otherwise the given one.
                sInstance = new BeaconMonitor(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    public synchronized void start() {
        mStarted = true;
    }

    /**
     * 【概要】 監視をやめ、領域内のビーコンを忘れる
     */
    public synchronized void stop() {
        mStarted = false;
        mInRange.clear();
    }

    /**
     * 【概要】 ビーコンの検出
     * @return 領域に入ったログを記録したか
     */
    public synchronized boolean onDetected(long beaconId, int rssi) {
        if (!mStarted) {
            return false;
        }
        long now = System.currentTimeMillis();
        // put returns the previous value. A beacon already in range therefore only has its time
        // and RSSI refreshed, and no second ENTER is logged.
        if (mInRange.put(beaconId, new long[]{now, rssi}) != null) {
            return false;
        }
        // The log time is in epoch seconds, while the map keeps milliseconds.
        Analytics2.Companion.getInstance().trackBeacon(beaconId, BeaconEventType.ENTER, rssi, now / 1000);
        ContentManager.companion.getInstance(mContext).enter(beaconId);
        return true;
    }

    /**
     * 【概要】 スキャン2周期の間検出されなかったビーコンを領域から出たとする
     */
    public synchronized void refresh() {
        if (!mStarted || mInRange.isEmpty()) {
            return;
        }
        LocationInfo config = SdkConfigDao.Companion.getInstance().getSdkConfig();
        // Example: with a scan interval of 5 s and a scan duration of 10 s, the timeout is 2 ×
        // 1000 × 15 = 30000 ms.
        long timeout = 2 * 1000L * (config.getScanIntervalSec() + config.getScanDurationSec());
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Long, long[]>> it = mInRange.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, long[]> entry = it.next();
            if (now - entry.getValue()[0] > timeout) {
                // Removing through the iterator keeps the loop from failing on a modified map.
                // ContentManager.exit runs while this monitor's lock is held.
                it.remove();
                Analytics2.Companion.getInstance().trackBeacon(entry.getKey(), BeaconEventType.EXIT, (int) entry.getValue()[1], now / 1000);
                ContentManager.companion.getInstance(mContext).exit(entry.getKey());
            }
        }
    }
}
