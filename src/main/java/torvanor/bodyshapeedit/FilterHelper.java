package torvanor.bodyshapeedit;

import android.content.Context;

import org.insta.InstaFilter;

/**
 * The 18 looks of FaceEditActivity's TITLESfilter, in its order, as colour matrices.
 */
public class FilterHelper {

    /** Saturation, contrast, red, green and blue gains, and a lift added to every channel. */
    private static final float[][] LOOKS = {
            {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f},     // normal
            {1.1f, 1.1f, 1.05f, 1.05f, 1.0f, 0.03f},  // amaro
            {1.0f, 0.9f, 1.08f, 1.03f, 0.95f, 0.05f}, // rise
            {1.0f, 1.2f, 0.95f, 1.0f, 1.12f, 0.0f},   // hudson
            {1.3f, 1.3f, 1.05f, 1.05f, 0.85f, 0.0f},  // xproii
            {0.85f, 0.9f, 1.05f, 1.0f, 0.95f, 0.06f}, // sierra
            {1.4f, 1.35f, 1.0f, 1.05f, 0.95f, 0.0f},  // lomo
            {0.8f, 1.0f, 1.12f, 1.0f, 0.82f, 0.04f},  // earlybird
            {0.7f, 1.15f, 1.0f, 0.9f, 0.95f, -0.02f}, // sutro
            {1.1f, 1.2f, 1.15f, 0.95f, 0.85f, 0.02f}, // toaster
            {0.8f, 1.3f, 1.05f, 1.0f, 0.9f, 0.0f},    // brannan
            {0.0f, 1.1f, 1.0f, 1.0f, 1.0f, 0.0f},     // inkwell
            {1.1f, 0.95f, 1.0f, 1.05f, 1.1f, 0.05f},  // walden
            {1.2f, 1.25f, 1.08f, 1.0f, 0.9f, -0.03f}, // hefe
            {0.95f, 1.05f, 1.1f, 1.02f, 0.92f, 0.03f}, // valencia
            {0.9f, 0.95f, 1.1f, 0.98f, 1.0f, 0.06f},  // nashville
            {0.85f, 0.9f, 1.12f, 0.95f, 1.02f, 0.07f}, // 1977
            {1.3f, 1.15f, 1.2f, 1.0f, 0.75f, 0.0f}};  // lordkelvin

    /**
     * The weights sum to 1, so a grey pixel stays grey at any saturation.
     */
    private static final float[] LUMA = {0.299f, 0.587f, 0.114f};

    /**
     * position must be 0 to 17; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static InstaFilter getFilter(Context context, int position) {
        float[] look = LOOKS[position];
        float sat = look[0], contrast = look[1];
        float[] m = new float[16];
        for (int row = 0; row < 3; row++) {
            float gain = look[2 + row] * contrast;
            for (int col = 0; col < 3; col++) {
                // Saturation mix: sat 1 keeps each channel, sat 0 gives every channel the luma
                // (inkwell rows are just gain times LUMA).
                m[row * 4 + col] = gain * ((row == col ? sat : 0) + (1 - sat) * LUMA[col]);
            }
            // Contrast pivots on 0.5: a grey of 0.5 comes out as 0.5 times the channel gain plus
            // the lift, whatever the contrast.
            m[row * 4 + 3] = look[2 + row] * 0.5f * (1 - contrast) + look[5];
        }
        // The fourth row is 0, 0, 0, 1, so the fourth component passes through unchanged.
        m[15] = 1;
        return new InstaFilter(m);
    }
}
