/*
 * Runs the main harmonium screen: a PianoView scrolled by a seek bar and two arrow buttons, a
 * music button that auto-plays a fixed note list, and an exit dialog on back, all sized through
 * the shared ScreenScaler. Alongside, it runs an ad waterfall across Facebook Audience Network,
 * AdMob and Unity Ads. The loaded interstitials, the Unity placement and the host activity sit in
 * static fields, so the static show methods can be called from callbacks and the handler. onCreate
 * must run first: it sets currentActivity, constructs facebookInterstitial and starts the ad loads
 * that those static methods rely on. Several ad callbacks send message 1 to SplashActivity.handler
 * whenever that handler is non-null.
 */
package com.ixterix.harmonium;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixterix.pianoview.view.PianoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import piano.sdk.core.entity.PianoKey;
import piano.sdk.core.entity.PianoNote;
import piano.sdk.core.listener.AutoPlayListener;
import piano.sdk.core.listener.LoadMusicListener;
import piano.sdk.core.listener.PianoClickListener;

import java.util.ArrayList;

/**
 * One object serves as listener for the piano's clicks, auto-play and music loading, for the seek
 * bar, and for the three top-bar buttons, which onClick tells apart by view id.
 */
public class MainActivity extends Activity implements AutoPlayListener, PianoClickListener, SeekBar.OnSeekBarChangeListener, OnClickListener, LoadMusicListener {

    /**
     * Shared singleton whose screenHeight and screenWidth are filled in by onCreate before
     * scaleLayout and onBackPressed call scale on it.
     */
    static ScreenScaler screenScaler = ScreenScaler.getInstance();
    LinearLayout topLayout, bannerContainer;
    private PianoView pianoView;
    private SeekBar seekBar;
    private Button leftArrowButton;
    private Button rightArrowButton;
    private Button musicButton;
    /**
     * Holds the AdMob interstitial only between a successful load and the moment it is shown; null
     * means no AdMob ad is ready, and every fallback path checks for that before calling show.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Constructed in initFacebookAds; loadFacebookInterstitial, showInterstitialAd and
     * showUnityInterstitial dereference it, so they depend on onCreate having run.
     */
    public static InterstitialAd facebookInterstitial;
    AdView facebookAdView;

    /**
     * Set by whichever Unity banner listener receives a loaded banner and cleared on unload;
     * loadUnityBanner requests a new banner only while this is null.
     */
    View unityBannerView;

    ProgressDialog progressDialog;

    /**
     * Seek-bar percentage covered by one visible screen of keys, used as the arrow step; 0 means
     * not yet computed, and onClick computes it on first use.
     */
    private int scrollStep = 0;
    /**
     * Kept in step by onAutoPlayStart and onAutoPlayStop, so the music button does not start a
     * second auto-play while one is running.
     */
    private boolean autoPlayActive = false;
    private ArrayList<PianoNote> notes = null;
    private boolean adInProgress = false;
    /**
     * Gate for the single launch ad: whichever of the AdMob load callback or the Unity ready
     * callback sees it true shows its interstitial and clears it, so later loads do not pop
     * another ad on their own.
     */
    public static boolean showFirstAd = true;
    final IUnityMonetizationListener placementListener = new PlacementListener();
    /**
     * Computed in onCreate from the screen height and subtracted from the piano height in
     * scaleLayout.
     */
    private int topBarHeight = 0;


    /**
     * Receives Unity banner events from loadUnityBanner and puts the loaded banner into
     * bannerContainer, replacing whatever view was there, such as an AdMob banner that failed to
     * load.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            unityBannerView = view;
            // Kept in its own try so a failure while clearing the container does not stop the
            // Unity banner from being added.
            try {
                bannerContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerContainer.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            unityBannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {

        }
    }

    /**
     * Registered with UnityMonetization in initUnityAds; when placement content becomes ready it
     * may show the launch ad, and both ready and error outcomes notify SplashActivity.
     */
    private class PlacementListener implements IUnityMonetizationListener {
        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            System.out.println("UNITY  onPlacementContentReady Initialized");
            try {
                // Clearing the flag before showing keeps this from firing again on later ready
                // callbacks and stops the AdMob load callback from also showing a launch ad.
                if (showFirstAd) {
                    showFirstAd = false;
                    System.out.println("UNITY SHOW 0 ");
                    System.out.println("UNITY SHOW 1 ");
                    showUnityInterstitial();
                }
                if (SplashActivity.handler != null) {
                    SplashActivity.handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        /**
         * On a Unity services error the launch-ad flag is cleared and showUnityInterstitial is
         * still called; because Unity is not ready there, it falls through to the Facebook ad if
         * loaded, otherwise to a non-null AdMob ad.
         */
        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            if (SplashActivity.handler != null) {
                SplashActivity.handler.sendEmptyMessage(1);
            }
            showFirstAd = false;
            showUnityInterstitial();
        }
    }


    /**
     * Fetched once in initUnityAds and fetched again by showUnityInterstitial each time it shows,
     * so the value read at init time is not the one displayed.
     */
    private static PlacementContent placement;


    /**
     * Host activity set in onCreate; the static show methods use it both to present ads and to
     * read string resources.
     */
    private static Activity currentActivity;

    /**
     * Created by initHandler at the end of onCreate; a message with what equal to 1 triggers
     * showInterstitialAd, and any other code is ignored.
     */
    public static Handler handler;

    // Shows the Facebook interstitial when it is ready, otherwise falls back to AdMob or Unity.
    public static void showInterstitialAd() {
        // Three cases: a Facebook ad that is loaded and valid falls past the try to the show at
        // the end; a loaded but invalidated one is replaced by AdMob or Unity and a new Facebook
        // load is requested; with no loaded Facebook ad, AdMob or Unity is tried and the method
        // returns without reloading. AdMob is preferred whenever its reference is non-null, and
        // Unity is used only if isReady reports true.
        try {
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                if (facebookInterstitial.isAdInvalidated()) {
                    if (admobInterstitial != null) {
                        admobInterstitial.show(currentActivity);
                    } else {
                        if (UnityMonetization.isReady(currentActivity.getResources().getString(R.string.InterstitialUnity))) {
                            showUnityInterstitial();
                        }
                    }
                    // An invalidated Facebook ad cannot be shown, so a fresh load is requested for
                    // the next call.
                    loadFacebookInterstitial();
                    return;
                }
            } else {
                if (admobInterstitial != null) {
                    admobInterstitial.show(currentActivity);
                } else {
                    if (UnityMonetization.isReady(currentActivity.getResources().getString(R.string.InterstitialUnity))) {
                        showUnityInterstitial();
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the Facebook ad is loaded and not invalidated, and also after any exception
        // caught in the try block.
        facebookInterstitial.show();
    }

    /**
     * Converts fixed design sizes into pixels with screenScaler.scale and writes them into the
     * existing LayoutParams objects while onCreate is still running, before the first layout pass.
     * The casts assume the arrow and music buttons sit in a LinearLayout and the piano in a
     * FrameLayout.
     */
    private void scaleLayout() {

        LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_left_arrow).getLayoutParams();
        leftParams.height = leftParams.width = screenScaler.scale(55);
        leftParams.rightMargin = screenScaler.scale(20);


        LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) findViewById(R.id.iv_right_arrow).getLayoutParams();
        rightParams.height = rightParams.width = screenScaler.scale(55);
        rightParams.leftMargin = screenScaler.scale(20);
        rightParams.rightMargin = screenScaler.scale(8);

        LinearLayout.LayoutParams musicParam = (LinearLayout.LayoutParams) findViewById(R.id.iv_music).getLayoutParams();
        musicParam.height = musicParam.width = screenScaler.scale(55);

        topLayout.setPadding(screenScaler.scale(15), screenScaler.scale(15), screenScaler.scale(15), screenScaler.scale(15));


        FrameLayout.LayoutParams pianoViewParams = (FrameLayout.LayoutParams) pianoView.getLayoutParams();
        // The piano fills the screen height minus the top bar and a scaled 85-unit margin; on a
        // 1080px-tall screen topBarHeight is 1080 * 85 / 720 = 127 after integer division.
        pianoViewParams.height = screenScaler.screenHeight - topBarHeight - screenScaler.scale(85);
        // A scaled 71-unit top margin keeps the piano below the button row.
        pianoViewParams.topMargin = screenScaler.scale(71);

    }

    /**
     * Puts a fresh AdMob banner into bannerContainer; if it fails to load, loadUnityBanner
     * requests a Unity banner, whose listener then replaces this view in the same container.
     */
    private void loadAdmobBanner() {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadUnityBanner();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            // Old banner views are cleared first so repeated calls do not stack banners in the
            // container.
            bannerContainer.removeAllViews();
            adView.loadAd(adRequest);
            bannerContainer.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an AdMob interstitial asynchronously and stores it in the static field on success. It
     * may show it at once as the launch ad, then attaches callbacks that reload after dismissal. A
     * failed load leaves the field null, so every fallback skips AdMob until the next load
     * succeeds; nothing here retries.
     */
    private void loadAdmobInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, getResources().getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        admobInterstitial = interstitialAd;
                        Log.i("ContentValues", "onAdLoaded  ");
                        System.out.println("ADMOB ADS START SETUP ++++ 2");
                        // Only the first ad of the session is shown directly from the load
                        // callback; later ads wait for showInterstitialAd.
                        if(showFirstAd) {
                            showFirstAd = false;
                            admobInterstitial.show(currentActivity);
                        }

                        admobInterstitial.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("ContentValues", "The ad was dismissed.");
                                        System.out.println("ADMOB ADS START SETUP ++++ 3");
                                        // Starts the next load as soon as this ad closes, so a
                                        // following showInterstitialAd call has an AdMob ad to
                                        // fall back on.
                                        loadAdmobInterstitial();
                                        if (showFirstAd) {
                                            showFirstAd = false;
                                        }
                                        try {
                                            if (SplashActivity.handler != null) {
                                                SplashActivity.handler.sendEmptyMessage(1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d("ContentValues", "The ad failed to show.");
                                        System.out.println("ADMOB ADS START SETUP ++++ 4");
                                    }

                                    // Once displayed, the reference is dropped so no path tries to
                                    // show the same AdMob ad object a second time.
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        admobInterstitial = null;
                                        showFirstAd = false;
                                        Log.d("ContentValues", "The ad was shown.");
                                        System.out.println("ADMOB ADS START SETUP ++++ 5");
                                    }
                                });
                        Log.i("ContentValues", "onAdLoaded 1 ");
                        System.out.println("ADMOB ADS START SETUP ++++ 6");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ContentValues", loadAdError.getMessage());
                        admobInterstitial = null;
                        System.out.println("ADMOB ADS START SETUP ++++ 7" + loadAdError.getCode());
                    }
                });
    }

    /**
     * Requests a Unity banner only when none is held. setBannerListener is a static call that
     * onBackPressed also uses for its fallback banner, so the listener set last receives the next
     * loaded banner.
     */
    private void loadUnityBanner() {
        if (unityBannerView == null) {
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityBanners.loadBanner(this, getResources().getString(R.string.unity_banner));
        }
    }

    /**
     * Only the AdMob interstitial is reloaded here; the Facebook one is reloaded separately by
     * loadFacebookInterstitial.
     */
    private void reloadInterstitial() {
        loadAdmobInterstitial();
    }

    /**
     * Puts up the AdMob banner and constructs the Facebook interstitial. Loading the interstitial
     * and setting its listener happen in loadFacebookInterstitial, which onCreate calls afterwards.
     */
    private void initFacebookAds() {
        loadAdmobBanner();
        facebookInterstitial = new InterstitialAd(this, getResources().getString(R.string.fbInterstitial));
    }

    /**
     * Initialises Unity monetization with test mode off and PlacementListener as the callback
     * target. The placement read right after initialize can come back before content is ready,
     * which is why showUnityInterstitial fetches it again. Only a missing string resource is
     * caught here.
     */
    private void initUnityAds() {
        try {
            UnityMonetization.initialize(this, getResources().getString(R.string.unity_gameid), placementListener, false);
            placement = UnityMonetization.getPlacementContent(getResources().getString(R.string.InterstitialUnity));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Unity interstitial when its placement reports ready; otherwise it falls back to a
     * loaded Facebook ad, then to a non-null AdMob ad, and does nothing if none is available. Only
     * Resources.NotFoundException is caught, so other exceptions reach the caller;
     * showInterstitialAd wraps its calls in a catch-all.
     */
    public static void showUnityInterstitial() {
        try {
            if (UnityMonetization.isReady(currentActivity.getResources().getString(R.string.InterstitialUnity))) {
                // The cast requires the ready placement to be show-ad content, and the assignment
                // also refreshes the static placement field.
                ShowAdPlacementContent ad = (ShowAdPlacementContent) (placement = UnityMonetization.getPlacementContent(currentActivity.getResources().getString(R.string.InterstitialUnity)));
                ad.show(currentActivity, new ShowAdListenerAdapter() {
                    @Override
                    public void onAdStarted(String placementId) {
                        super.onAdStarted(placementId);
                        System.out.println("UNITY SHOW 3 ");
                    }

                    @Override
                    public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                        super.onAdFinished(placementId, finishState);
                        System.out.println("UNITY SHOW 2 " + finishState);
                        // After the Unity ad finishes, whatever the finish state, SplashActivity
                        // is sent message 1 if its handler exists.
                        if (SplashActivity.handler != null) {
                            SplashActivity.handler.sendEmptyMessage(1);
                        }
                    }
                });
            } else {
                if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else {
                    if (admobInterstitial != null) {
                        admobInterstitial.show(currentActivity);
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by densityDpi / 160, the baseline density; at 320 dpi the -12 passed from onCreate
     * becomes -24 pixels.
     */
    private float toPixels(float dip) {
        return dip * (getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    /**
     * The handler is built on the thread running onCreate, the main thread, so showInterstitialAd
     * runs there. Returning false lets Handler fall through to its own handleMessage.
     */
    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showInterstitialAd();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds a new list of 42 notes for auto-play each time it is called, all white keys in group
     * 4 with key indices 0 to 5. The last argument is 500 for most notes and 1000 for the note
     * that closes each phrase.
     */
    private void buildPianoNotes() {
        notes = new ArrayList<>();

        PianoKey.KeyType type = PianoKey.KeyType.WHITE;
        int group = 4;

        notes.add(new PianoNote(type, group, 0, 500));
        notes.add(new PianoNote(type, group, 0, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 5, 500));
        notes.add(new PianoNote(type, group, 5, 500));
        notes.add(new PianoNote(type, group, 4, 1000));

        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 1, 500));
        notes.add(new PianoNote(type, group, 1, 500));
        notes.add(new PianoNote(type, group, 0, 1000));

        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 1, 1000));

        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 2, 500));

        notes.add(new PianoNote(type, group, 1, 1000));
        notes.add(new PianoNote(type, group, 0, 500));
        notes.add(new PianoNote(type, group, 0, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 4, 500));
        notes.add(new PianoNote(type, group, 5, 500));
        notes.add(new PianoNote(type, group, 5, 500));
        notes.add(new PianoNote(type, group, 4, 1000));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 3, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 2, 500));
        notes.add(new PianoNote(type, group, 1, 500));
        notes.add(new PianoNote(type, group, 1, 500));
        notes.add(new PianoNote(type, group, 0, 1000));
    }

    /**
     * Requests a Facebook interstitial load and then attaches a listener; on dismissal it starts
     * another load and notifies SplashActivity. facebookInterstitial must already be constructed
     * by initFacebookAds. A load failure is only printed, and the listener is still set, replacing
     * any earlier one on each call.
     */
    public static void loadFacebookInterstitial() {
        try {
            facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading on dismissal keeps a Facebook ad queued for the next
                // showInterstitialAd call.
                MainActivity.loadFacebookInterstitial();
                if (SplashActivity.handler != null) {
                    SplashActivity.handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Key presses are only logged: key type, voice, octave group and index within the group.
     */
    @Override
    public void onPianoClick(PianoKey.KeyType type, PianoKey.Voice voice, int group, int index) {
        Log.e("TAG", "Type:" + type + "---Voice:" + voice);
        Log.e("TAG", "Type:" + type + " Group:" + group + "---Position:" + index);
    }

    /**
     * Marks auto-play as running so onClick skips restarting it.
     */
    @Override
    public void onAutoPlayStart() {
        Toast.makeText(this, "onPianoAutoPlayStart", Toast.LENGTH_SHORT).show();
        autoPlayActive = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before any ad call, because the static show methods and the launch-ad
        // callbacks present ads on currentActivity.
        currentActivity = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size goes into the shared scaler here, before scaleLayout and the exit dialog
        // read it.
        screenScaler.screenHeight = displayMetrics.heightPixels;
        screenScaler.screenWidth = displayMetrics.widthPixels;
        // Top bar height relative to a 720px reference screen height
        topBarHeight = displayMetrics.heightPixels * 85 / ScreenScaler.REFERENCE_HEIGHT;
        // SplashActivity is started over this screen while the rest of onCreate continues to set
        // up the views and ads underneath.
        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
        pianoView = findViewById(R.id.pv);

        seekBar = findViewById(R.id.sb);
        // A negative offset of 12 dp in pixels shifts the seek-bar thumb, using the same dp
        // conversion as toPixels.
        seekBar.setThumbOffset((int) toPixels(-12));

        leftArrowButton = findViewById(R.id.iv_left_arrow);
        rightArrowButton = findViewById(R.id.iv_right_arrow);
        musicButton = findViewById(R.id.iv_music);
        topLayout = findViewById(R.id.top_linear);
        bannerContainer = findViewById(R.id.banner_container);

        pianoView.setOnPianoClickListener(this);
        pianoView.setOnLoadMusicListener(this);
        pianoView.setAutoPlayListener(this);
        // A non-cancelable progress dialog that the music-load callbacks show and dismiss, so the
        // user cannot close it while music loads.
        progressDialog = new ProgressDialog(this, R.style.CircularProgress);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading Music...");

        seekBar.setOnSeekBarChangeListener(this);
        rightArrowButton.setOnClickListener(this);
        leftArrowButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);

        // Notes and layout sizes are prepared before any ad work starts.
        buildPianoNotes();
        scaleLayout();

        initUnityAds();
        // initFacebookAds must come before loadFacebookInterstitial, since it constructs the
        // facebookInterstitial object that the load dereferences.
        initFacebookAds();
        reloadInterstitial();
        loadFacebookInterstitial();
        // The handler is created last, so MainActivity.handler stays null until every load above
        // has been started.
        initHandler();

    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    /**
     * Closes the loading dialog and tells the user to restart; the stack printed to standard
     * output is the current thread's stack at this call, not the trace of the exception passed in.
     */
    @Override
    public void onLoadError(Exception e) {
        progressDialog.dismiss();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        for (int ix = 0; ix < elements.length; ix++) {
            System.out.println(" MainActivity Stack : " + elements[ix]);
        }
        Toast.makeText(getApplicationContext(), "Music Load Error Please Restart", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideLoading() {
        progressDialog.dismiss();
    }

    @Override
    public void onAutoPlayStop() {
        Toast.makeText(this, "onPianoAutoPlayStop", Toast.LENGTH_SHORT).show();
        autoPlayActive = false;
    }

    /**
     * Also fires for setProgress calls made in code, so the arrow and music buttons scroll the
     * piano through this same path; onClick keeps those values between 0 and 100.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        pianoView.scroll(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadProgress(int progress) {
        Log.e("TAG", "progress:" + progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces the default back action with a confirmation dialog, so back alone never closes the
     * screen. The dialog shows a Facebook banner, or a Unity banner in the same container if that
     * banner fails to load. It offers Yes to quit, Rate Us to open the store listing, and a close
     * button, with all sizes scaled through screenScaler.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.out_of_chips);

        // Because the dialog is not cancelable, back and outside taps leave it open; only Yes,
        // Rate Us and the close button dismiss it.
        dialog.setCancelable(false);

        TextView textTitleView = dialog.findViewById(R.id.title_text);
        ImageView title_underline = dialog.findViewById(R.id.title_underline);
        TextView textMessageView = dialog.findViewById(R.id.message_text);
        Button positiveButton = dialog.findViewById(R.id.button);
        Button negativeButton = dialog.findViewById(R.id.button1);
        Button closeButton = dialog.findViewById(R.id.close_btn);
        LinearLayout adContainer = dialog.findViewById(R.id.adViewFacebook);

        AdView facebookBannerAdView = new AdView(this, getResources().getString(R.string.fbBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // The fallback listener puts the Unity banner into this dialog's container rather
                // than the main banner bar.
                UnityBanners.setBannerListener(new UnityFallbackBannerListener(MainActivity.this, adContainer));
                UnityBanners.loadBanner(MainActivity.this, getResources().getString(R.string.unity_banner));
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        AdView.AdViewLoadConfig loadAdConfig = facebookBannerAdView
                .buildLoadAdConfig()
                .withAdListener(listener)
                .build();
        facebookBannerAdView.loadAd(loadAdConfig);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The Facebook banner is destroyed whenever the dialog goes away, whichever button
                // closed it.
                facebookBannerAdView.destroy();
            }
        });

        try {
            adContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adContainer.addView(facebookBannerAdView);

        // Each cast matches the parent layout type of that view in the out_of_chips layout; a
        // different parent type would throw ClassCastException.
        FrameLayout.LayoutParams textTitleViewParams = (FrameLayout.LayoutParams) textTitleView.getLayoutParams();
        textTitleViewParams.width = screenScaler.scale(550);

        LinearLayout.LayoutParams title_underlineParams = (LinearLayout.LayoutParams) title_underline.getLayoutParams();
        title_underlineParams.height = screenScaler.scale(5);
        title_underlineParams.topMargin = screenScaler.scale(5);

        LinearLayout.LayoutParams adContainerParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        adContainerParams.topMargin = screenScaler.scale(20);

        LinearLayout.LayoutParams textMessageViewParams = (LinearLayout.LayoutParams) textMessageView.getLayoutParams();
        textMessageViewParams.height = screenScaler.scale(110);

        LinearLayout.LayoutParams positiveButtonParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
        positiveButtonParams.height = screenScaler.scale(50);
        positiveButtonParams.width = screenScaler.scale(130);

        LinearLayout.LayoutParams negativeButtonParams = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        negativeButtonParams.height = screenScaler.scale(50);
        negativeButtonParams.width = screenScaler.scale(130);
        negativeButtonParams.leftMargin = screenScaler.scale(50);

        View buttonLayout = dialog.findViewById(R.id.btn_layout);
        LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        buttonLayoutParams.topMargin = screenScaler.scale(15);

        FrameLayout.LayoutParams closeButtonParam = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeButtonParam.height = closeButtonParam.width = screenScaler.scale(40);
        closeButtonParam.topMargin = screenScaler.scale(10);
        closeButtonParam.rightMargin = screenScaler.scale(10);

        // Text sizes use raw pixel units so they follow the same scale as the view sizes instead
        // of the system font scale.
        textMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scale(25));

        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText("Rate Us");
        positiveButton.setText("Yes");
        textTitleView.setText("Confirmation !");
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scale(28));
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scale(28));
        textTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScaler.scale(20));
        textMessageView.setText("Are you sure?\n want to leave amazing Harmonium.");
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity and then ends the process with System.exit(0); the
                // isFinishing check stops a second tap from running this again.
                if (!isFinishing()) {
                    dialog.dismiss();
                    finish();
                    System.exit(0);
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = getPackageName();
                try {
                    // The store app's market scheme is tried first; if no app handles it,
                    // ActivityNotFoundException triggers the browser page for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // scrollStep is the visible width as a percentage of the whole keyboard: a 1080px view
        // over a 4320px piano gives 1080 * 100 / 4320 = 25, so each arrow tap moves a quarter of
        // the range. If the division throws, for example when the piano width is 0, scrollStep
        // stays 0 and is retried on the next click.
        if (scrollStep == 0) {
            try {
                scrollStep = pianoView.getLayoutWidth() * 100 / pianoView.getPianoWidth();
            } catch (Exception e) {
            }
        }
        switch (v.getId()) {
            case R.id.iv_left_arrow:
                // Without a computed step the arrows jump straight to the start or end of the
                // keyboard.
                if (scrollStep == 0) {
                    seekBar.setProgress(0);
                } else {
                    int prevProgress = seekBar.getProgress() - scrollStep;
                    // Clamped at 0 so repeated left taps stop at the start; the right arrow clamps
                    // at 100 the same way.
                    if (prevProgress < 0) {
                        prevProgress = 0;
                    }
                    seekBar.setProgress(prevProgress);
                }
                break;
            case R.id.iv_right_arrow:
                if (scrollStep == 0) {
                    seekBar.setProgress(100);
                } else {
                    int nextProgress = seekBar.getProgress() + scrollStep;
                    if (nextProgress > 100) {
                        nextProgress = 100;
                    }
                    seekBar.setProgress(nextProgress);
                }
                break;
            case R.id.iv_music:
                // Centers the keyboard, then starts auto-play only if none is running.
                seekBar.setProgress(50);
                if (!autoPlayActive) {
                    pianoView.autoPlay(notes);
                }
                break;
        }
    }
}
