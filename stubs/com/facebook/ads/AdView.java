package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import standin.AdNetwork;

/**
 * Stand-in for the Facebook Audience Network SDK (not served here): a banner view, empty until
 * its load fills it with a plain block, or tells its listener that the load failed.
 */
public class AdView extends FrameLayout implements Ad {

    private boolean destroyed;

    /**
     * The placement id and size are ignored here, while the SDK's view asks for an ad of that size
     * for that placement.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        AdNetwork.answer(AdNetwork.LOAD_DELAY_MS, () -> {
            if (destroyed) {
                return;
            }
            if (AdNetwork.fills("facebook")) {
                removeAllViews();
                addView(AdNetwork.banner(getContext(), "Facebook ad", Color.rgb(46, 125, 50)));
                if (config.listener != null) {
                    config.listener.onAdLoaded(this);
                }
            } else if (config.listener != null) {
                config.listener.onError(this, new AdError());
            }
        });
    }

    /** Drops the banner; a load still under way never answers. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
