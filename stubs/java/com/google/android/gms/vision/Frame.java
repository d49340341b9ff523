/*
 * Stand-in for com.google.android.gms.vision.Frame of Google Play services vision, whose face
 * detector runs inside the Play services app on a phone and so cannot run here: only what
 * JNILibCurve calls, a frame holding a bitmap.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
