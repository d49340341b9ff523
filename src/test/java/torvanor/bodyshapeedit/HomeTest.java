/*
 * Robolectric tests of the home screen. The first test follows SplashPage to MainActivity. Then,
 * for each of the four home buttons, it builds a fresh MainActivity with READ_MEDIA_IMAGES denied
 * and checks that a click only asks for that permission with code 101. It then grants the
 * permission and replays the result, expecting a pick, a camera capture, a pick, and for My Work
 * the GalleryFragment. The second test calls replaceFragment after the activity stopped and saved
 * its state, and expects the new fragment to be visible on return.
 */
package torvanor.bodyshapeedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashOpensHomeWhoseActionsAskForImagesFirstAndGoOnOnceGranted() throws Exception {
        DeviceStorage.use();
        // CAMERA is granted up front, and the request asserted below holds READ_MEDIA_IMAGES
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int[] ids = {R.id.btnBodyGallery, R.id.btnBodyCamera, R.id.btnFaceEdit, R.id.btnMyWork};
        // started[i] is the action expected from ids[i]; null marks My Work, which is checked
        // through its fragment instead.
        String[] started = {Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK, null};
        for (int i = 0; i < ids.length; i++) {
            // Denied again on each pass, because the previous pass granted it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            // A new activity for each button, built from the splash's intent, so each click starts
            // with no earlier request recorded.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(getMainLooper()).idle();
            assertEquals("Body Shape Editor", main.getSupportActionBar().getTitle());
            Button button = main.findViewById(ids[i]);
            assertTrue(button.isShown() && button.getText().length() > 0);
            button.performClick();
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(101, request.requestCode);
            // SDK 35: a phone grants READ_MEDIA_IMAGES, never WRITE_EXTERNAL_STORAGE.
            assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
            // The system's permission screen opens, and nothing else.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
            // Nothing else was started, so the button's action waits for the grant.
            assertNull(shadowOf(main).getNextStartedActivity());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            // The result callback is invoked by hand with the request's own code and permissions
            // and one grant.
            main.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(getMainLooper()).idle();
            if (started[i] != null) {
                assertEquals(started[i], shadowOf(main).getNextStartedActivity().getAction());
            } else {
                assertTrue(main.getFragmentManager().findFragmentByTag(GalleryFragment.class.getName()).isVisible());
            }
        }
    }

    /** A screen change that comes after the user left the app shows on return. */
    @Test
    public void screenReplacedAfterTheActivityStoppedShowsOnReturn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Once state is saved, a plain fragment commit throws IllegalStateException, so
        // replaceFragment must cope with this state.
        home.pause().stop().saveInstanceState(new Bundle());
        home.get().replaceFragment(HomeFragment.class.getName(), null, null);
        home.start().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.get().getFragmentManager().findFragmentByTag(HomeFragment.class.getName()).isVisible());
    }
}
