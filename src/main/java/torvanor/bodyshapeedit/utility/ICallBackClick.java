package torvanor.bodyshapeedit.utility;

/**
 * Tap and long-press callbacks of a list item.
 */
public interface ICallBackClick {
    /**
     * From GalleryAdapter the object is the tapped Gallery.
     */
    void onClick(Object object);

    /**
     * GalleryAdapter calls this after every selection toggle, long press or tap.
     */
    void onLongClick(Object object);
}
