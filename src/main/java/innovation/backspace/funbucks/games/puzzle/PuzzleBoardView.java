package innovation.backspace.funbucks.games.puzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import innovation.backspace.funbucks.R;

import java.util.Random;

/**
 * A boardSize x boardSize sliding puzzle: tiles 1..boardSize*boardSize-1 and a gap (0), shuffled by
 * legal moves so it is always solvable. Touching a tile next to the gap slides it there; tiles in
 * order win the game through PuzzleGameFragment.launchGameOver(true).
 */
public class PuzzleBoardView extends View {
    public int size;
    /** Tile numbers row by row, 0 for the gap. */
    public int[] tiles;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PuzzleBoardView(Context context, int boardSize) {
        super(context);
        size = boardSize;
        tiles = new int[size * size];
        for (int i = 1; i < tiles.length; i++) tiles[i - 1] = i;
        // Shuffles by legal moves from the solved order, so every board can be solved.
        Random random = new Random();
        for (int moves = 0; moves < 50 * tiles.length || isSolved(); ) {
            if (move(random.nextInt(tiles.length))) moves++;
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Slides the tile at index into the gap if they are neighbours in a row or a column. */
    private boolean move(int index) {
        int gap = 0;
        while (tiles[gap] != 0) gap++;
        int distance = Math.abs(index - gap);
        if (distance != size && !(distance == 1 && index / size == gap / size)) return false;
        tiles[gap] = tiles[index];
        tiles[index] = 0;
        return true;
    }

    private boolean isSolved() {
        for (int i = 0; i < tiles.length - 1; i++) {
            if (tiles[i] != i + 1) return false;
        }
        return true;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cell();
        paint.setTextSize(cell / 2);
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == 0) continue;
            float x = i % size * cell, y = i / size * cell;
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawRect(x + 4, y + 4, x + cell - 4, y + cell - 4, paint);
            paint.setColor(getResources().getColor(R.color.colorWhite));
            canvas.drawText(String.valueOf(tiles[i]), x + cell / 2, y + cell * 0.65f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int column = (int) (event.getX() / cell()), row = (int) (event.getY() / cell());
        if (event.getAction() == MotionEvent.ACTION_DOWN && column < size && row < size && move(row * size + column)) {
            invalidate();
            if (isSolved()) ((PuzzleGameFragment) FragmentManager.findFragment(this)).launchGameOver(true);
        }
        return true;
    }
}
