/*
 * Runs one body-shape edit off the main thread as a support-library loader and returns the new
 * preview bitmap, or null when the position matches no branch. The constructor used decides which
 * geometry fields are filled: hip and ankle for position 0, one rectangle for positions 1 and 2,
 * and two rectangles for position 3. Any field a constructor does not set stays 0. Each branch
 * replaces the stored preview with the bitmap it just built, and returns that same bitmap. The
 * source bitmap is only read and passed on here; it is never recycled.
 */
package torvanor.bodyshapeedit.asyncTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;

import torvanor.bodyshapeedit.utility.ImageUtility;

/**
 * Loader that builds one preview bitmap from the source bitmap. The mode is picked by position 0
 * to 3. The bitmap passed as previewParam is recycled unless it is the source itself, so the
 * caller must stop drawing it once loading starts.
 */
public class CreateFiltersPreviewAsync extends AsyncTaskLoader<Bitmap> {

    private Context context;
    private ImageUtility imageUtility;
    private int bottomBarSelectedPosition;

    private Bitmap bitmap, previewBitmap, bmp;
    private int progress;
    private int hip, ankle;
    private int x, y, w, h;
    private int x2, y2, w2, h2;

    public CreateFiltersPreviewAsync(Context context, int position, Bitmap bitmapParam,
                                        Bitmap previewParam, int progress, int hip, int ankle) {
        super(context);
        this.context = context;
        imageUtility = ImageUtility.getInstance();
        this.bottomBarSelectedPosition = position;
        this.bitmap = bitmapParam;
        this.previewBitmap = previewParam;
        this.progress = progress;
        this.hip = hip;
        this.ankle = ankle;
    }

    /**
     * Rectangle form, used by positions 1 and 2 and for the first half of position 3. It chains to
     * the first constructor with hip and ankle of 0, then stores the rectangle.
     */
    public CreateFiltersPreviewAsync(Context context, int position, Bitmap bitmapParam,
                                        Bitmap previewParam, int progress, int x, int y, int w, int h) {
        this(context, position, bitmapParam, previewParam, progress, 0, 0);
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Two-rectangle form used by position 3. The first rectangle goes through the chain above, and
     * the second is stored here.
     */
    public CreateFiltersPreviewAsync(Context context, int position, Bitmap bitmapParam,
                                        Bitmap previewParam, int progress, int x, int y, int w, int h,
                                        int x2, int y2, int w2, int h2) {
        this(context, position, bitmapParam, previewParam, progress, x, y, w, h);
        this.x2 = x2;
        this.y2 = y2;
        this.w2 = w2;
        this.h2 = h2;
    }

    @Override
    public Bitmap loadInBackground() {
        return applyPixelsChange();
    }

    /**
     * Branches on the position. Any other value skips every branch, so nothing is recycled and
     * null is returned.
     */
    private Bitmap applyPixelsChange() {
        Bitmap temp = null;
        if (bottomBarSelectedPosition == 0) {
            // Position 0 recycles the old preview before it builds the new one. Positions 1 to 3
            // build the new bitmap first and recycle afterwards.
            if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != bitmap) {
                previewBitmap.recycle();
            }
            previewBitmap = imageUtility.stretchBitmap(bitmap, progress, this.hip, this.ankle);
            temp = previewBitmap;
        } else if (bottomBarSelectedPosition == 1) {
            bmp = imageUtility.shrinkBitmapPixels(bitmap, progress, this.x, this.y, this.w, this.h);
            if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != bitmap) {
                previewBitmap.recycle();
            }
            previewBitmap = bmp;
            temp = previewBitmap;
        } else if (bottomBarSelectedPosition == 2) {
            bmp = imageUtility.extendBitmapPixels(bitmap, progress, this.x, this.y, this.w, this.h);
            if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != bitmap) {
                previewBitmap.recycle();
            }
            previewBitmap = bmp;
            temp = previewBitmap;
        } else if (bottomBarSelectedPosition == 3) {
            // Two passes with the same progress: the second rectangle is applied to the result of
            // the first, so both edits show in one preview.
            Bitmap bmp1 = imageUtility.extendXYBitmapPixels(bitmap, progress, this.x, this.y, this.w, this.h);
            bmp = imageUtility.extendXYBitmapPixels(bmp1, progress, this.x2, this.y2, this.w2, this.h2);
            if (previewBitmap != null && !previewBitmap.isRecycled() && previewBitmap != bitmap) {
                previewBitmap.recycle();
            }
            previewBitmap = bmp;
            temp = previewBitmap;
        }
        return temp;
    }
}
