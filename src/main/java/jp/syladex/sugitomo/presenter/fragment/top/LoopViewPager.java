/*
 * Wraps a PagerAdapter so the ViewPager can be swiped past either end. The inner adapter repeats
 * the real pages, each inner position maps to its real position modulo the page count, and the
 * pager starts in the middle of the repeated run. toRealPosition and toInnerPosition convert
 * between the two numberings. The page-change wrapper and the item getters and setters use them,
 * so callers see only real positions. LoopPagerAdapter forwards each page operation to the wrapped
 * adapter and relays its data changes, and setAdapter releases the previous wrapper before
 * building a new one.
 */
package jp.syladex.sugitomo.presenter.fragment.top;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * 端から端へ途切れずにめくれるViewPager（トップ画面のお知らせカルーセル用）
 *
 * 渡されたアダプターのページを LOOP_CYCLES 周分並べ、その中央から表示を始める。外から見える
 * 位置（getCurrentItem・setCurrentItem・ページ変更リスナー・getAdapter）はすべて元のアダプターの
 * 位置 0 〜 件数-1 で扱うので、ViewIndicator などの呼び出し側は周回を意識しない。
 * ページが1件以下の場合は周回しない。
 */
public class LoopViewPager extends ViewPager {

    /**
     * 並べる周回数. 中央から始めるので、どちら向きにも (LOOP_CYCLES / 2) 周分めくれる。
     */
    private static final int LOOP_CYCLES = 100;

    // 呼び出し側のアダプター
    private PagerAdapter mRealAdapter;
    // 周回分のページを並べたアダプター
    private LoopPagerAdapter mLoopAdapter;
    // 呼び出し側のリスナーと、位置を変換して渡すリスナーの対応
    private final Map<OnPageChangeListener, OnPageChangeListener> mListenerMap = new HashMap<>();

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 【概要】 アダプターを設定し、周回の中央のページ（元の位置 0）を表示する
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The old wrapper stops observing its adapter, so that adapter's later changes no longer
        // notify a wrapper the pager has dropped.
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
        }
        mRealAdapter = adapter;
        mLoopAdapter = adapter != null ? new LoopPagerAdapter(adapter) : null;
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null && mLoopAdapter.isLooping()) {
            // Starts at realCount × 50: with 5 pages that is inner 250, real 0, leaving 250 pages
            // on either side. With one page or none the position is left as set.
            super.setCurrentItem(mLoopAdapter.getRealCount() * (LOOP_CYCLES / 2), false);
        }
    }

    /**
     * 【概要】 呼び出し側が設定したアダプターを返す（件数は1周分）
     */
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    /**
     * 【概要】 表示中のページの元の位置を返す
     */
    @Override
    public int getCurrentItem() {
        // With 5 pages, inner 253 reads as 3.
        return toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        int innerItem = toInnerPosition(item);
        // When the converted position is already the current page, nothing is called.
        if (innerItem != super.getCurrentItem()) {
            super.setCurrentItem(innerItem);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int innerItem = toInnerPosition(item);
        if (innerItem != super.getCurrentItem()) {
            super.setCurrentItem(innerItem, smoothScroll);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Each caller listener is wrapped and stored under its own key, so
        // removeOnPageChangeListener can find the wrapper that was actually registered.
        OnPageChangeListener loopListener = new LoopPageChangeListener(listener);
        mListenerMap.put(listener, loopListener);
        super.addOnPageChangeListener(loopListener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        OnPageChangeListener loopListener = mListenerMap.remove(listener);
        if (loopListener != null) {
            super.removeOnPageChangeListener(loopListener);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        // Clearing the map as well keeps it from holding wrappers the pager no longer calls.
        mListenerMap.clear();
        super.clearOnPageChangeListeners();
    }

    /**
     * 【概要】 並べたページの位置を元のアダプターの位置に変換する
     */
    private int toRealPosition(int innerPosition) {
        if (mLoopAdapter == null || !mLoopAdapter.isLooping()) {
            return innerPosition;
        }
        // Pager positions are never negative, so the remainder always falls in 0 to count-1.
        return innerPosition % mLoopAdapter.getRealCount();
    }

    /**
     * 【概要】 元の位置を、表示中のページから最も近い同じページの位置に変換する
     * 例: 5件で表示中が 252（元の 2）のとき、元の 4 は 254、元の 0 は 250 ではなく 255 へ
     */
    private int toInnerPosition(int realPosition) {
        if (mLoopAdapter == null || !mLoopAdapter.isLooping()) {
            return realPosition;
        }
        int count = mLoopAdapter.getRealCount();
        int current = super.getCurrentItem();
        // The target starts as the matching page in the current cycle; ((x % count) + count) %
        // count also folds negative or too-large real positions into range, so -1 with 5 pages
        // becomes 4.
        int target = current - current % count + ((realPosition % count) + count) % count;
        // The target then moves one cycle if it is more than half a cycle away. With 5 pages and
        // current 253 (real 3), real 0 first gives 250; 3 back exceeds 2, so it becomes 255. From
        // 252, real 0 is exactly 2 back and stays 250.
        if (target - current > count / 2) {
            target -= count;
        } else if (current - target > count / 2) {
            target += count;
        }
        // The result is clamped to the inner page range, so near either end of the run it cannot
        // leave the adapter.
        return Math.max(0, Math.min(target, mLoopAdapter.getCount() - 1));
    }

    /**
     * 位置を元のアダプターの位置に変換して呼び出し側のリスナーへ渡す
     */
    private class LoopPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        LoopPageChangeListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only positions are converted; offsets and pixels pass through unchanged.
            mListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mListener.onPageSelected(toRealPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 元のアダプターのページを LOOP_CYCLES 周分並べるアダプター
     */
    private static class LoopPagerAdapter extends PagerAdapter {
        /**
         * The caller's adapter; each inner position is reduced with toReal before reaching it.
         */
        private final PagerAdapter mAdapter;
        // 元のアダプターの変更をこのアダプターの変更として伝える
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Notifying this wrapper makes the pager recount and recheck its pages; getCount
                // is recomputed from the wrapped adapter each time.
                notifyDataSetChanged();
            }
        };

        LoopPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        boolean isLooping() {
            // A single page, or none, is not repeated, so inner and real numbering are then the
            // same.
            return getRealCount() > 1;
        }

        @Override
        public int getCount() {
            // For example, 5 real pages give 500 inner pages.
            return isLooping() ? getRealCount() * LOOP_CYCLES : getRealCount();
        }

        private int toReal(int position) {
            return isLooping() ? position % getRealCount() : position;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The wrapped adapter sees only real positions, so it is asked for a page once for
            // each inner position that maps to it.
            return mAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 元の位置は周回のどのページか決められないため、変わったページは作り直す
            int position = mAdapter.getItemPosition(object);
            return position == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toReal(position));
        }

        @Override
        public Parcelable saveState() {
            // State saving and restoring pass straight through; the wrapper itself keeps no state.
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
