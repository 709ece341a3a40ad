// Stand-in for the colorful particle system library, which no registry serves: oneShot throws
// particles of the drawable out of the emitter view's centre, in a view laid over the activity's
// content. Over their time to live they fly, spin, change size and tint and fade out; then the view
// is removed.
package com.github.jasonlamkk.colorfulparticlesystem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float minSpeed, maxSpeed, minRotation, maxRotation;
    private float[] sizes = {24, 24, 24, 24};
    private int[] colors = {Color.WHITE, Color.WHITE};
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getResources().getDrawable(drawableRes).mutate();
        this.timeToLive = timeToLive;
    }

    /** In dp per ms. */
    public void setSpeedRange(float min, float max) {
        minSpeed = min;
        maxSpeed = max;
    }

    /** In degrees per second. */
    public void setRotationSpeedRange(float min, float max) {
        minRotation = min;
        maxRotation = max;
    }

    /** Sizes in dp: a particle goes from a size between the first two to one between the last two. */
    public void setScaleRange(float startA, float startB, float endA, float endB) {
        sizes = new float[]{startA, startB, endA, endB};
    }

    /** Tints as (red, green, blue, alpha) groups, which a particle passes through evenly over its life. */
    public void setColor(int... rgba) {
        colors = new int[rgba.length / 4];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.argb(rgba[4 * i + 3], rgba[4 * i], rgba[4 * i + 1], rgba[4 * i + 2]);
        }
    }

    /** Particles fade out over the last duration ms of their life. */
    public void setFadeOut(long duration, Interpolator interpolator) {
        fadeOut = duration;
        fadeInterpolator = interpolator;
    }

    public void oneShot(View emitter, int numParticles) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] from = new int[2], origin = new int[2];
        emitter.getLocationInWindow(from);
        content.getLocationInWindow(origin);
        float x = from[0] - origin[0] + emitter.getWidth() / 2f, y = from[1] - origin[1] + emitter.getHeight() / 2f;
        float dp = activity.getResources().getDisplayMetrics().density;
        // per particle: x and y speed (px per ms), start angle, rotation speed, start and end size (px)
        float[][] particles = new float[Math.min(numParticles, maxParticles)][];
        for (int i = 0; i < particles.length; i++) {
            double direction = random.nextDouble() * 2 * Math.PI;
            float speed = between(minSpeed, maxSpeed) * dp;
            particles[i] = new float[]{(float) Math.cos(direction) * speed, (float) Math.sin(direction) * speed,
                    random.nextFloat() * 360, between(minRotation, maxRotation),
                    between(sizes[0], sizes[1]) * dp, between(sizes[2], sizes[3]) * dp};
        }
        ValueAnimator life = ValueAnimator.ofFloat(0, timeToLive).setDuration(timeToLive);
        life.setInterpolator(new LinearInterpolator());
        View field = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                float t = (float) life.getAnimatedValue(), part = t / timeToLive;
                float shown = t < timeToLive - fadeOut ? 1
                        : 1 - fadeInterpolator.getInterpolation((t - timeToLive + fadeOut) / fadeOut);
                float at = part * (colors.length - 1);
                int c = Math.min((int) at, colors.length - 2);
                int tint = (int) new ArgbEvaluator().evaluate(at - c, colors[c], colors[c + 1]);
                drawable.setTint(tint | 0xFF000000);
                drawable.setAlpha((int) (Color.alpha(tint) * shown));
                for (float[] p : particles) {
                    int half = (int) ((p[4] + (p[5] - p[4]) * part) / 2);
                    drawable.setBounds(-half, -half, half, half);
                    canvas.save();
                    canvas.translate(x + p[0] * t, y + p[1] * t);
                    canvas.rotate(p[2] + p[3] * t / 1000);
                    drawable.draw(canvas);
                    canvas.restore();
                }
            }
        };
        content.addView(field, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        life.addUpdateListener(animation -> field.invalidate());
        life.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(field);
            }
        });
        life.start();
    }

    private float between(float a, float b) {
        return a + (b - a) * random.nextFloat();
    }
}
