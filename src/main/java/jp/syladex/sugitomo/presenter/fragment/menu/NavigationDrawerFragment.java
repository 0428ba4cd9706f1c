/*
 * Shows the slide menu as a ListView of MenuSetting.SLIDE_MENU_LIST items. onCreateView binds the
 * list, sets an adapter with no selection and installs the row click handler. A tap logs the item
 * under category Slide, passes it to the host and marks it selected. setSelectedMenu rebuilds the
 * adapter with the new selection so the rows redraw, and stores that selection so a tap on the
 * current screen's row is ignored.
 */
package jp.syladex.sugitomo.presenter.fragment.menu;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.business.utility.EventUtil;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.adapter.MenuAdapter;
import jp.syladex.sugitomo.presenter.fragment.base.BaseFragment;

public class NavigationDrawerFragment extends BaseFragment {
    @BindView(R.id.drawer_list) ListView mDrawerList;

    private Unbinder mUnbinder;
    /**
     * Null until the first selection, so before that no row counts as the current one.
     */
    private EnumInfo.ChangeFragmentEnum mSelectedFragmentInfo = null;

    @Override
    protected int getInflateViewId() {
        return R.layout.frg_navigatin_drawer;
    }

    @Override
    protected void onCreateView(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        createNavigationDrawer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    private void onClickMenuBtn(){
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> {
            // The rows hold the enum constants themselves, so the tapped item is cast back from
            // the list.
            MenuSetting.MenuItemEnum menuItem = (MenuSetting.MenuItemEnum)mDrawerList.getItemAtPosition(position);
            if (menuItem.getFragmentEnum() == mSelectedFragmentInfo) {
                return;
            }
            if (!EventUtil.isClickable()) {
                return;
            }
            // 「Category = Slide」 「Action = Select」 「Label ＝ タップしたメニューの名前」
            mActionListener.sendCustomView("Select","Slide",menuItem.getGtmLabel());
            mActionListener.onSideNavigationAction(menuItem);
            // Runs after the host has been notified; WebBrowser and ExAppStart items return early
            // in setSelectedMenu, so they never become current and can be tapped again.
            setSelectedMenu(menuItem.getFragmentEnum());
        });
    }

    public void setSelectedMenu(EnumInfo.ChangeFragmentEnum selectItem){
        if (selectItem == EnumInfo.ChangeFragmentEnum.WebBrowser || selectItem == EnumInfo.ChangeFragmentEnum.ExAppStart) {
            // WebBrowser・外部アプリ起動はこのメソッドでは更新しない
            return;
        }
        // The null check covers calls made while the list is not bound; even then the selection
        // below is still stored.
        ListView listView = mDrawerList;
        // アイコンのセット
        if (listView != null) {
            // A new adapter is built on each change rather than updating the old one.
            MenuAdapter adapter = new MenuAdapter(getActivity(), MenuSetting.SLIDE_MENU_LIST,selectItem);
            listView.setAdapter(adapter);
        }
        mSelectedFragmentInfo = selectItem;
    }

    private void createNavigationDrawer() {
        // Passing null as the selection means no item is current yet.
        MenuAdapter adapter = new MenuAdapter(getActivity(), MenuSetting.SLIDE_MENU_LIST,null);
        ListView listView = mDrawerList;
        listView.setAdapter(adapter);
        onClickMenuBtn();
    }
}
