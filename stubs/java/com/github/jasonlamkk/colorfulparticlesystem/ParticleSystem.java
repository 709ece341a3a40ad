// Stand-in for the colorful particle system library, which no registry serves.
package com.github.jasonlamkk.colorfulparticlesystem;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {
    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
    }

    public void setSpeedRange(float min, float max) {
    }

    public void setRotationSpeedRange(float min, float max) {
    }

    public void setScaleRange(float a, float b, float c, float d) {
    }

    public void setColor(int... values) {
    }

    public void setFadeOut(long duration, Interpolator interpolator) {
    }

    public void oneShot(View emitter, int numParticles) {
    }
}
