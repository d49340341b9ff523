/*
 * Each gesture saves the raw finger y and the view's translation at ACTION_DOWN; each move adds
 * the finger's travel to that start. Raw coordinates stay steady while the handle moves under the
 * finger.
 */
package torvanor.bodyshapeedit.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags a line handle up and down (translationY), kept within the image.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final ImageView imageView;
    private float downY, downTranslationY;

    public MultiTouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            downTranslationY = v.getTranslationY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float y = downTranslationY + event.getRawY() - downY;
            // Clamped to 0..(image height − handle height): image 800, handle 40, target 900 gives
            // 760.
            v.setTranslationY(Math.max(0, Math.min(y, imageView.getHeight() - v.getHeight())));
        }
        return true;
    }
}
