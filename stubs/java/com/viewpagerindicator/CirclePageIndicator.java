/*
 * Stand-in for CirclePageIndicator (ViewPagerIndicator, served only as an apklib for the old
 * support-library ViewPager): one circle a page of an androidx ViewPager, the current one filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The library throws IllegalStateException when the pager has no adapter; this stub accepts
     * the pager anyway, and onDraw then draws nothing.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
    }

    /** Pages always snap here: the filled circle moves once the page is selected. */
    public void setSnap(boolean snap) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        // The radius here follows the view height, whereas the library reads it from the radius
        // attribute.
        float radius = getHeight() / 5f, gap = radius * 3;
        float x = (getWidth() - gap * (count - 1)) / 2, y = getHeight() / 2f;
        for (int page = 0; page < count; page++, x += gap) {
            canvas.drawCircle(x, y, radius, page == currentPage ? fillPaint : pagePaint);
            canvas.drawCircle(x, y, radius, strokePaint);
        }
    }
}
