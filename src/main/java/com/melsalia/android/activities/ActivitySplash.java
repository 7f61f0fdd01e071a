package com.melsalia.android.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;

/**
 * Launch screen: fades in the logo and opens MainActivity after a fixed delay.
 */
public class ActivitySplash extends AppCompatActivity {
    Animation fadeAnimation;
    ImageView logoView;
    private ProgressBar progressBar;
    private CountDownTimer timer;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressBar.setVisibility(0);
        this.logoView = (ImageView) findViewById(R.id.logo);
        // 17432576 is android.R.anim.fade_in.
        this.fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), 17432576);
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        this.logoView.startAnimation(this.fadeAnimation);
        AnimationDrawable background = (AnimationDrawable) this.logoView.getBackground();
        // Runs for 2500 ms in total. onTick does nothing, so the 1000 ms interval only sets tick
        // spacing.
        timer = new CountDownTimer(2500, 1000) {
            @Override //  android.os.CountDownTimer
            public void onFinish() {
                // finish() removes the splash from the back stack, so Back from MainActivity does
                // not return here.
                ActivitySplash.this.startActivity(new Intent(ActivitySplash.this.getBaseContext(), MainActivity.class));
                ActivitySplash.this.finish();
                ActivitySplash.this.progressBar.setVisibility(8);
            }

            @Override //  android.os.CountDownTimer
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
