/*
 * Stand-in for com.google.android.gms.vision.face.Face of Google Play services vision, whose face
 * detector runs inside the Play services app on a phone and so cannot run here: a face is its
 * list of landmarks.
 */
package com.google.android.gms.vision.face;

import java.util.List;

public class Face {

    private final List<Landmark> landmarks;

    public Face(List<Landmark> landmarks) {
        this.landmarks = landmarks;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
