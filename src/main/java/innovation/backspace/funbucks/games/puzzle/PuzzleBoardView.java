package innovation.backspace.funbucks.games.puzzle;

import android.content.Context;
import android.view.View;

public class PuzzleBoardView extends View {
    public PuzzleBoardView(Context context, int boardSize) {
        super(context);
    }
}
