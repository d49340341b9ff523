package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Overlay on the photo that one finger drags and two fingers pinch to size. x, y, w and h are the
 * box in bitmap pixels, written by MainFragment.
 */
public class WaistView extends ImageView {

    public ImageView imageView;
    public int x, y, w, h;
    private float lastX, lastY, startSpacing, placeDx;
    private boolean placePending;

    public WaistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the overlay about its centre and centres it dx from the image's centre; a hidden
     * overlay not laid out yet is placed at its first layout.
     */
    public void setScale(float scale, float dx) {
        setScaleX(scale);
        setScaleY(scale);
        placeDx = dx;
        placePending = true;
        // A width of 0 means no layout yet; onLayout then places it.
        if (getWidth() > 0)
            place();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After super, so getLeft and getWidth hold the new layout.
        if (placePending)
            place();
    }

    private void place() {
        // Cleared first, so later layouts do not snap back an overlay the user has dragged.
        placePending = false;
        // Scaling is about the view's centre, so the translation does not depend on the scale:
        // image at 0 wide 1000, dx 100, view at 0 wide 200 gives 500.
        setTranslationX(imageView.getX() + imageView.getWidth() / 2f + placeDx - getLeft() - getWidth() / 2f);
        // Vertically the overlay is centred on the image, with no offset.
        setTranslationY(imageView.getY() + imageView.getHeight() / 2f - getTop() - getHeight() / 2f);
    }

    /**
     * Event coordinates are the view's own, so a move is scaled back to the parent, and the
     * fingers' own spacing stays at its start value while the scale follows them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays takes over the drag, so the overlay does not jump when one
                // finger lifts.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(left);
                lastY = event.getY(left);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Skips the scale when the fingers started on the same point, which would
                    // divide by zero.
                    if (startSpacing > 0) {
                        // Spacing is in view units: fingers at 100 spread to 200 gives scale 2,
                        // after which the view units show 100 again and the scale holds.
                        float scale = getScaleX() * spacing(event) / startSpacing;
                        setScaleX(scale);
                        setScaleY(scale);
                    }
                } else {
                    // A local move times the scale is the move on screen. lastX is not updated,
                    // since the view follows the finger back to it.
                    setTranslationX(getTranslationX() + (event.getX() - lastX) * getScaleX());
                    setTranslationY(getTranslationY() + (event.getY() - lastY) * getScaleY());
                }
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        // Needs two pointers; only called with at least two down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
