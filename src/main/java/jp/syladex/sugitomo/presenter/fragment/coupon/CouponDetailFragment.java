/*
 * Shows one coupon's detail screen and lets the member use the coupon. The coupon id comes from
 * the fragment arguments. The coupon is read from the local store, or fetched through the
 * coupon-get API when it isn't there, and then drawn into three tabs, an image and a use button.
 * Tapping the use button checks the coupon's condition. Depending on the result it shows an error,
 * opens the coupon-use screen, or sends the tanking API and then the coupon-use API. Each API
 * chain retries once after refreshing an expired access token. Connection failures fall back to
 * recording the request and continuing offline when the coupon permits it. Running tasks and the
 * loaded bitmap are kept in fields so onDestroyView can cancel and release them. The progress
 * cover is shown before async work and hidden where each chain ends.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.entities.CouponStoreEntity;
import jp.syladex.sugitomo.business.listener.UseCaseCallBackListenerCouponGet;
import jp.syladex.sugitomo.business.listener.UseCaseCallbackListener;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.usecases.TankingUseCase;
import jp.syladex.sugitomo.business.usecases.UrlUseCase;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.data.API.Request.CouponGetTask;
import jp.syladex.sugitomo.data.API.Request.CouponUseTask;
import jp.syladex.sugitomo.data.API.Request.GetAccessTokenTask;
import jp.syladex.sugitomo.data.API.Request.TankingTask;
import jp.syladex.sugitomo.data.API.ResultCodeEnum;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;
import jp.syladex.sugitomo.data.Setting;

public class CouponDetailFragment extends BaseFragment {

    /**
     * Tag used for every debug log line written by this fragment.
     */
    public static final String TAG = CouponDetailFragment.class.getSimpleName();
    private final String SCREEN_NAME = "CouponDetailFragment";
    private Handler mHandler = new Handler();

    @BindView(R.id.coupon_detail_scroll)
    ScrollView mCouponDetailScroll;
    @BindView(R.id.coupon_detail_content_tab1)
    ImageButton mTab1Btn;
    @BindView(R.id.coupon_detail_content_tab2)
    ImageButton mTab2Btn;
    @BindView(R.id.coupon_detail_content_tab3)
    ImageButton mTab3Btn;
    @BindView(R.id.coupon_detail_tab01_content)
    RelativeLayout mTab1Content;
    @BindView(R.id.coupon_detail_tab02_content)
    RelativeLayout mTab2Content;
    @BindView(R.id.coupon_detail_tab03_content)
    RelativeLayout mTab3Content;
    @BindView(R.id.coupon_detail_image_area)
    RelativeLayout mCouponImageArea;
    @BindView(R.id.coupon_detail_image)
    NetworkImageView mCouponImg;
    @BindView(R.id.coupon_detail_new_badge)
    ImageView mNewIcon;
    @BindView(R.id.coupon_detail_use_btn)
    ImageButton mUseBtn;
    @BindView(R.id.coupon_detail_tab01_title)
    TextView mCouponTitle;
    @BindView(R.id.coupon_detail_shop_more_btn)
    ImageButton mShopMoreBtn;
    @BindView(R.id.coupon_detail_store_limited_icon)
    ImageView mStoreLimitIcon;
    @BindView(R.id.coupon_detail_tab01_usage_period)
    TextView mCouponDate;
    @BindView(R.id.coupon_detail_tab02_explanation)
    TextView mCouponExplanation;
    @BindView(R.id.coupon_detail_tab02_more_btn)
    ImageButton mCouponMoreBtn;
    @BindView(R.id.coupon_detail_tab03_explanation)
    TextView mCouponUseExplanation;
    @BindView(R.id.coupon_detail_tab03_coupon_id)
    TextView mCouponId;
    /**
     * Label text that setCouponDetailView puts in front of the coupon id in the use-condition tab.
     */
    @BindString(R.string.coupon_use_coupon_id)
    String mCouponIdText;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Each task field holds the last task started of its kind so onDestroyView can cancel it;
     * offLineError also reads mCouponUseTask to get the request it would have sent.
     */
    private GetAccessTokenTask mGetAccessTokenTask;
    private CouponGetTask mCouponGetTask;
    private CouponUseTask mCouponUseTask;
    private TankingTask mTankingTask;
    /**
     * Taken from the arguments in onCreateView and read again in onBackFragment to reload the
     * entity and resend screen views.
     */
    private String couponId;
    /**
     * Set by the image loader callback once the coupon image arrives, and recycled in
     * onDestroyView if it is still live.
     */
    private Bitmap couponBitmap;

    @Override
    protected int getInflateViewId() {
        // Layout inflated by BaseFragment for this screen.
        return R.layout.frg_coupon_detail;
    }

    @Override
    public void onCreateView(View rootView) {
        LogUtil.debugLog(TAG, "onCreateView");
        // Views must be bound before any of the view-filling methods below run, since they all
        // touch the @BindView fields.
        mUnbinder = ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        String exViewName = "";
        if (bundle != null) {
            couponId = bundle.getString("couponId");
            exViewName = bundle.getString("viewName");

            // Both analytics calls use the coupon id, once as part of the path and once as a
            // separate value.
            mActionListener.sendScreenView("/passmart/show_coupon/" + couponId);
            mActionListener.sendCustomScreenView("/passmart/show_coupon", couponId);

            // The local store is tried first. Only when it has no entity for this id does the API
            // path start, with retry count 0 so one token refresh is allowed.
            CouponEntity couponEntity = new CouponUseCase().getCouponEntityByCouponId(couponId);
            if (couponEntity != null) {
                showCouponDetailView(couponEntity);
            } else {
                getCouponDataByAPI(couponId, 0, exViewName);
            }
        }

        // ナビメニュー初期化
        initNaviMenu();
    }

    @Override
    public void onBackFragment(EnumInfo.ChangeFragmentEnum changeFragment) {
        // On return from another screen, the use-button listener is rebuilt from a fresh local
        // read. A later tap then checks the coupon as it is stored now, not the entity captured
        // when the view was first filled. If the coupon is no longer stored, the old listener
        // stays.
        super.onBackFragment(changeFragment);

        CouponEntity couponEntity = new CouponUseCase().getCouponEntityByCouponId(couponId);
        if (couponEntity != null) {
            mUseBtn.setOnClickListener(view -> couponUseBtnClick(couponEntity));
        }

        // Screen views are sent again because the screen becomes visible again without
        // onCreateView running.
        mActionListener.sendScreenView("/passmart/show_coupon/" + couponId);
        mActionListener.sendCustomScreenView("/passmart/show_coupon", couponId);
    }

    @Override
    public void onDestroyView() {
        // The bitmap is recycled first, while it may still be referenced. Then views are unbound
        // and any task this screen started is cancelled with interruption.
        LogUtil.debugLog(TAG, "onDestroyView");
        // Bitmap開放処理
        if (couponBitmap != null && ! couponBitmap.isRecycled()) {
            couponBitmap.recycle();
        }
        super.onDestroyView();
        mUnbinder.unbind();
        if (mCouponGetTask != null) {
            mCouponGetTask.cancel(true);
        }
        if (mCouponUseTask != null) {
            mCouponUseTask.cancel(true);
        }
        if (mGetAccessTokenTask != null) {
            mGetAccessTokenTask.cancel(true);
        }
        if (mTankingTask != null) {
            mTankingTask.cancel(true);
        }
    }

    /**
     * 「このクーポンを利用する」ボタンをタップした時の処理
     */
    private void couponUseBtnClick(CouponEntity couponEntity) {
        LogUtil.debugLog(TAG, "「このクーポンを利用する」をタップしました");

        // Only the six listed statuses act. Any other status just falls through to the log line at
        // the end.
        CouponUseCase.CouponUseBtnClickConditionEnum status = new CouponUseCase().checkCouponUseCondition(couponEntity);

        if (status == CouponUseCase.CouponUseBtnClickConditionEnum.UseStop) {
            // 利用停止中の場合
            showCouponErrorDialog(R.string.coupon_detail_msg_non_use_now);

        } else if (status == CouponUseCase.CouponUseBtnClickConditionEnum.TimeOver) {
            // クーポン利用時間外の場合
            showCouponErrorDialog(R.string.coupon_detail_msg_non_use_time_over);

        } else if (status == CouponUseCase.CouponUseBtnClickConditionEnum.GoCouponUseView) {
            // クーポン利用画面へ遷移する場合
            goCouponUse(couponEntity.getCouponId());

        } else if (status == CouponUseCase.CouponUseBtnClickConditionEnum.Expired) {
            // 利用終了の場合
            showCouponErrorDialog(R.string.coupon_detail_msg_non_use_term_over);

        } else if (status == CouponUseCase.CouponUseBtnClickConditionEnum.MogiruCoupon) {
            // モギリークーポンの場合
            showProgress();
            // The cover stays up while the confirm dialog is open; the dialog's callback either
            // starts the use APIs or hides the cover.
            showCouponUseDialog(couponEntity, R.string.coupon_detail_msg_question_use_coupon);

        } else if (status == CouponUseCase.CouponUseBtnClickConditionEnum.MirudakeCoupon) {
            // ミルダーケクーポンの場合
            showProgress();
            // Viewing-only coupons skip the confirmation and go straight to the tanking and
            // coupon-use APIs with retry count 0.
            registerUsedCouponAPI(couponEntity, 0);
        }
        LogUtil.debugLog(TAG, "couponUseBtnClick_STATUS：" + status);
    }

    // 「詳しくはこちら」を押下時の処理
    private void checkHereBtnClick(CouponEntity couponEntity) {
        // The coupon URL gets member parameters appended by UrlUseCase. UrlUseCase also decides
        // whether the result opens in an external browser or in the app's web screen.
        UrlUseCase urlUseCase = new UrlUseCase();
        // URLのパラメータ付与
        String url = urlUseCase.createHashUrlMemberData(couponEntity.getUrl());
        LogUtil.debugLog(TAG, "「詳しくはこちら」をタップしました -> " + url);
        if (urlUseCase.isShowExternalBrowser(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            url = url.replace("http://", "").replace("https://", "");
            mActionListener.sendScreenView(url);
            mActionListener.sendCustomScreenView(url, "");
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("url", url);
            mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.WebBrowser, param);
        }
    }

    // 「店舗詳細情報」を押下時の処理
    private void goStoreDetail(CouponEntity couponEntity) {
        // This is only wired up when the coupon has exactly one store (see setCouponDetailView),
        // so get(0) is that single store.
        List<CouponStoreEntity> couponStoreEntities = new CouponUseCase()
                .getCouponStoreEntityByCouponId(couponEntity.getCouponId());
        LogUtil.debugLog(TAG, "「店舗詳細情報」をタップしました -> " + couponStoreEntities.get(0).getStoreId());
        HashMap<String, Object> param = new HashMap<>();
        param.put("storeId", couponStoreEntities.get(0)
                .getStoreId());
        // 画面遷移（店舗詳細画面）
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.SearchShopDetail, param);
    }

    /** 「クーポン」をタップ時の処理 **/
    private void selectCouponTab(CouponEntity couponEntity) {
        // Besides switching visibility and tab images, this recomputes the usage-period text from
        // the start date, end date and extra-time value on each selection.
        LogUtil.debugLog(TAG, "クーポンタブ表示");
        mTab1Content.setVisibility(View.VISIBLE);
        mTab2Content.setVisibility(View.GONE);
        mTab3Content.setVisibility(View.GONE);
        mTab1Btn.setImageResource(R.drawable.coupon_cpn_tab01_on);
        mTab2Btn.setImageResource(R.drawable.coupon_cpn_tab02_of);
        mTab3Btn.setImageResource(R.drawable.coupon_cpn_tab03_of);

        CouponUseCase useCase = new CouponUseCase();
        String useDateText = useCase.getCouponExpirationDateText(this.getContext(),
                couponEntity.getUseStartDate(), couponEntity.getUseEndDate(),
                couponEntity.getCutExtraTime());
        mCouponDate.setText(useDateText);
    }

    /** 「詳細」をタップ時の処理 **/
    private void selectDetailTab() {
        // This is the tab shown first, because showCouponDetailView ends by calling it.
        LogUtil.debugLog(TAG, "詳細タブ表示");
        mTab1Content.setVisibility(View.GONE);
        mTab2Content.setVisibility(View.VISIBLE);
        mTab3Content.setVisibility(View.GONE);
        mTab1Btn.setImageResource(R.drawable.coupon_cpn_tab01_of);
        mTab2Btn.setImageResource(R.drawable.coupon_cpn_tab02_on);
        mTab3Btn.setImageResource(R.drawable.coupon_cpn_tab03_of);
    }

    /** 「利用条件」をタップ時の処理 **/
    private void selectUseConditionTab() {
        LogUtil.debugLog(TAG, "利用条件タブ表示");
        mTab1Content.setVisibility(View.GONE);
        mTab2Content.setVisibility(View.GONE);
        mTab3Content.setVisibility(View.VISIBLE);
        mTab1Btn.setImageResource(R.drawable.coupon_cpn_tab01_of);
        mTab2Btn.setImageResource(R.drawable.coupon_cpn_tab02_of);
        mTab3Btn.setImageResource(R.drawable.coupon_cpn_tab03_on);
    }

    /* GetCouponAPI */
    /**
     * DBにクーポンがない場合、APIでクーポンデータを取得
     */
    private void getCouponDataByAPI(String couponId, int retryCount, String exViewName) {
        // The cover is shown on every attempt, including the retry after a token refresh; each
        // ending path below hides it again.
        LogUtil.debugLog(TAG, "");
        showProgress();
        mCouponGetTask = new CouponUseCase().getTaskCouponDataGet(
                couponId,
                new UseCaseCallBackListenerCouponGet() {
                    @Override
                    public void onSuccess(CouponEntity couponEntity) {
                        hideProgress();
                        // Coupons of the QR-code cut type are not shown here. The error dialog's
                        // OK sends the member back to the screen named by exViewName.
                        if (couponEntity.getCutType().equals(
                                CouponEntity.CutTypeEnum.QRCodeType.getValue())) {
                            // QRコードタイプのクーポン
                            showGetCouponErrorDialog(R.string
                                    .coupon_detail_msg_mogiri_coupon_use_err, exViewName);
                        } else {
                            // The detail view is filled from a fresh local read by id rather than
                            // from the callback's entity.
                            CouponEntity couponEntityResult = new CouponUseCase()
                                    .getCouponEntityByCouponId(couponId);
                            showCouponDetailView(couponEntityResult);
                        }
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) {
                        // Only an expired-token code with retryCount 0 triggers a refresh. The
                        // refetch passes retryCount 1, so a second expiry falls to the else branch
                        // and shows an error.
                        if (resultCode == ResultCodeEnum.AH01_02_0002 && retryCount < 1) {
                            //アクセストークンが期限切れの場合
                            // アクセストークン取得
                            MemberUseCase useCase = new MemberUseCase();
                            mGetAccessTokenTask = useCase.getTaskGetAccessToken(
                                    new UseCaseCallbackListener() {
                                        @Override
                                        public void onSuccess() {
                                            // クーポンデータ再取得
                                            getCouponDataByAPI(couponId, retryCount + 1,
                                                    exViewName);
                                        }

                                        @Override
                                        public void onError(ResultCodeEnum errorCode) {
                                            // Missing member data shows a dialog whose button
                                            // finishes the whole activity; other token errors show
                                            // the normal error dialog with the return-to-origin
                                            // handling.
                                            if (errorCode == ResultCodeEnum.AH01_02_0001) {
                                                hideProgress();
                                                // 会員データが見つからない場合
                                                // アクティビティを終了
                                                mActionListener.showDialog(errorCode
                                                        .getDialogSetting(key -> mActionListener
                                                                .finishActivity())
                                                );
                                            } else {
                                                hideProgress();
                                                showGetCouponErrorDialog(errorCode
                                                        .getErrorMsgId(), exViewName);
                                            }
                                        }
                                    }
                            );
                            // The token task is started here, after its listener is built, and its
                            // callbacks continue the chain.
                            mGetAccessTokenTask.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            hideProgress();
                            showGetCouponErrorDialog(resultCode.getErrorMsgId(), exViewName);
                        }
                    }
                }
        );
        // Tasks run on the shared thread pool so this fetch doesn't queue behind other AsyncTasks
        // on the serial executor.
        mCouponGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * クーポン利用状況を送信
     */
    private void registerUsedCouponAPI(CouponEntity couponEntity, int retryCount) {
        // Two steps run in order. The tanking API is sent first, and only when it succeeds is the
        // coupon-use API built and started inside its success callback.
        final CouponUseCase useCase = new CouponUseCase();
        // [クーポン利用状況送信]API実行
        mTankingTask = new TankingUseCase().getTaskSendCouponTanking(
                couponEntity.getCouponId(),
                new TankingTask.TankingSendListener() {
                    @Override
                    public void onSuccess() {
                        // クーポン利用状況送信API
                        mCouponUseTask = useCase.getTaskCouponUse(
                                couponEntity.getCouponId(),
                                new UseCaseCallbackListener() {
                                    @Override
                                    public void onSuccess() {
                                        // 利用状況送信APIが成功
                                        goCouponUse(couponEntity.getCouponId());
                                        // The coupon-use screen is requested before the cover is
                                        // hidden.
                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(ResultCodeEnum resultCode) {
                                        // An expired token is refreshed once and the whole chain
                                        // restarts from the tanking step with retryCount 1. A
                                        // second expiry is handled by the final else and shows an
                                        // error dialog.
                                        if (resultCode == ResultCodeEnum.AH01_02_0002 &&
                                                retryCount < 1) {
                                            //アクセストークンが期限切れの場合
                                            // アクセストークン取得
                                            MemberUseCase useCase = new MemberUseCase();
                                            mGetAccessTokenTask = useCase.getTaskGetAccessToken(
                                                    new UseCaseCallbackListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            // クーポン利用状況API
                                                            registerUsedCouponAPI(
                                                                    couponEntity, retryCount + 1);
                                                        }

                                                        @Override
                                                        public void onError(ResultCodeEnum errorCode) {
                                                            // Unlike the other branches, the member-not-found
                                                            // dialog finishes the activity when dismissed.
                                                            if (errorCode == ResultCodeEnum.AH01_02_0001) {
                                                                // 会員データが見つからない場合
                                                                // アクティビティを終了
                                                                mActionListener.showDialog(errorCode
                                                                        .getDialogSetting(key -> mActionListener
                                                                                .finishActivity())
                                                                );
                                                            } else {
                                                                showCouponErrorDialog(errorCode
                                                                        .getErrorMsgId());
                                                            }
                                                            hideProgress();
                                                        }
                                                    }
                                            );
                                            mGetAccessTokenTask
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } else if (resultCode == ResultCodeEnum.CONNECT_ERROR ||
                                                resultCode == ResultCodeEnum.TIMEOUT) {
                                            // クーポン利用状況送信APIでタイムアウト
                                            // コネクションエラーの場合オフライン対策を行う
                                            offLineError(couponEntity, resultCode);
                                            hideProgress();
                                        } else {
                                            showCouponErrorDialog(resultCode.getErrorMsgId());
                                            hideProgress();
                                        }
                                    }
                                }
                        );
                        mCouponUseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onError(ResultCodeEnum resultCode) {
                        // Any tanking failure except missing member data is passed on as
                        // CONNECT_ERROR. Its offline handling and error text therefore match a
                        // connection failure.
                        if (resultCode == ResultCodeEnum.AH01_02_0001) {
                            // 会員データが見つからない場合
                            // アクティビティを終了
                            mActionListener.showDialog(resultCode
                                    .getDialogSetting(key -> mActionListener.finishActivity()));
                        } else {
                            // その他のエラーはコネクションエラーとしてオフライン対策を行う
                            offLineError(couponEntity, ResultCodeEnum.CONNECT_ERROR);
                        }
                        // Reached on both branches, so the cover is removed whether or not the
                        // activity is about to finish.
                        hideProgress();
                    }
                });
        mTankingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * コネクションエラー利用状況オフライン対応処理
     *
     * @param couponEntity        クーポンエンティティ
     * @param apiResultCode APIのレスポンスコード
     */
    private void offLineError(CouponEntity couponEntity, ResultCodeEnum apiResultCode) {
        // When the coupon forbids offline use, the member only sees the error for the given code
        // and nothing is recorded.
        if (couponEntity.getDisableOfflineCut().equals(
                CouponEntity.DisableOfflineCutEnum.UnPermission.getValue())) {
            // ネットワークエラー時クーポン利用が許可されていない場合（原則利用不可とする）
            showCouponErrorDialog(apiResultCode.getErrorMsgId());
        } else {
            // ネットワークエラーを考慮し、クーポン利用の処理を続ける
            if (mCouponUseTask == null) {
                CouponUseTask task = new CouponUseCase()
                        .getTaskCouponUse(couponEntity.getCouponId(), null);
                new TankingUseCase().storeCouponUseTank(
                        task.getUrl(), task.getRequestHeader(), task.getRequestParams());
            } else {
                // Otherwise the request data comes from the coupon-use task that just failed, so
                // the recorded call matches what was sent.
                new TankingUseCase().storeCouponUseTank(
                        mCouponUseTask.getUrl(), mCouponUseTask.getRequestHeader(),
                        mCouponUseTask.getRequestParams());
            }
            // The coupon's local state is updated through CouponUseCase before the use screen
            // opens, and navigation goes ahead as if the API had succeeded.
            new CouponUseCase().updateCouponByCouponUseApiErr(couponEntity.getCouponId());

            // 利用状況送信APIでエラー発生した際の処理
            goCouponUse(couponEntity.getCouponId());
        }
    }

    /**
     * クーポン詳細情報のView表示処理
     *
     * @param couponEntity クーポンエンティティ情報
     */
    private void showCouponDetailView(CouponEntity couponEntity) {
        // クーポン詳細情報を表示
        setCouponDetailView(couponEntity);
        // ボタンの表示設定
        setUseBtnCondition(couponEntity);
        // 「詳細」をタップ時の処理（Viewの表示切り替え）
        selectDetailTab();
    }

    /**
     * クーポン詳細情報内容を表示・View設定処理
     *
     * @param couponEntity クーポンエンティティ
     */
    private void setCouponDetailView(CouponEntity couponEntity) {
        // One CouponUseCase instance serves the new-icon check, the detail-shown flag update and
        // the store lookup below.
        final CouponUseCase useCase = new CouponUseCase();
        // タブのクリックイベント設定
        mTab1Btn.setOnClickListener(view -> selectCouponTab(couponEntity));
        // Tabs 2 and 3 only switch views; tab 1 also needs the entity to rebuild the usage-period
        // text.
        mTab2Btn.setOnClickListener(view -> selectDetailTab());
        mTab3Btn.setOnClickListener(view -> selectUseConditionTab());
        // 画面サイズ取得
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        // Display.getSize fills this point with the display width and height in pixels; only the
        // width is used.
        Point windowSize = new Point();
        display.getSize(windowSize);
        // 画面サイズ取得（横幅、横幅から高さを求める）
        int viewWidth = windowSize.x;
        // 画像高さ（横幅に対する比率）
        double IMG_HEIGHT_RATE = 0.6388888888888888;
        // クーポン画像の高さ設定
        ViewGroup.LayoutParams imgLayoutParams = mCouponImg.getLayoutParams();
        // The height is the width times the ratio, truncated to int; e.g. a 1080 px wide display
        // gives 1080 × 0.63888… = 690 px.
        imgLayoutParams.height = (int) (viewWidth * IMG_HEIGHT_RATE);
        mCouponImg.setLayoutParams(imgLayoutParams);
        // クーポン画像の表示
        String img = Setting.getContentsUrl() + couponEntity.getIncentive1Filename();

        // The loader callback keeps the bitmap for recycling on destroy. The image gets its
        // preview click listener only after a bitmap has loaded, gated by EventUtil.isClickable().
        VolleyImageLoader volleyImageLoader = new VolleyImageLoader(getContext());
        // 画像読み込み完了時のコールバック（画像クリックでプレビュー表示）
        volleyImageLoader.setVolleyImageLoaderListener(bitmap -> {
            this.couponBitmap = bitmap;
            mCouponImg.setOnClickListener(v -> {
                if (EventUtil.isClickable()) {
                    mActionListener.showImagePreviewDialog(bitmap);
                }
            });
        });
        // Starts the network load into the NetworkImageView; the listener above runs when the
        // loader delivers the bitmap.
        mCouponImg.setImageUrl(img, volleyImageLoader);

        // CouponUseCase decides from the entity whether the new badge shows; INVISIBLE keeps its
        // layout space.
        if (useCase.isShowNewIcon(couponEntity)) {
            mNewIcon.setVisibility(View.VISIBLE);
        } else {
            mNewIcon.setVisibility(View.INVISIBLE);
        }
        // クーポン詳細情報を表示した時に、詳細情報表示状態を変更
        if (couponEntity.getDetailShowFlg() == CouponEntity.DetailShowFlgEnum.NotShow.getValue()) {
            // The detail-shown flag is updated only when it is still NotShow, so later openings
            // don't rewrite it.
            useCase.updateDetailShowFlg(couponEntity.getCouponId(), couponEntity.getDetailShowFlg());
        }
        // このクーポンを利用するボタンのクリックイベント設定
        mUseBtn.setOnClickListener(view -> couponUseBtnClick(couponEntity));

        // Sets the coupon title in the coupon tab.
        mCouponTitle.setText(couponEntity.getTitle());
        // クーポン利用可能店舗表示
        List<CouponStoreEntity> couponStoreEntities = useCase
                .getCouponStoreEntityByCouponId(couponEntity.getCouponId());
        // The store button appears only for exactly one store. Zero or several stores hide it,
        // which also keeps goStoreDetail's get(0) on a list with one element.
        if (couponStoreEntities.size() == 1) {
            mShopMoreBtn.setVisibility(View.VISIBLE);
            mShopMoreBtn.setOnClickListener(view -> goStoreDetail(couponEntity));
        } else {
            mShopMoreBtn.setVisibility(View.INVISIBLE);
        }
        // 店舗限定アイコン表示
        if (couponEntity.getTargetStoreType() ==
                CouponEntity.TargetStoreTypeEnum.PointingAtStore.getValue()) {
            // The store-limited icon is visible only for the PointingAtStore target type.
            mStoreLimitIcon.setVisibility(View.VISIBLE);
        } else {
            mStoreLimitIcon.setVisibility(View.INVISIBLE);
        }
        // 詳細タブ内テキスト表示
        mCouponExplanation.setText(couponEntity.getExplanationA());
        // A non-empty URL shows the "more" button and wires it to checkHereBtnClick; an empty URL
        // hides it.
        if (couponEntity.getUrl().length() > 0) {
            mCouponMoreBtn.setVisibility(View.VISIBLE);
            // 詳しくはこちらのクリックイベント設定
            mCouponMoreBtn.setOnClickListener(view -> checkHereBtnClick(couponEntity));
        } else {
            mCouponMoreBtn.setVisibility(View.INVISIBLE);
        }

        // 利用条件タブ内テキスト表示
        mCouponUseExplanation.setText(couponEntity.getExplanationB());

        // 利用条件タブ・クーポンID表示
        mCouponId.setText(mCouponIdText + couponEntity.getCouponId());
    }

    /**
     * 利用ボタン状態設定
     *
     * @param couponEntity クーポンエンティティ
     */
    private void setUseBtnCondition(CouponEntity couponEntity) {
        // Only the three listed conditions change the button. Any other value leaves its current
        // background and enabled state unchanged.
        CouponUseCase.CouponUseBtnConditionEnum condition = new CouponUseCase()
                .getCouponUseBtnDesignCondition(couponEntity);
        if (condition == CouponUseCase.CouponUseBtnConditionEnum.Available) {
            mUseBtn.setBackgroundResource(R.drawable.coupon_use_now);
            mUseBtn.setEnabled(true);
        } else if (condition == CouponUseCase.CouponUseBtnConditionEnum.UnAvailable) {
            mUseBtn.setBackgroundResource(R.drawable.coupon_use_now_of);
            mUseBtn.setEnabled(false);
        } else if (condition == CouponUseCase.CouponUseBtnConditionEnum.BeforeUsePeriod) {
            mUseBtn.setBackgroundResource(R.drawable.coupon_wait);
            mUseBtn.setEnabled(false);
        }
    }

    //エラーダイアログ
    private void showGetCouponErrorDialog(int errorMsg, String exViewName) {
        // On OK, exViewName is compared with three string resources to pick the screen to return
        // to. If none matches, the dialog just closes and the user stays here.
        DialogSetting dialogSetting = new DialogSetting(errorMsg, R.string.ok_btn,
            dialogKey -> {
                if (exViewName.equals(getString(R.string.coupon_detail_prm_coupon_list))) {
                    mActionListener.onBackTargetScreen(EnumInfo.ChangeFragmentEnum.CouponList);
                } else if (exViewName.equals(getString(R.string.coupon_detail_prm_store_detail))) {
                    mActionListener.onBackTargetScreen(EnumInfo.ChangeFragmentEnum.SearchShopDetail);
                } else if (exViewName.equals(getString(R.string.coupon_detail_prm_news_detail))) {
                    mActionListener.onBackTargetScreen(EnumInfo.ChangeFragmentEnum.NewsDetail);
                }
            }
        );
        mActionListener.showDialog(dialogSetting);
    }

    /**
     * Plain error dialog whose OK callback does nothing, leaving the user on this screen.
     */
    private void showCouponErrorDialog(int errorMsg) {
        DialogSetting dialogSetting = new DialogSetting(errorMsg, R.string.ok_btn, key -> {
        });
        mActionListener.showDialog(dialogSetting);
    }

    // クーポン利用確認ダイアログの表示（モギリークーポンの場合）
    private void showCouponUseDialog(CouponEntity couponEntity, int message) {
        // Confirmation dialog with OK and Cancel buttons; DialogKeyEnum.NU is handed to
        // DialogSetting along with them.
        DialogSetting dialogSetting = new DialogSetting(message,
                R.string.ok_btn,
                R.string.cancel_btn,
                DialogSetting.DialogKeyEnum.NU,
                key -> {
                    // Only OK starts the use APIs with retry count 0; any other key hides the
                    // cover that couponUseBtnClick showed.
                    if (key == DialogSetting.DialogKeyEnum.OK) {
                        registerUsedCouponAPI(couponEntity, 0);
                    } else {
                        hideProgress();
                    }
                }
        );
        mActionListener.showDialog(dialogSetting);
    }

    // クーポン利用画面へ遷移
    private void goCouponUse(String couponId) {
        // "from" comes from the arguments and defaults to the CouponList name, both when the key
        // is absent and when there are no arguments.
        String from;
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from",
                    EnumInfo.ChangeFragmentEnum.CouponList.name());
        } else {
            from = EnumInfo.ChangeFragmentEnum.CouponList.name();
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("couponId", couponId);
        param.put("from", from);
        // The coupon-use screen receives the coupon id and the origin screen name in its parameter
        // map.
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.CouponUse, param);
    }

    /** プログレスインジケータ表示 */
    private void showProgress() {
        // プログレスインジケータ表示
        LogUtil.debugLog(TAG, "showProgress");
        //ナビゲーションメニューを非活性化
        mActionListener.setIsEnableNavigationController(false);
        // Navigation is disabled and the cover shown together; hideProgress reverses both.
        mActionListener.showCover(true);
    }

    /** プログレスインジケータ非表示 */
    private void hideProgress() {
        // プログレスインジケータ非表示
        LogUtil.debugLog(TAG, "hideProgress");
        //ナビゲーションメニューを活性化
        mActionListener.setIsEnableNavigationController(true);
        // Re-enables navigation and removes the cover; called at the end of each success or error
        // path above.
        mActionListener.hideCover();
    }

    //ナビゲーションメニューの初期化
    private void initNaviMenu() {
        // A new navigation fragment replaces whatever is in the navi container each time the view
        // is created.
        NaviUIFragment naviUIFragment = new NaviUIFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.coupon_detail_navi_layout,
                naviUIFragment, "NaviUiFragment").commit();
        // commit only schedules the transaction, so the button states are set on the instance
        // before it is attached: reload off, back on.
        naviUIFragment.setReloadButtonStatus(false);
        naviUIFragment.setBackButtonStatus(true);
    }
}
