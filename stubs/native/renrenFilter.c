/*
 * Stand-in for librenrenFilter, the native mesh-warp library that NativeWarp loads and that cannot
 * be had: a small replacement built with gcc against the JDK's jni.h.
 * initWarp reads the bitmap's pixels through the Bitmap's own Java methods and lays a
 * pointNumX x pointNumY mesh over it. beginWarp / updateWarp drag the mesh points near the finger
 * along with it; the reach is REACH mesh cells and falls off smoothly to nothing. The mesh border
 * stays pinned. endWarp renders the source through the moved mesh (inverse affine map per half
 * cell, bilinear sampling) and returns the pixels as ARGB ints, 4 bytes each in the order A, R, G, B.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define REACH 4.0

static uint32_t *src;
static int w, h, nx, ny;
static double cw, ch, *mx, *my, fx, fy; /* cell size, mesh positions, finger */

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_NativeWarp_initWarp(JNIEnv *env, jobject self,
        jobject bmp, jint pointNumX, jint pointNumY) {
    jclass c = (*env)->GetObjectClass(env, bmp);
    w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    jintArray pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
            pixels, 0, w, 0, 0, w, h);
    free(src);
    src = malloc(sizeof(uint32_t) * w * h);
    (*env)->GetIntArrayRegion(env, pixels, 0, w * h, (jint *) src);
    (*env)->DeleteLocalRef(env, pixels);

    nx = pointNumX < 2 ? 2 : pointNumX;
    ny = pointNumY < 2 ? 2 : pointNumY;
    cw = (w - 1) / (double) (nx - 1);
    ch = (h - 1) / (double) (ny - 1);
    free(mx);
    free(my);
    mx = malloc(sizeof(double) * nx * ny);
    my = malloc(sizeof(double) * nx * ny);
    for (int j = 0; j < ny; j++)
        for (int i = 0; i < nx; i++) {
            mx[j * nx + i] = i * cw;
            my[j * nx + i] = j * ch;
        }
}

/* Moves the inner mesh points near the finger by the finger's step, weighted (1 - q^2)^2. */
static void drag(double tx, double ty) {
    double rx = REACH * cw, ry = REACH * ch;
    for (int j = 1; j < ny - 1; j++)
        for (int i = 1; i < nx - 1; i++) {
            int k = j * nx + i;
            double qx = (mx[k] - fx) / rx, qy = (my[k] - fy) / ry, q = qx * qx + qy * qy;
            if (q < 1) {
                double f = (1 - q) * (1 - q);
                mx[k] += f * (tx - fx);
                my[k] += f * (ty - fy);
            }
        }
    fx = tx;
    fy = ty;
}

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_NativeWarp_beginWarp(JNIEnv *env, jobject self,
        jint startX, jint startY, jint endX, jint endY) {
    fx = startX;
    fy = startY;
    drag(endX, endY);
}

JNIEXPORT void JNICALL Java_com_elverix_face_stretch_NativeWarp_updateWarp(JNIEnv *env, jobject self,
        jint x, jint y) {
    drag(x, y);
}

static uint32_t sample(double x, double y) {
    x = x < 0 ? 0 : x > w - 1 ? w - 1 : x;
    y = y < 0 ? 0 : y > h - 1 ? h - 1 : y;
    int x0 = (int) x, y0 = (int) y, x1 = x0 < w - 1 ? x0 + 1 : x0, y1 = y0 < h - 1 ? y0 + 1 : y0;
    double ax = x - x0, ay = y - y0;
    uint32_t p00 = src[y0 * w + x0], p10 = src[y0 * w + x1], p01 = src[y1 * w + x0], p11 = src[y1 * w + x1];
    uint32_t out = 0;
    for (int s = 0; s < 32; s += 8) {
        double v = ((p00 >> s) & 255) * (1 - ax) * (1 - ay) + ((p10 >> s) & 255) * ax * (1 - ay)
                + ((p01 >> s) & 255) * (1 - ax) * ay + ((p11 >> s) & 255) * ax * ay;
        out |= ((uint32_t) (v + 0.5) & 255) << s;
    }
    return out;
}

/* Fills the output pixels inside triangle a, b, c of moved mesh points k from its grid triangle. */
static void triangle(uint32_t *out, int W, int H, double sx, double sy, const int *k) {
    double X[3], Y[3], U[3], V[3];
    for (int n = 0; n < 3; n++) {
        X[n] = (mx[k[n]] + 0.5) / sx - 0.5;
        Y[n] = (my[k[n]] + 0.5) / sy - 0.5;
        U[n] = (k[n] % nx) * cw;
        V[n] = (k[n] / nx) * ch;
    }
    double d = (X[1] - X[0]) * (Y[2] - Y[0]) - (X[2] - X[0]) * (Y[1] - Y[0]);
    if (d > -1e-12 && d < 1e-12) return;
    double minX = X[0], maxX = X[0], minY = Y[0], maxY = Y[0];
    for (int n = 1; n < 3; n++) {
        if (X[n] < minX) minX = X[n];
        if (X[n] > maxX) maxX = X[n];
        if (Y[n] < minY) minY = Y[n];
        if (Y[n] > maxY) maxY = Y[n];
    }
    int x0 = minX < 0 ? 0 : (int) (minX + 1 - 1e-9), x1 = maxX > W - 1 ? W - 1 : (int) maxX;
    int y0 = minY < 0 ? 0 : (int) (minY + 1 - 1e-9), y1 = maxY > H - 1 ? H - 1 : (int) maxY;
    for (int y = y0; y <= y1; y++)
        for (int x = x0; x <= x1; x++) {
            double b = ((x - X[0]) * (Y[2] - Y[0]) - (X[2] - X[0]) * (y - Y[0])) / d;
            double c = ((X[1] - X[0]) * (y - Y[0]) - (x - X[0]) * (Y[1] - Y[0])) / d;
            if (b < -1e-9 || c < -1e-9 || b + c > 1 + 1e-9) continue;
            double a = 1 - b - c;
            out[y * W + x] = sample(a * U[0] + b * U[1] + c * U[2], a * V[0] + b * V[1] + c * V[2]);
        }
}

JNIEXPORT jbyteArray JNICALL Java_com_elverix_face_stretch_NativeWarp_endWarp(JNIEnv *env, jobject self,
        jint maxAreaX, jint maxAreaY) {
    int W = maxAreaX, H = maxAreaY;
    double sx = w / (double) W, sy = h / (double) H;
    uint32_t *out = malloc(sizeof(uint32_t) * W * H);
    for (int y = 0; y < H; y++)
        for (int x = 0; x < W; x++)
            out[y * W + x] = sample((x + 0.5) * sx - 0.5, (y + 0.5) * sy - 0.5);
    for (int j = 0; j < ny - 1; j++)
        for (int i = 0; i < nx - 1; i++) {
            int k = j * nx + i;
            int t1[3] = {k, k + 1, k + nx + 1}, t2[3] = {k, k + nx + 1, k + nx};
            triangle(out, W, H, sx, sy, t1);
            triangle(out, W, H, sx, sy, t2);
        }
    jbyte *bytes = malloc((size_t) W * H * 4);
    for (int n = 0; n < W * H; n++) {
        bytes[4 * n] = (jbyte) (out[n] >> 24);
        bytes[4 * n + 1] = (jbyte) (out[n] >> 16);
        bytes[4 * n + 2] = (jbyte) (out[n] >> 8);
        bytes[4 * n + 3] = (jbyte) out[n];
    }
    jbyteArray result = (*env)->NewByteArray(env, W * H * 4);
    (*env)->SetByteArrayRegion(env, result, 0, W * H * 4, bytes);
    free(out);
    free(bytes);
    return result;
}
