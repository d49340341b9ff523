/*
 * Runs the face editor end to end under Robolectric. A 300x400 checkerboard is saved as a PNG and
 * handed to a recreated MainActivity as a gallery result. The tools in the bottom RecyclerView are
 * then opened in turn through click(). The face, eye and nose warps are checked with diff() while
 * the seek bar moves; compare and reset come next. Then a filter, a sticker with its flip, resize
 * and delete controls, and a frame are used. Last comes the save, which must add one file. Checks
 * that follow an edit wait with Hosting.await instead of asserting at once.
 */
package torvanor.bodyshapeedit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import torvanor.bodyshapeedit.component.StickerImageView;
import torvanor.bodyshapeedit.utility.ImageUtility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceEditorTest {

    /**
     * Replaced after recreate(), so every later lookup uses the new activity.
     */
    private MainActivity main;


    /**
     * scrollToPosition only requests a scroll, so this waits until a holder exists for that
     * adapter position before it clicks the given child view.
     */
    private void click(int list, int position, int view) throws InterruptedException {
        RecyclerView recycler = main.findViewById(list);
        recycler.scrollToPosition(position);
        Hosting.await(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    private Bitmap shown() {
        // Searched inside mainlayout, so only the editor's own image view is read.
        ImageView image = main.findViewById(R.id.mainlayout).findViewById(R.id.imageview);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Pixels of a and b that differ inside the box. */
    private static int diff(Bitmap a, Bitmap b, int x0, int y0, int x1, int y1) {
        // Counts pixels whose colours differ, with x1 and y1 exclusive. The whole picture, from
        // (0, 0) to (300, 400), covers 120000 pixels.
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                n += a.getPixel(x, y) == b.getPixel(x, y) ? 0 : 1;
            }
        }
        return n;
    }

    /** On the start command's screen (360x640 dp); the 300x400 picture nearly fills its area. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editsAFacePickedFromTheGalleryAndSavesIt() throws Exception {
        Hosting.reportOpenGlEs2();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // With READ_MEDIA_IMAGES granted, checkPermission starts the pick straight away.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        main.checkPermission(MainActivity.ACTION_IMAGE);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Black 10x10 squares on white; the default Paint is black. Each square's start row
        // alternates by column: x 0 starts at y 0, x 10 starts at y 10.
        Bitmap checks = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        checks.eraseColor(Color.WHITE);
        for (int x = 0; x < 300; x += 10) {
            for (int y = x % 20; y < 400; y += 20) {
                new Canvas(checks).drawRect(x, y, x + 10, y + 10, new Paint());
            }
        }
        File file = new File(main.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            checks.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery app is in front while the phone turns, so the activity is made anew.
        main = controller.recreate().get();
        // The picked file comes back with request code 201 to the recreated activity.
        main.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Hosting.await(() -> main.findViewById(R.id.mainlayout) != null && main.findViewById(R.id.mainlayout).isShown());
        Bitmap original = shown();

        // Face, Eye, Nose: each changes the picture by its landmarks (cheeks at y 224, eyes at
        // y 160, nose sides at y 212), never in the top and bottom 60 rows.
        SeekBar seekbar = main.findViewById(R.id.seekbar);
        // Rows for tools 0, 1 and 2, in that order. Each check looks at a band 32 rows high,
        // between x 75 and x 225.
        int[] rows = {224, 160, 212};
        for (int tool = 0; tool < 3; tool++) {
            click(R.id.recycler_view, tool, R.id.card_view);
            Bitmap before = shown();
            int y = rows[tool];
            seekbar.setProgress(seekbar.getMax());
            Hosting.await(() -> diff(before, shown(), 75, y - 16, 225, y + 16) > 0);
            // The slider sets the amount: back at zero, the picture is as the tool found it.
            seekbar.setProgress(0);
            Hosting.await(() -> diff(before, shown(), 0, 0, 300, 400) == 0);
            seekbar.setProgress(seekbar.getMax());
            Hosting.await(() -> diff(before, shown(), 75, y - 16, 225, y + 16) > 0);
            // Rows 0 to 60 and 340 to 400 must still match the original after every warp.
            assertEquals(0, diff(original, shown(), 0, 0, 300, 60) + diff(original, shown(), 0, 340, 300, 400));
        }
        Bitmap edited = shown();
        // Holding preview shows the original object, and releasing it brings back the edited one.
        main.findViewById(R.id.preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertSame(original, shown());
        main.findViewById(R.id.preview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertSame(edited, shown());
        // Reset shows the original at once; with the slider back at zero, the picture stays equal
        // to it.
        main.findViewById(R.id.reset).performClick();
        assertSame(original, shown());
        seekbar.setProgress(0);
        Hosting.await(() -> diff(original, shown(), 0, 0, 300, 400) == 0);

        // Tool 3 opens the filter list, and its second filter is applied; no result is checked.
        click(R.id.recycler_view, 3, R.id.card_view);
        click(R.id.filter, 1, R.id.card_view);

        // Tool 4 takes the first category and its first sticker, which is added as the last child
        // of mainlayout.
        click(R.id.recycler_view, 4, R.id.card_view);
        click(R.id.rvFramesCategory, 0, R.id.item_name);
        click(R.id.rvFrames, 0, R.id.parentmain);
        ViewGroup layout = main.findViewById(R.id.mainlayout);
        StickerImageView sticker = (StickerImageView) layout.getChildAt(layout.getChildCount() - 1);
        // A tap on the flip control's place on screen reaches it, and no control that covers it.
        View flip = sticker.findViewWithTag("iv_flip");
        Hosting.await(() -> flip.getWidth() > 0);
        int[] at = new int[2];
        flip.getLocationInWindow(at);
        // Sent through the decor view at the control's centre in window coordinates, so normal hit
        // testing picks the view that receives it.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + flip.getWidth() / 2f, at[1] + flip.getHeight() / 2f, 0));
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(sticker.isFlip());
        // The resize handle, at the bottom right corner, dragged to the right of the sticker's
        // centre: the sticker turns so that this corner follows the finger, by -45 degrees.
        View handle = sticker.findViewWithTag("iv_scale");
        handle.getLocationInWindow(at);
        int[] centre = new int[2];
        sticker.getLocationInWindow(centre);
        float[][] touches = {{at[0] + handle.getWidth() / 2f, at[1] + handle.getHeight() / 2f},
                {centre[0] + sticker.getWidth() / 2f + 100, centre[1] + sticker.getHeight() / 2f}};
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands on the handle's centre; MOVE and UP land 100 px right of the sticker's
            // centre.
            float[] touch = touches[action == MotionEvent.ACTION_DOWN ? 0 : 1];
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, touch[0], touch[1], 0));
        }
        assertEquals(-45, sticker.getRotation(), 1);
        sticker.findViewWithTag("iv_delete").performClick();
        // Delete takes the sticker out of mainlayout; then a new sticker is added from the same
        // list.
        assertEquals(-1, layout.indexOfChild(sticker));
        click(R.id.rvFrames, 0, R.id.parentmain);

        // Tool 5 applies the first frame, which must set a drawable on frameimage.
        click(R.id.recycler_view, 5, R.id.card_view);
        click(R.id.frame, 0, R.id.card_view);
        assertNotNull(((ImageView) main.findViewById(R.id.frameimage)).getDrawable());

        File dir = ImageUtility.getInstance().getFileDirectory();
        int files = dir.list().length;
        // Done saves one file into the picture folder, and the test waits for DoneFragment to
        // appear.
        shadowOf(main).clickMenuItem(R.id.action_done);
        Hosting.await(() -> main.getFragmentManager().findFragmentByTag(DoneFragment.class.getName()) != null);
        assertEquals(files + 1, dir.list().length);
    }
}
