/*
 * Shows a splash layout for 1.5 seconds, then opens MainActivity and closes itself. Before that,
 * it seeds two counters in preferences. When the launching intent carries a "tudong" extra, it
 * copies that boolean and the "timeTuDong" int onto the application object. MainActivity.setUp
 * reads those two values to decide whether to close the app and after how many minutes.
 */
package com.fenvirix.good.recipes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvirix.good.recipes.BaseActivity;
import com.fenvirix.good.recipes.MyAppication;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends BaseActivity {
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        int countCheckRate = PrefsManager.INSTANCE.getInt(this, PrefsManager.INSTANCE.getCountCheckRateKey());
        // A stored 0 is replaced by 2; any other value is left as it is.
        if (countCheckRate == 0) {
            PrefsManager.INSTANCE.putInt(this, PrefsManager.INSTANCE.getCountCheckRateKey(), 2);
        }
        // The ads counter restarts at 0 on every launch through this screen.
        PrefsManager.INSTANCE.putInt(this, PrefsManager.INSTANCE.getCountAdsKey(), 0);

        Intent intent = this.getIntent();
        Object tudongExtra;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                tudongExtra = extras.get("tudong");
            } else {
                tudongExtra = null;
            }
        } else {
            tudongExtra = null;
        }

        // Auto-exit settings are only applied when the launching intent carries them
        if (tudongExtra != null) {
            MyAppication app = MyAppication.Companion.getInstance();
            if (app != null) {
                Intent readyIntent = this.getIntent();
                Boolean adReady;
                if (readyIntent != null) {
                    Bundle readyExtras = readyIntent.getExtras();
                    if (readyExtras != null) {
                        // getBoolean gives false when the extra is not a boolean, so a non-boolean
                        // "tudong" turns the timer off.
                        adReady = readyExtras.getBoolean("tudong");
                    } else {
                        adReady = null;
                    }
                } else {
                    adReady = null;
                }

                if (adReady == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                app.setAdReady(adReady);
            }

            MyAppication appForInterval = MyAppication.Companion.getInstance();
            if (appForInterval != null) {
                Intent intervalIntent = this.getIntent();
                Integer time = null;
                if (intervalIntent != null) {
                    Bundle intervalExtras = intervalIntent.getExtras();
                    if (intervalExtras != null) {
                        // getInt gives 0 when "timeTuDong" is absent, which MainActivity turns
                        // into a delay of 0 * 60000 = 0 ms, closing the app right after setUp.
                        time = intervalExtras.getInt("timeTuDong");
                    } else {
                        time = null;
                    }
                } else {
                    time = null;
                }

                if (time == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                appForInterval.setAdInterval(time);
            }
        }
        openMainActivity();
    }

    public final void openMainActivity() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // After 1500 ms the main screen opens, and finish removes the splash so that going back
        // from the main screen does not return here.
        handler.postDelayed(runnable, 1500L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, or its recreation, drops the pending opening; a recreated splash
        // posts its own.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
