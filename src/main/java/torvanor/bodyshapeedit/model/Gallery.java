/*
 * Holds a saved picture's id, path, last-modified time and selection flag, Parcelable so it can
 * pass through a Bundle or Intent. The parcel constructor reads fields in the order writeToParcel
 * writes them: int, long, string, then the flag as one byte.
 */
package torvanor.bodyshapeedit.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved picture of "My work": its file path and last-modified time; isSelected marks it in the
 * gallery's selection.
 */
public class Gallery implements Parcelable {

    private int id;
    private long lastModified;
    private String imgPath;
    public boolean isSelected;

    public Gallery(int id, long lastModified, String imgPath) {
        this.id = id;
        this.lastModified = lastModified;
        this.imgPath = imgPath;
    }

    protected Gallery(Parcel in) {
        id = in.readInt();
        lastModified = in.readLong();
        imgPath = in.readString();
        // Any non-zero byte reads as selected; writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering or adding a field here needs the same change in Gallery(Parcel), or every
        // later read misaligns.
        dest.writeInt(id);
        dest.writeLong(lastModified);
        dest.writeString(imgPath);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };
}
