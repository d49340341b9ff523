/*
 * Robolectric tests of the MyCreationActivity gallery. One test checks that an empty folder shows
 * the empty text. The other saves three pictures and checks that they are listed newest first. It
 * then opens one in the pager viewer, shares it and deletes it there, and deletes another through
 * long-press selection in the grid. The helpers read the grid's RecyclerView. Steps that post work
 * are followed by idling the main looper, and waits on background loading go through
 * Hosting.await.
 */
package torvanor.bodyshapeedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import torvanor.bodyshapeedit.utility.ImageUtility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {


    /**
     * A missing or hidden grid gives -1 rather than 0, so a wait for a given count cannot pass
     * before the grid is shown.
     */
    private static int cells(MyCreationActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        return grid == null || !grid.isShown() ? -1 : grid.getChildCount();
    }

    private static View cell(MyCreationActivity activity, int index) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // getChildAt gives null past the laid-out children, so an index beyond the shown cells
        // throws NullPointerException here.
        return grid.getChildAt(index).findViewById(R.id.cell);
    }

    private static boolean deleteShown(MyCreationActivity activity) {
        View item = activity.findViewById(R.id.action_delete);
        // Null counts as hidden, so this is false both when the menu item's view is absent and
        // when it is not shown.
        return item != null && item.isShown();
    }

    /** Deletes the viewer's picture, confirmed. */
    private static void deleteInViewer(MyCreationActivity activity) {
        activity.findViewById(R.id.btnDelete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted deletion and pager refresh before the caller asserts on them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void emptyFolderShowsEmptyText() throws Exception {
        // Unlike the other test, DeviceStorage.use() is not called before the activity is set up.
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        Hosting.await(() -> activity.findViewById(R.id.txtEmpty).isShown());
    }

    @Test
    public void listsNewestFirstViewsAndDeletes() throws Exception {
        DeviceStorage.use();
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            paths[i] = ImageUtility.getInstance().saveBitmap(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), null);
            // Modification times a minute apart: paths[0] at 1_600_000_000_000, paths[1] at
            // +60000, paths[2] at +120000, so paths[2] is newest and sorts first.
            new File(paths[i]).setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        MyCreationActivity activity = Robolectric.setupActivity(MyCreationActivity.class);
        Hosting.await(() -> cells(activity) == 3);

        // The viewer opens on the tapped picture, newest first: paths[2], paths[1], paths[0].
        cell(activity, 1).performClick();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        TextView position = activity.findViewById(R.id.txtPhotoPos);
        // Cell 1 is the second newest, paths[1], which in a three-page pager is shown as 2/3.
        assertEquals("2/3", position.getText().toString());
        // The label's width must hold the measured text, so a clipped label fails.
        assertTrue(position.getWidth() >= position.getPaint().measureText("2/3"));
        // Page 0 is the newest, paths[2], shown as 1/3.
        pager.setCurrentItem(0, false);
        shadowOf(getMainLooper()).idle();
        assertEquals("1/3", position.getText().toString());
        assertTrue(position.getWidth() >= position.getPaint().measureText("1/3"));
        activity.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser; the ACTION_SEND is its EXTRA_INTENT, and its stream must name
        // the file on page 0.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new File(paths[2]).getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        shadowOf(getMainLooper()).idle();
        deleteInViewer(activity);
        assertFalse(new File(paths[2]).exists());
        // Deleting the shown picture leaves two pages, both in the adapter and as pager children.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());

        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.btnBack).performClick();
        // Back returns to the grid, which must reload to the two remaining cells, paths[1] then
        // paths[0].
        Hosting.await(() -> cells(activity) == 2);

        // Selection: a long press selects and shows delete, a second one deselects and hides it.
        assertFalse(deleteShown(activity));
        // Cell 0 is now paths[1]; a second long press on it must undo the first.
        cell(activity, 0).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(deleteShown(activity));
        assertTrue(cell(activity, 0).findViewById(R.id.viewSelected).isShown());
        cell(activity, 0).performLongClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(deleteShown(activity));
        // Cell 1 is paths[0]; only it is selected when the menu delete is confirmed, so paths[1]
        // must survive.
        cell(activity, 1).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(paths[0]).exists());
        assertTrue(new File(paths[1]).exists());
        assertEquals(1, cells(activity));
        // After the delete the selection is gone, so the delete action is hidden again.
        assertFalse(deleteShown(activity));

        // Once the viewer's last picture is deleted, share and delete have nothing to act on.
        cell(activity, 0).performClick();
        shadowOf(getMainLooper()).idle();
        deleteInViewer(activity);
        assertFalse(new File(paths[1]).exists());
        // Dialogs shown so far are counted, so any dialog opened by the presses below would raise
        // the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.btnShare).performClick();
        activity.findViewById(R.id.btnDelete).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
