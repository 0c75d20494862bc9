// Stands in for BottomBarLayout's BottomBarItem (com.chaychan.library): one item of the bar, a
// TextView configured from the layout with android: attributes only.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomBarItem extends TextView {

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
