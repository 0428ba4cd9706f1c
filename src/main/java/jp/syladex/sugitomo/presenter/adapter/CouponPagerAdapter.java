/*
 * Supplies one CouponListFragment page per CouponGenreEnum value, in the enum's declaration order,
 * with the tab title taken from the same value.
 */
package jp.syladex.sugitomo.presenter.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.syladex.sugitomo.business.entities.CouponEntity;
import jp.syladex.sugitomo.presenter.fragment.coupon.CouponListFragment;

public class CouponPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page count equals the number of genres and is fixed when the class loads.
     */
    private static final int PAGE_NUM = CouponEntity.CouponGenreEnum.values().length;
    private FragmentManager mFragmentManager;

    public CouponPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment couponList = new CouponListFragment();
        Bundle args = new Bundle();
        // The fragment reads its genre from the "couponGenre" argument; position indexes values(),
        // so adding or reordering enum constants changes which tab shows which genre.
        args.putString("couponGenre",CouponEntity.CouponGenreEnum.values()[position].getGenreCode());
        couponList.setArguments(args);
        return couponList;
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CouponEntity.CouponGenreEnum.values()[position].getPageTitle();
    }

    /**
     * 引数のタブIDのCouponListFragmentを返す
     */
    public CouponListFragment getCouponFragment(ViewPager viewPager,int position){
        // instantiateItem returns the fragment the manager already holds for this position, or
        // creates it through getItem.
        return (CouponListFragment)this.instantiateItem(viewPager,position);
    }

    /**
     * すべてのCouponListFragmentを取得する
     */
    public CouponListFragment[] getAllCouponFragment(){
        return mFragmentManager.getFragments().toArray(new CouponListFragment[0]);
    }
}
