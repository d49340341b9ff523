package torvanor.bodyshapeedit.component;

import android.view.MotionEvent;

/**
 * Gesture source that takes touch events and reports whether a drag or a scale is in progress.
 */
public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent event);

    public boolean isDragging();

    public boolean isScaling();

    /**
     * Set a gesture listener that will be called for any received gestures.
     *
     * @param listener The listener to invoke for all received gestures or null.
     */
    void setOnGestureListener(OnGestureListener listener);
}
