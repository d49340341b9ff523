/*
 * Lazily made instance of helpers: picking from the gallery with request code 201, taking a photo
 * into a cache file with 202, display metrics, action bar height, snackbars, random numbers and
 * sharing a file. The two start-for-result helpers leave the result to the activity's
 * onActivityResult, which must check these codes.
 */
package torvanor.bodyshapeedit.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class AppUtilityMethods {

    private static AppUtilityMethods instance;
    private final Random random = new Random();

    public static AppUtilityMethods getInstance() {
        if (instance == null)
            instance = new AppUtilityMethods();
        return instance;
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picked image's uri arrives as the data of the result for request 201.
        activity.startActivityForResult(intent, 201);
    }

    /**
     * Starts the camera writing into a new file of the app's cache and returns that file's
     * FileProvider uri, or null when the file cannot be made.
     */
    public Uri openCamera(Activity activity) {
        try {
            // The camera writes into the uri it is given, so the file must exist first;
            // createTempFile makes an empty one with a unique name.
            File file = File.createTempFile("camera_", ".jpg", activity.getCacheDir());
            // The manifest's provider must declare this same authority, package name plus
            // .fileProvider, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These grants let the camera app write and read the private cache file through the
            // uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, 202);
            // With EXTRA_OUTPUT the photo goes to this uri, so the caller keeps it to read the
            // picture when request 202 returns.
            return uri;
        } catch (IOException e) {
            return null;
        }
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // complexToDimensionPixelSize turns the theme's dimension into pixels using the display
        // density; 0 when the theme lacks the attribute.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, getDisplayMetrics(context));
        return 0;
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /** A random number from min to max, both included. */
    public int randInt(int min, int max) {
        // Example: randInt(1, 3) calls nextInt(3), giving 0 to 2, plus 1 gives 1 to 3. A max below
        // min makes the bound zero or negative and nextInt throws IllegalArgumentException.
        return random.nextInt(max - min + 1) + min;
    }

    public void shareImage(Activity activity, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The path must lie under a folder the provider's paths expose, or getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileProvider", new File(path)));
        if (text != null)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        // Lets the receiving app read the file through the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image using"));
    }
}
