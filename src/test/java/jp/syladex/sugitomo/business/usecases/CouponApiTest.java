/*
 * Each test starts with a registered member and a stored coupon list. Coupon calls then run either
 * synchronously through callApiInSync or through BackendRule.execute. The list test also calls
 * CouponListGetTask directly with the stored last-fetch date, to show that the server returns only
 * coupons changed since then. Offline use goes through TankingUseCase: a use task is built but not
 * run, its URL, header and parameters are queued, and getTaskSendCouponTanking replays them.
 */
package jp.syladex.sugitomo.business.usecases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import io.realm.Realm;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.data.API.BackendRule;
import jp.syladex.sugitomo.data.API.Request.CouponListGetTask;
import jp.syladex.sugitomo.data.API.Request.CouponUseTask;
import jp.syladex.sugitomo.data.API.Request.TankingTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.Setting;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;

/**
 * Coupons through CouponUseCase and TankingUseCase against the backend stand-in: a registered
 * member fetches the list (then only what changed), uses coupons up to the per-member limit, and a
 * use queued offline is replayed by TankingTask, renewing an expired token once.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponApiTest {
    @Rule
    public final BackendRule mBackend = new BackendRule();

    /**
     * Both registration and the first coupon fetch must return SUCCESS before any test body runs.
     */
    @Before
    public void registerAndFetchCoupons() throws Exception {
        BackendRule.Result result = new BackendRule.Result();
        BackendRule.execute(new MemberUseCase().getTaskRegistEntryMember(result));
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
        result = new BackendRule.Result();
        BackendRule.execute(new CouponUseCase().getTaskCouponListGet(result));
        assertEquals(ResultCodeEnum.SUCCESS, result.code);
    }

    /**
     * Coupons shown now, with no genre filter and the Recommended sort, as ids in the returned
     * order.
     */
    private static List<String> shownCouponIds() {
        List<String> ids = new ArrayList<>();
        for (CouponEntity coupon : new CouponUseCase().getShowCouponList(new Date(),
                CouponEntity.CouponGenreEnum.NoGenre, CouponEntity.CouponSortEnum.Recommended)) {
            ids.add(coupon.getCouponId());
        }
        return ids;
    }

    @Test
    public void listIsStoredAndLaterFetchesBringOnlyChanges() throws Exception {
        // C004 ended in 2024, so the server no longer sends it
        assertEquals(3, shownCouponIds().size());
        assertTrue(shownCouponIds().containsAll(List.of("C001", "C002", "C003")));
        // The last-fetch date is stored as yyyy/MM/dd HH:mm:ss and is sent back as the since
        // parameter below.
        assertTrue(PreferenceData.getCouponListGetLastDate().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        List<CouponEntity> changed = new ArrayList<>();
        HashMap<String, String> since = new HashMap<>();
        since.put("since", PreferenceData.getCouponListGetLastDate());
        // Calls the list task directly with the since date; the callback collects whatever the
        // server returns, and no listener is given.
        new CouponListGetTask(new MemberUseCase().getAccessToken(), since,
                (coupons, date) -> changed.addAll(coupons), null).callApiInSync();
        // Nothing changed since the last fetch, so the server sends no coupons.
        assertEquals(0, changed.size());

        CouponUseCase cuc = new CouponUseCase();
        // Uses C002 synchronously with no callback.
        assertEquals(ResultCodeEnum.SUCCESS, cuc.getTaskCouponUse("C002", null).callApiInSync());
        // The local use count rises to 1 right after the use.
        assertEquals(Integer.valueOf(1), cuc.getCouponEntityByCouponId("C002").getUseCount());
        // the use changed C002's total, so the next fetch since the last one brings it again
        assertEquals(ResultCodeEnum.SUCCESS, cuc.getTaskCouponListGet(null).callApiInSync());
        // After the refetch, the server's total for C002 is 1 and the local use count stays at 1
        // rather than being counted twice.
        assertEquals(Integer.valueOf(1), cuc.getCouponEntityByCouponId("C002").getAllUseCount());
        assertEquals(Integer.valueOf(1), cuc.getCouponEntityByCouponId("C002").getUseCount());

        // Image URL is the contents base URL plus the coupon's incentive file name; it must be
        // served as a PNG.
        String image = Setting.getContentsUrl() + cuc.getCouponEntityByCouponId("C002").getIncentive1Filename();
        HttpURLConnection connection = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        connection.disconnect();
    }

    @Test
    public void useStopsAtThePerMemberLimit() {
        CouponUseCase cuc = new CouponUseCase();
        assertEquals(ResultCodeEnum.SUCCESS, cuc.getTaskCouponUse("C001", null).callApiInSync());
        // A second use of C001 returns CP01_02_0003 because of the per-member limit.
        assertEquals(ResultCodeEnum.CP01_02_0003, cuc.getTaskCouponUse("C001", null).callApiInSync());
        // A coupon id the server does not know returns CP01_02_0001.
        assertEquals(ResultCodeEnum.CP01_02_0001, cuc.getTaskCouponUse("X999", null).callApiInSync());
    }

    @Test
    public void queuedUseIsReplayedOnceWithARenewedToken() throws Exception {
        // Builds the use task without running it, so only its request is queued.
        CouponUseTask offline = new CouponUseCase().getTaskCouponUse("C001", null);
        TankingUseCase tuc = new TankingUseCase();
        tuc.storeCouponUseTank(offline.getUrl(), offline.getRequestHeader(), offline.getRequestParams());
        assertEquals(1, tuc.getTankDataList().size());
        // The replay must renew the expired token before sending.
        mBackend.server().getBackend().expireAccessTokens();

        ResultCodeEnum[] sent = new ResultCodeEnum[1];
        // Success and error both go into sent[0], so a failure shows its code in the assertion.
        BackendRule.execute(tuc.getTaskSendCouponTanking("C001", new TankingTask.TankingSendListener() {
            @Override
            public void onSuccess() {
                sent[0] = ResultCodeEnum.SUCCESS;
            }

            @Override
            public void onError(ResultCodeEnum resultCode) {
                sent[0] = resultCode;
            }
        }));
        assertEquals(ResultCodeEnum.SUCCESS, sent[0]);
        // The queue is emptied after the replay.
        assertEquals(0, tuc.getTankDataList().size());
        // the replayed use counted: C001 allows one use per member
        assertEquals(ResultCodeEnum.CP01_02_0003, new CouponUseCase().getTaskCouponUse("C001", null).callApiInSync());
    }

    @Test
    public void cutCouponWithoutAPerMemberLimitIsShown() {
        // Clears C002's per-member limit and saves it back to Realm directly; a null limit must
        // not hide the coupon.
        CouponEntity c002 = new CouponUseCase().getCouponEntityByCouponId("C002");
        c002.setMemberMaxUseCount(null);
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.insertOrUpdate(new CouponRealm(c002)));
        realm.close();
        assertTrue(shownCouponIds().contains("C002"));
    }
}
