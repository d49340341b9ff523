package torvanor.bodyshapeedit.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files of the app and the pixel edits of the body editor.
 */
public class ImageUtility {

    private static ImageUtility instance;

    /**
     * One instance shared, made on the first call.
     */
    public static ImageUtility getInstance() {
        if (instance == null)
            instance = new ImageUtility();
        return instance;
    }

    public String selectedImage(Activity activity, Intent data) {
        Uri uri = data.getData();
        // The extension comes from the picture's mime type, with .jpg when none is known.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        return selectedImage(activity, uri, ext == null ? ".jpg" : "." + ext);
    }

    /** Copies the picture at uri into a new file of the app's cache; null when it cannot be read. */
    public String selectedImage(Activity activity, Uri uri, String extension) {
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + extension);
        // Both streams close on any path; any failure, a stream that cannot be opened included,
        // gives null.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Reads until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** The picture at path, decoded with subsampling and scaled down to fit maxW x maxH. */
    public Bitmap getExactSizeBitmap(String path, int maxW, int maxH, boolean filter) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The fit factor: 4000 x 3000 into 1000 x 1000 is 0.25.
        float scale = Math.min((float) maxW / options.outWidth, (float) maxH / options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while half the sampled size still covers the target: 0.25 stops at 4, decoding
        // 1000 x 750.
        while (options.inSampleSize * 2 * scale <= 1)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the file cannot be decoded.
        return bitmap == null ? null : getExactSizeBitmap(bitmap, maxW, maxH, filter);
    }

    /** The bitmap scaled down, aspect kept, to fit maxW x maxH; the same bitmap when it fits. */
    public Bitmap getExactSizeBitmap(Bitmap bitmap, int maxW, int maxH, boolean filter) {
        float scale = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        // Never enlarges; the same object comes back, so recycling the input would recycle the
        // result.
        if (scale >= 1)
            return bitmap;
        // At least 1 pixel each way, however small the scale.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), filter);
    }

    /**
     * A bitmap progress rows taller: the band from row hip to ankle rows above the bottom is
     * stretched over the extra rows, the parts above and below are copied unchanged.
     */
    public Bitmap stretchBitmap(Bitmap bitmap, int progress, int hip, int ankle) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // hip is a row from the top, ankle a count of rows from the bottom; the band end is never
        // above hip.
        hip = Math.max(0, Math.min(hip, h));
        int bandEnd = Math.max(hip, h - Math.max(0, ankle));
        if (progress <= 0 || bandEnd == hip)
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap out = Bitmap.createBitmap(w, h + progress, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // h 1000, hip 400, ankle 200, progress 100: rows 0 to 400 copy, 400 to 800 stretch over
        // 400 to 900, and 800 to 1000 move to 900 to 1100.
        canvas.drawBitmap(bitmap, new Rect(0, 0, w, hip), new Rect(0, 0, w, hip), null);
        // Only the stretched band needs filtering; the other parts copy one to one.
        canvas.drawBitmap(bitmap, new Rect(0, hip, w, bandEnd), new Rect(0, hip, w, bandEnd + progress),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, new Rect(0, bandEnd, w, h), new Rect(0, bandEnd + progress, w, h + progress), null);
        return out;
    }

    /** The box pinched toward its vertical centre line (progress 0 to 15). */
    public Bitmap shrinkBitmapPixels(Bitmap bitmap, int progress, int x, int y, int w, int h) {
        // Up to 0.2 of the half-width at 15: a 200-wide box moves sampling by up to 20 px,
        // outward, so content draws in.
        return warp(bitmap, x, y, w, h, 0, Math.min(progress, 15) * 0.2f / 15);
    }

    /** The box pushed out from its vertical centre line (progress 0 to 15). */
    public Bitmap extendBitmapPixels(Bitmap bitmap, int progress, int x, int y, int w, int h) {
        // The negative pull samples from nearer the centre line, pushing content out.
        return warp(bitmap, x, y, w, h, 0, -Math.min(progress, 15) * 0.2f / 15);
    }

    /** The box magnified from its centre, fading to unchanged at its edge (progress 0 to 8). */
    public Bitmap extendXYBitmapPixels(Bitmap bitmap, int progress, int x, int y, int w, int h) {
        // 0.06 per step up to 0.48 at 8: the centre then samples at 0.52 of its distance, about
        // 1.9 times magnified.
        return warp(bitmap, x, y, w, h, Math.min(progress, 8) * 0.06f, 0);
    }

    /**
     * A copy of the bitmap in which each pixel of the box (cut to the picture) is sampled from a
     * moved point: bulge > 0 draws from nearer the centre (a bulge that ends at the box's
     * ellipse); pull moves sampling along x by pull * sin(pi u), u being -1..1 across the box,
     * faded to nothing at its top and bottom, so that the box's edges stay in place.
     */
    private Bitmap warp(Bitmap bitmap, int x, int y, int w, int h, float bulge, float pull) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bw = out.getWidth(), bh = out.getHeight();
        // The box is cut to the bitmap: x -10, width 50 keeps columns 0 to 40.
        int x0 = Math.max(0, x), y0 = Math.max(0, y);
        w = Math.min(bw, x + w) - x0;
        h = Math.min(bh, y + h) - y0;
        // Nothing to change still gives a copy.
        if (w <= 0 || h <= 0 || (bulge == 0 && pull == 0))
            return out;
        int[] src = new int[w * h], dst = new int[w * h];
        // Only the box is read, so sampling never reaches pixels outside it.
        out.getPixels(src, 0, w, x0, y0, w, h);
        float rx = w / 2f, ry = h / 2f;
        for (int j = 0; j < h; j++) {
            // v runs from about -1 to 1 across the rows, at pixel centres.
            float v = (j + 0.5f - ry) / ry;
            // Fade is 1 at the middle row and 0 at the top and bottom edges.
            float fade = (1 + (float) Math.cos(Math.PI * v)) / 2;
            for (int i = 0; i < w; i++) {
                float u = (i + 0.5f - rx) / rx, su = u, sv = v;
                float r2 = u * u + v * v;
                if (bulge > 0 && r2 < 1) {
                    // k is 1 on the ellipse, so the bulge joins the surroundings with no seam;
                    // bulge stays under 1 so k stays positive.
                    float k = 1 - bulge * (1 - r2) * (1 - r2);
                    su = u * k;
                    sv = v * k;
                }
                // sin(pi u) is 0 at u -1, 0 and 1: the side edges and centre column stay put.
                su += pull * (float) Math.sin(Math.PI * u) * fade;
                // Turns u and v back into pixel positions of the box.
                dst[j * w + i] = sample(src, w, h, su * rx + rx - 0.5f, sv * ry + ry - 0.5f);
            }
        }
        out.setPixels(dst, 0, w, x0, y0, w, h);
        return out;
    }

    /** The colour at (fx, fy) of the w x h pixels, interpolated between the four neighbours. */
    private static int sample(int[] px, int w, int h, float fx, float fy) {
        // Clamping repeats the edge pixels for points that fall outside.
        fx = Math.max(0, Math.min(fx, w - 1));
        fy = Math.max(0, Math.min(fy, h - 1));
        // The right and bottom neighbours are clamped on the last column and row.
        int ix = (int) fx, iy = (int) fy, ix1 = Math.min(ix + 1, w - 1), iy1 = Math.min(iy + 1, h - 1);
        float ax = fx - ix, ay = fy - iy;
        int result = 0;
        // Each 8-bit channel, alpha included, is mixed on its own; >>> keeps alpha from
        // sign-extending.
        for (int shift = 0; shift < 32; shift += 8) {
            float top = (px[iy * w + ix] >>> shift & 0xff) * (1 - ax) + (px[iy * w + ix1] >>> shift & 0xff) * ax;
            float bottom = (px[iy1 * w + ix] >>> shift & 0xff) * (1 - ax) + (px[iy1 * w + ix1] >>> shift & 0xff) * ax;
            // Weights sum to 1, so each channel stays within 0 to 255 and the ORs do not overlap.
            result |= Math.round(top * (1 - ay) + bottom * ay) << shift;
        }
        return result;
    }

    /** Writes the bitmap as a JPEG into getFileDirectory(); its path, or null when that fails. */
    public String saveBitmap(Bitmap bitmap, String name) {
        File dir = getFileDirectory();
        // A given name overwrites any file of that name; only generated names avoid clashes.
        File file = new File(dir, name != null ? name : "IMG_" + System.currentTimeMillis() + ".jpg");
        // A taken generated name gets _1, _2 and so on.
        for (int i = 1; name == null && file.exists(); i++)
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95; a false return from compress also deletes the file.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out))
                return file.getAbsolutePath();
        } catch (Exception e) {
            // falls through to delete what was written
        }
        // Reached only after a failure, removing any partial file.
        file.delete();
        return null;
    }

    /** The folder of saved work, made when missing. */
    public File getFileDirectory() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BodyShapeEditor");
        dir.mkdirs();
        return dir;
    }

    public void updateGallery(Context context, String path) {
        if (path != null)
            MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    public Bitmap loadBitmapFromView(View view) {
        // The view must be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void deleteFile(String path) {
        // Only the file is deleted; deleteFileFromMediaStore removes its media entry.
        new File(path).delete();
    }

    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            // The entry is matched by its file path in the DATA column.
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException e) {
            // the media store refuses an entry it lacks or the app does not own; the file is gone
        }
    }
}
