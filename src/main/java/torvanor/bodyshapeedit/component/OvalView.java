package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The breast overlay: a WaistView that draws an oval instead of a picture.
 */
public class OvalView extends WaistView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OvalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the line keeps about 2dp on screen whatever the scale
        float stroke = 2 * getResources().getDisplayMetrics().density / getScaleX();
        // Inset by the stroke width so the outline, centred on the oval's edge, is not cut by the
        // view.
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        // A white fill at 0x40 alpha, about a quarter opaque, drawn before the outline so the
        // outline sits on top.
        paint.setColor(0x40FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawOval(oval, paint);
    }
}
