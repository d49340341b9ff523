/*
 * Drives MainActivity through the body editor under Robolectric, the way a user would. open()
 * prepares storage and permissions, starts the gallery or camera action and writes a 200x300 PNG
 * where the result expects it. It then hands the result back through onActivityResult and checks
 * that MainFragment shows the picture. edit() opens a tab, moves the waist overlay when that tab
 * is chosen, presses Start, slides to the end and waits for the preview. Every helper works on the
 * shared activity field, so open() must run first; on the camera path that field is replaced after
 * recreate(). The tests then compare bitmaps from shown() against earlier ones and against overlay
 * boxes.
 */
package torvanor.bodyshapeedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import torvanor.bodyshapeedit.component.WaistView;
import torvanor.bodyshapeedit.utility.ImageUtility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static torvanor.bodyshapeedit.ImageUtilityTest.assertChangedOnlyIn;

/** The body editor through the app: pick or take a photo, edit each tab, compare, commit, save. */
@RunWith(RobolectricTestRunner.class)
public class BodyEditorTest {

    /**
     * Reassigned after recreation, so later view lookups reach the live instance and not the
     * destroyed one.
     */
    private MainActivity activity;

    /** Opens the editor on a 200x300 picture picked from the gallery or taken with the camera. */
    private void open(String action) throws Exception {
        // Runs before the activity builds any file Uri, so FileProvider sees this test's folders
        // and not roots cached by an earlier test.
        DeviceStorage.use();
        // With both permissions granted, PermissionsUtility reports true and the action is started
        // at once, instead of a permission request being shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The granted action starts an activity for result, which the shadow records so that it
        // can be read back next.
        activity.checkPermission(action);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        if (action.equals(MainActivity.ACTION_CAMERA)) {
            // The camera path must use request code 202. The picture is written to the Uri the
            // activity put in EXTRA_OUTPUT, as a camera app would, so the result carries no data
            // Intent.
            assertEquals(202, started.requestCode);
            Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                ImageUtilityTest.pattern(200, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The camera app is in front while the phone turns, so the activity is made anew.
            activity = controller.recreate().get();
        } else {
            // The gallery path must use request code 201 and ACTION_PICK. The picked file's Uri
            // comes back as the result's data.
            assertEquals(201, started.requestCode);
            assertEquals(Intent.ACTION_PICK, started.intent.getAction());
            File picked = new File(activity.getCacheDir(), "picked.png");
            try (OutputStream out = new FileOutputStream(picked)) {
                ImageUtilityTest.pattern(200, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            data = new Intent().setData(Uri.fromFile(picked));
        }
        // Robolectric does not answer a started activity, so the result is delivered by hand. On
        // the camera path data stays null and the activity has to read its own output Uri.
        activity.onActivityResult(started.requestCode, Activity.RESULT_OK, data);
        // Idling the main looper runs the work posted while handling the result, so the fragment
        // is visible before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentByTag(MainFragment.class.getName()).isVisible());
        // A height of 300 shows the loaded picture is displayed at its own size.
        assertEquals(300, shown().getHeight());
    }

    /**
     * Returns the Bitmap object itself, so assertSame can tell the preview from the original.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    /**
     * Sent straight to the view, so x and y are in that view's own frame; the down and event times
     * are 0.
     */
    private void touch(int id, int action, float x, float y) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Pointer 0 stays at the origin and pointer 1 sits at spread on x, so the finger distance
     * equals spread. Going from 50 to 60 gives the 1.2 scale.
     */
    private void pinch(int action, float spread) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = spread;
        activity.findViewById(R.id.waistView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, 2, new int[]{0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Opens a tab (the waist overlay dragged 20 px down and pinched 1.2 times larger), Start,
     * slides to the end and waits for the preview.
     */
    private void edit(int tab) throws InterruptedException {
        // The looper is idled after the tab click so the tab's views are in place before they are
        // touched or read.
        activity.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        if (tab == R.id.tab_waist) {
            // A one-finger drag inside the overlay from y 60 to y 100, followed by the two-finger
            // pinch.
            touch(R.id.waistView, MotionEvent.ACTION_DOWN, 100, 60);
            touch(R.id.waistView, MotionEvent.ACTION_MOVE, 100, 100);
            pinch(MotionEvent.ACTION_POINTER_DOWN, 50);
            pinch(MotionEvent.ACTION_MOVE, 60);
        }
        activity.findViewById(R.id.btnStart).performClick();
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly to run
        // the edit as a release would.
        seekBar.setProgress(seekBar.getMax());
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Waits until the seek bar is enabled again, which marks the preview as done.
        Hosting.await(seekBar::isEnabled);
    }

    /**
     * The overlay's public x, y, w and h as a Rect whose right edge is x + w; an overlay with w
     * 120 gives width() 120.
     */
    private Rect box(int id) {
        WaistView view = activity.findViewById(id);
        return new Rect(view.x, view.y, view.x + view.w, view.y + view.h);
    }

    /**
     * The ankle line is dragged from y 200 up to y 100, then the height tab stretches the picture
     * from 300 to 320 rows. Row 0 must match row 0, and row 299 must match row 319, so all 20
     * added rows lie between the lines.
     */
    @Test
    public void pickedPictureStretchesBetweenTheLines() throws Exception {
        open(MainActivity.ACTION_GALLERY);
        Bitmap before = shown();
        touch(R.id.viewAnkle, MotionEvent.ACTION_DOWN, 0, 200);
        touch(R.id.viewAnkle, MotionEvent.ACTION_MOVE, 0, 100);
        edit(R.id.tab_height);
        Bitmap after = shown();
        assertEquals(320, after.getHeight());
        for (int x = 0; x < 200; x++) {
            assertEquals(before.getPixel(x, 0), after.getPixel(x, 0));
            assertEquals(before.getPixel(x, 299), after.getPixel(x, 319));
        }
    }

    /**
     * Waist, hip and breast are edited in turn, and each edit is committed before the next one
     * starts.
     */
    @Test
    public void takenPictureEditsOnlyTheBoxesComparesCommitsAndSaves() throws Exception {
        open(MainActivity.ACTION_CAMERA);
        Bitmap committed = null;
        for (int tab : new int[]{R.id.tab_waist, R.id.tab_hip, R.id.tab_breast}) {
            edit(tab);
            Bitmap preview = shown();
            // Holding Compare shows the original, and releasing it must bring back the very same
            // preview object.
            touch(R.id.imgCompare, MotionEvent.ACTION_DOWN, 0, 0);
            Bitmap original = shown();
            touch(R.id.imgCompare, MotionEvent.ACTION_UP, 0, 0);
            assertSame(preview, shown());
            // each edit starts from the one committed before it
            if (committed != null)
                assertTrue(committed.sameAs(original));
            // After the pinch the waist box is 120 wide and its top is at 134, each within 1
            // pixel.
            if (tab == R.id.tab_waist) {
                assertEquals(120, box(R.id.waistView).width(), 1);
                assertEquals(134, box(R.id.waistView).top, 1);
            }
            // The breast edit may change pixels only inside the two ovals; the other tabs only
            // inside the waist box.
            if (tab == R.id.tab_breast)
                assertChangedOnlyIn(original, preview, box(R.id.ovalView1), box(R.id.ovalView2));
            else
                assertChangedOnlyIn(original, preview, box(R.id.waistView));
            // An immutable ARGB_8888 copy is kept so the next tab's original can be compared
            // against it.
            committed = preview.copy(Bitmap.Config.ARGB_8888, false);
            // Done inside an edit commits it and brings back the bottom bar.
            shadowOf(activity).clickMenuItem(R.id.action_done);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar).getVisibility());
        }
        // Done from the bottom bar saves the picture: the folder gains one file and DoneFragment
        // is shown.
        File folder = ImageUtility.getInstance().getFileDirectory();
        int saved = folder.list().length;
        shadowOf(activity).clickMenuItem(R.id.action_done);
        shadowOf(getMainLooper()).idle();
        assertEquals(saved + 1, folder.list().length);
        assertTrue(activity.getFragmentManager().findFragmentByTag(DoneFragment.class.getName()).isVisible());
    }
}
