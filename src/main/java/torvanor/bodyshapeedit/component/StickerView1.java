package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import torvanor.bodyshapeedit.R;

/**
 * A sticker drawn in the middle of the view, framed while in edit. A touch on it asks to edit it
 * and bring it to the top; a touch on the frame's top right corner while in edit deletes it.
 */
public class StickerView1 extends View {

    private static final int CORNER = 40;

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
        int w = Math.min(drawable.getIntrinsicWidth(), getWidth()), h = Math.min(drawable.getIntrinsicHeight(), getHeight());
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
        if (inEdit) {
            canvas.drawRect(drawable.getBounds(), border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null || operationListener == null || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect r = drawable.getBounds();
        if (inEdit && Math.hypot(event.getX() - r.right, event.getY() - r.top) < CORNER) {
            operationListener.onDeleteClick();
        } else if (r.contains((int) event.getX(), (int) event.getY())) {
            operationListener.onEdit(this);
            operationListener.onTop(this);
        } else {
            return false;
        }
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView1);

        void onTop(StickerView1 stickerView1);
    }
}
