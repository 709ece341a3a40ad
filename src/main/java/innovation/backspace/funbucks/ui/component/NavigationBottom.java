/*
 * Replaces the look of each bottom navigation item with a custom layout holding an icon and a
 * title, and restyles all items whenever one is selected. Every constructor ends in setupLayout,
 * which inflates one nav_view layout per menu item, adds it to the stock item view, stores it in
 * navItemLayouts in menu order and installs the internal selection listener. That listener walks
 * the menu by position and reads navItemLayouts at the same index, so the two must keep the same
 * length and order. The selected item gets a white icon, a visible title and the bg_nav_bar
 * background; the rest get a black icon, no title and no background, and then the outside
 * listener, if set, is told.
 */
package innovation.backspace.funbucks.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import innovation.backspace.funbucks.R;

import java.util.ArrayList;

public class NavigationBottom extends BottomNavigationView {
    public static final String TAG = "NavBar";
    /**
     * One inflated layout per menu item; index i belongs to getMenu().getItem(i).
     */
    public ArrayList<View> navItemLayouts = new ArrayList<>();
    public OnNavigationItemSelectedListener selectedListener;


    public NavigationBottom(Context context) {
        this(context, null);
    }

    public NavigationBottom(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NavigationBottom(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupLayout(context);
    }

    public void setOnNavigationItemSelected(OnNavigationItemSelectedListener itemSelected) {
        selectedListener = itemSelected;
    }

    public void setupLayout(Context context) {
        // Throws ClassCastException unless the view was created with an Activity context.
        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        // Child 0 is the menu view holding one item view per menu entry, in menu order.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) getChildAt(0);
        Menu menu = getMenu();

        // set the color of the first item
        Drawable drawable = menu.getItem(0).getIcon();
        // White marks the first item as selected at start, matching the visible title and
        // bg_nav_bar background the loop gives it.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapped, Color.WHITE);

        for (int i = 0; i < menu.size(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.nav_view, null, false);
            View navItem = linearLayout.getChildAt(0);
            AppCompatImageView navItemIcon = linearLayout.findViewById(R.id.icon);
            AppCompatTextView navItemTitle = linearLayout.findViewById(R.id.title);

            navItemIcon.setImageDrawable(menu.getItem(i).getIcon());
            navItemTitle.setText(menu.getItem(i).getTitle());

            // check if this item is the first item
            boolean isFirstItem = i == 0;
            navItemTitle.setVisibility(isFirstItem ? VISIBLE : GONE);
            navItem.setBackgroundResource(isFirstItem ? R.drawable.bg_nav_bar : 0);
            navItemLayouts.add(linearLayout);
            itemView.addView(linearLayout);
            Log.i(TAG, "setupLayout: " + i);
        }


        // The base listener must stay this internal one, or the restyling stops. Outside code
        // receives selections through setOnNavigationItemSelected.
        setOnNavigationItemSelectedListener(itemSelectedListener);

    }

    public BottomNavigationView.OnNavigationItemSelectedListener itemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            for (int i = 0; i < getMenu().size(); i++) {
                LinearLayout linearLayout = (LinearLayout) navItemLayouts.get(i);
                LinearLayout navItem = (LinearLayout) linearLayout.getChildAt(0);
                // Relies on the nav_view row holding the icon at child 0 and the title at child 1.
                AppCompatTextView navItemTitle = (AppCompatTextView) navItem.getChildAt(1);
                boolean isMenuId = item.getItemId() == getMenu().getItem(i).getItemId();
                Log.e("The current item " + getMenu().getItem(i).getItemId(), "is selected" + isMenuId);
                Drawable drawable = ((ImageView) navItem.getChildAt(0)).getDrawable();
                Drawable wrapped = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapped, isMenuId ? Color.WHITE : Color.BLACK);
                navItemTitle.setVisibility(isMenuId ? VISIBLE : GONE);
                navItem.setBackgroundResource(isMenuId ? R.drawable.bg_nav_bar : 0);
            }

            if (selectedListener != null) {
                selectedListener.onNavigationItemSelected(item);
            }

            // Returning true lets BottomNavigationView show the tapped item as selected.
            return true;
        }
    };

    /**
     * Unlike the platform listener, this callback returns nothing, so whether an item gets
     * selected stays with the internal listener.
     */
    public interface OnNavigationItemSelectedListener {
        public void onNavigationItemSelected(MenuItem item);
    }
}
