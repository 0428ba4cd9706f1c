/*
 * Draws a centred row of dots, one per page of a LoopViewPager, with the current page's dot in red
 * and the rest in white. setViewPager must be called before any dots appear. It reads the page
 * count from the pager's adapter and registers a page listener. That listener refreshes the count
 * and the highlighted position whenever a page is selected.
 */
package jp.syladex.sugitomo.presenter.fragment.top;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import jp.syladex.sugitomo.R;

public class ViewIndicator extends View {

    /**
     * Dot radius and centre spacing in pixels; a spacing of 30 with a radius of 10 leaves a 10
     * pixel gap between neighbouring dots.
     */
    private static final float RADIUS = 10;
    private static final float DISTANCE = 30;

    private int mNumOfViews;
    private int mPosition;


    private LoopViewPager mViewPager;


    public ViewIndicator(Context context) {
        super(context);
    }

    public ViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //    位置設定
    public void setPosition(int position) {
        // Positions at or beyond the page count are ignored; with no adapter the count is 0, so
        // every non-negative position is rejected.
        if (position < mNumOfViews) {
            mPosition = position;
            if (mViewPager != null) mViewPager.setCurrentItem(mPosition);
            invalidate();
        }
    }

    //    ViewPager設定
    public void setViewPager(LoopViewPager viewPager) {
        mViewPager = viewPager;
        updateNumOfViews();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The count is read again on each selection in case the adapter's size has changed
                // since setViewPager.
                updateNumOfViews();
                setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setStrokeWidth(1);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setColor(getResources().getColor(R.color.white));
        p.setAntiAlias(true);

        for (int i = 0; i < mNumOfViews; i++) {
            // The row is shifted left by half its span so it sits centred: a width of 300 with 3
            // pages puts the centres at 120, 150 and 180.
            float cx = getWidth() / 2.0F - (mNumOfViews - 1) * (DISTANCE / 2) + DISTANCE * i;
            float cy = getHeight() / 2.0F;
            if (mPosition == i) {
                p.setColor(getResources().getColor(R.color.red));
            } else {
                p.setColor(getResources().getColor(R.color.white));
            }
            canvas.drawCircle(cx, cy, RADIUS, p);
        }
    }

    private void updateNumOfViews() {
        if (mViewPager.getAdapter() == null) {
            mNumOfViews = 0;
        } else {
            mNumOfViews = mViewPager.getAdapter().getCount();
        }
    }

}
