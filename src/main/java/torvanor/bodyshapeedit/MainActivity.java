/*
 * Hosts the app's fragments, starting with HomeFragment, and carries out the home screen's
 * requests. checkPermission stores the requested action, checks storage permission (and camera
 * permission for a camera request), then opens the camera, the image picker or GalleryFragment.
 * Permission results with code 101 or 102 run checkPermission again with the stored action.
 * onActivityResult turns the picked or captured image into a path and replaces the fragment with
 * FaceEditActivity's or MainFragment's name, passing MainFragment.getBundle(path). action and uri
 * connect these calls and are saved across recreation. Back goes to SplashPage.
 */
package torvanor.bodyshapeedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import butterknife.ButterKnife;

import torvanor.bodyshapeedit.baseclass.BaseActivity;
import torvanor.bodyshapeedit.utility.AppUtilityMethods;
import torvanor.bodyshapeedit.utility.ImageUtility;
import torvanor.bodyshapeedit.utility.PermissionsUtility;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Activity to launch home screen and hold fragment transactions.
 */
public class MainActivity extends BaseActivity {

    /**
     * ACTION_IMAGE and ACTION_GALLERY both open the picker. They differ only in onActivityResult,
     * where ACTION_IMAGE leads to FaceEditActivity and every other action leads to MainFragment.
     */
    public static final String ACTION_CAMERA = "CAMERA";
    public static final String ACTION_IMAGE = "IMAGE";
    public static final String ACTION_GALLERY = "GALLERY";
    public static final String ACTION_GALLERY_CREATIONS = "ACTION_GALLERY_CREATIONS";

    private ImageUtility imageUtility;
    private AppUtilityMethods appUtilityMethods;
    private PermissionsUtility permissionsUtility;
    /**
     * The last requested action. Permission and activity results arrive later, in separate
     * callbacks, and need it to know what to do.
     */
    private String action;
    @SuppressLint("ResourceType")
    private Uri uri;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy's font handling applies to this activity's
        // inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        appUtilityMethods = AppUtilityMethods.getInstance();
        permissionsUtility = PermissionsUtility.getInstance();
        imageUtility = ImageUtility.getInstance();
        // The bundle is null on first launch, so action and uri start as null.
        if (savedInstanceState != null) {
            uri = savedInstanceState.getParcelable("uri");
            action = savedInstanceState.getString("action");
        }

        // Runs on every onCreate, recreation included, with HomeFragment's name and null for the
        // other two arguments.
        replaceFragment(HomeFragment.class.getName(), null, null);
    }

    /**
     * The camera or gallery app may be in front when this activity is destroyed, so the pending
     * action and the camera's output uri are kept for onActivityResult.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
        outState.putString("action", action);
    }

    /**
     * Registers a layout listener that stores the view's height in adViewHeight after layout. The
     * listener removes itself on its first call, so it records the height only once.
     */
    private void getHeight(final View view) {
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onGlobalLayout() {
                                view.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                adViewHeight = view.getHeight();
                            }
                        });

            }
        }
    }

    /**
     * To check the permission and start the photo/camera action.
     *
     * @param type type of result expected(camera/storage)
     */
    public void checkPermission(String type) {
        // Stored before any check, so that a later permission grant can repeat the same request.
        this.action = type;

        // If a check returns false, nothing starts here. onRequestPermissionsResult calls this
        // method again with the stored action when a grant with code 101 or 102 arrives.
        if (permissionsUtility.checkStoragePermission(MainActivity.this)) {
            if (type.equals(ACTION_CAMERA)) {

                if (permissionsUtility.checkCameraPermission(MainActivity.this)) {
                    uri = appUtilityMethods.openCamera(MainActivity.this);
                }
            } else if (type.equals(ACTION_IMAGE)) {
                appUtilityMethods.openGallery(MainActivity.this);
            } else if (type.equals(ACTION_GALLERY)) {
                appUtilityMethods.openGallery(MainActivity.this);
            } else if (type.equals(ACTION_GALLERY_CREATIONS)) {
                // Showing the app's own saved images needs no picker, only storage access.
                replaceFragment(GalleryFragment.class.getName(), HomeFragment.class.getName(), null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // retry the pending action once the permission is granted
        switch (requestCode) {
            // Only the first grant result is checked. For example, grantResults
            // {PERMISSION_GRANTED} repeats checkPermission(action), while a denial or an empty
            // array does nothing.
            case 101:
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission(action);
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 201 result carries the picked image in data. A 202 result has no data to read and uses
        // the uri stored when the camera was opened.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK && data != null) {
                String imagePath = imageUtility.selectedImage(MainActivity.this, data);

                // Compared by value, since a restored action is a copy of the constant.
                if (ACTION_IMAGE.equals(action)) {
                    replaceFragment(FaceEditActivity.class.getName(), HomeFragment.class.getName(), MainFragment.getBundle(imagePath));
                } else {
                    gotoPhotoFragment(imagePath, false);
                }
            }
        } else if (requestCode == 202) {
            if (resultCode == RESULT_OK && uri != null) {
                String imagePath = imageUtility.selectedImage(MainActivity.this, uri, ".jpg");
                // Cleared so a later 202 result can't reuse an earlier capture's location.
                uri = null;
                gotoPhotoFragment(imagePath, true);
            }
        }
    }

    private void gotoPhotoFragment(String imagePath, boolean isCameraRequest) {
        // Both picker and camera results end here, opening MainFragment with the image path.
        replaceFragment(MainFragment.class.getName(), HomeFragment.class.getName(), MainFragment.getBundle(imagePath));
    }

    @Override
    public void onBackPressed() {

        // SplashPage's onResume starts MainActivity again at once, so back reopens a new
        // MainActivity at HomeFragment instead of leaving the app.
        startActivity(new Intent(MainActivity.this, SplashPage.class));
        finish();
    }

}
