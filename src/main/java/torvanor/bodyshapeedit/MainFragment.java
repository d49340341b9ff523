/*
 * Lets the user reshape a photo in one of four modes, height, waist, hip or breast, and save the
 * result. The flow has three stages. From the main view with the bottom bar, a tab choice sets the
 * seek-bar range and shows that mode's markers. Start converts marker positions from screen pixels
 * into bitmap pixels and shows the seek bar. Each seek-bar release starts a loader that renders
 * previewBitmap from bitmap. applyChanges then either commits the preview into bitmap or saves
 * bitmap and opens DoneFragment. Interstitial ads are kept in static fields, so the static show
 * methods work without a fragment instance.
 */
package torvanor.bodyshapeedit;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import torvanor.bodyshapeedit.asyncTask.CreateFiltersPreviewAsync;
import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.component.MultiTouchListener;
import torvanor.bodyshapeedit.component.OvalView;
import torvanor.bodyshapeedit.component.WaistView;
import torvanor.bodyshapeedit.utility.AppUtilityMethods;
import torvanor.bodyshapeedit.utility.ImageUtility;

public class MainFragment extends Fragment implements View.OnClickListener {
    /**
     * Path of the source image, read from the arguments in onCreate and passed on to DoneFragment
     * together with the saved file's path.
     */
    private String url;
    private ImageUtility imageUtility;
    private AppUtilityMethods appUtilityMethods;
    /**
     * bitmap is the image being edited; applyChanges replaces it with a copy of an accepted
     * preview. previewBitmap holds the latest loader result, and the compare button switches
     * between the two.
     */
    private Bitmap bitmap, previewBitmap;
    /**
     * Set by onClick in height mode, in bitmap pixels: hip is measured from the top and ankle from
     * the bottom. Both are cast to int before going to the loader.
     */
    float hip, ankle;
    /**
     * Scratch values for onClick: an overlay's scaled size, its top-left corner in frame pixels,
     * and the frame-to-bitmap scale factor.
     */
    private float pw, ph, px, py, ratio;
    @SuppressLint("ResourceType")
    @BindView(R.id.bottomBar)
    BottomBar bottomBar;
    /**
     * isInitialSelection discards the first onTabSelected callback after the listener is attached,
     * so that callback opens no edit mode. secondInitial discards one more; applyChanges sets it
     * before opening DoneFragment when the current mode is not height.
     */
    private boolean isInitialSelection, secondInitial;
    /**
     * 0 height, 1 waist, 2 hip, 3 breast. These are the only values selectedTab assigns, and they
     * choose the loader arguments, the marker views and the conversion in onClick. The default is
     * 0.
     */
    private int bottomBarSelectedPosition;
    @SuppressLint("ResourceType")
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @SuppressLint("ResourceType")
    @BindView(R.id.imageView)
    ImageView imageView;
    @SuppressLint("ResourceType")
    @BindView(R.id.viewHip)
    View viewHip;
    @SuppressLint("ResourceType")
    @BindView(R.id.viewAnkle)
    View viewAnkle;
    @SuppressLint("ResourceType")
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @SuppressLint("ResourceType")
    @BindView(R.id.btnStart)
    Button btnStart;
    @SuppressLint("ResourceType")
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    /**
     * Top of the seek-bar range in height mode. onViewCreated raises it to a fifth of the bitmap
     * height divided by three (height / 15) when that is larger.
     */
    private int seekbarMaxValue = 20;
    @SuppressLint("ResourceType")
    @BindView(R.id.waistView)
    WaistView waistView;
    @SuppressLint("ResourceType")
    @BindView(R.id.ovalView1)
    OvalView breastView1;
    @SuppressLint("ResourceType")
    @BindView(R.id.ovalView2)
    OvalView breastView2;
    private OvalView ovalView1, ovalView2;
    @SuppressLint("ResourceType")
    @BindView(R.id.imgCompare)
    View imgCompare;

    /**
     * Builds the arguments that onCreate reads under the "url" key. onCreate calls getArguments()
     * without a null check, so the fragment must be created with this bundle.
     */
    public static Bundle getBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("url");
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        // The ad is stored in a static field before loadAdmobAd runs, because loadAdmobAd reads
        // that field. A new fragment's ad replaces any earlier one.
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.frag_main, container, false);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views are looked up directly here. btnStart gets this fragment as its click
        // listener, which is how onClick is reached.
        frameLayout = view.findViewById(R.id.frameLayout);
        imageView = view.findViewById(R.id.imageView);
        viewHip = view.findViewById(R.id.viewHip);
        viewAnkle = view.findViewById(R.id.viewAnkle);
        waistView = view.findViewById(R.id.waistView);
        breastView1 = view.findViewById(R.id.ovalView1);
        breastView2 = view.findViewById(R.id.ovalView2);
        imgCompare = view.findViewById(R.id.imgCompare);
        progressBar = view.findViewById(R.id.progressBar);
        btnStart = view.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);
        seekBar = view.findViewById(R.id.seekBar);
        bottomBar = view.findViewById(R.id.bottomBar);
        return view;
    }

    @Override
    public void onDestroyView() {
        ((BaseActivity) getActivity()).showMenuDone(false);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation, so the first tab callback after this is again discarded.
        isInitialSelection = true;
        // The bitmap is loaded with a 1500×1500 bound. It must exist before
        // setWidthHeightOfImageAndFrame, which derives the layout size from its aspect ratio.
        bitmap = imageUtility.getExactSizeBitmap(url, 1500, 1500, false);
        setWidthHeightOfImageAndFrame();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // Each overlay gets the image view it sits over.
        waistView.imageView = imageView;
        breastView1.imageView = imageView;
        breastView2.imageView = imageView;
        // Positions are set in one-shot layout listeners because view sizes are still zero at this
        // point.
        placeAnkleOnLayout(imageView);
        placeOverlayOnLayout(waistView);
        placeOverlayOnLayout(breastView1);
        placeOverlayOnLayout(breastView2);
        // A 600 px tall bitmap gives 40, which is above 20, so the max becomes 40. A 200 px tall
        // bitmap gives 13.3, so the max stays 20.
        if (seekbarMaxValue < bitmap.getHeight() / 15f)
            seekbarMaxValue = (int) (bitmap.getHeight() / 15f);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        // Each marker gets its own MultiTouchListener bound to the image view, so the two can be
        // dragged separately.
        viewHip.setOnTouchListener(new MultiTouchListener(imageView));
        viewAnkle.setOnTouchListener(new MultiTouchListener(imageView));
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                if (isInitialSelection) {
                    isInitialSelection = false;
                } else if (secondInitial) {
                    secondInitial = false;
                } else
                    selectedTab(tabId);
            }
        });

        // Tapping the tab that is already selected opens its mode at once, with none of the
        // initial-selection filtering.
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(@IdRes int tabId) {
                selectedTab(tabId);
            }
        });
        showMainView();
        // INVISIBLE, unlike the GONE set by showMainView, keeps the ankle marker in layout, so
        // placeAnkleOnLayout can read its height.
        viewAnkle.setVisibility(View.INVISIBLE);
        // Pressing shows the original and releasing shows the preview. Returning true keeps the
        // gesture coming so that ACTION_UP arrives. Each branch skips a bitmap that is null or
        // recycled.
        imgCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (bitmap != null && !bitmap.isRecycled())
                        imageView.setImageBitmap(bitmap);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (previewBitmap != null && !previewBitmap.isRecycled())
                        imageView.setImageBitmap(previewBitmap);
                }
                return true;
            }
        });
    }

    /**
     * Gives the frame and the image view the same size from getWidthHeight. applyChanges calls it
     * again because the committed image can have other dimensions.
     */
    private void setWidthHeightOfImageAndFrame() {
        Point point = getWidthHeight(getActivity());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        frameLayout.setLayoutParams(layoutParams);
        layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Each known tab sets the mode index, the seek-bar max (seekbarMaxValue for height, 15 for
     * waist and hip, 8 for breast) and the thumb, then opens the marker stage. An unknown id
     * changes nothing.
     */
    private void selectedTab(int tabId) {
        if (tabId == R.id.tab_height) {
            bottomBarSelectedPosition = 0;
            seekBar.setMax(seekbarMaxValue);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.height_thumb));
            showHeightView();
        } else if (tabId == R.id.tab_waist) {
            bottomBarSelectedPosition = 1;
            seekBar.setMax(15);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.waist_thumb));
            showHeightView();
        } else if (tabId == R.id.tab_hip) {
            bottomBarSelectedPosition = 2;
            seekBar.setMax(15);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.hip_thumb));
            showHeightView();
        } else if (tabId == R.id.tab_breast) {
            bottomBarSelectedPosition = 3;
            seekBar.setMax(8);
            seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.breast_thumb));
            showHeightView();
        }
    }

    /**
     * Fits the bitmap to the screen width, then scales down by height if it exceeds the screen
     * minus three action-bar heights and the ad height. Example: a 1080×1920 screen, a 168 px
     * action bar and a 150 px ad give a limit of 1266. A 1000×1500 bitmap first gets height 1620,
     * which is over the limit, so the result is 844×1266. bitmap must already be loaded.
     */
    public Point getWidthHeight(Context context) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = appUtilityMethods.getDisplayMetrics(context);
        int actionBarSize = appUtilityMethods.getActionBarHeight(context);
        float bitmapRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        float width = displayMetrics.widthPixels, height = width / bitmapRatio;
        if (height > displayMetrics.heightPixels - (actionBarSize * 3) - BaseActivity.adViewHeight) {
            height = displayMetrics.heightPixels - (actionBarSize * 3) - BaseActivity.adViewHeight;
            width = height * bitmapRatio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * Moves the ankle marker to the bottom edge of the given view once layout is done. The
     * listener removes itself first, so it runs only once.
     */
    private void placeAnkleOnLayout(View view) {
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Example: a view 1266 px tall and a marker 60 px tall give a translationY
                        // of 1206.
                        viewAnkle.setTranslationY(view.getHeight() - viewAnkle.getHeight());
                    }
                });
            }
        }
    }

    /**
     * Sets each overlay's starting scale once after layout. The waist overlay gets 0.5 with offset
     * 0. The two ovals get 0.2 with an offset of a quarter of the image view width, negative for
     * the first and positive for the second.
     */
    private void placeOverlayOnLayout(View view) {
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (view == waistView) {
                            waistView.setScale(0.5f, 0);
                        } else if (view == breastView1) {
                            breastView1.setScale(0.2f, -(float) imageView.getWidth() / 4);
                        } else if (view == breastView2) {
                            breastView2.setScale(0.2f, (float) imageView.getWidth() / 4);
                        }
                    }
                });
            }
        }
    }

    /**
     * Restarting loader 0 replaces any load already running under that id, and forceLoad starts
     * it. The seek bar stays disabled until the loader finishes or resets, so at most one preview
     * is requested from the UI at a time.
     */
    private void createFiltersBitmapsPreview(final int progress) {
        ((BaseActivity) getActivity()).getSupportLoaderManager().restartLoader(0, new Bundle(), new LoaderManager.LoaderCallbacks<Bitmap>() {
            // Height progress is scaled so that the seek-bar max maps to a fifth of the bitmap
            // height divided by three. With a 200 px bitmap and max 20, progress 20 gives (int)(20
            // × 13.33 / 20) = 13. Waist and hip both pass waistView geometry, and breast passes
            // both ovals'.
            @Override
            public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
                progressBar.setVisibility(View.VISIBLE);
                seekBar.setEnabled(false);
                // height mode maps seek bar progress onto pixels of the bitmap height
                return (bottomBarSelectedPosition == 0) ?
                        new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, previewBitmap,
                                (int) (progress * (((float) bitmap.getHeight() / 15f) / seekbarMaxValue)),
                                (int) hip, (int) ankle) :
                        (bottomBarSelectedPosition == 1) ?
                                new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, previewBitmap, progress,
                                        waistView.x, waistView.y, waistView.w, waistView.h) :
                                (bottomBarSelectedPosition == 2) ?
                                        new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, previewBitmap, progress,
                                                waistView.x, waistView.y, waistView.w, waistView.h) :
                                        new CreateFiltersPreviewAsync(getActivity(), bottomBarSelectedPosition, bitmap, previewBitmap, progress,
                                                breastView1.x, breastView1.y, breastView1.w, breastView1.h,
                                                breastView2.x, breastView2.y, breastView2.w, breastView2.h);
            }

            @Override
            public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
                // The result can arrive after the fragment has left its activity, so UI work
                // happens only while one is attached.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    if (data != null && !data.isRecycled()) {
                        // previewBitmap now holds the latest preview. The compare button and
                        // applyChanges both read it from here.
                        previewBitmap = data;
                        imageView.setImageBitmap(previewBitmap);
                    }
                    ((BaseActivity) getActivity()).getSupportLoaderManager().destroyLoader(0);
                }
            }

            @Override
            public void onLoaderReset(Loader<Bitmap> loader) {
                // On reset the controls are restored and no bitmap is kept.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    ((BaseActivity) getActivity()).getSupportLoaderManager().destroyLoader(0);
                }
            }

        }).forceLoad();
    }

    /**
     * Only the end of a drag starts work, so one preview is built per release rather than one per
     * progress step.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The condition is true for each of the four indexes that selectedTab can set.
            if (bottomBarSelectedPosition == 0 || bottomBarSelectedPosition == 1 || bottomBarSelectedPosition == 2 || bottomBarSelectedPosition == 3)
                createFiltersBitmapsPreview(seekBar.getProgress());
        }
    };

    /**
     * Converts the visible markers from frame pixels into bitmap pixels, stores them where
     * createFiltersBitmapsPreview reads them, then shows the seek bar.
     */
    @OnClick(R.id.btnStart)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart:
                if (bottomBarSelectedPosition == 0) {
                    float paddingBottom = viewHip.getPaddingBottom();
                    // min and max make the result independent of which marker is higher. Example:
                    // marker offsets 300 and 900, padding 20, a 1500 px bitmap and a 1266 px view
                    // give a ratio of 1.185, hip ≈ 379, ankle ≈ 1090, and then 1500 − 1090 ≈ 410
                    // from the bottom.
                    hip = Math.min(viewHip.getTranslationY(), viewAnkle.getTranslationY()) + paddingBottom;
                    ankle = Math.max(viewHip.getTranslationY(), viewAnkle.getTranslationY()) + paddingBottom;
                    float height = bitmap.getHeight();
                    float ratioOfBitmapAndImage = height / imageView.getHeight();
                    hip = hip * ratioOfBitmapAndImage;
                    ankle = ankle * ratioOfBitmapAndImage;
                    // ankle is passed on as distance from the bottom of the bitmap
                    ankle = height - ankle;
                } else if (bottomBarSelectedPosition == 1 || bottomBarSelectedPosition == 2) {
                    // These lines take the scaled rectangle as centred in the unscaled view.
                    // Example: width 400 at scaleX 0.5 gives pw 200 and px = getX() + 100.
                    pw = waistView.getWidth() * waistView.getScaleX();
                    ph = waistView.getHeight() * waistView.getScaleY();
                    px = waistView.getX() + (waistView.getWidth() - pw) / 2;
                    py = waistView.getY() + (waistView.getHeight() - ph) / 2;
                    // One height-based ratio serves both axes because the frame keeps the bitmap's
                    // aspect ratio, as getWidthHeight sizes it.
                    ratio = (float) bitmap.getHeight() / frameLayout.getHeight();
                    waistView.w = (int) (pw * ratio);
                    waistView.h = (int) (ph * ratio);
                    waistView.x = (int) (px * ratio);
                    waistView.y = (int) (py * ratio);
                } else if (bottomBarSelectedPosition == 3) {
                    pw = breastView1.getWidth() * breastView1.getScaleX();
                    ph = breastView1.getHeight() * breastView1.getScaleY();
                    px = breastView1.getX() + (breastView1.getWidth() - pw) / 2;
                    py = breastView1.getY() + (breastView1.getHeight() - ph) / 2;
                    ratio = (float) bitmap.getHeight() / frameLayout.getHeight();
                    breastView1.w = (int) (pw * ratio);
                    breastView1.h = (int) (ph * ratio);
                    breastView1.x = (int) (px * ratio);
                    breastView1.y = (int) (py * ratio);
                    pw = breastView2.getWidth() * breastView2.getScaleX();
                    ph = breastView2.getHeight() * breastView2.getScaleY();
                    px = breastView2.getX() + (breastView2.getWidth() - pw) / 2;
                    py = breastView2.getY() + (breastView2.getHeight() - ph) / 2;
                    ratio = (float) bitmap.getHeight() / frameLayout.getHeight();
                    breastView2.w = (int) (pw * ratio);
                    breastView2.h = (int) (ph * ratio);
                    breastView2.x = (int) (px * ratio);
                    breastView2.y = (int) (py * ratio);
                }
                showSeekBarView();
                break;
        }
    }

    /**
     * Back steps one stage at a time: from the seek bar to the marker stage (which drops the
     * preview), from markers to the main view, and from the main view off the back stack.
     */
    public void onBackPressed() {
        if (seekBar.getVisibility() == View.VISIBLE)
            showHeightView();
        else if (btnStart.getVisibility() == View.VISIBLE)
            showMainView();
        else
            getActivity().getFragmentManager().popBackStack();
    }

    /**
     * Main stage: the bottom bar and done menu are shown, and every editing control and marker is
     * hidden.
     */
    private void showMainView() {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).showMenuDone(true);
        updateActionBarText(getString(R.string.app_name));
        bottomBar.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.GONE);
        viewHip.setVisibility(View.GONE);
        viewAnkle.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        waistView.setVisibility(View.GONE);
        breastView1.setVisibility(View.GONE);
        breastView2.setVisibility(View.GONE);
        imgCompare.setVisibility(View.GONE);
    }

    /**
     * Marker stage for the current mode. It leaves the seek bar and compare button hidden until
     * Start is pressed.
     */
    private void showHeightView() {
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).showMenuDone(false);
        bottomBar.setVisibility(View.GONE);
        // The original is shown before previewBitmap is recycled, so the image view never draws a
        // recycled bitmap.
        imageView.setImageBitmap(bitmap);
        // previewBitmap is recycled only when it is a separate object. Recycling it when it is the
        // same object as bitmap would destroy the image being edited.
        if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != bitmap)
            previewBitmap.recycle();
        // Each new edit starts from zero progress.
        seekBar.setProgress(0);
        btnStart.setVisibility(View.VISIBLE);
        if (bottomBarSelectedPosition == 0) {
            updateActionBarText(getString(R.string.height));
            viewHip.setVisibility(View.VISIBLE);
            viewAnkle.setVisibility(View.VISIBLE);
            waistView.setVisibility(View.GONE);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        } else if (bottomBarSelectedPosition == 1) {
            updateActionBarText(getString(R.string.waist));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.VISIBLE);
            // Waist and hip share waistView and differ only in the drawable shown.
            waistView.setImageResource(R.drawable.waist);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        } else if (bottomBarSelectedPosition == 2) {
            updateActionBarText(getString(R.string.hip));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.VISIBLE);
            waistView.setImageResource(R.drawable.hip);
            breastView1.setVisibility(View.GONE);
            breastView2.setVisibility(View.GONE);
        } else if (bottomBarSelectedPosition == 3) {
            updateActionBarText(getString(R.string.breast));
            viewHip.setVisibility(View.GONE);
            viewAnkle.setVisibility(View.GONE);
            waistView.setVisibility(View.GONE);
            breastView1.setVisibility(View.VISIBLE);
            breastView2.setVisibility(View.VISIBLE);
        }
        seekBar.setVisibility(View.GONE);
        imgCompare.setVisibility(View.GONE);
    }

    /**
     * Slider stage: the markers and Start are hidden, and the seek bar and compare button are
     * shown with the done menu.
     */
    private void showSeekBarView() {
        ((BaseActivity) getActivity()).showMenuDone(true);
        btnStart.setVisibility(View.GONE);
        viewHip.setVisibility(View.GONE);
        viewAnkle.setVisibility(View.GONE);
        waistView.setVisibility(View.GONE);
        breastView1.setVisibility(View.GONE);
        breastView2.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        imgCompare.setVisibility(View.VISIBLE);
    }

    /**
     * Depends on the stage. From the main view it saves bitmap, refreshes the gallery and opens
     * DoneFragment, and it does nothing if saving returns null. From any other stage it commits
     * the preview, if one exists, and returns to the main view.
     */
    public void applyChanges() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            String newPath = imageUtility.saveBitmap(bitmap, null);
            if (newPath != null) {
                imageUtility.updateGallery(getActivity(), newPath);
                if (bottomBarSelectedPosition != 0)
                    secondInitial = true;
                ((BaseActivity) getActivity()).replaceFragment(DoneFragment.class.getName(), getTag(), DoneFragment.getBundle(url, newPath));
            }
        } else {
            // The preview is re-bounded to 1500×1500 before it is committed. The old bitmap is
            // recycled only when that call returned a different object, so the image still in use
            // is not freed.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap = imageUtility.getExactSizeBitmap(previewBitmap, 1500, 1500, false);
                if (previewBitmap != bitmap)
                    bitmap.recycle();
                // A copy keeps bitmap and previewBitmap as distinct objects. The recycle in
                // showHeightView can then free previewBitmap without touching the new original.
                bitmap = previewBitmap.copy(previewBitmap.getConfig(), true);
                // The committed image can differ in size from the old one, so the frame is sized
                // again from it.
                setWidthHeightOfImageAndFrame();
            }
            showMainView();
        }
    }

    private void updateActionBarText(String text) {
        ((BaseActivity) getActivity()).updateActionBarText(text);
    }

    /**
     * Static, so showAdmobInterstitial can run without an instance. Each onCreate replaces it.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Built on the application context. Closing the ad requests a new one, so the next show has an
     * ad ready to load.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        final com.google.android.gms.ads.InterstitialAd tempAd = new com.google.android.gms.ads.InterstitialAd(getActivity().getApplication());
        tempAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
        tempAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        return tempAd;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ad only once it has loaded; otherwise it does nothing.
     */
    public static void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded())
            mInterstitialAdMob.show();
    }

    /**
     * Replaced by a newly loaded instance on every onResume.
     */
    public static InterstitialAd interstitialAdFB;

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(getActivity().getApplication(), getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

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
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Shows the ad only when it has loaded. Any exception from the check or from show is caught
     * and ignored, so callers never see it.
     */
    public static void showFBInterstitial() {
        try {
            if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
                interstitialAdFB.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh Facebook interstitial is created and loaded each time the fragment resumes.
        loadFBInterstitialAd();
    }
}
