/*
 * Shows a nine-page introduction in a ViewFlipper that the user pages through with horizontal
 * flings, and keeps a row of nine indicator images and a footer button in step with the current
 * page. A GestureDetector on the root view receives the flings. Its listener calls nextPage or
 * backPage, which set the direction flag, update the indicators through setIndicator, animate the
 * flipper and return the new 1-based page number for the listener to store. The footer button
 * switches to the entry image on reaching the last page. Tapping it hides the indicator header and
 * asks the action listener to open the agreement screen. On each resume, the indicator and footer
 * area sizes are recomputed from the screen height, and the indicators are rebuilt from the
 * flipper's displayed child.
 */
package jp.syladex.sugitomo.presenter.fragment.serviceAgreement;

import android.graphics.Point;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import butterknife.BindAnim;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class ServiceContentsFragment extends BaseFragment {
    public static final String TAG = ServiceContentsFragment.class.getSimpleName();

    /**
     * Used as the tag for every debug log call in this class.
     */
    private final String SCREEN_NAME = "ServiceContentsFragment";
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, after which the bound
     * fields are null.
     */
    private Unbinder mUnbinder;

    // スワイプ処理用
    private GestureDetector mGestureDetector;

    // 現在表示するページ番号
    private int mNowShowPageNum = 0;
    // 戻るページか否か
    private boolean mBackPage = false;
    // 遷移ページが最後のページか否か
    private boolean mGoNextPage = false;

    /**
     * Indicator container; setLayout sets its margins and nextButtonTapped hides it.
     */
    @BindView(R.id.service_contents_indicator_content)
    RelativeLayout mHeaderBlank;
    @BindView(R.id.service_contents_indicator01)
    ImageView mIndicator01;
    @BindView(R.id.service_contents_indicator02)
    ImageView mIndicator02;
    @BindView(R.id.service_contents_indicator03)
    ImageView mIndicator03;
    @BindView(R.id.service_contents_indicator04)
    ImageView mIndicator04;
    @BindView(R.id.service_contents_indicator05)
    ImageView mIndicator05;
    @BindView(R.id.service_contents_indicator06)
    ImageView mIndicator06;
    @BindView(R.id.service_contents_indicator07)
    ImageView mIndicator07;
    @BindView(R.id.service_contents_indicator08)
    ImageView mIndicator08;
    @BindView(R.id.service_contents_indicator09)
    ImageView mIndicator09;
    /**
     * Area below the indicators whose height setLayout sets to twice the header's top margin.
     */
    @BindView(R.id.service_contents_indicator_area)
    RelativeLayout mFooterBlank;

    @BindView(R.id.footer_button)
    ImageView mFooterBtn;

    @BindDimen(R.dimen.service_contents_24dp)
    int mSidePadding;
    /**
     * Flipper slide animations: forward moves use right-in with left-out, backward moves use
     * left-in with right-out.
     */
    @BindAnim(R.anim.service_content_left_in)
    Animation mAnimLeftIn;
    @BindAnim(R.anim.service_content_left_out)
    Animation mAnimLeftOut;
    @BindAnim(R.anim.service_content_right_in)
    Animation mAnimRightIn;
    @BindAnim(R.anim.service_content_right_out)
    Animation mAnimRightOut;

    @BindView(R.id.service_contents_flipper)
    ViewFlipper mViewFlipper;

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_service_content;
    }

    @Override
    public void onCreateView(View rootView) {
        LogUtil.debugLog(SCREEN_NAME, "onCreateView");
        // 画面表示イベント送信.
        this.mActionListener.sendScreenView("/passmart/service");
        this.mActionListener.sendCustomScreenView("/passmart/service", "");
        // Binding fills the annotated view, animation and dimension fields, so it must run before
        // anything reads them.
        mUnbinder = ButterKnife.bind(this, rootView);
        // The touch listener set next reads this detector only when a touch arrives, so the
        // detector must exist before the first touch.
        this.mGestureDetector = new GestureDetector(this.getContext(), this.onGestureListener);
        // 指定したビューにリスナーを設定.
        this.flickEventSet(rootView);
        //イメージを登録.
        setServiceContentImage(rootView);
    }

    @Override
    public void onResume() {
        LogUtil.debugLog(SCREEN_NAME, "onResume");
        super.onResume();
        this.setLayout();

        // Each resume takes the page count from the flipper and lights only that page's indicator.
        mNowShowPageNum = mViewFlipper.getDisplayedChild() + 1;
        // インジケータの状態を初期化(未表示にする)
        initSetIndicator();
        // initSetIndicator has already lit indicator 1, so for any other page that light is turned
        // off and setIndicator lights the current one. setIndicator also clears a neighbour
        // according to the last direction in mBackPage. For example, flipper child 4 gives page 5,
        // leaving only indicator 5 lit.
        if (mNowShowPageNum != 1) {
            mIndicator01.setEnabled(false);
            setIndicator(mNowShowPageNum);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.debugLog(SCREEN_NAME, "onDestroyView");
        super.onDestroyView();
        // The bound view fields are null after this, so nothing may touch them once the view is
        // destroyed.
        mUnbinder.unbind();
    }

    // ボタンが押下された場合に呼ばれる処理
    @OnClick(R.id.footer_button)
    public void nextButtonTapped() {
        LogUtil.debugLog(SCREEN_NAME, "nextButtonTapped" + " -> 利用規約画面へ遷移");

        // Hides the indicator header before switching to the agreement screen; no extra data is
        // passed.
        mHeaderBlank.setVisibility(View.INVISIBLE);
        // 利用規約画面に遷移
        mActionListener.onContentMainAction(EnumInfo.ChangeFragmentEnum.Agreement, null);
    }

    // 指定したビューに全画面フリック検知を設定する.
    private void flickEventSet(View rootView) {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes every event, including ACTION_DOWN, so the detector
                // receives the whole sequence it needs to recognise a fling.
                return true;
            }
        });
    }

    // スワイプ検知用リスナー
    private final GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float absX = Math.abs(velocityX);
            float absY = Math.abs(velocityY);
            // Only flings whose horizontal speed beats the vertical one and exceeds 150 px/s turn
            // the page. For example, velocityX -800 and velocityY 200 pass, and because the finger
            // moved left (e1.x > e2.x) the next page is shown.
            if (absX > absY) {
                //X軸
                if (absX > 150) {
                    // 右方向へのフリックは前のページへ
                    if (e1.getX() < e2.getX()) {
                        LogUtil.debugLog(SCREEN_NAME, "スワイプイベント -> 前のページへ");
                        // On page 1 there is no previous page, so the page stays as it is.
                        if (mNowShowPageNum != 1) {
                            mGoNextPage = false;
                            mNowShowPageNum = backPage(mNowShowPageNum);
                        }
                    } else {
                        LogUtil.debugLog(SCREEN_NAME, "スワイプイベント -> 次のページへ");
                        // A forward fling on page 9 changes nothing. From page 8 the move lands on
                        // the last page, so mGoNextPage is set and the footer switches to the
                        // entry image.
                        if (mNowShowPageNum == 9 || mNowShowPageNum == 8) {
                            if (mNowShowPageNum == 8) {
                                mGoNextPage = true;
                                mNowShowPageNum = nextPage(mNowShowPageNum);
                            }
                        } else {
                            mGoNextPage = false;
                            mNowShowPageNum = nextPage(mNowShowPageNum);
                        }
                    }
                    // Runs on every accepted horizontal fling, even when the page did not change,
                    // so the footer always matches the current mGoNextPage.
                    change_footer_btn();
                    return true;
                }
            }
            // Slower or mostly vertical flings are left unhandled.
            return false;
        }
    };

    // 画面のレイアウト設定を行う.
    private void setLayout() {
        //一連のレイアウトは直書き.
        final float fContentDensity = getResources().getDisplayMetrics().density;
        //デバイスの画面サイズを取得
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Works in dp and converts back to pixels: a 1920 px tall screen at density 3.0 is 640 dp,
        // (640 - 450) / 3 = 63 dp, so iHeight_size is 189 px.
        int iDisplayHeight = (int) (point.y / fContentDensity);
        // Integer division truncates, and for screens under 450 dp tall the result is negative.
        int iHeigt = ((int) (iDisplayHeight - 450)) / 3;
        int iHeight_size = (int) (iHeigt * fContentDensity);
        //インジケータエリアのレイアウトに変更を加える
        RelativeLayout.LayoutParams lprms02 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The header gets 24 dp side margins, the computed top margin and an 18 dp bottom margin;
        // at density 3.0 that is 72, 189, 72 and 54 px.
        lprms02.setMargins((int)(24 * fContentDensity),iHeight_size,(int) (24 * fContentDensity),(int)(18*fContentDensity));
        mHeaderBlank.setLayoutParams(lprms02);
        ViewGroup.LayoutParams lparams = mFooterBlank.getLayoutParams();
        // The footer area is twice the header's top margin, 378 px in the example above.
        lparams.height = iHeight_size * 2;
        mFooterBlank.setLayoutParams(lparams);

    }

    // インジケータ―の表示を行う.
    private void setIndicator(int iNowPageNum) {
        // Lights the indicator for iNowPageNum and turns off the one just left, chosen by
        // mBackPage: after a back move the following indicator, after a forward move the preceding
        // one. Callers must set mBackPage first. Page 1 clears nothing going forward and page 9
        // nothing going back. Numbers outside 1–9 change nothing.
        switch (iNowPageNum) {
            case 1:
                mIndicator01.setEnabled(true);
                if (mBackPage) {
                    mIndicator02.setEnabled(false);
                }
                break;
            case 2:
                mIndicator02.setEnabled(true);
                if (mBackPage) {
                    mIndicator03.setEnabled(false);
                } else {
                    mIndicator01.setEnabled(false);
                }
                break;
            case 3:
                mIndicator03.setEnabled(true);
                if (mBackPage) {
                    mIndicator04.setEnabled(false);
                } else {
                    mIndicator02.setEnabled(false);
                }
                break;
            case 4:
                mIndicator04.setEnabled(true);
                if (mBackPage) {
                    mIndicator05.setEnabled(false);
                } else {
                    mIndicator03.setEnabled(false);
                }
                break;
            case 5:
                mIndicator05.setEnabled(true);
                if (mBackPage) {
                    mIndicator06.setEnabled(false);
                } else {
                    mIndicator04.setEnabled(false);
                }
                break;
            case 6:
                mIndicator06.setEnabled(true);
                if (mBackPage) {
                    mIndicator07.setEnabled(false);
                } else {
                    mIndicator05.setEnabled(false);
                }
                break;
            case 7:
                mIndicator07.setEnabled(true);
                if (mBackPage) {
                    mIndicator08.setEnabled(false);
                } else {
                    mIndicator06.setEnabled(false);
                }
                break;
            case 8:
                mIndicator08.setEnabled(true);
                if (mBackPage) {
                    mIndicator09.setEnabled(false);
                } else {
                    mIndicator07.setEnabled(false);
                }
                break;
            case 9:
                mIndicator09.setEnabled(true);
                if (!mBackPage) {
                    mIndicator08.setEnabled(false);
                }
                break;
            default:

                break;
        }
    }

    // 初期のインジケータの情報を設定する.
    private void initSetIndicator() {
        // Resets to the first-page state, with indicator 1 enabled and the other eight disabled.
        mIndicator01.setEnabled(true);
        mIndicator02.setEnabled(false);
        mIndicator03.setEnabled(false);
        mIndicator04.setEnabled(false);
        mIndicator05.setEnabled(false);
        mIndicator06.setEnabled(false);
        mIndicator07.setEnabled(false);
        mIndicator08.setEnabled(false);
        mIndicator09.setEnabled(false);
    }

    // フッダーのボタンの表示を変更する
    private void change_footer_btn(){
        // mGoNextPage becomes true only on the move from page 8 to 9, and any back move or other
        // forward move sets it false. So the entry image shows only after reaching the last page,
        // and the skip image shows otherwise.
        if(mGoNextPage){
            mFooterBtn.setBackgroundResource(R.drawable.service_agreement_btn_entry);
        }else{
            mFooterBtn.setBackgroundResource(R.drawable.service_agreement_btn_skip);
        }
    }

    // 次のページへ遷移する.
    private int nextPage(int iPageNum){
        // mBackPage is set before setIndicator because setIndicator reads it to pick the indicator
        // to clear; the caller stores the returned number.
        mBackPage = false;
        ++iPageNum;
        //インジケータの状態を変える.
        setIndicator(iPageNum);
        //アニメーションを変化させる.
        next_page_animation();
        return iPageNum;
    }

    // 前のページへ遷移する.
    private int backPage(int iPageNum){
        // Sets the back direction before setIndicator so the following indicator is cleared; for
        // example, page 4 becomes 3, lighting 3 and clearing 4.
        mBackPage = true;
        --iPageNum;
        //インジケータの状態を変える.
        setIndicator(iPageNum);
        //アニメーションを変化させる.
        back_page_animation();
        return iPageNum;
    }

    // 前のページに遷移する際のアニメーションを設定.
    private void back_page_animation(){
        // The new page slides in from the left while the old one leaves to the right; the caller
        // skips this on page 1, so showPrevious is not called there.
        mViewFlipper.setInAnimation(mAnimLeftIn);
        mViewFlipper.setOutAnimation(mAnimRightOut);
        mViewFlipper.showPrevious();
    }

    // 次のページに遷移する際のアニメーションを設定.
    private void next_page_animation(){
        // Mirror of back_page_animation: the new page comes in from the right and the old one
        // leaves to the left.
        mViewFlipper.setInAnimation(mAnimRightIn);
        mViewFlipper.setOutAnimation(mAnimLeftOut);
        mViewFlipper.showNext();
    }

    //参照するレイアウトリソースにイメージを設定
    private void setServiceContentImage(View rootView){
        // Each page is an included layout with its own info_image child. Searching inside each
        // container first makes that shared id resolve to that page's image, so page n gets
        // drawable intro0n.
        rootView.findViewById(R.id.service_content_image01)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro01);
        rootView.findViewById(R.id.service_content_image02)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro02);
        rootView.findViewById(R.id.service_content_image03)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro03);
        rootView.findViewById(R.id.service_content_image04)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro04);
        rootView.findViewById(R.id.service_content_image05)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro05);
        rootView.findViewById(R.id.service_content_image06)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro06);
        rootView.findViewById(R.id.service_content_image07)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro07);
        rootView.findViewById(R.id.service_content_image08)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro08);
        rootView.findViewById(R.id.service_content_image09)
                .findViewById(R.id.info_image)
                .setBackgroundResource(R.drawable.service_agreement_intro09);
    }
}
