package innovation.backspace.funbucks.util.bubbleShowCase;

import java.util.ArrayList;
import java.util.List;

/** Shows its hints one after another: each one after the previous is dismissed (or skipped as already shown). */
public class BubbleShowCaseSequence {
    private final List<BubbleShowCaseBuilder> showCases = new ArrayList<>();

    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        showCases.add(builder);
        return this;
    }

    public void show() {
        if (showCases.isEmpty()) return;
        BubbleShowCaseBuilder next = showCases.remove(0);
        next.onDismiss = this::show;
        next.show();
    }
}
