package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.AdNetwork;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner view, empty until
 * its load fills it with a plain block, or tells its listener that the load failed.
 */
public class AdView extends FrameLayout {

    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Both setters drop their value here, while the SDK's view keeps them.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (AdNetwork.fills("admob")) {
                removeAllViews();
                addView(AdNetwork.banner(getContext(), "AdMob ad", Color.rgb(21, 101, 192)));
            } else if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill."));
            }
        });
    }
}
