/*
 * While sorting is on, a long press starts a drag, and from then every touch event of that gesture
 * bypasses the ListView's own handling until the finger lifts or the gesture is cancelled. The
 * listener moves the data and returns where the dragged row now sits. The view keeps that index to
 * compare with the row under the finger on each move, and scrolls when the finger nears an edge.
 */
package jp.syladex.sugitomo.presenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 長押しした行をドラッグして並べ替えられるListView
 *
 * setSortable(true) の間だけ、行の長押しでドラッグを始める。行の入れ替え自体はリスナー側で行い、
 * このクラスはドラッグの開始・指の下の行の変化・終了を行の位置で伝える。
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {

    /**
     * ドラッグ中、指がリストの上端・下端からこの割合以内にあるとリストをスクロールする
     */
    private static final float SCROLL_AREA_RATE = 0.15f;
    /**
     * 1回の移動イベントでスクロールする量(dp)
     */
    private static final int SCROLL_SPEED_DP = 8;

    private boolean mSortable = false;
    private boolean mDragging = false;
    /**
     * Starts as a no-op listener, so a drag can run without setDragListener but leaves the order
     * unchanged.
     */
    private DragListener mDragListener = new SimpleDragListener();
    // ドラッグを始めた位置
    private int mStartPosition = INVALID_POSITION;
    // ドラッグ中の行の今の位置
    private int mCurrentPosition = INVALID_POSITION;

    /**
     * ドラッグの状態を受け取るリスナー
     */
    public interface DragListener {
        /**
         * ドラッグ開始
         * @param position 長押しした行の位置
         * @return ドラッグ中の行の位置
         */
        int onStartDrag(int position);

        /**
         * ドラッグ中に指の下の行が変わった
         * @param positionFrom ドラッグ中の行の位置
         * @param positionTo 指の下の行の位置
         * @return ドラッグ中の行の新しい位置
         */
        int onDuringDrag(int positionFrom, int positionTo);

        /**
         * ドラッグ終了
         * @param positionFrom ドラッグを始めた位置
         * @param positionTo ドラッグ中の行の最後の位置
         * @return 処理した場合true
         */
        boolean onStopDrag(int positionFrom, int positionTo);
    }

    /**
     * 何も並べ替えないリスナー. 必要なメソッドだけ上書きして使う
     */
    public static class SimpleDragListener implements DragListener {
        @Override
        public int onStartDrag(int position) {
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            return positionFrom;
        }

        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {
            return false;
        }
    }

    public SortableListView(Context context) {
        super(context);
        // Each constructor registers the view as its own long-click listener; setting another
        // OnItemLongClickListener later replaces it, and drags no longer start.
        setOnItemLongClickListener(this);
    }

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public SortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(this);
    }

    /**
     * 【概要】 並べ替えの可否を設定する
     */
    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    /**
     * 【概要】 ドラッグのリスナーを設定する
     */
    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    /**
     * 【概要】 行の長押しでドラッグを開始する
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!mSortable || mDragListener == null) {
            // Returning false leaves the long press unconsumed, so the ListView's usual long-press
            // handling goes on.
            return false;
        }
        mDragging = true;
        mStartPosition = position;
        // The listener's return value, not the pressed position, becomes the dragged row's
        // position.
        mCurrentPosition = mDragListener.onStartDrag(position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                // pointToPosition gives INVALID_POSITION over empty space below the last row, so
                // such moves only scroll. Example: dragging from row 2 with the finger over row 4
                // calls onDuringDrag(2, 4); if it returns 4, later moves over row 4 make no call.
                if (position != INVALID_POSITION && position != mCurrentPosition) {
                    mCurrentPosition = mDragListener.onDuringDrag(mCurrentPosition, position);
                }
                scrollAtEdge((int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before onStopDrag, whose result is not read, so later touch events go to
                // the normal ListView handling.
                mDragging = false;
                mDragListener.onStopDrag(mStartPosition, mCurrentPosition);
                mStartPosition = INVALID_POSITION;
                mCurrentPosition = INVALID_POSITION;
                // 長押しで残ったListViewのタッチ状態を解除する
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
            default:
                break;
        }
        // Every event during a drag is consumed without reaching the ListView, so the list neither
        // scrolls by itself nor clicks mid-drag.
        return true;
    }

    /**
     * 【概要】 指が上端・下端の近くにある間、その方向へリストをスクロールする
     */
    private void scrollAtEdge(int y) {
        // Example: at a height of 1000px the edge bands are y < 150 and y > 850, and at density
        // 2.0 each move event scrolls by 16px. Scrolling happens only on move events, so a finger
        // held still at the edge stops the scroll.
        int area = (int) (getHeight() * SCROLL_AREA_RATE);
        int speed = (int) (SCROLL_SPEED_DP * getResources().getDisplayMetrics().density);
        if (y < area) {
            scrollListBy(-speed);
        } else if (y > getHeight() - area) {
            scrollListBy(speed);
        }
    }
}
