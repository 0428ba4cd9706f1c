/*
 * Base for the app's screens: it inflates the layout each subclass names, reads which screen it is
 * from the arguments, and reports to the hosting Activity through OnActionListener. The listener
 * is held only between onAttach and onDetach, so BaseFragment's own calls on it are guarded by a
 * null check. Subclasses supply the layout id and finish their setup in onCreateView(View), which
 * runs only after the listener has been told which screen is being created.
 */
package jp.syladex.sugitomo.presenter.fragment.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.presenter.EnumInfo.ChangeFragmentEnum;
import jp.syladex.sugitomo.presenter.fragment.dialog.DialogSetting;
import jp.syladex.sugitomo.presenter.fragment.dialog.MemberCardSetting;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting.MenuItemEnum;

public abstract class BaseFragment extends Fragment {
    /****************************************************************************************
     *  static Field
     ****************************************************************************************/
    public static final String TAG = BaseFragment.class.getSimpleName();

    /****************************************************************************************
     *  interface
     ****************************************************************************************/
    // Fragment からの通知を受け取るリスナー
    public interface OnActionListener {
        /**
         * Callbacks the host Activity provides; onAttach adopts the Context as this listener only
         * when it implements the interface, otherwise mActionListener stays null and
         * BaseFragment's own calls are skipped.
         */
        void onBackTargetScreen(ChangeFragmentEnum from);
        void onBack();

        void onBottomNavigationAction(MenuItemEnum item);
        void onSideNavigationAction(MenuItemEnum item);
        void onContentMainAction(ChangeFragmentEnum to);
        void onContentMainAction(ChangeFragmentEnum to, HashMap<String,Object> params);
        void onContentMainActionWithClear(ChangeFragmentEnum to, HashMap<String,Object> params);

        void onCreateView(ChangeFragmentEnum fragmentInfo);

        void setNavigationController(ChangeFragmentEnum fragmentInfo);

        void showCover();
        void showCover(Boolean disableBack);
        void showNavigationCover();
        void hideCover();
        void hideNavigationCover();
        void finishActivity();
        void updateFooterBadge();
        void showImagePreviewDialog(Bitmap bitmap);
        void showDialog(DialogSetting dialog);
        void showMemberCardDialog(MemberCardSetting dialog);
        void setGoBackAction(Runnable goBackAction);
        void setReloadAction(Runnable action);

        void setIsEnableNavigationController(Boolean is);
        void setScreenShotDisabled(Boolean disabled);

        void sendScreenView(String screenName);
        void sendCustomScreenView(String screenName, String target);
        void sendCustomView(String category, String action, String selection);
        void setUserProperty(String key, String value);
    }
    // 情報保持
    protected ChangeFragmentEnum mFragmentInfo;

    // Activity とのやり取り
    protected OnActionListener mActionListener;

    /****************************************************************************************
     *  instance Method
     ****************************************************************************************/

    abstract protected int getInflateViewId();
    /**
     * Subclass hook run last in view creation with the freshly inflated view, after mFragmentInfo
     * is read and the listener notified; getInflateViewId above must return the layout resource to
     * inflate.
     */
    abstract protected void onCreateView(View v);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(getInflateViewId(), container, false);
        Bundle args = getArguments();
        if (args != null) {
            String key = "fragmentInfo";
            // The screen travels as the enum constant's name; valueOf throws
            // IllegalArgumentException for a name that is no constant, and a missing key leaves
            // mFragmentInfo at its previous value, null on first creation.
            String valueStr = args.getString(key, null);
            if (valueStr != null) {
                mFragmentInfo = ChangeFragmentEnum.valueOf(valueStr);
            }
        }
        if (mActionListener != null) {
            // The host hears of the screen before the subclass builds its content, and receives
            // null when no fragmentInfo argument was given.
            mActionListener.onCreateView(mFragmentInfo);
        }
        onCreateView(v);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // リスナーの参照を保持
        if (context instanceof OnActionListener) {
            // Kept until onDetach clears it, so the Activity is not referenced after the fragment
            // detaches.
            mActionListener = (OnActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mActionListener = null;
    }

    public void onBackFragment(ChangeFragmentEnum from) {
        // from must be non-null because name() is called on it; the method only logs here and is
        // public and non-final, so subclasses can override it.
        LogUtil.debugLog(TAG, "called onBackFragment : from =" + from.name());
    }

    /**
     * フラグメントにナビゲーションコントローラの状態を設定する
     */
    public void setNavigationController(ChangeFragmentEnum fragment) {
        if (mActionListener != null) {
            // Does nothing while the fragment is detached.
            mActionListener.setNavigationController(fragment);
        }
    }
}
