/*
 * Holds a drawable and an edit flag; each setter invalidates so onDraw repaints. onDraw centres
 * the drawable at its intrinsic size, cut to the view's size on each axis without keeping its
 * aspect, and outlines it with the primary-colour border while in edit. The listener is only
 * stored here.
 */
package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import torvanor.bodyshapeedit.R;

/**
 * A sticker drawn in the middle of the view, framed while in edit.
 */
public class StickerView1 extends View {

    private Drawable drawable;
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint border = new Paint();

    public StickerView1(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        border.setColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setImageDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // Example: a 300x200 drawable in a 250x400 view gets 250x200 at left 0, top 100.
        int w = Math.min(drawable.getIntrinsicWidth(), getWidth()), h = Math.min(drawable.getIntrinsicHeight(), getHeight());
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
        if (inEdit) {
            // getBounds returns what was just set, so the frame lies exactly on the drawn picture.
            canvas.drawRect(drawable.getBounds(), border);
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView1);

        void onTop(StickerView1 stickerView1);
    }
}
