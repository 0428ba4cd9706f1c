/*
 * Renders navigation menu rows from MenuItemEnum values, highlighting the one whose target
 * fragment equals the selection passed in at construction.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.syladex.sugitomo.R;
import jp.syladex.sugitomo.presenter.EnumInfo;
import jp.syladex.sugitomo.presenter.fragment.menu.MenuSetting;

public class MenuAdapter extends ArrayAdapter<MenuSetting.MenuItemEnum> {

    private LayoutInflater mInflater;

    private EnumInfo.ChangeFragmentEnum mSelectFragment;

    public MenuAdapter(Context context, List<MenuSetting.MenuItemEnum> menuItems, EnumInfo.ChangeFragmentEnum selectFragment) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default row.
        super(context, 0, menuItems);
        mInflater = LayoutInflater.from(context);
        mSelectFragment = selectFragment;
    }

    @Override
    public View getView (int position, View view, ViewGroup parent) {

        // Reuses a recycled row when given one; otherwise inflates nav_list_item without attaching
        // it to the parent.
        if(null == view){
            view = mInflater.inflate(R.layout.nav_list_item,parent,false);
        }
        MenuSetting.MenuItemEnum item = getItem(position);
        if(item != null){
            LinearLayout menuRowLayout = (LinearLayout)view.findViewById(R.id.menu_row);
            ImageView menuImage = (ImageView)view.findViewById(R.id.menu_img);
            // 選択した画面の色を変えるロジック
            if(item.getFragmentEnum() == mSelectFragment){
                menuRowLayout.setBackgroundResource(R.color.SmenuBg_active);
                menuImage.setImageResource(item.getOnImageId());
            } else {
                menuRowLayout.setBackgroundResource(R.color.SmenuBg);
                menuImage.setImageResource(item.getOfImageId());
            }
        }
        return view;
    }
}
