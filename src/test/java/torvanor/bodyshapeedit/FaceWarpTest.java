package torvanor.bodyshapeedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.elverix.face.stretch.JNILibCurve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * On a 200 x 200 picture the stand-in detector puts the eyes at (130, 80) and (70, 80), the cheeks
 * at (140, 112) and (60, 112), the nose base at (100, 112), so a nose side at (112, 106).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceWarpTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final JNILibCurve curve = JNILibCurve.getInstance();

    /** White with a black 6 x 6 dot at each landmark above and one far off, at (20, 185). */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // These are x, y pairs. The left eye and the nose base get no dot. The far dot at (20,
        // 185) falls in the bottom rows assertFarSame checks.
        int[] dots = {130, 80, 140, 112, 60, 112, 112, 106, 20, 185};
        for (int i = 0; i < dots.length; i += 2) {
            new Canvas(bitmap).drawRect(dots[i] - 3, dots[i + 1] - 3, dots[i] + 3, dots[i + 1] + 3, new Paint());
        }
        return bitmap;
    }

    /** Count of dark pixels within 16 of (x, y), and their mean x. */
    private static float[] dark(Bitmap b, int x, int y) {
        float n = 0, sum = 0;
        // This is a 33 x 33 window, and each dot is 36 pixels. With no dark pixel the mean is 0 /
        // 0, NaN, and every comparison with it fails.
        for (int j = y - 16; j <= y + 16; j++) {
            for (int i = x - 16; i <= x + 16; i++) {
                if (Color.red(b.getPixel(i, j)) < 128) {
                    n++;
                    sum += i;
                }
            }
        }
        return new float[]{n, sum / n};
    }

    /** The top and bottom 30 rows, far from every landmark, are the same. */
    private static void assertFarSame(Bitmap a, Bitmap b) {
        // Rows 0 to 29 and 170 to 199. The far dot, rows 182 to 187, must not move.
        assertTrue(Bitmap.createBitmap(a, 0, 0, 200, 30).sameAs(Bitmap.createBitmap(b, 0, 0, 200, 30)));
        assertTrue(Bitmap.createBitmap(a, 0, 170, 200, 30).sameAs(Bitmap.createBitmap(b, 0, 170, 200, 30)));
    }

    @Test
    public void warpsMoveNearPixelsTheStatedWayAndLeaveFarOnesAlone() {
        Bitmap src = picture();
        assertTrue(curve.setFace(context, src));
        // An amount of 0 gives a picture equal to the source.
        assertTrue(src.sameAs(curve.smallFace(context, src, 0, false)));

        Bitmap face = curve.smallFace(context, src, 12, false);
        // The cheeks move inward by more than 8 px: the right one's mean x falls below 132 and the
        // left one's rises above 68.
        assertTrue(dark(face, 140, 112)[1] < 140 - 8);
        assertTrue(dark(face, 60, 112)[1] > 60 + 8);
        assertFarSame(src, face);

        Bitmap eye = curve.bigEye(context, src, 8, false);
        // The enlarged eye covers more than 1.5 times the dark pixels.
        assertTrue(dark(eye, 130, 80)[0] > 1.5f * dark(src, 130, 80)[0]);
        assertFarSame(src, eye);

        Bitmap nose = curve.smallNose(context, src, 12, false);
        // The nose side moves inward by more than 3 px, below x 109.
        assertTrue(dark(nose, 112, 106)[1] < 112 - 3);
        assertFarSame(src, nose);
    }

    @Test
    public void noFaceGivesAnUnchangedCopy() {
        Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // After a failed setFace, each warp returns a new bitmap equal to its input, never the
        // input itself.
        assertFalse(curve.setFace(context, plain));
        Bitmap src = picture();
        for (Bitmap out : new Bitmap[]{curve.smallFace(context, src, 12, false),
                curve.bigEye(context, src, 8, false), curve.smallNose(context, src, 12, false)}) {
            assertNotSame(src, out);
            assertTrue(src.sameAs(out));
        }
    }
}
