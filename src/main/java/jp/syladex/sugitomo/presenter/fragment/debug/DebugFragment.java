/*
 * Provides a debug screen whose buttons act directly on local data and notifications: they wipe or
 * seed the Realm tables for news and coupons, save a fixed or an unset member record through
 * MemberUseCase, open the news screen, and post local notifications shaped like incoming pushes.
 * The four create* helpers build the seeded entities, with ids made from the current time plus a
 * loop counter. The two push buttons share the fields push_coupon_index and push_news_index to
 * step through the currently shown items one per press, and both hand a Bundle to sendPush, which
 * turns it into a PushDataEntity and a notification that opens MainActivity with that Bundle
 * attached.
 */
package jp.syladex.sugitomo.presenter.fragment.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.entities.NewsEntity;
import jp.syladex.sugitomo.business.entities.PushDataEntity;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.NewsUseCase;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;
import jp.syladex.sugitomo.data.storage.Realm.NewsRealm;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.activities.MainActivity;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

/**
 * デバッグ用フラグメント
 *
 */
public class DebugFragment  extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout that getInflateViewId returns, so both inflation paths produce
        // frg_debug.
        View root = inflater.inflate(R.layout.frg_debug, container, false);

        return root;
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_debug;
    }

    @Override
    protected void onCreateView(View root) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // デバッグ用ボタンの設定
        view.findViewById(R.id.debug_delete_news_btn).setOnClickListener(v -> {
            // Each handler opens its own default Realm instance and closes it after the
            // synchronous transaction, so no instance outlives the click.
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                r.delete(NewsRealm.class);
                });
            realm.close();
            // The saved news-list date is overwritten together with the deleted rows, so the
            // stored date is not left behind after the table is emptied.
            PreferenceData.setNewsListGetLastDate("");
            Toast.makeText(getActivity(),"ニュース削除",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_delete_coupon_btn).setOnClickListener(v -> {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                r.delete(CouponRealm.class);
            });
            realm.close();
            // Same pairing as for news: the coupon table and its saved list date are reset
            // together.
            PreferenceData.setCouponListGetLastDate("");
            Toast.makeText(getActivity(),"クーポン削除",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_insert100_news_btn).setOnClickListener(v -> {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                // All 100 rows go into a single transaction. Ids are a 14-digit timestamp followed
                // by i, so every id within one press is distinct, but two presses in the same
                // second produce the same ids.
                for(int i = 1; i <=100; i++){
                    NewsEntity entity = createNewsEntity(i);
                    r.insertOrUpdate(new NewsRealm(entity));
                }
            });
            realm.close();
            Toast.makeText(getActivity(),"ニュース100件登録",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_make_new_news_list_btn).setOnClickListener(v -> {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                // Same as the previous button, but the rows come from createNewNewsEntity, whose
                // release window starts now and ends ten days later.
                for(int i = 1; i <=100; i++){
                    NewsEntity entity = createNewNewsEntity(i);
                    r.insertOrUpdate(new NewsRealm(entity));
                }
            });
            realm.close();
            Toast.makeText(getActivity(),"ニュース100件登録",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_insert100_coupon_btn).setOnClickListener(v -> {
            CouponUseCase useCase = new CouponUseCase();
            List<CouponEntity> entityList = useCase.getShowCouponList(new Date(), CouponEntity.CouponGenreEnum.NoGenre, CouponEntity.CouponSortEnum.ReleaseStartDate);
            // A default CouponEntity is added when nothing is shown, so the i % entityList.size()
            // below never divides by zero.
            if(entityList.size() == 0) entityList.add(new CouponEntity());

            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                for(int i = 1; i <=200; i++){
                    // Cycles through the currently shown coupons to borrow their image file names.
                    // For example, with 3 coupons, i=1 uses index 1, i=2 uses index 2, and i=3
                    // uses index 0.
                    CouponEntity entity = createCouponEntity(i, entityList.get(i % entityList.size()));
                    r.insertOrUpdate(new CouponRealm(entity));
                }
            });
            realm.close();
            Toast.makeText(getActivity(),"クーポン200件登録",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_make_new_coupon_list_btn).setOnClickListener(v -> {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                for(int i = 1; i <=100; i++){
                    CouponEntity entity = createNewCouponEntity(i);
                    r.insertOrUpdate(new CouponRealm(entity));
                }
            });
            realm.close();
            Toast.makeText(getActivity(),"クーポン100件登録",Toast.LENGTH_SHORT).show();
        });
        view.findViewById(R.id.debug_show_news_list_btn).setOnClickListener(v -> {
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.NewsMain);
        });
        // The member card button has an empty listener, so pressing it does nothing.
        view.findViewById(R.id.debug_show_membercard_btn).setOnClickListener(v -> {
        });
        view.findViewById(R.id.debug_send_coupon_push_btn).setOnClickListener(v -> {
            CouponUseCase useCase = new CouponUseCase();
            List<CouponEntity> entityList = useCase.getShowCouponList(new Date(), CouponEntity.CouponGenreEnum.NoGenre, CouponEntity.CouponSortEnum.ReleaseStartDate);
            // If no coupon is shown, one generated entry with counter 0 is pushed instead, so the
            // list is never empty when it is indexed.
            if(entityList.size() == 0) entityList.add(createNewCouponEntity(0));
            // Wraps the index back to 0 once it passes the end. For example, with 3 coupons the
            // presses use 0, 1, 2, then 0 again. The index is a plain field, so it starts over
            // whenever a new fragment instance is created.
            if(entityList.size() < push_coupon_index + 1) push_coupon_index = 0;
            Bundle pushData = new Bundle();
            // The push id is just the current index as a string; subject becomes the notification
            // text in sendPush.
            pushData.putString("pmPushId", String.valueOf(push_coupon_index));
            pushData.putString("subject", entityList.get(push_coupon_index).getTitle());
            pushData.putString("pmContentsType", PushDataEntity.ContentTypeEnum.coupon.getValue());
            pushData.putString("pmContentsId", entityList.get(push_coupon_index).getCouponId());
            sendPush(pushData);
            Toast.makeText(getActivity(),"push配信：" + entityList.get(push_coupon_index).getTitle(),Toast.LENGTH_SHORT).show();
            // The index is advanced only after the push is posted, so the next press targets the
            // next coupon.
            push_coupon_index++;
        });
        view.findViewById(R.id.debug_member_regist_btn).setOnClickListener(v -> {
            MemberUseCase useCase = new MemberUseCase();
            MemberEntity entity = new MemberEntity();
            entity.setAccessToken("");
            // Card id and member id are set to the same fixed value, with a fixed point balance
            // and an empty access token.
            entity.setDigitalMemberCardId("2560255200207");
            entity.setMemberId("2560255200207");
            entity.setModifiedDate(new Date());
            entity.setPoint(1234);
            useCase.registOrUpdateMemberData(entity);
        });
        view.findViewById(R.id.debug_member_delete_btn).setOnClickListener(v -> {
            MemberUseCase useCase = new MemberUseCase();
            // A freshly constructed MemberEntity with no fields set is passed to the same
            // register-or-update call.
            MemberEntity entity = new MemberEntity();
            useCase.registOrUpdateMemberData(entity);
        });
        view.findViewById(R.id.debug_send_news_push_btn).setOnClickListener(v -> {
            NewsUseCase useCase = new NewsUseCase();
            List<NewsEntity> entityList = useCase.getShowNewsList();
            if(entityList.size() == 0) entityList.add(createNewNewsEntity(0));
            // Same wrap-around as the coupon push, using push_news_index over the shown news list.
            if(entityList.size() < push_news_index + 1) push_news_index = 0;
            Bundle pushData = new Bundle();
            pushData.putString("pmPushId", String.valueOf(push_news_index));
            pushData.putString("subject", entityList.get(push_news_index).getTitle());
            pushData.putString("pmContentsType", PushDataEntity.ContentTypeEnum.news.getValue());
            pushData.putString("pmContentsId", entityList.get(push_news_index).getNewsId());
            sendPush(pushData);
            Toast.makeText(getActivity(),"push配信：" + entityList.get(push_news_index).getTitle(),Toast.LENGTH_SHORT).show();
            push_news_index++;
        });

    }
    /**
     * Builds a coupon that copies only the two image file names from the given coupon. Its release
     * and use windows are both fixed to 2019/01/01 through 2030/01/01.
     */
    private CouponEntity createCouponEntity(int i, CouponEntity from){
        String couponId = DateUtil.dateToString(new Date(), "yyyyMMddHHmmss") + i;
        CouponEntity entity = new CouponEntity();
        entity.setCouponId(couponId);
        entity.setIncentive1Filename(from.getIncentive1Filename()); // クーポン画像
        entity.setIncentive1Thumbfilename(from.getIncentive1Thumbfilename()); // クーポンサムネイル
        entity.setReleaseStartDate(DateUtil.stringToDate("2019/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setReleaseEndDate(DateUtil.stringToDate("2030/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setUseStartDate(DateUtil.stringToDate("2019/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setUseEndDate(DateUtil.stringToDate("2030/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        // The genre follows i % 5: 1 Health, 2 Beauty, 3 LivingWare, 4 Food, and 0 NoGenre. Over i
        // = 1..200 each genre therefore gets 40 coupons.
        switch(i % 5){
            case 1:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Health);
                break;
            case 2:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Beauty);
                break;
            case 3:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.LivingWare);
                break;
            case 4:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Food);
                break;
            default:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.NoGenre);
        }
        // The title is the genre's page title plus ":" and the counter, so seeded coupons can be
        // told apart on screen.
        entity.setTitle(entity.getCouponGenre().getPageTitle() + ":" + i);
        return entity;
    }
    /**
     * Unlike createCouponEntity, this copies no image names, and the release window runs from now
     * to now plus ten days while the use window stays fixed.
     */
    private CouponEntity createNewCouponEntity(int i){
        String couponId = DateUtil.dateToString(new Date(), "yyyyMMddHHmmss") + i;
        CouponEntity entity = new CouponEntity();
        entity.setCouponId(couponId);
        entity.setReleaseStartDate(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add rolls month and year correctly, so ten days after the 25th lands in the
        // next month.
        calendar.add(Calendar.DATE, 10);
        entity.setReleaseEndDate(calendar.getTime());
        entity.setUseStartDate(DateUtil.stringToDate("2019/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setUseEndDate(DateUtil.stringToDate("2030/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        switch(i % 5){
            case 1:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Health);
                break;
            case 2:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Beauty);
                break;
            case 3:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.LivingWare);
                break;
            case 4:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.Food);
                break;
            default:
                entity.setCouponGenre(CouponEntity.CouponGenreEnum.NoGenre);
        }
        entity.setTitle(entity.getCouponGenre().getPageTitle() + ":" + i);
        return entity;
    }
    /**
     * Builds a news item that is released for the fixed 2019 to 2030 window, not stopped, and
     * shown in the list, with both application flags set to 1.
     */
    private NewsEntity createNewsEntity(int i){
        String newsId = DateUtil.dateToString(new Date(), "yyyyMMddHHmmss") + i;
        NewsEntity entity = new NewsEntity();
        entity.setNewsId(newsId);
        entity.setReleaseStartDate(DateUtil.stringToDate("2019/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setReleaseEndDate(DateUtil.stringToDate("2030/01/01 00:00:00", DateUtil.dateFormatEnum.processingDate));
        entity.setReleaseStop(NewsEntity.ReleaseStopEnum.NotStop.getValue());
        entity.setShowList(NewsEntity.ShowListEnum.Show.getValue());
        entity.setShowApplication(1);
        entity.setDetailShowFlg(1);
        // The genre follows i % 4: 1 Featured, 2 Campaign, 3 News, and 0 PickUp, so 100 items
        // split 25 per genre.
        switch(i % 4){
            case 1:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.Featured);
                break;
            case 2:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.Campaign);
                break;
            case 3:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.News);
                break;
            default:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.PickUp);
        }
        // The 【 and 】 brackets are stripped from the genre name before ":" and the counter are
        // appended.
        entity.setTitle(entity.getNewsGenre().getGenreName().replace("【","").replace("】","") + ":" + i);
        return entity;
    }
    /**
     * Same as createNewsEntity, except the release window is now to now plus ten days and the
     * detail flag is 0 instead of 1.
     */
    private NewsEntity createNewNewsEntity(int i){
        String newsId = DateUtil.dateToString(new Date(), "yyyyMMddHHmmss") + i;
        NewsEntity entity = new NewsEntity();
        entity.setNewsId(newsId);
        entity.setReleaseStartDate(new Date());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 10);
        entity.setReleaseEndDate(calendar.getTime());
        entity.setReleaseStop(NewsEntity.ReleaseStopEnum.NotStop.getValue());
        entity.setShowList(NewsEntity.ShowListEnum.Show.getValue());
        entity.setShowApplication(1);
        entity.setDetailShowFlg(0);
        switch(i % 4){
            case 1:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.Featured);
                break;
            case 2:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.Campaign);
                break;
            case 3:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.News);
                break;
            default:
                entity.setNewsGenre(NewsEntity.NewsGenreEnum.PickUp);
        }
        entity.setTitle(entity.getNewsGenre().getGenreName().replace("【","").replace("】","") + ":" + i);
        return entity;
    }
    /**
     * Each field is the position of the next item to push, read and advanced only by its own push
     * button.
     */
    int push_coupon_index = 0;
    int push_news_index = 0;

    /**
     * 渡されたデータからプッシュ通知を端末上で表示
     */
    private void sendPush(Bundle bundle) {

        // 通知No取得
        int notificationNumber = PreferenceData.getNotificationNumber();
        // The stored number is only read here; it serves as both the PendingIntent request code
        // and the notification id.
        LogUtil.debugLog("PushReceived : notificationNumber_ " + notificationNumber);


        // PushData生成
        PushDataEntity pushData = new PushDataEntity(bundle);

        // Notification channels exist only from API 26. On older versions the channel id given to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= 26) {

            // NotificationManager取得
            NotificationManager mManager = (NotificationManager) getActivity().getSystemService(Service.NOTIFICATION_SERVICE);

            // nullチェック
            if(mManager != null) {

                // チャンネルIDを設定
                String id = "channel_id_default";

                // チャンネル設定の生成
                NotificationChannel channel = new NotificationChannel(id, getResources().getString(R.string.setting_push_channel), NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true); // ライト設定
                channel.setLightColor(Color.WHITE); // ライトの色
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); // ロック画面の表示
                // Creating a channel whose id already exists does not add a second one, so
                // repeated pushes reuse "channel_id_default".
                mManager.createNotificationChannel(channel); // NotificationManagerに通知

            }
        }

        // タップ時に起動するインテント設定
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity that is already on top, so the pushData
        // extra arrives as a new intent instead of stacking another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The raw Bundle is attached rather than the PushDataEntity, so MainActivity receives the
        // same keys that were set by the button handlers.
        intent.putExtra("pushData", bundle);

        // PendingIntent設定
        PendingIntent contentIntent = PendingIntent.getActivity(getContext(), notificationNumber, intent, PendingIntent.FLAG_ONE_SHOT);

        // 通知音の設定
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // 通知ビルダーに設定
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getContext(), "channel_id_default")
                        .setContentTitle(getResources().getText(R.string.app_name)) // プッシュのタイトル
                        .setContentText(pushData.getSubject()) // プッシュのメッセージ
                        .setTicker(getResources().getText(R.string.app_name) + ":" + pushData.getSubject()) // ティッカーテキスト
                        .setWhen(System.currentTimeMillis()) // 通知作成日
                        .setContentIntent(contentIntent) // 設定済みのPendingIntentを渡す
                        .setSound(notificationSound)
                        .setSmallIcon(R.drawable.smallicon) // プッシュに表示される小アイコンの指定
                        .setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.largeicon)) // プッシュに表示される大アイコンの指定
                        .setColor(getResources().getColor(R.color.color_push)) // プッシュのアクセントカラーの指定
                        .setAutoCancel(true); // タップ時にプッシュを消す

        // NotificationManager取得
        NotificationManager manager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is checked again because this path also runs below API 26, where the earlier
        // check was skipped. Posting with a number that is already showing replaces that
        // notification.
        if (null != manager) {
            manager.notify(notificationNumber, notificationBuilder.build());
        }
    }

}
