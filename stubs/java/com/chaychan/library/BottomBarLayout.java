// Stands in for BottomBarLayout (com.chaychan.library): a horizontal bar whose BottomBarItem
// children are tied to a ViewPager: tapping item i shows page i, showing page i selects item i.
package com.chaychan.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Keeps the selected state of the children in step with the ViewPager's page and remembers the
 * previous page for the listener; setViewPager wires only the children present when it is called.
 */
public class BottomBarLayout extends LinearLayout {
    private OnItemSelectedListener onItemSelectedListener;
    private int currentPosition;

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager viewPager) {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(position, false));
        }
        currentPosition = viewPager.getCurrentItem();
        select(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int previousPosition = currentPosition;
                currentPosition = position;
                select(position);
                onItemSelectedListener.onItemSelected((BottomBarItem) getChildAt(position), previousPosition, position);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
