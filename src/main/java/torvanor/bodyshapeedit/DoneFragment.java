/*
 * Shows the finished edit, lets the user flip between the edited image alone and a before/after
 * pair, saves that pair as one image, and shares either through send intents. The two paths arrive
 * in the arguments bundle built by getBundle; onViewCreated sizes the frame from the edited
 * image's shape and loads both images with Glide. The switcher's current child decides what save
 * and share act on, and beforeAfterUrl stays null until the pair is saved, so saving is skipped
 * once a path exists. Creating the fragment also loads interstitial ads kept in static fields,
 * runs a timed progress overlay, and may show a rate dialog driven by stored preferences.
 */
package torvanor.bodyshapeedit;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.roughike.bottombar.BottomBar;

import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.utility.AppUtilityMethods;
import torvanor.bodyshapeedit.utility.ImageUtility;

import java.io.File;

public class DoneFragment extends Fragment implements View.OnClickListener {
    BottomBar bottomBar;

    ImageView imageView, imgBefore, imgAfter;
    FrameLayout contFrame;
    ViewSwitcher viewSwitcher;
    TextView tvPath;
    private boolean isInitialSelection;
    /**
     * newUrl is the edited image, shown alone and as the after half; realUrl is the before half;
     * beforeAfterUrl holds the saved composite path and is null until a save returns a path.
     */
    private String newUrl, realUrl, beforeAfterUrl;
    private AppUtilityMethods appUtilityMethods;
    private ImageView ivFacebook;
    private ImageView ivHike;
    private ImageView ivInstagram;
    private ImageView ivWhatsApp;
    private ImageView ivShareMore;
    private Uri uri;

    private TextView tab_save;
    private TextView album_btn;
    private ProgressBar progressBar;
    /**
     * Written by the progress thread and read in the posted UI runnables; it only climbs from 0 to
     * 100.
     */
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private FrameLayout saveimageframe;
    private static final String TAG = "DoneFragment";
    /**
     * Mirrors the stored "dialog_count" preference; static, so every instance shares the last
     * value rateUs read or wrote.
     */
    static int dialogCount;
    /**
     * Static ad holders: the latest fragment to load one replaces what earlier instances stored,
     * and the static show methods use whichever is current.
     */
    public static InterstitialAd interstitialAdFB;
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Keys must match the ones onCreate reads back; a missing key leaves the matching path null.
     */
    public static Bundle getBundle(String real_url, String live_url) {
        Bundle b = new Bundle();
        b.putString("real_url", real_url);
        b.putString("new_url", live_url);
        return b;
    }

    /**
     * Reads both paths before any view work, since getWidthHeight and the Glide loads depend on
     * newUrl; the interstitial is created with the application context and its first load starts
     * here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newUrl = getArguments().getString("new_url");
        realUrl = getArguments().getString("real_url");
        appUtilityMethods = AppUtilityMethods.getInstance();
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();


    }

    /**
     * Configures the host action bar, which assumes the host is a MainActivity, and starts the
     * progress overlay and rate check each time the view is built.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity) getActivity()).getSupportActionBar().show();
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).updateActionBarText(getString(R.string.save_and_share));
        ((MainActivity) getActivity()).showMenuDone(false);

        View view = inflater.inflate(R.layout.frag_done, container, false);
        // Puts the whole window into full screen; the flag stays on the activity after this
        // fragment leaves.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        saveimageframe = view.findViewById(R.id.saveimageframe);
        progressBar = view.findViewById(R.id.progressBar);

        // The overlay frame hides itself after about 3 seconds, once the counter reaches 100.
        setProgressBar();

        rateUs();
        ButterKnife.bind(getActivity(), view);
        return view;
    }

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED; any other state on both
     * counts as offline.
     */
    public boolean checkInternet() {
        ConnectivityManager conManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobileinternet = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;

        return mobileinternet || conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Fits a box twice the edited image's width, for the before and after halves side by side,
     * into the screen width, then caps its height.
     */
    public Point getWidthHeight(Context context) {
        AppUtilityMethods app_utility = AppUtilityMethods.getInstance();
        DisplayMetrics display = app_utility.getDisplayMetrics(context);
        int actionBar = app_utility.getActionBarHeight(context);
        // Only the ratio matters, so a small decoded bitmap suffices; it is recycled right after
        // its size is read.
        Bitmap b = ImageUtility.getInstance().getExactSizeBitmap(newUrl, 100, 100, false);
        float image_hei = b.getHeight();
        float image_wdt = b.getWidth() * 2;
        b.recycle();
        float aspectRatio = image_wdt / image_hei;

        // Example: an image 75 wide and 100 high gives width 150 and ratio 1.5, so on a 1080-wide
        // screen the height is 1080 / 1.5 = 720.
        float hei = display.widthPixels / aspectRatio;
        float wdt = display.widthPixels;

        // Height is capped at screen height minus four action-bar heights and the ad view; with
        // 1920, 168 and 150 the cap is 1098, so a ratio of 0.5 (height 2160) becomes 549 by 1098,
        // keeping the ratio.
        if (hei > (display.heightPixels - (actionBar * 4) - BaseActivity.adViewHeight)) {
            hei = display.heightPixels - (actionBar * 4) - BaseActivity.adViewHeight;
            wdt = hei * aspectRatio;
        }
        return new Point((int) wdt, (int) hei);
    }

    /**
     * Sizes the frame, loads images and wires every button to this fragment's onClick, which
     * switches on the view id.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isInitialSelection = true;
        ViewGroup.LayoutParams param;

        Point display = getWidthHeight(getActivity());
        contFrame = view.findViewById(R.id.contFrame);
        tvPath = view.findViewById(R.id.tvPath);
        imageView = view.findViewById(R.id.imageView);
        imgBefore = view.findViewById(R.id.imgBefore);
        imgAfter = view.findViewById(R.id.imgAfter);
        viewSwitcher = view.findViewById(R.id.viewSwitcher);
        viewSwitcher.setOnClickListener(this);

        // The frame holds both halves, so its size set here is also the size of the composite
        // later rendered from it.
        param = contFrame.getLayoutParams();
        param.width = display.x;
        param.height = display.y;
        contFrame.setLayoutParams(param);

        tvPath.setText(newUrl);
        // The after half and the single view both show newUrl; only the before half shows realUrl.
        // Each shows a translucent black placeholder until loaded.
        Glide
                .with(getActivity())
                .load(newUrl)
                .placeholder(R.color.black_alpha)
                .into(imageView);

        Glide
                .with(getActivity())
                .load(realUrl)
                .placeholder(R.color.black_alpha)
                .into(imgBefore);

        Glide
                .with(getActivity())
                .load(newUrl)
                .placeholder(R.color.black_alpha)
                .into(imgAfter);

        ivWhatsApp = view.findViewById(R.id.iv_whatsapp);
        ivWhatsApp.setOnClickListener(this);
        ivFacebook = view.findViewById(R.id.iv_facebook);
        ivFacebook.setOnClickListener(this);
        ivInstagram = view.findViewById(R.id.iv_instagram);
        ivInstagram.setOnClickListener(this);
        ivHike = view.findViewById(R.id.iv_Hike);
        ivHike.setOnClickListener(this);
        ivShareMore = view.findViewById(R.id.iv_Share_More);
        ivShareMore.setOnClickListener(this);

        tab_save = view.findViewById(R.id.tab_save);
        tab_save.setOnClickListener(this);
        album_btn = view.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(this);
    }

    /**
     * Renders the frame, with both halves, into a bitmap and saves it; on success the path label
     * switches to the new file and a snackbar confirms it. On a null result the field stays null,
     * so the next save or share tries again.
     */
    private void saveBeforeAfterImage() {
        beforeAfterUrl = ImageUtility.getInstance().saveBitmap(ImageUtility.getInstance().loadBitmapFromView(contFrame), null);
        viewSwitcher.setVisibility(View.GONE);
        viewSwitcher.setVisibility(View.VISIBLE);
        if (beforeAfterUrl != null) {
            tvPath.setText(beforeAfterUrl);
            appUtilityMethods.showSnackBar(imageView, getString(R.string.savedSuccessfully));
        }
    }

    /**
     * One handler for all buttons: album and share run in any state, while the switcher and save
     * cases depend on which child is shown and whether the composite exists.
     */
    @OnClick({R.id.tab_save})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.album_btn:
                startActivity(new Intent(getActivity(), MyCreationActivity.class));
                showAdmobInterstitial();
                break;

            case R.id.viewSwitcher:
                // The label describes the child about to appear: leaving the composite shows
                // newUrl, while leaving the single image shows the composite path or, before any
                // save, a prompt to save.
                if (viewSwitcher.getCurrentView() != imageView) {
                    tvPath.setText(newUrl);
                } else {
                    if (beforeAfterUrl != null)
                        tvPath.setText(beforeAfterUrl);
                    else tvPath.setText(R.string.pushToSave);
                }
                viewSwitcher.showNext();
                break;
            case R.id.iv_facebook:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.facebook.katana");
                    // The authority is the package name plus ".fileProvider" and must match the
                    // provider declared for the app, or getUriForFile throws and the catch below
                    // shows the toast.
                    uri = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".fileProvider",
                            new File(getSelectedUrlToShare()));
                    intent.setType("image/*");
                    // Every share sends the same caption built from Glob.app_name and
                    // Glob.app_link beside the image stream.
                    intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_Hike:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.bsb.hike");
                    uri = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".fileProvider",
                            new File(getSelectedUrlToShare()));
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.iv_instagram:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.instagram.android");
                    uri = FileProvider.getUriForFile(
                            getActivity(),
                            getActivity().getApplicationContext().getPackageName() + ".fileProvider",
                            new File(getSelectedUrlToShare()));
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }

                break;
            // Targets one app package like the cases above, but without a try block.
            case R.id.iv_whatsapp:
                Intent whatsAppShare = new Intent();
                whatsAppShare.setAction(Intent.ACTION_SEND);
                whatsAppShare.setPackage("com.whatsapp");
                uri = FileProvider.getUriForFile(
                        getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".fileProvider",
                        new File(getSelectedUrlToShare()));
                whatsAppShare.setType("image/*");
                whatsAppShare.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                whatsAppShare.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(whatsAppShare);
                break;
            // No package is set here, so the system chooser lists every app that accepts an image
            // send.
            case R.id.iv_Share_More:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                uri = FileProvider.getUriForFile(
                        getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".fileProvider",
                        new File(getSelectedUrlToShare()));
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Create By : " + Glob.app_link);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;

            case R.id.tab_save:
                // The single view shows newUrl, which already exists as a file, so only the
                // composite is ever saved, and only while no saved path is held.
                if (viewSwitcher.getCurrentView() == imageView) {
                    appUtilityMethods.showSnackBar(imageView, getString(R.string.alreadySaved));
                } else {
                    if (beforeAfterUrl == null) {
                        saveBeforeAfterImage();
                    } else
                        appUtilityMethods.showSnackBar(imageView, getString(R.string.alreadySaved));
                }
                break;
        }

    }

    /*--------FOR SHARE----------*/
    private String getSelectedUrlToShare() {
        // Picks the file to share from the visible child: newUrl for the single view, otherwise
        // the composite, saving it first if none exists, which may return null when that save
        // fails.
        String livePath = "";
        if (viewSwitcher.getCurrentView() == imageView)
            livePath = newUrl;
        else {
            if (beforeAfterUrl == null)
                saveBeforeAfterImage();
            livePath = beforeAfterUrl;
        }
        return livePath;
    }

    /*------FOR DELETE----------*/
    public void delete() {
        // Removes the edited file, then leaves this screen through the activity's back handling.
        ImageUtility.getInstance().deleteFile(newUrl);
        getActivity().onBackPressed();
    }

    /**
     * Shows the rate dialog 3 seconds later when the stored count is exactly 1; once the user has
     * rated, each visit advances the count and wraps 6 to 1.
     */
    private void rateUs() {
        dialogCount = Glob.getPref(getActivity(), "dialog_count");
        Log.d(TAG, "onCreate: pref" + dialogCount);
        // Example while isRated is false: nothing advances the count, so a stored 1 shows the
        // dialog on every visit.
        if (dialogCount == 1) {
            if (!(getActivity().isFinishing())) {
                Log.d(TAG, "onCreate: pref");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached or the activity may start finishing
                        // during the 3 s delay, so this is checked again.
                        if (isAdded() && !getActivity().isFinishing()) {
                            showRateDialog();
                        }
                    }
                }, 3000);
            }
        }
        if (Glob.getBoolPref(getActivity(), "isRated")) {
            dialogCount = dialogCount + 1;
            // Example while isRated is true: stored 1 shows the dialog and saves 2; then 3, 4, 5;
            // at 5 the count becomes 6, wraps to 1, and the next visit shows the dialog again,
            // every fifth visit.
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            Glob.setPref(getActivity(), "dialog_count", dialogCount);
        }
    }

    /**
     * Counts 1 to 100 on a background thread with a 30 ms sleep per step, about 3 seconds in all.
     */
    private void setProgressBar() {

        // Start long running operation in a background thread
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    try {
                        // Sleep for 30 milliseconds.
                        //Just to display the progress slowly
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Views may only be touched on the main thread, so each step is posted to the
                    // handler created with the fragment.
                    handler.post(new Runnable() {
                        public void run() {

                            progressBar.setProgress(progressStatus);

                            // The posted runnable reads the shared counter when it runs, so the
                            // frame hides on whichever post first sees 100.
                            if (progressStatus == 100) {
                                saveimageframe.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds a full-screen, translucent, non-cancelable dialog, so the user must press one of its
     * three buttons to close it.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dialogWindowHeight = displayMetrics.heightPixels;
        int dialogWindowWidth = displayMetrics.widthPixels;
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = dialog.findViewById(R.id.rate);
        TextView remind = dialog.findViewById(R.id.remindlater);
        TextView nothanks = dialog.findViewById(R.id.nothanks);
        ImageView imageView = dialog.findViewById(R.id.img);
        Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        imageView.setAnimation(blinkAnimation);
        // Rating opens the store, advances the count and sets isRated, which from then on makes
        // rateUs count visits instead of prompting each time.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
                dialogCount = dialogCount + 1;
                Glob.setPref(getActivity(), "dialog_count", dialogCount);
                Glob.setBoolPref(getActivity(), "isRated", true);
                dialog.dismiss();
            }
        });
        // Remind later and no thanks both reset the stored state to count 1 and isRated false,
        // which makes rateUs show the dialog on each later visit; remind later also clears
        // Glob.dialog.
        remind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.dialog = false;
                Glob.setBoolPref(getActivity(), "isRated", false);
                Glob.setPref(getActivity(), "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.setBoolPref(getActivity(), "isRated", false);
                Glob.setPref(getActivity(), "dialog_count", 1);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Opens Glob.app_link with ACTION_VIEW; when no activity can handle it a toast is shown.
     */
    public void gotoStore() {
        Uri uri = Uri.parse(Glob.app_link);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK with CLEAR_TASK launches the target in a fresh task rather than on top of this
        // one.
        myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Built with the application context and the ad unit from resources; it is stored in the
     * static field by onCreate.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity().getApplication());
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            // Reloads after each close so a later showAdmobInterstitial finds a ready ad.
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    /**
     * Requires mInterstitialAdMob to be set first, which onCreate does before calling this.
     */
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only when one is both created and loaded; otherwise it does nothing.
     */
    public static void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Creates and loads a new Audience Network interstitial each time the fragment resumes,
     * replacing the static reference.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(getActivity().getApplication(), getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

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

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Shows only a loaded ad; any exception from the show is swallowed.
     */
    public static void showFBInterstitial() {
        try {
            if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                interstitialAdFB.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFBInterstitialAd();
    }
}
