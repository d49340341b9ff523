/*
 * Robolectric tests of ImageUtility's pixel edits and file handling on gradient bitmaps whose
 * colours encode each pixel's position. Stretching must keep the rows around a band and lengthen
 * the band. The three box edits must change only pixels inside their box and move content the way
 * each is meant to. A box that spills past the picture is cut to it. Scaling only goes down, and a
 * save to a bad path gives null.
 */
package torvanor.bodyshapeedit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvanor.bodyshapeedit.utility.ImageUtility;

import static org.junit.Assert.*;

/** The rules the body edits rest on. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilityTest {

    private final ImageUtility util = ImageUtility.getInstance();

    /** Red follows x and green follows y, so any move of content shows. */
    static Bitmap pattern(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                bitmap.setPixel(x, y, Color.rgb(x * 4 & 255, y * 4 & 255, x * y & 255));
        return bitmap;
    }

    /**
     * Every pixel outside the boxes must be unchanged, and at least one inside must differ, so an
     * edit that does nothing fails too.
     */
    static void assertChangedOnlyIn(Bitmap before, Bitmap after, Rect... boxes) {
        boolean changed = false;
        for (int y = 0; y < before.getHeight(); y++)
            for (int x = 0; x < before.getWidth(); x++) {
                boolean inside = false, differs = before.getPixel(x, y) != after.getPixel(x, y);
                for (Rect box : boxes)
                    inside |= box.contains(x, y);
                if (inside)
                    changed |= differs;
                else
                    assertFalse("changed at " + x + "," + y, differs);
            }
        assertTrue(changed);
    }

    @Test
    public void stretchStretchesTheBandAndKeepsTheRest() {
        Bitmap src = pattern(10, 40), out = util.stretchBitmap(src, 20, 10, 10);
        // As the asserts read it, source rows 10 to 29 become output rows 10 to 49, so a height of
        // 40 grows by 20 to 60, and rows 30 to 39 move down to 50 to 59.
        assertEquals(60, out.getHeight());
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                assertEquals(src.getPixel(x, y), out.getPixel(x, y));
                assertEquals(src.getPixel(x, 30 + y), out.getPixel(x, 50 + y));
            }
            // the band's middle row (out row 30) shows the source band's middle (row 20, green 80)
            assertEquals(80, Color.green(out.getPixel(x, 30)), 6);
        }
    }

    @Test
    public void boxEditsChangeOnlyTheBoxTheirWay() {
        Bitmap src = pattern(60, 60);
        Rect box = new Rect(10, 10, 50, 50);
        // The last four arguments match the box Rect(10,10,50,50) as left, top, width and height.
        Bitmap waist = util.shrinkBitmapPixels(src, 15, 10, 10, 40, 40);
        Bitmap hip = util.extendBitmapPixels(src, 15, 10, 10, 40, 40);
        Bitmap breast = util.extendXYBitmapPixels(src, 8, 10, 10, 40, 40);
        assertChangedOnlyIn(src, waist, box);
        assertChangedOnlyIn(src, hip, box);
        assertChangedOnlyIn(src, breast, box);
        // right of the centre line the waist shows content from further out, the hip from nearer in
        assertTrue(Color.red(waist.getPixel(40, 30)) > Color.red(src.getPixel(40, 30)));
        // The source red at (40,30) is 160, the baseline both edits are compared against.
        assertTrue(Color.red(hip.getPixel(40, 30)) < Color.red(src.getPixel(40, 30)));
        // below right of the centre the bulge shows content from nearer the centre
        assertTrue(Color.red(breast.getPixel(36, 36)) < Color.red(src.getPixel(36, 36)));
        assertTrue(Color.green(breast.getPixel(36, 36)) < Color.green(src.getPixel(36, 36)));
    }

    @Test
    public void boxPartlyOutsideIsCutToThePicture() {
        // A box from x -20 with width 40 spans -20 to 20 and is cut to 0 to 20; from y 10 with
        // height 40 it is cut at 30, giving Rect(0,10,20,30).
        Bitmap src = pattern(30, 30), out = util.shrinkBitmapPixels(src, 15, -20, 10, 40, 40);
        assertEquals(30, out.getWidth());
        assertEquals(30, out.getHeight());
        assertChangedOnlyIn(src, out, new Rect(0, 10, 20, 30));
    }

    @Test
    public void picturesAreOnlyScaledDownAndAnUnsavableOneGivesNull() {
        Bitmap small = pattern(40, 20);
        // A picture already within the limits comes back as the very same object.
        assertSame(small, util.getExactSizeBitmap(small, 1500, 1500, false));
        String path = util.saveBitmap(pattern(400, 200), null);
        assertTrue(path.startsWith(util.getFileDirectory().getPath()));
        // A second save gets a new path, not the first one's.
        assertNotEquals(path, util.saveBitmap(small, null));
        Bitmap fit = util.getExactSizeBitmap(path, 100, 100, false);
        assertEquals(100, fit.getWidth());
        // 400x200 fitted into 100x100 keeps its 2:1 shape, giving 100x50.
        assertEquals(50, fit.getHeight());
        // Limits above the size leave it at 400 wide, with no scaling up.
        assertEquals(400, util.getExactSizeBitmap(path, 1500, 1500, false).getWidth());
        assertNull(util.saveBitmap(small, "no/such/folder.jpg"));
    }
}
