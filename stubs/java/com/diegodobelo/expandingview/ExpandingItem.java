// Stand-in for the expanding-view library, which no registry serves: an item made of the given
// layout and sub items of the same layout below it; a tap on the item shows or hides them.
package com.diegodobelo.expandingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandingItem extends LinearLayout {
    private final int layout;
    private final LinearLayout subItems;

    public ExpandingItem(Context context, int layout) {
        super(context);
        this.layout = layout;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layout, this, true);
        subItems = new LinearLayout(context);
        subItems.setOrientation(VERTICAL);
        subItems.setVisibility(GONE);
        addView(subItems);
        getChildAt(0).setOnClickListener(v ->
                subItems.setVisibility(subItems.getVisibility() == VISIBLE ? GONE : VISIBLE));
    }

    public void setIndicatorColor(int color) {
        getChildAt(0).setBackgroundColor(color);
    }

    public void createSubItems(int count) {
        for (int i = 0; i < count; i++) {
            LayoutInflater.from(getContext()).inflate(layout, subItems, true);
        }
    }

    public View getSubItemView(int index) {
        return subItems.getChildAt(index);
    }
}
