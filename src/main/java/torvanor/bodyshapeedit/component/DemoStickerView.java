/*
 * A movable sticker frame that wraps the view from getMainView with a border and three corner
 * handles: delete at top right, flip at top left, and a combined resize-and-rotate handle at
 * bottom right. One touch listener serves both the sticker body and the resize handle, telling
 * them apart by view tag. It records start coordinates on ACTION_DOWN, reads them on each
 * ACTION_MOVE, then advances them, so every move is applied as a small step. Size changes by
 * editing the layout params in place, and rotation goes through setRotation about the centre.
 * Subclasses supply the main view and may react through onScaling and onRotating.
 */
package torvanor.bodyshapeedit.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import torvanor.bodyshapeedit.R;

public abstract class DemoStickerView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "com.stickerView";

    private ImageView iv_delete;
    private BorderView iv_border;
    private ImageView iv_scale;
    private ImageView iv_flip;

    /**
     * Touch bookkeeping. Each group is filled on ACTION_DOWN and read or advanced on ACTION_MOVE;
     * -1 is only the value before the first touch.
     */
    private float this_orgX = -1;
    private float this_orgY = -1;

    private float scale_orgX = -1;
    private float scale_orgY = -1;
    private double scale_orgWidth = -1;
    private double scale_orgHeight = -1;

    private float rotate_orgX = -1;
    private float rotate_orgY = -1;
    private float rotate_newX = -1;
    private float rotate_newY = -1;
    /**
     * Screen-space centre of the sticker, fixed when the resize handle is pressed. It is used for
     * both the resize and the rotation maths for the rest of that drag.
     */
    private double centerX;
    private double centerY;

    private float move_orgX = -1;
    private float move_orgY = -1;

    private static final int BUTTON_SIZE_DP = 30;
    private static final int SELF_SIZE_DP = 100;

    /**
     * Called on every touch-down on the sticker body without a null check, so it must be non-null
     * before the view receives touches.
     */
    OnTouchSticker onTouchSticker;

    public DemoStickerView(Context context, AttributeSet attrs, int defStyle, OnTouchSticker onTouchSticker) {
        super(context, attrs, defStyle);
        // init runs before any subclass constructor body, so getMainView is called while the
        // subclass's constructor-assigned fields are still unset. mTouchListener is already set,
        // because field initializers run right after super().
        init(context);
        this.onTouchSticker = onTouchSticker;
    }

    public DemoStickerView(Context context, AttributeSet attrs, OnTouchSticker onTouchSticker) {
        super(context, attrs);
        init(context);
        this.onTouchSticker = onTouchSticker;
    }

    public DemoStickerView(Context context, OnTouchSticker onTouchSticker) {
        super(context);
        init(context);
        this.onTouchSticker = onTouchSticker;
    }

    private void init(Context context) {
        iv_border = new BorderView(context);
        iv_scale = new ImageView(context);
        iv_delete = new ImageView(context);
        iv_flip = new ImageView(context);

        iv_scale.setImageResource(R.mipmap.icon_resize);
        iv_delete.setImageResource(R.mipmap.icon_delete);
        iv_flip.setImageResource(R.mipmap.icon_flip);

        setTag("DraggableViewGroup");
        iv_border.setTag("iv_border");
        iv_scale.setTag("iv_scale");
        iv_delete.setTag("iv_delete");
        iv_flip.setTag("iv_flip");

        // The border is inset by half a button on each side, so each handle sits centred on a
        // border corner. For example, 30 dp at 480 dpi gives a 45 px margin. The sticker starts as
        // a 100 dp square.
        int margin = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        int size = convertDpToPixel(SELF_SIZE_DP, getContext());

        LayoutParams this_params = new LayoutParams(size, size);
        this_params.gravity = Gravity.CENTER;
        LayoutParams iv_main_params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins are plain pixels, not dp, so the main view's inset looks different across
        // screen densities.
        iv_main_params.setMargins(40, 40, 40, 40);
        LayoutParams iv_border_params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_border_params.setMargins(margin, margin, margin, margin);
        LayoutParams iv_scale_params = new LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_scale_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        LayoutParams iv_delete_params = new LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_delete_params.gravity = Gravity.RIGHT | Gravity.TOP;
        LayoutParams iv_flip_params = new LayoutParams(
                convertDpToPixel(BUTTON_SIZE_DP, getContext()),
                convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_flip_params.gravity = Gravity.LEFT | Gravity.TOP;

        setLayoutParams(this_params);

        // Children are drawn in the order they are added, so the handles are drawn over the border
        // and the main view.
        addView(getMainView(), iv_main_params);
        addView(iv_border, iv_border_params);
        addView(iv_scale, iv_scale_params);
        addView(iv_delete, iv_delete_params);
        addView(iv_flip, iv_flip_params);

        // The sticker body and the resize handle share one listener, and the tags set above pick
        // the branch.
        setOnTouchListener(mTouchListener);
        setOnClickListener(this);
        iv_scale.setOnTouchListener(mTouchListener);

        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() != null) {
                    ViewGroup myCanvas = ((ViewGroup) getParent());
                    myCanvas.removeView(DemoStickerView.this);
                }
            }
        });

        // to flip horizontal the stick view
        iv_flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "flip the view");
                View mainView = getMainView();
                // Only the main view is mirrored, so the border and handles keep their places.
                // isFlip reads the same -180 value back.
                mainView.setRotationY(mainView.getRotationY() == -180 ? 0 : -180);
                mainView.invalidate();
                requestLayout();
            }
        });
    }

    public boolean isFlip() {
        View mainView = getMainView();
        return mainView.getRotationY() == -180;
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getTag().equals("DraggableViewGroup")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The controls stay hidden for the whole drag and are shown again on
                        // ACTION_UP.
                        setControlItemsHidden(true);
                        onTouchSticker.onTouchedSticker();
                        Log.v(TAG, "sticker view action down");
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        Log.v(TAG, "sticker view action up");
                        setControlItemsHidden(false);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // action move_right
                        Log.v(TAG, "sticker view action move_right");
                        // Raw coordinates are screen-based, so they are not affected by this
                        // view's own rotation. Example: down at (100, 200), then a move to (110,
                        // 195), shifts the sticker by +10 and -5.
                        float offsetX = event.getRawX() - move_orgX;
                        float offsetY = event.getRawY() - move_orgY;

                        setX(getX() + offsetX);
                        setY(getY() + offsetY);

                        // Advancing the origin makes each move relative to the previous event
                        // rather than to the first press.
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                    }
                    break;
                }
            } else if (v.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // action down
                        Log.v(TAG, "iv_scale action down");
                        this_orgX = getX();
                        this_orgY = getY();
                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();
                        scale_orgWidth = getLayoutParams().width;
                        scale_orgHeight = getLayoutParams().height;
                        rotate_orgX = event.getRawX();
                        rotate_orgY = event.getRawY();
                        // Centre in screen coordinates, as raw X and Y are: the parent's place on
                        // the screen plus this view's place in it.
                        int[] parentOnScreen = new int[2];
                        ((View) getParent()).getLocationOnScreen(parentOnScreen);
                        centerX = parentOnScreen[0] + getX() + getWidth() / 2F;
                        centerY = parentOnScreen[1] + getY() + getHeight() / 2F;
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // action up
                        Log.v(TAG, "iv_scale action up");
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // action move_right
                        Log.v(TAG, "iv_scale action move_right");

                        rotate_newX = event.getRawX();
                        rotate_newY = event.getRawY();

                        //calculate if drag vertical or horizontal
                        //using angle to find out
                        double x_orig = scale_orgX;
                        double y_orig = scale_orgY;
                        double x_move = event.getRawX();
                        double y_move = event.getRawY();

                        // Absolute angle, in degrees, between the finger's latest step and the
                        // line from the centre to the previous touch point. It is near 0 when the
                        // step points straight out from the centre and near 180 when it points
                        // straight in. Example: with the centre at (0, 0) and the previous point
                        // at (100, 100), the line lies at 45. A step to (110, 110) also lies at
                        // 45, giving 0. A step to (90, 110) lies at 135, giving 90.
                        double rotate = Math.atan2(y_move - y_orig, x_move - x_orig) - Math.atan2(y_orig - centerY, x_orig - centerX);
                        rotate = rotate * 180 / Math.PI;
                        rotate = Math.abs(rotate);
                        Log.v(TAG, "angle_diff: " + rotate);

                        //scale
                        double display_size = getLength(centerX, centerY, scale_orgX, scale_orgY);
                        double now_size = getLength(centerX, centerY, event.getRawX(), event.getRawY());
                        int selfSize = convertDpToPixel(SELF_SIZE_DP, getContext());
                        if (now_size > display_size) { // expand
                            // Only steps within 25 degrees of that line resize. A sideways step
                            // still rotates the sticker below but leaves its size unchanged.
                            if (rotate < 25 || Math.abs(rotate - 180) < 25) { // Horizontal expand or Vertical expand
                                //update this view
                                double new_width = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY()-scale_orgY));
                                new_width = Math.round(new_width);
                                getLayoutParams().width += new_width;
                                getLayoutParams().height += new_width;

                                onScaling(true);
                            }
                        } else if (now_size < display_size) {
                            //narrow
                            if (rotate < 25 || Math.abs(rotate - 180) < 25) { //Horizontal narrow or Vertical narrow
                                // Shrinking is allowed only while both sides exceed half the 100
                                // dp start size. The check comes before the subtraction, so the
                                // last step can end below that floor.
                                if (getLayoutParams().width > selfSize / 2 && getLayoutParams().height > selfSize / 2) {
                                    //update this view
                                    double new_width = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY() - scale_orgY));
                                    new_width = Math.round(new_width);
                                    getLayoutParams().width -= new_width;
                                    getLayoutParams().height -= new_width;

                                    onScaling(false);
                                }
                            }
                        }

                        //rotate
                        double tempRotate = Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX);
                        tempRotate *= 180;
                        tempRotate /= Math.PI;

                        Log.v(TAG, "log angle: " + tempRotate);

                        // Rotation follows the touch angle around the centre. The handle of the
                        // square sticker sits at 45 degrees from the centre when unrotated.
                        setRotation((float) tempRotate - 45);

                        Log.v(TAG, "getRotation(): " + getRotation());
                        // Called on every move of the handle, whether or not the size changed.
                        onRotating();

                        rotate_orgX = event.getRawX();
                        rotate_orgY = event.getRawY();

                        // Both origins move to this event, so the next step is measured from here.
                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();

                        // The layout params were edited in place, so requestLayout is needed for
                        // the new size to be measured and applied.
                        postInvalidate();
                        requestLayout();
                    }
                    break;
                }
            }

            // Consuming every event keeps the later move and up events of the gesture coming to
            // this listener.
            return true;
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private class BorderView extends View {

        public BorderView(Context context) {
            super(context);
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Subtracting the border's own margins from its place in the sticker turns that place
            // back into the border's own coordinates. Example: for a 300 px sticker with a 45 px
            // margin, a wrap-content View with no content fills the 210 px left to it. That gives
            // left = 45 - 45 = 0 and right = 255 - 45 = 210, which is its own width.
            LayoutParams params = (LayoutParams) getLayoutParams();
            Log.v(TAG, "params.leftMargin: " + params.leftMargin);
            Rect border = new Rect();
            border.left = getLeft() - params.leftMargin;
            border.top = getTop() - params.topMargin;
            border.right = getRight() - params.rightMargin;
            border.bottom = getBottom() - params.bottomMargin;

            Paint borderPaint = new Paint();
            borderPaint.setStrokeWidth(8);
            borderPaint.setColor(getResources().getColor(R.color.colorPrimary));
            borderPaint.setStyle(Paint.Style.STROKE);

            canvas.drawRect(border, borderPaint);
        }
    }

    private double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow((x2 - x1), 2));
    }

    private float[] getRelativePos(float absX, float absY) {
        Log.v("ken", "getRelativePos getX:" + ((View) getParent()).getX());
        Log.v("ken", "getRelativePos getY:" + ((View) getParent()).getY());
        float[] pos = new float[2];
        pos[0] = absX - ((View) getParent()).getX();
        pos[1] = absY - ((View) getParent()).getY();
        Log.v(TAG, "getRelativePos absY:" + absY);
        Log.v(TAG, "getRelativePos relativeY:" + pos[1]);
        return pos;
    }

    /**
     * INVISIBLE keeps the controls in the layout and is used while dragging. setControlsVisibility
     * below uses GONE, which also drops them from measurement.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            iv_border.setVisibility(View.INVISIBLE);
            iv_scale.setVisibility(View.INVISIBLE);
            iv_delete.setVisibility(View.INVISIBLE);
            iv_flip.setVisibility(View.INVISIBLE);
        } else {
            iv_border.setVisibility(View.VISIBLE);
            iv_scale.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            iv_flip.setVisibility(View.VISIBLE);
        }
    }

    public void setControlsVisibility(boolean isVisible) {
        if (!isVisible) {
            iv_border.setVisibility(GONE);
            iv_delete.setVisibility(GONE);
            iv_flip.setVisibility(GONE);
            iv_scale.setVisibility(GONE);
        } else {
            iv_border.setVisibility(VISIBLE);
            iv_delete.setVisibility(VISIBLE);
            iv_flip.setVisibility(VISIBLE);
            iv_scale.setVisibility(VISIBLE);
        }
    }

    protected View getImageViewFlip() {
        return iv_flip;
    }

    protected abstract View getMainView();

    /**
     * Hook called after each resize step, with true after growing and false after shrinking. The
     * base version does nothing.
     */
    protected void onScaling(boolean scaleUp) {

    }

    /**
     * Hook called on every move of the resize handle. The base version does nothing.
     */
    protected void onRotating() {

    }

    @Override
    public void onClick(View v) {
        setControlItemsHidden(false);
    }

    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels are dp × dpi / 160 (the default density), cut to an int: 30 dp at 480 dpi gives
        // 90 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    public interface OnTouchSticker {
        void onTouchedSticker();
    }
}
