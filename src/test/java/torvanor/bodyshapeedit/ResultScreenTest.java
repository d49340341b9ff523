/*
 * Robolectric test of DoneFragment with a red original and a blue saved picture. It checks the
 * path label and that the saved picture fills the before/after area. Switching shows the pair, and
 * saving writes one side-by-side JPEG exactly once; a second save shows the already-saved
 * snackbar. Every share button sends the saved file through the app's FileProvider with the app's
 * name and link as text, and the album button opens MyCreationActivity.
 */
package torvanor.bodyshapeedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import torvanor.bodyshapeedit.utility.ImageUtility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /**
     * A 100x100 bitmap in one colour, saved through ImageUtility; the path is returned.
     */
    private static String save(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return ImageUtility.getInstance().saveBitmap(bitmap, null);
    }

    @Test
    public void showsSwitchesSavesOnceSharesAndOpensMyWork() throws Exception {
        DeviceStorage.use();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Opaque red for the original and opaque blue for the saved picture, so the drawn centre
        // pixel shows which one is on screen.
        String original = save(0xffff0000), saved = save(0xff0000ff);
        activity.replaceFragment(DoneFragment.class.getName(), null, DoneFragment.getBundle(original, saved));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        TextView path = activity.findViewById(R.id.tvPath);
        ViewSwitcher switcher = activity.findViewById(R.id.viewSwitcher);
        assertEquals(saved, path.getText().toString());
        // The saved picture fills the picture area, which the before/after pair has too.
        ImageView picture = activity.findViewById(R.id.imageView);
        ViewGroup.LayoutParams pairArea = activity.findViewById(R.id.contFrame).getLayoutParams();
        // More than 100 means the 100-pixel picture is stretched to the area, not shown at its own
        // size.
        assertTrue(pairArea.width > 100);
        assertEquals(pairArea.width, picture.getWidth());
        assertEquals(pairArea.height, picture.getHeight());
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // The draw is retried through Hosting.await until the centre is the saved blue, so loading
        // need not be done at this point.
        Hosting.await(() -> {
            picture.draw(new Canvas(shown));
            return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == 0xff0000ff;
        });

        switcher.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(R.id.contFrame, switcher.getCurrentView().getId());
        assertEquals(activity.getString(R.string.pushToSave), path.getText().toString());
        File dir = ImageUtility.getInstance().getFileDirectory();
        // Files are counted before the save, so exactly one new file can be checked.
        int files = dir.list().length;
        activity.findViewById(R.id.tab_save).performClick();
        String pair = path.getText().toString();
        assertEquals(files + 1, dir.list().length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pair, options);
        assertEquals("image/jpeg", options.outMimeType);
        // Two square 100x100 pictures side by side make a pair twice as wide as it is high.
        assertEquals(2 * options.outHeight, options.outWidth);
        activity.findViewById(R.id.tab_save).performClick();
        shadowOf(getMainLooper()).idle();
        // The second press writes nothing and explains why in the snackbar.
        assertEquals(files + 1, dir.list().length);
        TextView snack = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.alreadySaved), snack.getText().toString());

        switcher.performClick();
        assertEquals(saved, path.getText().toString());
        for (int id : new int[]{R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram, R.id.iv_Hike, R.id.iv_Share_More}) {
            activity.findViewById(id).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            // Some buttons wrap the send in a chooser; the send itself is its EXTRA_INTENT.
            if (Intent.ACTION_CHOOSER.equals(send.getAction()))
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://torvanor.bodyshapeedit.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
            // The stream names the saved picture, which is on screen again after switching back.
            assertEquals(new File(saved).getName(), uri.getLastPathSegment());
            assertEquals(Glob.app_name + " Create By : " + Glob.app_link, send.getStringExtra(Intent.EXTRA_TEXT));
        }

        activity.findViewById(R.id.album_btn).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
