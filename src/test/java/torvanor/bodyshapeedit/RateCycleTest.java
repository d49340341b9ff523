/*
 * Robolectric tests of the rate prompt on DoneFragment, opened again and again through
 * MainActivity.replaceFragment. visit idles 4 s, enough for the prompt's delay, and reports
 * whether the count of shown dialogs grew. press clicks a button inside the latest dialog. Remind
 * later and no thanks leave dialog_count at 1 and isRated false, so the prompt returns. Rate sets
 * them to 2 and true, after which four visits pass without a prompt and the fifth shows it.
 */
package torvanor.bodyshapeedit;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import torvanor.bodyshapeedit.utility.ImageUtility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rate prompt's cycle, kept by DoneFragment in Glob's preferences. */
@RunWith(RobolectricTestRunner.class)
public class RateCycleTest {

    private MainActivity activity;
    private Bundle args;

    /** Opens the result screen; true when it showed the rate prompt. */
    private boolean visit() {
        // Robolectric keeps every dialog shown in the test, so growth is measured against this
        // count.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.replaceFragment(DoneFragment.class.getName(), null, args);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    private void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void promptOnFirstVisitUntilRatedThenEveryFifthVisit() {
        activity = Robolectric.setupActivity(MainActivity.class);
        String path = ImageUtility.getInstance().saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), null);
        args = DoneFragment.getBundle(path, path);
        // dialog_count already reads 1 before any visit.
        assertEquals(1, Glob.getPref(activity, "dialog_count"));

        assertTrue(visit());
        press(R.id.remindlater);
        assertEquals(1, Glob.getPref(activity, "dialog_count"));
        assertTrue(visit());
        press(R.id.nothanks);
        assertEquals(1, Glob.getPref(activity, "dialog_count"));
        assertFalse(Glob.getBoolPref(activity, "isRated"));
        assertTrue(visit());
        press(R.id.rate);
        assertEquals(2, Glob.getPref(activity, "dialog_count"));
        assertTrue(Glob.getBoolPref(activity, "isRated"));
        for (int i = 0; i < 4; i++)
            assertFalse(visit());
        assertTrue(visit());
    }

    /** The prompt is due, but the screen is left before its 3 s are up. */
    @Test
    public void leavingBeforeThePromptShowsSkipsIt() {
        activity = Robolectric.setupActivity(MainActivity.class);
        String path = ImageUtility.getInstance().saveBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), null);
        activity.replaceFragment(DoneFragment.class.getName(), null, DoneFragment.getBundle(path, path));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.replaceFragment(HomeFragment.class.getName(), null, null);
        // The screen was replaced 1 s in, before the prompt was due, and 4 s more must pass with
        // no dialog at all.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
