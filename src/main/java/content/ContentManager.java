package content;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.sdkconfig.BeaconStore;
import config.ConfigHolder;
import model.BeaconGroup;
import model.BeaconInfo;
import model.ContentGroup;
import model.PnbGroup;

/**
 * 【概要】 今いるビーコンのコンテンツ
 * 監視中、最後に入ったビーコンのグループを、配信上限を超えたコンテンツを除いて
 * 今のビーコングループ（BeaconStore.currentBeaconGroup）にする。
 */
public final class ContentManager {

    public static final Companion companion = new Companion();

    private static ContentManager sInstance;

    private boolean mStarted;
    /** 配信上限を超えたコンテンツID */
    private Set<Long> mExceeded = new HashSet<>();
    /** 今のビーコングループを決めたビーコン */
    private Long mCurrentBeaconId;

    private ContentManager(Context context) {
        ConfigHolder.Companion.initialize(context);
    }

    public static final class Companion {

        private Companion() {
        }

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
    }

    /**
     * 【概要】 配信上限を超えたコンテンツを読み直し、今のビーコングループに当てはめ直す
     */
    public synchronized void refresh() {
        mExceeded = new HashSet<>(BeaconStore.Companion.getInstance().getExceededLimitContentIds());
        if (mCurrentBeaconId != null) {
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
        BeaconGroup group = info.getBeaconGroups().get(0);
        List<PnbGroup> pnbGroups = new ArrayList<>();
        for (PnbGroup pnb : group.getPnbGroups()) {
            pnbGroups.add(new PnbGroup(sendable(pnb.getBeaconContents()), sendable(pnb.getRegionContents()), pnb.getPermitPeriodSecond()));
        }
        BeaconStore.Companion.getInstance().setCurrentBeaconGroup(new BeaconGroup(group.getId(), group.getName(), group.getParentId(),
                group.getPermitPeriodDate(), group.getBeaconItems(), sendable(group.getBeaconContents()), sendable(group.getRegionContents()), pnbGroups));
    }

    /**
     * 【概要】 ビーコンの領域から出た：そのビーコンが今のビーコングループを決めていれば外す
     */
    public synchronized void exit(long beaconId) {
        if (mCurrentBeaconId != null && mCurrentBeaconId == beaconId) {
            mCurrentBeaconId = null;
            BeaconStore.Companion.getInstance().setCurrentBeaconGroup(null);
        }
    }

    private List<ContentGroup> sendable(List<ContentGroup> contents) {
        List<ContentGroup> result = new ArrayList<>();
        for (ContentGroup content : contents) {
            if (!mExceeded.contains(content.getContentId())) {
                result.add(content);
            }
        }
        return result;
    }
}
