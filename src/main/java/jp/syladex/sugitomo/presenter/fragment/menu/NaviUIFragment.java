/*
 * Runs the three-button top navigation bar: back on the left, member card in the center, reload on
 * the right. The host may set back and reload callbacks and enable flags. The flags are applied
 * only in onCreateView, so they take effect only if set before the view is created. Back falls
 * back to the host's onBack when no callback is set, while reload does nothing without one. The
 * center button loads the member and shows either the digital member card or a not-registered
 * dialog.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.usecases.MemberUseCase;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;
import jp.syladex.sugitomo.presenter.fragment.dialog.MemberCardSetting;

/**
 * 上部のナビUI
 */
public class NaviUIFragment extends BaseFragment {
    @BindView(R.id.navi_ui) LinearLayout mNaviUiView;
    // 左→右
    @BindView(R.id.navi_ui_btn1) ImageButton mNaviButtonLeft;
    @BindView(R.id.navi_ui_btn2) ImageButton mNaviButtonCenter;
    @BindView(R.id.navi_ui_btn3) ImageButton mNaviButtonRight;

    /**
     * Optional; when it is null, the left button calls mActionListener.onBack() instead.
     */
    private Runnable mBackListener;
    private Runnable mReloadListener;
    /**
     * Defaults to true and is read only in onCreateView, so calling a setter later does not change
     * a button already on screen.
     */
    private boolean mIsEnableBackButton = true;
    private boolean mIsEnableReloadButton = true;
    private Unbinder mUnbinder;

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_navi_ui;
    }

    @Override
    protected void onCreateView(View view) {
        mUnbinder = ButterKnife.bind(this, view);

        // クリック処理設定
        mNaviButtonLeft.setOnClickListener(v -> {
            // Each handler returns before any action when EventUtil.isClickable() reports false.
            if (!EventUtil.isClickable()) {
                return;
            }
            if (null != mBackListener) {
                mBackListener.run();
            } else {
                mActionListener.onBack();
            }
        });
        mNaviButtonCenter.setOnClickListener(v -> {
            if (!EventUtil.isClickable()) {
                return;
            }
            onClickShowMemberBarcode();
        });
        mNaviButtonRight.setOnClickListener(v -> {
            if (!EventUtil.isClickable()) {
                return;
            }
            if (null != mReloadListener) {
                mReloadListener.run();
            }
        });

        mNaviButtonLeft.setEnabled(mIsEnableBackButton);
        mNaviButtonRight.setEnabled(mIsEnableReloadButton);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mUnbinder) {
            mUnbinder.unbind();
        }
    }

    /**
     * A null member or an empty card id both lead to the not-registered dialog; otherwise the card
     * dialog gets the id plus a callback that shows the same dialog.
     */
    private void onClickShowMemberBarcode() {
        MemberUseCase  memberUseCase = new MemberUseCase();
        MemberEntity member = memberUseCase.getMember();
        if (  null == member
                || member.getDigitalMemberCardId().isEmpty() ) {
            showNoMemberDialog();
        } else {
            mActionListener.showMemberCardDialog(new MemberCardSetting(member.getDigitalMemberCardId(),()->{
                showNoMemberDialog();
            }));
        }
    }

    private void showNoMemberDialog() {
        // Shows a dialog with only an OK button, whose handler is empty.
        mActionListener.showDialog(new DialogSetting(R.string.member_card_not_regist,
                R.string.ok_btn, dialog -> {
        }));
    }

    public void setBackListener(Runnable listener) {
        mBackListener = listener;
    }

    public void setReloadListener(Runnable listener) {
        mReloadListener = listener;
    }

    public void setBackButtonStatus(boolean isEnableBackButton) {
        mIsEnableBackButton = isEnableBackButton;
    }

    public void setReloadButtonStatus(boolean isEnableReloadButton) {
        mIsEnableReloadButton = isEnableReloadButton;
    }
}
