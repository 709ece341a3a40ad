package innovation.backspace.funbucks.games.eat_circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import innovation.backspace.funbucks.R;
import innovation.backspace.funbucks.games.GameOverActivity;
import innovation.backspace.funbucks.games.color.MainGameActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Eat Enemy: the player's circle follows the finger among drifting enemy circles. Touching a
 * smaller one eats it and grows the player, touching one as big or bigger loses, eating all wins.
 * Higher levels give more and faster enemies.
 */
public class EatCircleActivity extends AppCompatActivity {
    public static final long FRAME = 30;
    private static final int[] COUNTS = {4, 7, 10};
    // Enemy speed per frame, in player start radii
    private static final float[] SPEEDS = {0.15f, 0.25f, 0.35f};
    public MainGameActivity.GameMode gameMode;
    public Field field;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable frame = new Runnable() {
        @Override
        public void run() {
            field.step();
            if (!isFinishing()) handler.postDelayed(this, FRAME);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_circle);
        gameMode = GameOverActivity.modeOf(getIntent());
        field = new Field(this);
        ((FrameLayout) findViewById(R.id.eat_field)).addView(field);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(frame, FRAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(frame);
    }

    private void gameOver(boolean won) {
        GameOverActivity.open(this, won, gameMode);
    }

    /** The playing field: the player at x, y and the enemies as {x, y, radius, dx, dy}. */
    public class Field extends View {
        public float x, y, radius;
        public List<float[]> enemies = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Field(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (radius == 0) setUp(w, h);
        }

        /**
         * Enemy sizes rise in steps from below the player's to above it, so eating them smallest
         * first always wins; they start apart from each other and the player by more than twice
         * the biggest radius.
         */
        private void setUp(int w, int h) {
            Random random = new Random();
            int count = COUNTS[gameMode.ordinal()];
            radius = Math.min(w, h) / 36f;
            x = w / 2f;
            y = h / 2f;
            float gap = radius * (2 * (0.6f + 0.2f * (count - 1)) + 1);
            for (int i = 0; i < count; i++) {
                float r = radius * (0.6f + 0.2f * i), ex, ey;
                do {
                    ex = r + random.nextFloat() * (w - 2 * r);
                    ey = r + random.nextFloat() * (h - 2 * r);
                } while (near(ex, ey, gap));
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = radius * SPEEDS[gameMode.ordinal()];
                enemies.add(new float[]{ex, ey, r, speed * (float) Math.cos(angle), speed * (float) Math.sin(angle)});
            }
        }

        private boolean near(float ex, float ey, float gap) {
            if (Math.hypot(ex - x, ey - y) < gap) return true;
            for (float[] e : enemies) {
                if (Math.hypot(ex - e[0], ey - e[1]) < gap) return true;
            }
            return false;
        }

        /** Moves the enemies one frame, turning them back at the edges. */
        public void step() {
            for (float[] e : enemies) {
                e[0] += e[3];
                e[1] += e[4];
                if (e[0] < e[2] || e[0] > getWidth() - e[2]) e[3] = -e[3];
                if (e[1] < e[2] || e[1] > getHeight() - e[2]) e[4] = -e[4];
            }
            eat();
            invalidate();
        }

        private void eat() {
            // Frames can come before the first layout, when the field is not set up yet
            if (radius == 0) return;
            for (Iterator<float[]> it = enemies.iterator(); it.hasNext(); ) {
                float[] e = it.next();
                if (Math.hypot(e[0] - x, e[1] - y) < e[2] + radius) {
                    if (e[2] >= radius) {
                        gameOver(false);
                        return;
                    }
                    it.remove();
                    radius = (float) Math.hypot(radius, e[2]);
                }
            }
            if (enemies.isEmpty()) gameOver(true);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            x = event.getX();
            y = event.getY();
            eat();
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (float[] e : enemies) {
                paint.setColor(e[2] < radius ? Color.GREEN : Color.RED);
                canvas.drawCircle(e[0], e[1], e[2], paint);
            }
            paint.setColor(Color.BLUE);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
