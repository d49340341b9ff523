package torvanor.bodyshapeedit.component;

/**
 * Named by GestureDetector; nothing calls it.
 */
public interface OnGestureListener {
}
