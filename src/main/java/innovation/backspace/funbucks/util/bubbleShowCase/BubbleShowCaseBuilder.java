package innovation.backspace.funbucks.util.bubbleShowCase;

import android.app.Activity;

public class BubbleShowCaseBuilder {
    public BubbleShowCaseBuilder(Activity activity) {
    }

    public BubbleShowCaseBuilder title(String title) {
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        return this;
    }

    public BubbleShowCaseBuilder showOnce(String key) {
        return this;
    }

    public void show() {
    }
}
