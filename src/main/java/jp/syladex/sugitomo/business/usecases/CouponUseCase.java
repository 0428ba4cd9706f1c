/*
 * Keeps a local Realm copy of the member's coupons and their store rows, and derives what the
 * coupon screens show from it. The task builders wrap API calls whose success callbacks write
 * results through registerGetApiCoupon, updateHoldCoupon or registerUseHoldCoupon, all of which
 * end in Realm transactions. Read methods turn Realm rows into entities and close the Realm before
 * returning, so callers get plain objects. Display rules combine release and use periods, extra
 * cut minutes, hold and use counts, and a one-hour window after the last use. updateAllCoupons is
 * the full refresh: it marks everything stopped, rewrites the delivered coupons and purges coupons
 * far past their use end.
 */
package jp.syladex.sugitomo.business.usecases;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.CouponStoreEntity;
import jp.syladex.sugitomo.business.entities.HoldCouponEntity;
import jp.syladex.sugitomo.business.entities.SearchShopEntity;
import jp.syladex.sugitomo.business.entities.transfer.CouponEntityTransfer;
import jp.syladex.sugitomo.business.entities.transfer.CouponStoreEntityTransfer;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerCouponGet;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.CouponGetTask;
import jp.syladex.sugitomo.data.API.Request.CouponListGetTask;
import jp.syladex.sugitomo.data.API.Request.CouponUseTask;
import jp.syladex.sugitomo.data.storage.PreferenceData;
import jp.syladex.sugitomo.data.storage.Realm.CouponRealm;
import jp.syladex.sugitomo.data.storage.Realm.CouponStoreRealm;

/**
 * Each method opens its own default Realm instance and closes it before returning, so no Realm
 * state is held between calls.
 */
public class CouponUseCase {

    /**
     * Tells updateCouponDb who is writing: AppStartUp replaces the whole store table, and
     * CouponDetail never writes the last list fetch date.
     */
    public enum CallerEnum {
        CouponList, CouponDetail, AppStartUp
    }
    public enum CouponUseBtnConditionEnum {
        Available, UnAvailable, BeforeUsePeriod
    }
    /**
     * Outcomes of checkCouponUseCondition, checked in the order stop flag, period and last-use
     * rules, then coupon type.
     */
    public enum CouponUseBtnClickConditionEnum {
        UseStop, TimeOver, GoCouponUseView, Expired, MogiruCoupon, MirudakeCoupon
    }

    /**
     * Sends the stored last list fetch date as the since parameter, and on success stores the
     * returned coupons through the CouponList path.
     */
    public CouponListGetTask getTaskCouponListGet(UseCaseCallbackListener listener) {
        String accessToken = new MemberUseCase().getAccessToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("since", PreferenceData.getCouponListGetLastDate());

        LogUtil.debugLog("クーポン(一覧)取得API用Task_before_最終取得日時" + PreferenceData.getCouponListGetLastDate());

        return new CouponListGetTask(accessToken, params, (coupons, processingDate) -> {
            LogUtil.debugLog("CouponListGetTask_SUCCESS");
            // Must stay after registerGetApiCoupon. For CouponList, updateCouponDb stores the
            // blank processing date it was given as the last fetch date, and this line replaces it
            // with the server's date, only when the coupons were stored.
            if (registerGetApiCoupon(coupons, CallerEnum.CouponList)) {
                PreferenceData.setCouponListGetLastDate(processingDate);
            }
            LogUtil.debugLog("クーポン(一覧)取得API用Task_after_最終取得日時" + PreferenceData.getCouponListGetLastDate());
        }, listener);
    }

    /**
     * On success stores the one coupon through the CouponDetail path and then applies the server's
     * hold and use counts to it.
     */
    public CouponGetTask getTaskCouponDataGet(String couponId, UseCaseCallBackListenerCouponGet listener) {
        String accessToken = new MemberUseCase().getAccessToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("couponId", couponId);

        return new CouponGetTask(accessToken, params, (couponEntity, holdCouponEntity) -> {
            LogUtil.debugLog("CouponGetTask_SUCCESS");
            List<CouponEntity> couponList = new ArrayList<>();
            couponList.add(couponEntity);
            // Must run before updateHoldCoupon, which looks the coupon up in Realm and skips it
            // when absent. For an existing coupon this keeps the old counts, which the next step
            // then replaces with the server's counts.
            registerGetApiCoupon(couponList, CallerEnum.CouponDetail);

            List<HoldCouponEntity> holdCouponList = new ArrayList<>();
            holdCouponList.add(holdCouponEntity);
            // A QR-code coupon is not stored by registerGetApiCoupon, so updateHoldCoupon finds
            // nothing to update for it.
            updateHoldCoupon(holdCouponList);
        }, listener);
    }

    /**
     * Builds a use request stamped with the current time as lastUseDate, an empty qrcodeCode, the
     * next transaction id and offlineUsed false.
     */
    public CouponUseTask getTaskCouponUse(String couponId, UseCaseCallbackListener listener) {
        String accessToken = new MemberUseCase().getAccessToken();
        HashMap<String, String> params = new HashMap<>();

        Date today = new Date();
        params.put("couponId", couponId);
        params.put("lastUseDate", DateUtil.dateToString(today, DateUtil.dateFormatEnum.processingDate));
        params.put("qrcodeCode", "");
        params.put("transactionId", PreferenceData.createNextTransactionId());
        params.put("offlineUsed", String.valueOf(false));

        // On success the returned counts are saved and the coupon's last use date is set to the
        // moment of saving.
        return new CouponUseTask(accessToken, params, holdCouponEntity -> registerUseHoldCoupon(holdCouponEntity), listener);
    }

    /**
     * Returns coupons whose release period contains processingDate (both ends inclusive) and that
     * are not stopped, in the requested sort order, with coupons judged used moved behind the
     * rest. Each group keeps its sorted order.
     */
    public List<CouponEntity> getShowCouponList(Date processingDate, CouponEntity.CouponGenreEnum couponGenre, CouponEntity.CouponSortEnum couponSort) {
        List<CouponEntity> couponEntityList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<CouponRealm> query = realm.where(CouponRealm.class);
        query.lessThanOrEqualTo("ReleaseStartDate", processingDate);
        query.greaterThanOrEqualTo("ReleaseEndDate", processingDate);
        query.equalTo("UseStop", 0);

        // NoGenre means no genre filter, so every genre is returned.
        if (!(couponGenre == CouponEntity.CouponGenreEnum.NoGenre)) {
            query.equalTo("CouponGenre", couponGenre.getGenreCode());
        }
        String[] sortColumns;
        Sort[] sorts;
        // Recommended breaks ties by newest release start and then by CouponId. Other sorts break
        // ties by CouponId alone, descending.
        if (couponSort.equals(CouponEntity.CouponSortEnum.Recommended)) {
            sortColumns = new String[]{couponSort.column, "ReleaseStartDate", "CouponId"};
            sorts = new Sort[]{couponSort.sort, Sort.DESCENDING, Sort.DESCENDING};
        } else {
            sortColumns = new String[]{couponSort.column, "CouponId"};
            sorts = new Sort[]{couponSort.sort, Sort.DESCENDING};
        }
        query.sort(sortColumns, sorts);
        RealmResults<CouponRealm> showCouponList = query.findAll();
        for (CouponRealm coupon : showCouponList) {
            couponEntityList.add(CouponEntityTransfer.realmToEntity(coupon));
        }
        // All rows are converted to entities before the close, because Realm objects cannot be
        // read once their Realm is closed.
        realm.close();

        List<CouponEntity> couponList = new ArrayList<>();
        List<CouponEntity> usedCouponList = new ArrayList<>();
        for (CouponEntity entity : couponEntityList) {

            // Missing counts count as 0. So a null max count lands in the unlimited branch, and a
            // null hold count makes the product test below 0.
            int holdCount = checkIntegerNull(entity.getHoldCouponCount());
            int maxCount = checkIntegerNull(entity.getMemberMaxUseCount());
            int useCount = checkIntegerNull(entity.getUseCount());

            // 現在から1時間前
            Calendar compareCalendar = Calendar.getInstance();
            // Start of the one-hour grace window used for recently used coupons below.
            compareCalendar.add(Calendar.SECOND, -3600);
            // Show-type coupons are always listed normally, whatever their counts.
            if (entity.getCouponUseType().equals(CouponEntity.CouponUseTypeEnum.ShowType.getValue())) {
                couponList.add(entity);
            } else if (maxCount == 0) { // 会員の利用可能数が無制限の場合は表示
                couponList.add(entity);
            } else if (holdCount * maxCount > useCount) { // 会員の利用回数内の場合は表示
                couponList.add(entity);
            } else if (entity.getCouponUseType().equals(CouponEntity.CouponUseTypeEnum.CutType.getValue())
                    && entity.getMemberMaxUseCount() > 0 && entity.getHoldCouponCount() == null &&
                    entity.getCutType().equals(CouponEntity.CutTypeEnum.CutWithFinger.getValue())) {
                // Reached for cut-by-finger coupons with a positive max and no hold count yet.
                // Their null hold count made the product test above 0, so they would otherwise be
                // treated as used.
                couponList.add(entity);
            } else if (entity.getLastUseDate() != null) {
                // 前回利用日時から1時間以内であれば通常どおり表示
                if (DateUtil.A_AndOver_B(entity.getLastUseDate(), compareCalendar.getTime())) {
                    couponList.add(entity);
                } else {
                    //place last use coupon last place
                    entity.setUsed(true);
                    // Last used more than an hour ago with no uses left, so the coupon is flagged
                    // used and goes to the tail list.
                    usedCouponList.add(entity);
                }
            } else {
                // No uses left and no last use date, so the coupon is treated as used straight
                // away.
                entity.setUsed(true);
                usedCouponList.add(entity);
            }
        }
        // Used coupons are appended after the others, so they always appear at the end of the
        // list.
        couponList.addAll(usedCouponList);
        return couponList;
    }

    /**
     * Returns a detached entity for the id, or null when no coupon with that id is stored.
     */
    public CouponEntity getCouponEntityByCouponId(String couponId) {
        Realm realm = Realm.getDefaultInstance();
        CouponRealm couponRealm = realm.where(CouponRealm.class)
                .equalTo("CouponId", couponId)
                .findFirst();
        CouponEntity couponEntity = null;
        if (couponRealm != null) {
            couponEntity = CouponEntityTransfer.realmToEntity(couponRealm);
        }
        realm.close();
        return couponEntity;
    }

    /**
     * Returns every stored store row for the coupon, or an empty list when there are none.
     */
    public List<CouponStoreEntity> getCouponStoreEntityByCouponId(String couponId) {
        List<CouponStoreEntity> couponStoreEntityList = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CouponStoreRealm> couponStoreRealmList = realm.where(CouponStoreRealm.class)
                .equalTo("CouponId", couponId)
                .findAll();

        for (CouponStoreRealm couponStore : couponStoreRealmList) {
            couponStoreEntityList.add(CouponStoreEntityTransfer.realmToEntity(couponStore));
        }
        realm.close();
        return couponStoreEntityList;
    }

    /**
     * An empty id gives false, and an id with no stored coupon gives true. A stored coupon gives
     * true only if it is not stopped, is not QR-code type, and its button state is not
     * UnAvailable, so BeforeUsePeriod still counts as usable.
     */
    public boolean isUsableCouponInNewsDetail(String couponId) {
        boolean isSuccess = false;
        if (couponId.isEmpty()) {
            isSuccess = false;
        } else {
            CouponEntity couponEntity = getCouponEntityByCouponId(couponId);
            if (couponEntity != null) {
                if (!couponEntity.getUseStop().equals(CouponEntity.UseStopEnum.Stop.getValue())
                        && !couponEntity.getCutType().equals(CouponEntity.CutTypeEnum.QRCodeType.getValue())
                        && getCouponUseBtnDesignCondition(couponEntity) != CouponUseBtnConditionEnum.UnAvailable) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * The new icon shows only while the detail has not been viewed and the release start is later
     * than seven days before now. Example: a coupon released three days ago with NotShow returns
     * true, and one released ten days ago returns false.
     */
    public boolean isShowNewIcon(CouponEntity couponEntity) {
        if (couponEntity.getDetailShowFlg() == CouponEntity.DetailShowFlgEnum.NotShow.getValue()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -7);
            return DateUtil.A_Over_B(couponEntity.getReleaseStartDate(), c.getTime()) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Picks the expiry text by comparing now with the start, the end and the end plus cutExtraTime
     * minutes. The day counts use whole days of 86400000 ms, truncated. Example: an end 3 days 5
     * hours away gives 3, which is neither under 1 nor at least 8, so the last branch shows a
     * countdown.
     */
    public String getCouponExpirationDateText(Context context, Date startDate, Date endDate, int cutExtraTime) {
        String expirationText;
        Date extraEndDate = getAddExtraEndUseDate(endDate, cutExtraTime);
        Date currentDate = new Date();
        if (DateUtil.A_Under_B(currentDate, startDate)) {
            expirationText = context.getString(R.string.coupon_detail_before_term);
        } else if (DateUtil.A_Under_B(extraEndDate, currentDate)) {
            expirationText = context.getString(R.string.coupon_detail_over_term);
        } else if (DateUtil.A_Under_B(endDate, currentDate) && DateUtil.A_AndUnder_B(currentDate, extraEndDate)) {
            expirationText = DateUtil.getLeftTimeString(currentDate, extraEndDate);
        } else if ((endDate.getTime() - currentDate.getTime()) / 86400000L < 1L) {
            currentDate = new Date();
            expirationText = DateUtil.getLeftTimeString(currentDate, endDate);
        } else if ((endDate.getTime() - currentDate.getTime()) / 86400000L >= 8L) {
            expirationText = context.getString(R.string.coupon_row_use_term_text) +"："+ DateUtil.getTermString(startDate, endDate);
        } else {
            currentDate = new Date();
            expirationText = DateUtil.getLeftTimeString(currentDate, endDate);
        }
        return expirationText;
    }

    /**
     * Full refresh: marks every stored coupon stopped, then rewrites the delivered ones and the
     * full store table, and finally purges expired coupons. Each step runs its own transaction,
     * and a failure in the marking step is logged without stopping the later steps.
     */
    public void updateAllCoupons(List<CouponEntity> couponList, String processingDate) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CouponRealm> couponRealmList = realm.where(CouponRealm.class).findAll();

        // With no stored coupons there is nothing to mark, so no transaction is opened, but the
        // Realm is still closed.
        if (couponRealmList.size() != 0) {
            realm.beginTransaction();
            try {
                for (CouponRealm coupon : couponRealmList) {
                    coupon.setUseStop(CouponEntity.UseStopEnum.Stop.getValue());
                }
                realm.commitTransaction();
            } catch(Exception e) {
                realm.cancelTransaction();
                LogUtil.errorLog(e, "ERROR_updateAllCoupons(List<CouponEntity> couponList, String processingDate)");
            } finally {
                realm.close();
            }
        } else {
            realm.close();
        }
        // Coupons missing from couponList keep UseStop set, so getShowCouponList no longer returns
        // them.
        selectUpdateCoupon(couponList, processingDate);
        deleteNoNeedCoupon();
    }

    /**
     * Writes server hold and use counts onto stored coupons in one transaction. Ids with no stored
     * coupon are skipped, and any exception rolls back every entry. An empty list returns before a
     * Realm is opened.
     */
    public void updateHoldCoupon(List<HoldCouponEntity> holdCouponList) {
        if (holdCouponList.size() == 0) {
            LogUtil.debugLog("holdCouponList.size() == 0");
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            for (HoldCouponEntity holdCoupon : holdCouponList) {
                CouponEntity couponEntity = getCouponEntityByCouponId(holdCoupon.getCouponId());
                if (couponEntity != null) {
                    // A fresh object built from the stored entity, so insertOrUpdate writes back
                    // every field with only the two counts changed.
                    CouponRealm couponRealm = new CouponRealm(couponEntity);
                    couponRealm.setHoldCouponCount(holdCoupon.getHoldCount());
                    couponRealm.setUseCount(holdCoupon.getUseCount());
                    realm.insertOrUpdate(couponRealm);
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            realm.cancelTransaction();
            LogUtil.errorLog(e, "ERROR_updateHoldCoupon(HoldCouponEntity holdCouponList)");
        } finally {
            realm.close();
        }
    }

    /**
     * Marks the stored coupon's detail flag as Show, which stops isShowNewIcon from returning true
     * for it. An unknown id changes nothing.
     */
    public void updateDetailShowFlg(String couponId, Integer detailShowFlg) {
        Realm realm = Realm.getDefaultInstance();
        CouponRealm couponRealm = realm.where(CouponRealm.class)
                .equalTo("CouponId", couponId)
                .findFirst();
        if (couponRealm != null) {
            realm.beginTransaction();
            couponRealm.setDetailShowFlg(CouponEntity.DetailShowFlgEnum.Show.getValue());
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Clears the last use date, which removes the coupon from the one-hour checks in
     * getShowCouponList, isAlreadyUsedCoupon and checkCouponPeriodCondition. An unknown id only
     * closes the Realm.
     */
    public void updateLastUseDateNull(String couponId) {
        Realm realm = Realm.getDefaultInstance();
        CouponRealm couponRealm = realm.where(CouponRealm.class)
                .equalTo("CouponId", couponId)
                .findFirst();
        if (couponRealm != null) {
            realm.beginTransaction();
            try {
                couponRealm.setLastUseDate(null);
                realm.commitTransaction();
            } catch (Exception e) {
                LogUtil.errorLog(e, "ERROR_updateLastUseDateNull(String couponId)");
                realm.cancelTransaction();
            } finally {
                realm.close();
            }
        } else {
            realm.close();
        }
    }

    /**
     * Records a use locally after the use API fails. Cut-type coupons get their use count raised
     * by one, or set to 1 when null, and a hold count of 1. Every type gets the current time as
     * its last use date. Example: a use count of 2 becomes 3. An unknown id returns without
     * opening a Realm.
     */
    public void updateCouponByCouponUseApiErr(String couponId) {
        CouponEntity couponEntity = getCouponEntityByCouponId(couponId);
        if (couponEntity == null) {
            return;
        }
        CouponRealm couponRealm = new CouponRealm(couponEntity);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            if (couponEntity.getCouponUseType().equals(CouponEntity.CouponUseTypeEnum.CutType.getValue())) {
                if (couponEntity.getUseCount() != null) {
                    couponRealm.setHoldCouponCount(1);
                    couponRealm.setUseCount(couponEntity.getUseCount() + 1);
                } else {
                    couponRealm.setUseCount(1);
                }
                couponRealm.setHoldCouponCount(1);
            }
            // Stamped for every coupon type, which starts the one-hour window that
            // checkCouponPeriodCondition reads.
            couponRealm.setLastUseDate(new Date());
            realm.insertOrUpdate(couponRealm);
            realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_updateCouponByCouponUseApiErr(String couponId)");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Inside the use period (both ends inclusive), show-type coupons are Available and others are
     * Available unless isAlreadyUsedCoupon holds. Outside it, the result is UnAvailable only once
     * now is past the use end plus cut extra minutes. Example: end 18:00 with 30 extra minutes
     * gives BeforeUsePeriod both before the start and at 18:10.
     */
    public CouponUseBtnConditionEnum getCouponUseBtnDesignCondition(CouponEntity entity) {
        CouponUseBtnConditionEnum condition;

        Date currentDate = new Date();
        boolean enableByTerm = DateUtil.A_AndUnder_B(entity.getUseStartDate(), currentDate)
                && DateUtil.A_AndUnder_B(currentDate, entity.getUseEndDate());
        String couponType = entity.getCouponUseType();
        boolean isUsedCoupon = isAlreadyUsedCoupon(entity);
        Date couponEndDate = getAddExtraEndUseDate(entity.getUseEndDate(), entity.getCutExtraTime());
        boolean isOverUseEndDate = DateUtil.A_Under_B(couponEndDate, currentDate);

        if (enableByTerm) {
            if (couponType.equals(CouponEntity.CouponUseTypeEnum.ShowType.getValue())) {
                condition = CouponUseBtnConditionEnum.Available;
            } else {
                if (!isUsedCoupon) {
                    condition = CouponUseBtnConditionEnum.Available;
                } else {
                    condition = CouponUseBtnConditionEnum.UnAvailable;
                }
            }
        } else {
            if (!isOverUseEndDate) {
                condition = CouponUseBtnConditionEnum.BeforeUsePeriod;
            } else {
                condition = CouponUseBtnConditionEnum.UnAvailable;
            }
        }
        return condition;
    }

    /**
     * The stop flag is checked first. Next, any non-null result from the period check is returned.
     * Only after that does the coupon type decide between MogiruCoupon for cut-type and
     * MirudakeCoupon for all others.
     */
    public CouponUseBtnClickConditionEnum checkCouponUseCondition (CouponEntity entity) {
        CouponUseBtnClickConditionEnum condition;

        if (entity.getUseStop() == CouponEntity.UseStopEnum.Stop.getValue()) {
            condition = CouponUseBtnClickConditionEnum.UseStop;
        } else if (checkCouponPeriodCondition(entity) != null) {
            condition = checkCouponPeriodCondition(entity);
        } else if (entity.getCouponUseType().equals(CouponEntity.CouponUseTypeEnum.CutType.getValue())) {
            condition =  CouponUseBtnClickConditionEnum.MogiruCoupon;
        } else {
            condition =  CouponUseBtnClickConditionEnum.MirudakeCoupon;
        }
        return condition;
    }

    /**
     * True when at least one stored coupon store row has the shop's store id, whatever the coupon.
     */
    public boolean isMatchStoreId(SearchShopEntity searchShopEntity) {
        Realm realm = Realm.getDefaultInstance();
        CouponStoreRealm couponStoreRealm = realm.where(CouponStoreRealm.class)
                .equalTo("StoreId", searchShopEntity.getStoreId())
                .findFirst();
        if (couponStoreRealm != null) {
            realm.close();
            return true;
        }
        realm.close();
        return false;
    }

    /**
     * Returns the store rows for one store id across all coupons, or an empty list.
     */
    public List<CouponStoreEntity> getCouponStoreListWithStoreId(String storeId) {
        List<CouponStoreEntity> list = new ArrayList<>();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CouponStoreRealm> couponStoreRealm = realm.where(CouponStoreRealm.class)
                .equalTo("StoreId", storeId)
                .findAll();
        for (CouponStoreRealm couponStore : couponStoreRealm) {
            list.add(CouponStoreEntityTransfer.realmToEntity(couponStore));
        }
        realm.close();
        return list;
    }

    /**
     * QR-code coupons are dropped along with their store rows. The others go to updateCouponDb
     * with a blank processing date, which the CouponDetail path never writes. The result tells
     * whether the transaction committed.
     */
    boolean registerGetApiCoupon(List<CouponEntity> couponList, CallerEnum caller) {
        final List<CouponRealm> newCouponList = new ArrayList<>();
        final List<CouponStoreRealm> newCouponStoreList = new ArrayList<>();
        for (CouponEntity coupon : couponList) {
            if (!coupon.getCutType().equals(CouponEntity.CutTypeEnum.QRCodeType.getValue())) {
                newCouponList.add(new CouponRealm(coupon));
                newCouponStoreList.addAll(CouponStoreEntityTransfer.realmListFromCouponEntity(coupon));
            }
        }
        return updateCouponDb(newCouponList, newCouponStoreList, caller, "");
    }

    /**
     * Store rows are collected for every coupon before the skip test, so coupons that are skipped
     * here still get store rows. Coupons are skipped when they are dynamic-condition targets with
     * condition type id 42, or QR-code type. The write uses AppStartUp, so the store table is
     * replaced wholesale and processingDate becomes the last fetch date on commit.
     */
    private void selectUpdateCoupon(List<CouponEntity> couponList, String processingDate) {
        final List<CouponRealm> newCouponList = new ArrayList<>();
        final List<CouponStoreRealm> newCouponStoreList = new ArrayList<>();

        for (CouponEntity coupon : couponList) {
            newCouponStoreList.addAll(CouponStoreEntityTransfer.realmListFromCouponEntity(coupon));
            boolean deliverConditionCompany = coupon.getDeliveryTargetType()
                    .equals(CouponEntity.DeliveryTargetTypeEnum.DynamicCondition.getValue());
            boolean corporatPerson = (coupon.getDynamicConditionTypeId().intValue() == 42) ? true : false;

            if ((deliverConditionCompany && corporatPerson) || coupon.getCutType().equals(CouponEntity.CutTypeEnum.QRCodeType.getValue())) {
                continue;
            }
            newCouponList.add(new CouponRealm(coupon));
        }
        updateCouponDb(newCouponList, newCouponStoreList, CallerEnum.AppStartUp, processingDate);
    }

    /**
     * Writes coupons and their store rows in one transaction. Existing coupons keep their detail
     * flag, hold count, use count and last use date. New coupons start with those cleared and the
     * detail flag set to NotShow. For store rows, AppStartUp replaces the whole table, while other
     * callers replace only rows that match on both CouponId and StoreId. Returns whether the
     * transaction was committed.
     */
    private boolean updateCouponDb(List<CouponRealm> newCouponList, List<CouponStoreRealm> newCouponStoreList, CallerEnum caller, String processingDate) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        boolean hasNewCoupon = false;
        boolean committed = false;
        try {
            for (CouponRealm coupon : newCouponList) {
                // The lookup runs inside the open transaction and sees writes already made in it,
                // so a repeated id later in the list counts as existing and keeps the first copy's
                // values.
                CouponRealm old = realm.where(CouponRealm.class)
                        .equalTo("CouponId", coupon.getCouponId())
                        .findFirst();
                // 既存クーポン
                if (old != null) {
                    // Keeps local member state, so a refresh neither resets counts nor brings back
                    // the new icon for a coupon already viewed.
                    coupon.setDetailShowFlg(old.getDetailShowFlg());
                    coupon.setHoldCouponCount(old.getHoldCouponCount());
                    coupon.setUseCount(old.getUseCount());
                    coupon.setLastUseDate(old.getLastUseDate());
                // 新規クーポン
                } else {
                    // Triggers the coupon footer badge in the finally block.
                    hasNewCoupon = true;
                    coupon.setDetailShowFlg(CouponEntity.DetailShowFlgEnum.NotShow.getValue());
                    coupon.setHoldCouponCount(null);
                    coupon.setUseCount(null);
                    coupon.setLastUseDate(null);
                }
                realm.insertOrUpdate(coupon);
            }

            // Deleting all rows first means store rows for coupons absent from this delivery
            // disappear.
            if (caller.equals(CallerEnum.AppStartUp)) {
                RealmResults<CouponStoreRealm> couponStoreList = realm.where(CouponStoreRealm.class).findAll();
                if (couponStoreList.size() != 0) {
                    couponStoreList.deleteAllFromRealm();
                }
                for (CouponStoreRealm couponStore : newCouponStoreList) {
                    realm.insert(couponStore);
                }
            } else {
                int size = newCouponStoreList.size();
                // Only a row matching both CouponId and StoreId is replaced. Other store rows of
                // the same coupon stay as they were.
                for (CouponStoreRealm couponStore : newCouponStoreList) {
                    CouponStoreRealm oldCouponStore = realm.where(CouponStoreRealm.class)
                            .equalTo("CouponId",couponStore.getCouponId())
                            .equalTo("StoreId", couponStore.getStoreId())
                            .findFirst();
                    if (oldCouponStore != null) {
                        oldCouponStore.deleteFromRealm();
                    }
                    realm.insert(couponStore);
                }
            }
            realm.commitTransaction();
            committed = true;
            if (!caller.equals(CallerEnum.CouponDetail)) {
                PreferenceData.setCouponListGetLastDate(processingDate);
            }
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_updateCouponDb");
            // On failure committed stays false, so callers such as getTaskCouponListGet do not
            // store the server date.
            realm.cancelTransaction();
        } finally {
            // This runs in finally, so the badge is written even when the transaction was
            // cancelled. The last fetch date is written only after a commit. CouponDetail fetches
            // a single coupon, so it never touches the last list fetch date.
            if (hasNewCoupon) {
                PreferenceData.setFooterBadgeCoupon(PreferenceData.badgeIconEnum.Show);
            }
            realm.close();
        }
        return committed;
    }

    /**
     * Saves the server's counts and stamps the current time as the last use date, opening the
     * one-hour window. An unknown id still commits an empty transaction.
     */
    private void registerUseHoldCoupon(HoldCouponEntity holdCouponEntity) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
                CouponEntity couponEntity = getCouponEntityByCouponId(holdCouponEntity.getCouponId());
                if (couponEntity != null) {
                    CouponRealm couponRealm = new CouponRealm(couponEntity);
                    couponRealm.setHoldCouponCount(holdCouponEntity.getHoldCount());
                    couponRealm.setUseCount(holdCouponEntity.getUseCount());
                    couponRealm.setLastUseDate(new Date());
                    realm.insertOrUpdate(couponRealm);
                }
                realm.commitTransaction();
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_registerUseHoldCoupon(HoldCouponEntity holdCouponEntity)");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Deletes coupons whose use end plus 180 days lies before now, together with their tanking
     * info and store rows, in one transaction. Example: a use end 200 days ago is deleted, and one
     * 100 days ago is kept. The deletions commit only if both helpers report success.
     */
    private void deleteNoNeedCoupon() {
        List<String> couponListToDelete = new ArrayList<>();

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            RealmResults<CouponRealm> couponList = realm.where(CouponRealm.class).findAll();
            Date currentDate = new Date();
            for (CouponRealm coupon : couponList) {
                //180日加算
                Calendar oneYearAgoTime = Calendar.getInstance();
                // A null use end date throws here, and the catch cancels the whole purge.
                oneYearAgoTime.setTime(coupon.getUseEndDate());
                oneYearAgoTime.add(Calendar.DAY_OF_MONTH, 180);

                if (DateUtil.A_Over_B(currentDate, oneYearAgoTime.getTime())) {
                    couponListToDelete.add(coupon.getCouponId());
                    coupon.deleteFromRealm();
                }
            }

            boolean isSuccessTanking = true;
            boolean isSuccessCouponStore = true;
            if (couponListToDelete.size() > 0) {
                TankingUseCase tankingUseCase = new TankingUseCase();
                CouponUseCase couponUseCase = new CouponUseCase();
                // Both helpers receive this Realm, so their deletions join the open transaction
                // and roll back with it.
                isSuccessTanking = tankingUseCase.deleteTankingInfoForCouponId(couponListToDelete, realm);
                isSuccessCouponStore = couponUseCase.deleteCouponStoreForCouponId(couponListToDelete, realm);
            }

            if (isSuccessTanking && isSuccessCouponStore) {
                realm.commitTransaction();
            } else {
                // Cancelling here also undoes the coupon deletions made in the loop above.
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            LogUtil.errorLog(e, "ERROR_deleteNoNeedCoupon()");
            realm.cancelTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Works inside the caller's transaction and never begins or commits one. An exception is
     * turned into false so the caller can cancel.
     */
    private boolean deleteCouponStoreForCouponId(List<String> couponList, Realm realm) {
        boolean isSuccess = true;
        try {
            for(String couponId : couponList) {
                RealmQuery<CouponStoreRealm> query = realm.where(CouponStoreRealm.class);
                query.equalTo("CouponId", couponId);
                query.findAll().deleteAllFromRealm();
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Maps a null count to 0 for the arithmetic in getShowCouponList.
     */
    private Integer checkIntegerNull (Integer value) {
        return value != null ? value : 0;
    }

    /**
     * True only when all three counts are present, the max is positive, hold times max is at most
     * the use count, and the last use is older than one hour. Example: hold 1, max 1, use 1 last
     * used two hours ago gives true, while the same counts used 30 minutes ago give false.
     */
    private boolean isAlreadyUsedCoupon(CouponEntity entity) {
        boolean isNoAvailableUse = false;
        boolean isOverCutCount = false;
        Integer memberMaxUseCount = entity.getMemberMaxUseCount();
        Integer holdCouponCount = entity.getHoldCouponCount();
        Integer userCount = entity.getUseCount();

        if (holdCouponCount != null && memberMaxUseCount != null && userCount != null) {
            if (memberMaxUseCount > 0 && holdCouponCount * memberMaxUseCount <= userCount) {
                isOverCutCount = true;
            } else {
                isOverCutCount = false;
            }

            Calendar compareCalendar = Calendar.getInstance();
            compareCalendar.add(Calendar.SECOND, -3600);
            Date lastUseDate = entity.getLastUseDate();
            if (memberMaxUseCount < 0) {
                isNoAvailableUse = false;
            } else if (!isOverCutCount) {
                isNoAvailableUse = false;
            } else if (lastUseDate == null) {
                isNoAvailableUse = false;
            } else if (DateUtil.A_Under_B(lastUseDate,  compareCalendar.getTime())) {
                isNoAvailableUse = true;
            } else {
                isNoAvailableUse = false;
            }
        } else {
            isNoAvailableUse = false;
        }
        return isNoAvailableUse;
    }


    /**
     * With a last use an hour or more ago, returns TimeOver if the coupon is used up, otherwise
     * null. A use within the last hour gives GoCouponUseView. With no last use, returns Expired
     * once past the use end plus extra minutes. Null lets checkCouponUseCondition decide by coupon
     * type, and the use start date is not checked here.
     */
    private CouponUseBtnClickConditionEnum checkCouponPeriodCondition(CouponEntity entity) {
        CouponUseBtnClickConditionEnum condition = null;

        Calendar compareCalendar = Calendar.getInstance();
        compareCalendar.add(Calendar.SECOND, -3600);
        if (entity.getLastUseDate() != null) {
            // 前回利用日時が1時間以上前の場合
            if (DateUtil.A_AndUnder_B(entity.getLastUseDate(), compareCalendar.getTime())) {
                if (isAlreadyUsedCoupon(entity)) {
                    condition = CouponUseBtnClickConditionEnum.TimeOver;
                } else {
                    condition = null;
                }
            } else {
                condition = CouponUseBtnClickConditionEnum.GoCouponUseView;
            }
        } else {
            Date couponEndUseDate = getAddExtraEndUseDate(entity.getUseEndDate(), entity.getCutExtraTime());
            Date currentDate = new Date();
            if (DateUtil.A_Under_B(couponEndUseDate, currentDate)) {
                condition = CouponUseBtnClickConditionEnum.Expired;
            }
        }
        return condition;
    }

    /**
     * Adds extraTime minutes to baseDate. Example: 18:00 with 30 gives 18:30, and 0 returns the
     * same instant.
     */
    private Date getAddExtraEndUseDate(Date baseDate, int extraTime) {
        Calendar addExtraTimeCalendar = Calendar.getInstance();
        addExtraTimeCalendar.setTime(baseDate);
        addExtraTimeCalendar.add(Calendar.MINUTE, extraTime);
        return addExtraTimeCalendar.getTime();
    }


}
