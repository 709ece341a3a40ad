package innovation.backspace.funbucks.util.bubbleShowCase;

public class BubbleShowCaseSequence {
    public BubbleShowCaseSequence addShowCase(BubbleShowCaseBuilder builder) {
        return this;
    }

    public void show() {
    }
}
