package innovation.backspace.funbucks.util.bubbleShowCase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A first-time hint: show() puts a bubble with the title and the description over the activity,
 * and a tap on it dismisses it. With showOnce(key) the key is recorded when the bubble is shown,
 * and a later show() with the same key shows nothing.
 */
public class BubbleShowCaseBuilder {
    private static final String PREFS = "bubble_show_case";
    private final Activity activity;
    private String title, description, showOnceKey;
    /** Runs when the bubble is dismissed, or at once when it is skipped (the sequence's next step). */
    Runnable onDismiss;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    public BubbleShowCaseBuilder showOnce(String key) {
        showOnceKey = key;
        return this;
    }

    public void show() {
        SharedPreferences shown = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (showOnceKey != null && shown.getBoolean(showOnceKey, false)) {
            if (onDismiss != null) onDismiss.run();
            return;
        }
        if (showOnceKey != null) shown.edit().putBoolean(showOnceKey, true).apply();
        LinearLayout bubble = new LinearLayout(activity);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setBackgroundColor(Color.DKGRAY);
        bubble.setPadding(48, 32, 48, 32);
        bubble.addView(text(title, 18));
        bubble.addView(text(description, 14));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bubble.setOnClickListener(v -> {
            content.removeView(bubble);
            if (onDismiss != null) onDismiss.run();
        });
    }

    private TextView text(String text, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
