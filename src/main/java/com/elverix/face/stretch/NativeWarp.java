/*
 * Declares native warp operations on a bitmap. The static block loads the renrenFilter library
 * when the class is first initialised.
 */
package com.elverix.face.stretch;

import android.graphics.Bitmap;

public class NativeWarp {

    static {
        System.loadLibrary("renrenFilter");
    }

    protected native void initWarp(Bitmap bmp, int pointNumX, int pointNumY);
    protected native void beginWarp(int startX, int startY, int endX, int endY);
    protected native void updateWarp(int x, int y);
    protected native byte[] endWarp(int maxAreaX, int maxAreaY);

}
