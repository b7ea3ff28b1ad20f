/*
 * Hosts the game. It builds the engine with audio and, on Android 12 and later, the default
 * vibrator, then hands the engine to QuaroroView. It fits the view's fixed design size to the
 * screen. A 1 ms timer, running from onCreate until onDestroy, posts an engine step and a redraw
 * to the UI thread on each tick.
 */
package com.quaroro.odbijaski;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.VibratorManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private QuaroroView quaroroView;
    private GameEngine engine;

    private long lastTime;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        quaroroView = findViewById(R.id.cosiekview);

        engine = new GameEngine();
        engine.audio = new Audio(this);
        // Below API S the vibrator stays null, which the engine checks before vibrating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            engine.vibrator = ((VibratorManager) getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator();
        }
        quaroroView.setEngine(engine);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        float scaleToFitWidth = (1.0f * screenWidth) / QuaroroView.DEFAULT_WIDTH;
        float scaleToFitHeight = (1.0f * screenHeight) / QuaroroView.DEFAULT_HEIGHT;
        // Taking the smaller ratio keeps the whole design area visible. E.g. a width ratio of 1.5
        // and a height ratio of 1.75 give a scale of 1.5, and the spare height is split evenly
        // between the two offsets.
        float minScale = Math.min(scaleToFitWidth, scaleToFitHeight);
        quaroroView.setScale(minScale);
        float offsetWidth = (screenWidth - QuaroroView.DEFAULT_WIDTH*minScale)*0.5f;
        float offsetHeight = (screenHeight - QuaroroView.DEFAULT_HEIGHT*minScale)*0.5f;
        quaroroView.setTranslate(offsetWidth, offsetHeight);

        timer = new Timer();
        // lastTime is set before scheduling, so the first step sees only the start-up delay.
        lastTime = System.nanoTime();
        timer.scheduleAtFixedRate(new QuaroroTimerTask(), 1, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the engine is not stepped after the activity is gone.
        timer.cancel();
    }

    private class QuaroroTimerTask extends TimerTask {
        @Override
        public void run() {
            // The step runs on the UI thread, which also draws the engine and handles touches.
            runOnUiThread(() -> {
                long currentTime = System.nanoTime();
                // Converts nanoseconds to seconds. Each step uses the real gap between runs, which
                // can exceed the 1 ms period when the UI thread is busy.
                float dt = (currentTime-lastTime)*0.000000001f;
                lastTime = currentTime;
                engine.mainLoop(dt);
                quaroroView.invalidate();
            });
        }
    }

}
