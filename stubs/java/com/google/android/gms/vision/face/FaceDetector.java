/*
 * Stand-in for com.google.android.gms.vision.face.FaceDetector of Google Play services vision: the
 * real detector runs inside the Play services app on a phone, which these machines lack. This one
 * reports one face whose landmarks sit at standard proportions of the picture it is given
 * (subject's left on the picture's right, as the real one reports them), and none in a picture of
 * one plain colour.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    public static final int ALL_LANDMARKS = 1;

    /** Landmark type, then x and y as fractions of the picture's width and height. */
    private static final float[][] PROPORTIONS = {
            {Landmark.BOTTOM_MOUTH, 0.50f, 0.72f}, {Landmark.LEFT_CHEEK, 0.70f, 0.56f},
            {Landmark.LEFT_EAR_TIP, 0.80f, 0.36f}, {Landmark.LEFT_EAR, 0.80f, 0.46f},
            {Landmark.LEFT_EYE, 0.65f, 0.40f}, {Landmark.LEFT_MOUTH, 0.60f, 0.67f},
            {Landmark.NOSE_BASE, 0.50f, 0.56f}, {Landmark.RIGHT_CHEEK, 0.30f, 0.56f},
            {Landmark.RIGHT_EAR_TIP, 0.20f, 0.36f}, {Landmark.RIGHT_EAR, 0.20f, 0.46f},
            {Landmark.RIGHT_EYE, 0.35f, 0.40f}, {Landmark.RIGHT_MOUTH, 0.40f, 0.67f}};

    public SparseArray<Face> detect(Frame frame) {
        Bitmap b = frame.getBitmap();
        SparseArray<Face> faces = new SparseArray<>();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        while (n < pixels.length && pixels[n] == pixels[0]) {
            n++;
        }
        if (n == pixels.length) {
            return faces;
        }
        List<Landmark> landmarks = new ArrayList<>();
        for (float[] p : PROPORTIONS) {
            landmarks.add(new Landmark(new PointF(p[1] * b.getWidth(), p[2] * b.getHeight()), (int) p[0]));
        }
        faces.put(0, new Face(landmarks));
        return faces;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Ignored, so landmarks always come. The real builder reports none unless ALL_LANDMARKS is
         * set.
         */
        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
