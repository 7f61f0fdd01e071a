/*
 * Shows a splash layout with a visible progress bar and a logo that fades in, then opens
 * MainActivity after 2.5 seconds and finishes. The CountDownTimer kept in timer drives this
 * hand-off. onDestroy cancels the timer, so a splash that was destroyed never starts MainActivity.
 */
package com.melsalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;

public class ActivitySplash extends AppCompatActivity {
    Animation fadeAnimation;
    ImageView logoView;
    private ProgressBar progressBar;
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.logoView = (ImageView) findViewById(R.id.logo);
        // Uses the platform's fade_in animation. All three listener callbacks are empty, so
        // nothing waits for the animation to end.
        this.fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        this.logoView.startAnimation(this.fadeAnimation);
        // Runs for 2500 ms in total with a 1000 ms tick; onTick does nothing, so only onFinish
        // matters.
        timer = new CountDownTimer(2500, 1000) {
            @Override
            public void onFinish() {
                ActivitySplash.this.startActivity(new Intent(ActivitySplash.this.getBaseContext(), MainActivity.class));
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                ActivitySplash.this.finish();
                ActivitySplash.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation ends this splash; a recreated one starts its own timer
        timer.cancel();
        super.onDestroy();
    }
}
