package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A sticker picture inside DemoStickerView's frame of move, scale, rotate, flip and delete.
 */
public class StickerImageView extends DemoStickerView {

    // Not initialised here: DemoStickerView's constructor asks for the main view before this
    // class's field initialisers run.
    private ImageView imageView;

    public StickerImageView(Context context, OnTouchSticker onTouchSticker) {
        super(context, onTouchSticker);
    }

    @Override
    protected View getMainView() {
        // Later calls must return this same view, so the one the parent frame holds is the one
        // setImageDrawable changes.
        if (imageView == null) {
            imageView = new ImageView(getContext());
        }
        return imageView;
    }

    public void setImageDrawable(Drawable drawable) {
        ((ImageView) getMainView()).setImageDrawable(drawable);
    }
}
