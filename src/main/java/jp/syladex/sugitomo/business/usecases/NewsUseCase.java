/*
 * Saves news in NewsRealm and news-to-store links in NewsStoreRealm, keeping the two in step
 * inside one transaction in updateNews. updateNews takes input from the incremental list API here
 * and from the contents-info API, which passes replaceAll. The incremental fetch sends the last
 * fetch date from preferences and moves it forward only after a successful save. The read side
 * filters by release window, stop flag and list flag. The per-item detail flag is kept across
 * updates and, together with the release start, decides the NEW icon.
 */
package jp.syladex.sugitomo.business.usecases;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.transfer.NewsEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.NewsStoreEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.NewsListGetTask;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.NewsRealm;
import jp.syladex.sugitomo.data.storage.Realm.NewsStoreRealm;

/**
 * 【概要】 お知らせのユースケース
 * お知らせは NewsRealm、お知らせと店舗の紐付けは NewsStoreRealm に保存する。
 */
public class NewsUseCase {

    /**
     * 【概要】 お知らせ一覧取得API（前回取得日時以降に変わったお知らせだけを取得する）
     */
    public NewsListGetTask getTaskNewsListGet(UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The since value is read from preferences when the task is built and is whatever the last
        // successful save stored.
        params.put("since", PreferenceData.getNewsListGetLastDate());
        return new NewsListGetTask(new MemberUseCase().getAccessToken(), params, (newsList, processingDate) -> {
            LogUtil.debugLog("NewsListGetTask_SUCCESS");
            // 保存できた場合だけ取得日時を進める（失敗したお知らせは次回また取得する）
            if (updateNews(newsList, false)) {
                PreferenceData.setNewsListGetLastDate(processingDate);
            }
        }, listener);
    }

    /**
     * 【概要】 表示するお知らせを取得する
     * 公開期間内（開始 ≦ 現在 ≦ 終了）で配信停止されておらず、一覧に表示するもの。
     * 並び順は Priority の昇順、同じなら公開開始の新しい順、お知らせIDの降順。
     */
    public List<NewsEntity> getShowNewsList() {
        // now is taken once, so both ends of the release window are compared with the same
        // instant. Both ends are inclusive.
        Date now = new Date();
        List<NewsEntity> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<NewsRealm> results = realm.where(NewsRealm.class)
                .lessThanOrEqualTo("ReleaseStartDate", now)
                .greaterThanOrEqualTo("ReleaseEndDate", now)
                .equalTo("ReleaseStop", NewsEntity.ReleaseStopEnum.NotStop.getValue())
                .equalTo("ShowList", NewsEntity.ShowListEnum.Show.getValue())
                .sort(new String[]{"Priority", "ReleaseStartDate", "NewsId"},
                        new Sort[]{Sort.ASCENDING, Sort.DESCENDING, Sort.DESCENDING})
                .findAll();
        // Converted before close, because managed results cannot be read after the Realm is
        // closed.
        for (NewsRealm newsRealm : results) {
            list.add(NewsEntityTransfer.realmToEntity(newsRealm));
        }
        realm.close();
        return list;
    }

    /**
     * 【概要】 お知らせを取得する。無い場合は null
     */
    public NewsEntity getNewsEntityById(String newsId) {
        Realm realm = Realm.getDefaultInstance();
        NewsRealm newsRealm = realm.where(NewsRealm.class).equalTo("NewsId", newsId).findFirst();
        NewsEntity entity = newsRealm != null ? NewsEntityTransfer.realmToEntity(newsRealm) : null;
        realm.close();
        return entity;
    }

    /**
     * 【概要】 お知らせの詳細表示フラグを更新する
     */
    public void updateDetailShowFlg(String newsId, NewsEntity.DetailShowFlgEnum detailShowFlg) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            NewsRealm newsRealm = realm.where(NewsRealm.class).equalTo("NewsId", newsId).findFirst();
            if (newsRealm != null) {
                // An unknown newsId is ignored and the empty transaction still commits.
                newsRealm.setDetailShowFlg(detailShowFlg.getValue());
            }
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_updateDetailShowFlg");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * 【概要】 NEWアイコンを表示するか（詳細を開いておらず、公開開始が7日前より後）
     */
    public boolean isShowNewIcon(NewsEntity newsEntity) {
        if (newsEntity.getDetailShowFlg() == NewsEntity.DetailShowFlgEnum.NotShow.getValue()) {
            // Moves the current time back seven days and keeps the time of day. For example, when
            // checked on the 10th at 09:00, the threshold is the 3rd at 09:00.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -7);
            return DateUtil.A_Over_B(newsEntity.getReleaseStartDate(), c.getTime());
        }
        return false;
    }

    /**
     * 【概要】 お知らせを保存する
     * 既存のお知らせは詳細表示フラグを残し、新しいお知らせがあればフッターのバッジを表示にする。
     * replaceAll が true（コンテンツ情報取得APIの全件）の場合は、リストに無いお知らせを削除する。
     * @return 保存できたか
     */
    boolean updateNews(List<NewsEntity> newsList, boolean replaceAll) {
        boolean hasNewNews = false;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            // With replaceAll, stored news not in the answer is deleted, each item's store links
            // first. Example: stored {1, 2, 3} and answer {2, 3, 4} delete news 1 and its links,
            // and news 4 sets hasNewNews. An empty answer deletes all stored news.
            if (replaceAll) {
                Set<String> newsIds = new HashSet<>();
                for (NewsEntity news : newsList) {
                    newsIds.add(news.getNewsId());
                }
                for (NewsRealm old : realm.where(NewsRealm.class).findAll()) {
                    if (!newsIds.contains(old.getNewsId())) {
                        realm.where(NewsStoreRealm.class).equalTo("NewsId", old.getNewsId()).findAll().deleteAllFromRealm();
                        old.deleteFromRealm();
                    }
                }
            }
            for (NewsEntity news : newsList) {
                NewsRealm old = realm.where(NewsRealm.class).equalTo("NewsId", news.getNewsId()).findFirst();
                if (old != null) {
                    // Copies the stored detail flag onto the incoming entity, so a user's opened
                    // state is kept over the value in the answer.
                    news.setDetailShowFlg(old.getDetailShowFlg());
                } else {
                    hasNewNews = true;
                }
                realm.insertOrUpdate(new NewsRealm(news));
                // The item's store links are deleted and then inserted from the answer, so after
                // saving they match the answer exactly. Plain insert is used because the old rows
                // were just removed.
                realm.where(NewsStoreRealm.class).equalTo("NewsId", news.getNewsId()).findAll().deleteAllFromRealm();
                for (NewsStoreRealm newsStore : NewsStoreEntityTransfer.realmListFromNewsEntity(news)) {
                    realm.insert(newsStore);
                }
            }
            realm.commitTransaction();
            // The badge is set only after the commit succeeds, and only when at least one NewsId
            // was not stored before.
            if (hasNewNews) {
                PreferenceData.setFooterBadgeNews(PreferenceData.badgeIconEnum.Show);
            }
            return true;
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_updateNews");
            realm.cancelTransaction();
            // All changes in the transaction, including deletions, are rolled back. Returning
            // false keeps both callers from moving the last news date forward.
            return false;
        } finally {
            realm.close();
        }
    }
}
