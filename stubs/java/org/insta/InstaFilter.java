/*
 * Small replacement for org.insta.InstaFilter of the insta-filter library, which is not served:
 * one look as a colour matrix on GPUImage's served GPUImageColorMatrixFilter. The 16 numbers are
 * four rows giving the output red, green, blue and alpha from the input's r, g, b, a; for an
 * opaque picture the a column acts as an offset.
 */
package org.insta;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

public class InstaFilter extends GPUImageColorMatrixFilter {

    public InstaFilter(float[] colorMatrix) {
        super(1.0f, colorMatrix);
    }
}
