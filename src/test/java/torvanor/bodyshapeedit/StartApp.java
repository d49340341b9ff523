/*
 * Launches SplashPage, follows the intent it starts into a visible MainActivity on a 360x640dp
 * mdpi screen, and writes the drawn home screen to target/home-screen.png, then prints the file's
 * path. OpenGL ES 2 support is reported before any activity is built.
 */
package torvanor.bodyshapeedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: launches SplashPage as the launcher does, follows it to MainActivity
 * and saves a PNG of the home screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Hosting.reportOpenGlEs2();
        Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the decor view to a window so it is laid out; a zero width or height
        // would make createBitmap throw.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the working directory, the project folder when run
        // through Maven.
        File png = new File("target/home-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen of " + main.getClass().getSimpleName() + " saved to " + png);
    }
}
