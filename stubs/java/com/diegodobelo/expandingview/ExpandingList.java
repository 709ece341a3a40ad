// Stand-in for the expanding-view library, which no registry serves: a vertical list of items.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandingList extends LinearLayout {
    public ExpandingList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ExpandingItem createNewItem(int layout) {
        ExpandingItem item = new ExpandingItem(getContext(), layout);
        addView(item);
        return item;
    }
}
