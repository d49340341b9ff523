package com.elverix.face.stretch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.nio.ByteBuffer;

/**
 * Face warps: setFace finds the landmarks once, and each warp drags the native mesh from them.
 * The native drag reaches four mesh cells, so each warp lays cells a quarter of the reach it wants.
 * endWarp gives ARGB ints as 4 bytes each, A first.
 */
public class JNILibCurve extends NativeWarp {

    /**
     * One shared instance, because the landmarks that setFace stores are read by every later warp.
     */
    private static JNILibCurve instance;
    private FacePoint1 face;
    private float step;

    public static synchronized JNILibCurve getInstance() {
        if (instance == null) {
            instance = new JNILibCurve();
        }
        return instance;
    }

    /** Keeps the landmarks of the first face found; false, keeping none, when no whole face is. */
    public synchronized boolean setFace(Context context, Bitmap bitmap) {
        FaceDetector detector = new FaceDetector.Builder(context)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS).build();
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(bitmap).build());
        // Only the first face the detector returns is used.
        face = faces.size() > 0 ? new FacePoint1(faces.valueAt(0), bitmap) : null;
        // A face missing any landmark is dropped, so the warps never read a landmark that was not
        // found.
        if (face != null && !face.findAllPoints) {
            face = null;
        }
        return face != null;
    }

    /** Both cheeks pulled toward the nose base, a third of the way at progress 12. */
    public synchronized Bitmap smallFace(Context context, Bitmap source, int progress, boolean unused) {
        if (face == null) {
            // Without a face the result is an unchanged copy, so the caller always gets a new
            // bitmap.
            return source.copy(source.getConfig(), false);
        }
        PointF l = face.leftCheek, r = face.rightCheek, n = face.noseBase;
        // The reach is the cheek-to-nose distance, so the mesh scales with the face.
        init(source, (float) Math.hypot(l.x - n.x, l.y - n.y));
        // Each cheek moves progress/36 of the way to the nose base: at 12 that is a third, at 36
        // it would reach the nose.
        drag(l.x, l.y, l.x + (n.x - l.x) * progress / 36, l.y + (n.y - l.y) * progress / 36);
        drag(r.x, r.y, r.x + (n.x - r.x) * progress / 36, r.y + (n.y - r.y) * progress / 36);
        return render(source);
    }

    /** The area round each eye pushed outward from the eye on eight sides. */
    public synchronized Bitmap bigEye(Context context, Bitmap source, int progress, boolean unused) {
        if (face == null) {
            return source.copy(source.getConfig(), false);
        }
        // Eye spacing sets the scale of the eye warp and its reach (half of it).
        float d = (float) Math.hypot(face.leftEye.x - face.rightEye.x, face.leftEye.y - face.rightEye.y);
        init(source, 0.5f * d);
        for (PointF eye : new PointF[]{face.leftEye, face.rightEye}) {
            for (int a = 0; a < 360; a += 45) {
                float cos = (float) Math.cos(Math.toRadians(a)), sin = (float) Math.sin(Math.toRadians(a));
                // Points at 0.2 eye spacings out move 0.06 spacings further per 8 progress: at
                // spacing 100 and progress 8, a point at 20 px goes to 26 px.
                float from = 0.2f * d, to = from + 0.06f * d * progress / 8;
                drag(eye.x + cos * from, eye.y + sin * from, eye.x + cos * to, eye.y + sin * to);
            }
        }
        return render(source);
    }

    /** The sides of the nose, just above its base, pulled in toward its middle. */
    public synchronized Bitmap smallNose(Context context, Bitmap source, int progress, boolean unused) {
        if (face == null) {
            return source.copy(source.getConfig(), false);
        }
        PointF n = face.noseBase;
        float d = (float) Math.hypot(face.leftEye.x - face.rightEye.x, face.leftEye.y - face.rightEye.y);
        // The sides start 0.2 eye spacings from the nose centre, 0.1 above its base, and close to
        // half that at progress 12: spacing 100 gives 20 px moving to 10 px.
        float side = 0.2f * d, y = n.y - 0.1f * d, to = side * (1 - 0.5f * progress / 12);
        init(source, 0.3f * d);
        drag(n.x - side, y, n.x - to, y);
        drag(n.x + side, y, n.x + to, y);
        return render(source);
    }

    private void init(Bitmap source, float reach) {
        // A cell is a quarter of the reach but never under a pixel: 400 px wide at reach 80 gives
        // cells of 20 and 21 mesh points across.
        float cell = Math.max(reach / 4, 1);
        // Steps are half a cell, so no single native drag moves a point more than half a cell.
        step = Math.max(reach / 8, 1);
        initWarp(source, Math.round(source.getWidth() / cell) + 1, Math.round(source.getHeight() / cell) + 1);
    }

    /** One drag from (x, y) to (toX, toY) in short steps, so the mesh never folds. */
    private void drag(float x, float y, float toX, float toY) {
        // At least one step, so a zero-length drag still starts and ends a warp.
        int n = Math.max(1, (int) Math.ceil(Math.hypot(toX - x, toY - y) / step));
        // The first step opens the drag; each later step continues it, and step n lands exactly on
        // (toX, toY).
        beginWarp(Math.round(x), Math.round(y), Math.round(x + (toX - x) / n), Math.round(y + (toY - y) / n));
        for (int k = 2; k <= n; k++) {
            updateWarp(Math.round(x + (toX - x) * k / n), Math.round(y + (toY - y) * k / n));
        }
    }

    private Bitmap render(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        // ByteBuffer reads big-endian, so each 4-byte group becomes one ARGB int. endWarp must
        // give at least 4 * w * h bytes, or get throws BufferUnderflowException.
        ByteBuffer.wrap(endWarp(w, h)).asIntBuffer().get(pixels);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
