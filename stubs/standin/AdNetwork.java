package standin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in: what the ad-network stand-ins in stubs/ share. No network is asked: every answer
 * comes on the main thread after a delay, and the system property ads.nofill (a comma list of
 * admob, facebook, unity) makes the named networks fail their loads.
 */
public final class AdNetwork {

    /** How long a load takes before the network answers. */
    public static final long LOAD_DELAY_MS = 1000;

    private AdNetwork() {
    }

    public static void answer(long delayMs, Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMs);
    }

    public static boolean fills(String network) {
        return !Arrays.asList(System.getProperty("ads.nofill", "").split(",")).contains(network);
    }

    /** A filled banner: a solid block of banner size with a word that names it as an ad. */
    public static TextView banner(Context context, String word, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setMinWidth((int) (320 * density));
        view.setHeight((int) (50 * density));
        return view;
    }

    public static void printShown(String network) {
        System.out.println("[stand-in] " + network + " interstitial shown and closed");
    }
}
