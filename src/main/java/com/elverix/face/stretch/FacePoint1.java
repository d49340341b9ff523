/*
 * Collects the landmarks of one detected face into named pixel points and records whether enough
 * of them were found to work with. The constructor reads the face's landmark list, lets
 * setupAllPoints fill the point fields from it, then checks the seven required points. Only when
 * all seven are present does it fill in a missing nose base. Ear and ear-tip points are optional
 * and may stay null.
 */
package com.elverix.face.stretch;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.List;

/**
 * Holds the landmark points of a detected face together with the face and its bitmap.
 */

public class FacePoint1 {

    public PointF leftEye;
    public PointF rightEye;
    public PointF leftEar;
    public PointF rightEar;
    public PointF leftEarTip;
    public PointF rightEarTip;
    public PointF noseBase;
    public PointF leftCheek;
    public PointF rightCheek;
    public PointF leftMouth;
    public PointF rightMouth;
    public PointF bottomMouth;

    public Face face;      // Tracking Google's Face
    public Bitmap croppedFace, croppedFaceAlpha; // face image and alpha mask image

    public List<Landmark> landmarks;
    public float faceWidth, faceHeight; // face width and height
    /**
     * True only when both eyes, both cheeks and all three mouth points were found. Ears, ear tips
     * and the nose base are not required.
     */
    public boolean findAllPoints; // found all points of face or not
    public Bitmap mBitmap; // mBitmap of Face
    private Path path;
    public FacePoint1(Face f, Bitmap b) {

        mBitmap = b;
        face = f;
        // Must be set before setupAllPoints, which iterates this list and would fail on a null
        // field.
        landmarks = f.getLandmarks();
        // setup all landmarks of face
        setupAllPoints();

        // Points stay null unless a landmark of their type appeared, so null here means the
        // detector did not report that point.
        if(rightEye == null || leftEye == null ||
                leftCheek == null || leftMouth == null || bottomMouth == null || rightMouth == null || rightCheek == null ) {
            findAllPoints = false;
        }
        else {
            findAllPoints = true;

            // no nose base detected: use the midpoint between the cheeks
            if(noseBase == null) {
                // The (int) cast drops the fraction of the midpoint: cheeks at x 10 and 15 give
                // 12.5, stored as 12.0.
                float x = (int) ((leftCheek.x + rightCheek.x)/2);
                float y = (int) ((leftCheek.y + rightCheek.y)/2);
                noseBase = new PointF(x, y);
            }
        }
        path = new Path();
    }

    private void setupAllPoints(){
        for(Landmark landmark : landmarks ) {
            // Each coordinate is truncated toward zero to whole pixels, so 12.7 becomes 12.0 and
            // -3.6 becomes -3.0.
            PointF pf = new PointF( (int) landmark.getPosition().x,  (int) landmark.getPosition().y);
            int c = landmark.getType();
            switch (c) {
                // If a type repeats, the last landmark in the list wins.
                case Landmark.BOTTOM_MOUTH: // 0
                    bottomMouth = pf;
                    break;
                case Landmark.LEFT_EAR: //3
                    leftEar = pf;
                    break;
                case Landmark.LEFT_EAR_TIP: //2
                    leftEarTip = pf;
                    break;
                case Landmark.LEFT_CHEEK: // 1
                    leftCheek = pf;
                    break;
                case Landmark.RIGHT_EAR: //9
                    rightEar = pf;
                    break;
                case Landmark.RIGHT_EAR_TIP: //8
                    rightEarTip = pf;
                    break;
                case Landmark.RIGHT_CHEEK: // 7
                    rightCheek = pf;
                    break;
                case Landmark.NOSE_BASE: // 6
                    noseBase = pf;
                    break;
                case Landmark.LEFT_EYE: // 4
                    leftEye = pf;
                    break;
                case Landmark.RIGHT_EYE: //10
                    rightEye = pf;
                    break;
                case Landmark.LEFT_MOUTH: //5
                    leftMouth = pf;
                    break;
                case Landmark.RIGHT_MOUTH: //11
                    rightMouth = pf;
                    break;
                // Landmark types without a matching field are ignored.
                default:
                    break;
            }
        }
    }
}
