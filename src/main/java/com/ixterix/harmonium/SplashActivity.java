package com.ixterix.harmonium;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens on top of the piano screen while the ads load. The ad callbacks send message 1 to its
 * handler, which closes it and so shows the piano screen. The handler is null while no splash is
 * open.
 */
public class SplashActivity extends Activity {

    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Built on the main looper, so finish() runs on the UI thread whichever thread sends
        // message 1. Other messages are consumed and ignored.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                finish();
            }
            return true;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so ad callbacks find no handler once this splash is gone; any sender must check
        // for null.
        handler = null;
    }
}
