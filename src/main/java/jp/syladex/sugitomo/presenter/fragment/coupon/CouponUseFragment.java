/*
 * Shows one coupon for use and runs its one-hour usage window. onCreateView blocks screenshots,
 * reads the couponId argument, loads the coupon, fills the title, image, term and barcode, and
 * starts a countdown that ends one hour after the coupon's last use date. Either the countdown
 * ending or the use button leads to downTimer.onFinish. That clears the last use date, switches
 * the screen to its finished state and restores brightness. nowView records that state, and goBack
 * reads it to choose where back leads. onDestroyView undoes the screenshot block, cancels the
 * timer and unbinds the views.
 */
package jp.syladex.sugitomo.presenter.fragment.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;

import java.util.Date;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.business.usecases.CouponUseCase;
import jp.syladex.sugitomo.business.utility.BarCodeUtil;
import jp.syladex.sugitomo.business.utility.DateUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.business.volley.VolleyImageLoader;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.menu.NaviUIFragment;
import jp.syladex.sugitomo.data.Setting;

/**
 * クーポン詳細表示・使用クラス
 */

public class CouponUseFragment extends BaseFragment {

    public static final String TAG = CouponUseFragment.class.getSimpleName(); //ログ用タグ

    /**
     * Set by ButterKnife.bind in onCreateView and released once in onDestroyView, since a second
     * unbind throws.
     */
    private Unbinder mUnbinder;

    /**
     * クーポン使用ボタン
     */
    @BindView(R.id.coupon_use_use_btn)
    ImageButton mCouponUseBtn;
    @BindView(R.id.coupon_use_use_btn_area)
    LinearLayout mCouponUseBtnArea;
    @BindView(R.id.coupon_use_content)
    RelativeLayout mCouponUseContent;
    @BindView(R.id.coupon_use_image)
    NetworkImageView mCouponUseImg;
    @BindView(R.id.coupon_use_title)
    TextView mCouponUseTitle;
    @BindView(R.id.coupon_use_usage_period)
    TextView mCouponUseTerm;
    @BindView(R.id.coupon_use_cpn_barcode_area)
    RelativeLayout mCouponUseCpnCodeArea;
    @BindView(R.id.coupon_use_cpn_code)
    ImageView mCouponUseCpnCode;
    @BindView(R.id.coupon_use_cpn_code_text)
    TextView mCouponUseCpnCodeText;
    @BindView(R.id.coupon_use_countdown)
    TextView mCouponUseCountDown;
    @BindView(R.id.coupon_use_image_area)
    RelativeLayout mCouponUseImgArea;

    /** 使用終了ボタン */
    @BindView(R.id.coupon_use_end_btn)
    ImageButton mCouponUseEndBtn;
    @BindView(R.id.coupon_use_finish_btn_area)
    RelativeLayout mCouponUseFinBtnArea;

    /** 画面状態 (使用中 / 使用終了) */
    private final int COUPON_USE = 1;
    private final int COUPON_USE_FINISH = 2;

    /** スクリーンショット無効化用のオーバーレイ **/
    private WindowManager mWindowManager;
    private FrameLayout mOverlapView;

    /** 画面名 */
    private final String SCREEN_NAME = "CouponUseFragment";

    /**
     * Each id is compared with the coupon's barcode type string in setCouponBarCode; a type
     * matching none of them produces no code image.
     */
    public enum BarcodeTypeEnum {
        SHOW_IMAGE("11"), //見せるだけ
        JAN8_BARCODE("21"), //JAN8
        JAN13_BARCODE("22"), //JAN13
        QR_BARCODE("51");  //QRコード

        String id;

        BarcodeTypeEnum(String id) {
            this.id = id;
        }

        public String getValue() {
            return id;
        }
    }

    /** 画面の一意なID (戻るボタン押下時の遷移先判定用) */
    int nowView = COUPON_USE;

    /** クーポン使用可能時間のカウントダウンタイマー */
    private downTimer mCountDown;

    /** タイマー終了時に使用するクーポンID */
    String mCouponIdForTimerFinish;

    /** 前画面の明るさ */
    private float mOriginalBrightness;

    public CouponUseFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_coupon_use;
    }

    @Override
    protected void onCreateView(View view) {
        LogUtil.debugLog(TAG, "onCreateView");

        // The branch taken here must match the one in onDestroyView, which undoes whichever kind
        // of screenshot block was applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android 6.0未満はオーバーレイでスクリーンショットを無効化

            // スクリーンショット一時無効対応
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,//ステータスバーより前面に表示
                    WindowManager.LayoutParams.FLAG_SECURE,//スクリーンショットを無効にする
                    PixelFormat.TRANSLUCENT //背景を透過
            );

            //WindowManager生成
            mWindowManager = (WindowManager)getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            // 透明なView
            mOverlapView = new FrameLayout(getActivity());

            //ウィンドウ生成
            mWindowManager.addView(mOverlapView, params);
        } else{
            // スクリーンショットの無効化処理
            mActionListener.setScreenShotDisabled(true);
        }

        // Bind UI components
        mUnbinder = ButterKnife.bind(this, view);

        // Without arguments the id stays the empty string, so the screen paths sent below end in a
        // slash.
        Bundle args = getArguments();
        String couponId = "";
        if (args != null) {
            couponId = args.getString("couponId");
        }
        /** GA */
        mActionListener.sendScreenView("/passmart/use_coupon/"+couponId );
        mActionListener.sendCustomScreenView("/passmart/use_coupon", couponId);

        /** タイマー終了時用のクーポンID設定 */
        mCouponIdForTimerFinish = couponId;

        /** 画面の詳細設定 */
        CouponEntity couponEntity = getCouponDate(couponId);
        // mCouponIdForTimerFinish is assigned first because this call starts the timer. For a
        // coupon last used more than an hour ago, start runs onFinish immediately, and onFinish
        // reads that id.
        setShowUseCoupon(couponEntity, view);

        /** ナビメニューの設定 */
        initNaviMenu();
        CouponUseFragment self = this;
        //戻るボタンが押された時の動作設定
        mActionListener.setGoBackAction(() -> self.goBack());
    }

    @Override
    public void onDestroyView() {

        LogUtil.debugLog(TAG, "onDestroyView");
        super.onDestroyView();

        /** タイマーを停止 */
        if (mCountDown != null) {
            // Cancelling keeps onFinish from running after unbind has set the views to null.
            mCountDown.cancel();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //ウィンドウ削除
            mWindowManager.removeView(mOverlapView);
        } else{
            mActionListener.setScreenShotDisabled(false);
        }

        LogUtil.debugLog(TAG, "CountDownTimer_CANCEL");

        // Unbind UI components
        mUnbinder.unbind();
    }


    /**
     * クーポン使用ボタンクリック時、タイマー終了と同じ処理を実行
     */
    private void couponUseBtnClick() {

        // Cancel first so the timer cannot call onFinish a second time. Then the same finish path
        // runs as when the hour runs out. Without a last use date no timer was made, so one that
        // never starts is made here to run that path.
        LogUtil.debugLog(TAG, "couponUseBtnClick");

        if (mCountDown == null) {
            mCountDown = new downTimer(0, 1000);
        }

        /** タイマーの終了処理（カウント終了のタイマーを停止） */
        mCountDown.cancel();

        /** タイマーの終了と同じ処理 */
        mCountDown.onFinish();
    }

    /**
     * The end button sits in the finish area, which is visible only after
     * setShowFinishUseCouponView, so goBack here takes the finished branch.
     */
    public void couponUseEndBtnClick() {

        LogUtil.debugLog(TAG, "couponUseEndBtnClick");

        //使用終了遷移元画面へ移動
        goBack();

    }

    /**
     * 画面状態に応じて戻り先を変更する
     */
    private void goBack() {

        /** 輝度を元に戻す */
        setOriginalBrightness();

        // While the coupon is still in use, back returns to coupon detail without touching the
        // coupon's stored state.
        if (nowView == COUPON_USE) {
            LogUtil.debugLog(TAG, "goBack クーポン詳細画面へ遷移");
            mActionListener.onBackTargetScreen(EnumInfo.ChangeFragmentEnum.CouponDetail);
        } else if (nowView == COUPON_USE_FINISH) {
            LogUtil.debugLog(TAG, "goBack 遷移元画面戻る");

            /* 遷移元画面の戻り先 */
            EnumInfo.ChangeFragmentEnum backFragment;
            // "from" names an EnumInfo.ChangeFragmentEnum constant. When there are no arguments or
            // no such key, CouponList is used.
            String from = (getArguments() != null)
                    ? getArguments().getString("from", EnumInfo.ChangeFragmentEnum.CouponList.name())
                    : EnumInfo.ChangeFragmentEnum.CouponList.name(); //デフォルトはクーポン一覧に遷移
            backFragment = EnumInfo.ChangeFragmentEnum.ofName(from);

            mActionListener.onBackTargetScreen(backFragment);
        }

    }

    private CouponEntity getCouponDate(String couponId) {

        CouponUseCase couponUseCase = new CouponUseCase();
        return couponUseCase.getCouponEntityByCouponId(couponId);
    }

    /**
     * Puts the screen in its in-use state, with the use button shown and the finish button hidden,
     * and then fills every view from the entity.
     */
    public void setShowUseCoupon(CouponEntity couponEntity, View view) {

        /** 使用ボタンを表示し、使用終了ボタンを非表示 */
        mCouponUseBtnArea.setVisibility(View.VISIBLE);
        mCouponUseFinBtnArea.setVisibility(View.GONE);

        /** 画面ID格納 */
        nowView = COUPON_USE;

        /** クーポンの詳細情報を表示 */
        setCouponUseView(couponEntity, view);

    }

    /**
     * Records the used-coupon screen view and switches to the finished state, so back then returns
     * to the screen named by "from".
     */
    public void setShowFinishUseCouponView(String couponId) {

        /** GA */
        mActionListener.sendScreenView("/passmart/used_coupon/" + couponId);
        mActionListener.sendCustomScreenView("/passmart/used_coupon", couponId);

        mCouponUseBtnArea.setVisibility(View.GONE);
        mCouponUseFinBtnArea.setVisibility(View.VISIBLE);

        nowView = COUPON_USE_FINISH;
    }

    /**
     * The brightness is captured before any change made by setCustomBrightness, so
     * setOriginalBrightness restores the level the previous screen had.
     */
    private void setCouponUseView(CouponEntity couponEntity, View view) {

        /** 現在の画面の明るさを保持 */
        mOriginalBrightness = getActivity().getWindow().getAttributes().screenBrightness;

        /** フラグメントViewのレイアウトパラメータ取得 */
        ViewGroup.LayoutParams viewGroupArea = view.getLayoutParams();

        /** クーポンタイトル(テキストエリア)を格納 */
        mCouponUseTitle.setText(couponEntity.getTitle());

        WindowManager wm =  getActivity().getWindowManager();
        Display disp = wm.getDefaultDisplay();
        Point size = new Point();
        disp.getSize(size);
        // This is the display width in pixels. A width of 1080 gives an image height of 1080 × 115
        // / 180 = 690.
        int screenWidth = size.x;

        /** クーポン画像のレイアウトパラメータ取得 */
        ViewGroup.LayoutParams layoutParams = mCouponUseImg.getLayoutParams();

        /** クーポン画像の取得、表示 */

        /** 画面幅の115/180の高さを指定 */
        layoutParams.height = (int) (screenWidth * (115.0 / 180));
        mCouponUseImg.setLayoutParams(layoutParams);

        // The image URL is the contents base URL followed directly by the coupon's filename.
        String couponImgString = Setting.getContentsUrl() + couponEntity.getIncentive1Filename();
        mCouponUseImg.setImageUrl(couponImgString, new VolleyImageLoader(getContext()));

        /** クーポン使用期限 */
        String couponUseTerm = DateUtil.getTermString(couponEntity.getUseStartDate(), couponEntity.getUseEndDate());
        mCouponUseTerm.setText(couponUseTerm);

        /** クーポンバーコードの表示 */
        setCouponBarCode(couponEntity);

        /** タイマースタート */
        setCountDownTimer(couponEntity.getLastUseDate());

        /** クーポンコード部分をタッチ時、バーコードが識別できるようにする */
        mCouponUseCpnCode.setOnClickListener(v -> {
            // Tapping the code raises the window to 80% brightness until goBack or onFinish
            // restores the saved level.
            setCustomBrightness();
        });

        /** クーポン使用ボタン */
        mCouponUseBtn.setOnClickListener(v -> {
            couponUseBtnClick();
        });

        /** クーポン使用完了ボタン */
        mCouponUseEndBtn.setOnClickListener(v -> {
            couponUseEndBtnClick();
        });
    }

    private void setCouponBarCode(CouponEntity couponEntity) {

        // A null type becomes "", which matches no id, so no bitmap is made and the code area is
        // hidden below.
        String couponCodeType = (couponEntity.getBarcodeType() != null) ? couponEntity.getBarcodeType() : "";
        String couponCodeString = couponEntity.getBarcodeCode();
        Bitmap couponCode = null;

        float density = this.getResources().getDisplayMetrics().density;

        // The sizes are given in dp and converted to pixels. At density 3.0 this gives a JAN
        // height of 180, JAN8 width 621, JAN13 width 870 and QR width 588.
        final int JanCodeHeight = (int) (60f * density); //JANコード高さ

        final int Jan8CodeWidth = (int) (207f * density); //JAN8コード幅
        final int Jan13CodeWidth = (int) (290f * density); //JAN13コード幅

        final int QrCodeWidth = (int) (196f * density); //QRコード幅

        if (couponCodeType.equals(BarcodeTypeEnum.SHOW_IMAGE.getValue())) {
            LogUtil.debugLog(TAG, "setCouponBarCode_見せるだけ画像表示");

            // Here the drawable is the background. couponCode stays null, so setImageBitmap(null)
            // below clears only the foreground.
            mCouponUseCpnCode.setBackgroundResource(R.drawable.coupon_miserudake);
            mCouponUseCpnCodeText.setVisibility(View.GONE);

        } else if (couponCodeType.equals(BarcodeTypeEnum.JAN8_BARCODE.getValue())) {//JAN8
            LogUtil.debugLog(TAG, "setCouponBarCode_JAN8_BARCODE");

            couponCode = BarCodeUtil.createJan8(couponCodeString, Jan8CodeWidth, JanCodeHeight);

        } else if (couponCodeType.equals(BarcodeTypeEnum.JAN13_BARCODE.getValue())) {//JAN13
            LogUtil.debugLog(TAG, "setCouponBarCode_JAN13_BARCODE");

            couponCode = BarCodeUtil.createJan13(couponCodeString, Jan13CodeWidth, JanCodeHeight);

        } else if (couponCodeType.equals(BarcodeTypeEnum.QR_BARCODE.getValue())) {  //QR
            LogUtil.debugLog(TAG, "setCouponBarCode_QR_BARCODE");

            couponCode = BarCodeUtil.createQrCode(couponCodeString, QrCodeWidth);

            // Only QR hides the text. The JAN branches leave its visibility as it is, so the
            // digits can show under the bars.
            mCouponUseCpnCodeText.setVisibility(View.GONE);
        }

        /** クーポンコードを表示 */
        mCouponUseCpnCode.setImageBitmap(couponCode);
        mCouponUseCpnCodeText.setText(couponCodeString);

        LogUtil.debugLog(TAG, "setCouponBarCode_コード：" + couponCodeString);

        // The show-only image always shows its area. Other types show it only when a bitmap was
        // produced, so a null result from BarCodeUtil hides the whole code area.
        if (couponCodeType.equals(BarcodeTypeEnum.SHOW_IMAGE.getValue())) {
            mCouponUseCpnCodeArea.setVisibility(View.VISIBLE);
        } else {
            if (couponCode != null && !(couponCodeType.equals(""))) {
                mCouponUseCpnCodeArea.setVisibility(View.VISIBLE);
            } else {
                mCouponUseCpnCodeArea.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 元画面の輝度を復元する
     */
    private void setOriginalBrightness() {

        // When the fragment is no longer attached there is no window, and the brightness is left
        // unchanged.
        if (getActivity() != null) {

            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // This writes back whatever value setCouponUseView read, including the window's "no
            // override" value, which lets the system brightness apply again.
            lp.screenBrightness = mOriginalBrightness;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * 輝度を80%に変更
     */
    private void setCustomBrightness() {

        if (getActivity() != null) {

            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // screenBrightness runs from 0 to 1, so 0.80 is 80% of full brightness for this window
            // only.
            lp.screenBrightness = 0.80f;
            getActivity().getWindow().setAttributes(lp);
        }
    }

    /**
     * カウントダウンタイマーのセットと開始
     * ・終了時刻は最終使用日時の1時間後
     * ・文字表示は毎秒ごとに変化する
     *
     * @param lastUseDate クーポンの最終使用日時
     */
    private void setCountDownTimer(Date lastUseDate) {

        /** 初期化 */
        Date deviceNow = new Date(System.currentTimeMillis());
        long deviceNowMil = deviceNow.getTime();
        long lastUseDateMil;
        long countDownSpace;
        // One hour is 3,600,000 ms.
        long CountDownTimes1Hour = (long) (60 * 60) * 1000; //クーポン使用可能時間 1時間

        // Without a last use date no timer starts and the countdown text is not set. The use
        // button then builds a zero-length timer to run the finish path.
        if (lastUseDate != null) { //Date が存在するなら実行
            lastUseDateMil = lastUseDate.getTime() + CountDownTimes1Hour; //最終使用期限 + 使えるタイムリミット(１時間)

            //最終使用期限-デバイス時間
            countDownSpace = lastUseDateMil - deviceNowMil;

            // Ticks come every 1000 ms, so the remaining time shown updates once a second. A
            // length of zero or less makes start call onFinish at once.
            mCountDown = new downTimer(countDownSpace, 1000);

            /** 指定したタイマー実行 */
            mCountDown.start();
            LogUtil.debugLog(TAG, "CountDownTimer_START");
        }
    }

    /**
     * It reads and writes the enclosing fragment's views and state. Its onFinish is called both by
     * the timer and directly by couponUseBtnClick.
     */
    private class downTimer extends CountDownTimer {

        downTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The countdown shows zero, the stored last use date is cleared, the view switches to the
         * finished state, and brightness is restored.
         */
        @Override
        public void onFinish() {
            /** 0秒表示 */
            mCouponUseCountDown.setText(DateUtil.longDateToString(0L, DateUtil.dateFormatEnum.couponUseLeftTime));

            //クーポン使用状態を更新
            CouponUseCase couponUseCase = new CouponUseCase();
            couponUseCase.updateLastUseDateNull(mCouponIdForTimerFinish);

            /** 終了画面表示 */
            setShowFinishUseCouponView(mCouponIdForTimerFinish);

            /** 輝度を元に戻す */
            setOriginalBrightness();

            LogUtil.debugLog(TAG, "CountDownTimer_END");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Ticks already queued can arrive after unbind has set this view to null.
            if (mCouponUseCountDown != null) {
                mCouponUseCountDown.setText(DateUtil.longDateToString(millisUntilFinished, DateUtil.dateFormatEnum.couponUseLeftTime));
            }
        }
    }

    /**
     * 画面下部に配置されるナビゲーションメニューを表示
     */
    private void initNaviMenu() {

        // The navi fragment goes into coupon_use_navi_layout through this fragment's child
        // manager, and the commit runs asynchronously.
        NaviUIFragment fragment = new NaviUIFragment();

        // The navi fragment goes into coupon_use_navi_layout through this fragment's child
        // manager, and the commit runs asynchronously.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.coupon_use_navi_layout, fragment, "NaviUiFragment")
                .commit();

        //ナビメニュー上のボタン押下時に、戻るボタン同様の処理を行うため、インターフェースを実装
        fragment.setBackListener(this::goBack);

        fragment.setReloadButtonStatus(false); //更新ボタンは表示しない
        fragment.setBackButtonStatus(true); //戻るボタン有効化
    }
}
