/*
 * Fetches distributed coupons, held coupons and news with a single contents-info API call, and on
 * success hands each list to CouponUseCase and NewsUseCase so the stored data is rewritten from
 * the answer. The listener-based method and the synchronous method both go through one private
 * builder. They therefore send the same parameter and run the same success handler.
 */
package jp.syladex.sugitomo.business.usecases;

import java.util.HashMap;

import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.API.Request.ViewContentsTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.data.storage.PreferenceData;

/**
 * 【概要】 会員サービスコンテンツ情報のユースケース
 * コンテンツ情報取得APIで配信中のクーポン・保有クーポン・お知らせをまとめて取得し、全件を保存し直す。
 */
public class ContentsInfoUseCase {

    /**
     * 【概要】 コンテンツ情報取得の種別（APIパラメータ deviceChange）
     */
    public enum deviceChangeEnum {
        // 通常（起動時・新規登録時）
        normal(false),
        // 機種変更・再インストールでの引き継ぎ時
        deviceChange(true);

        private final boolean mValue;

        deviceChangeEnum(boolean value) {
            mValue = value;
        }

        /**
         * Sends the flag as text: normal gives "false" and deviceChange gives "true".
         */
        public String getValue() {
            return String.valueOf(mValue);
        }
    }

    /**
     * 【概要】 コンテンツ情報取得API
     */
    public ViewContentsTask getTaskViewContents(deviceChangeEnum deviceChange, UseCaseCallbackListener listener) {
        return createViewContentsTask(deviceChange, listener);
    }

    /**
     * 【概要】 コンテンツ情報取得APIを同期実行する（起動時は通常、再インストール・機種変更時は引き継ぎのバックグラウンド処理）
     */
    public ResultCodeEnum callViewContentsApiInSync(deviceChangeEnum deviceChange) {
        // No listener is attached here; the caller gets the result code that callApiInSync
        // returns.
        return createViewContentsTask(deviceChange, null).callApiInSync();
    }

    private ViewContentsTask createViewContentsTask(deviceChangeEnum deviceChange, UseCaseCallbackListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceChange", deviceChange.getValue());
        // The access token is read from the stored member when the task is built, so it is null if
        // no member row exists yet.
        return new ViewContentsTask(new MemberUseCase().getAccessToken(), params, (coupons, holdCoupons, news, processingDate) -> {
            LogUtil.debugLog("ViewContentsTask_SUCCESS");
            CouponUseCase couponUseCase = new CouponUseCase();
            // クーポンの保存で最終取得日時も processingDate になる
            couponUseCase.updateAllCoupons(coupons, processingDate);
            // Held coupons are saved after all coupons, in a separate call.
            couponUseCase.updateHoldCoupon(holdCoupons);
            // replaceAll is true, so stored news missing from this answer is deleted. The last
            // news date moves to processingDate only when the save succeeds, so a failed save
            // leaves the since value that getTaskNewsListGet sends unchanged.
            if (new NewsUseCase().updateNews(news, true)) {
                PreferenceData.setNewsListGetLastDate(processingDate);
            }
        }, listener);
    }
}
