package com.belmerex.popularmovies.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView which automatically calculates how many columns to implement based on view width
 */
public class AutoFitGridRecyclerView extends RecyclerView {

    private GridLayoutManager manager;
    /**
     * -1 means no columnWidth attribute was given; the span count then stays at 1.
     */
    private int columnWidth = -1;

    /**
     * Constructor
     * @param context
     */
    public AutoFitGridRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public AutoFitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AutoFitGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * initializes the attributes
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {

        if(attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth,
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Converts the dimension (e.g. dp) to whole pixels; -1 when the attribute is absent.
            columnWidth = array.getDimensionPixelSize( 0, -1 );
            array.recycle();
        }

        // Starts with one column; onMeasure replaces the count once the width is known.
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    /**
     * Measure RecyclerView and calculate and set the column count based on the measured width
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(columnWidth > 0) {
            // E.g. 1080 px wide / 300 px columns = 3 columns. Math.max keeps at least one column
            // when the view is narrower than a column.
            int numColumns = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(numColumns);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
