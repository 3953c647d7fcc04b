/*
 * Blurs a single white pixel with the precomputed kernels at index 4, once as two separable passes
 * and once with the square kernel. Both results must be symmetric about the dot, peak at it and
 * agree within one grey level.
 */
package app.table;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;

import org.junit.Test;

public class GaussianKernelsTest {
    /** Blurs a dot in the middle of a dark square and returns the grey values. */
    private static int[][] blurDot(ConvolveOp... passes) {
        BufferedImage img = new BufferedImage(21, 21, BufferedImage.TYPE_INT_RGB);
        // The dot is white on a black image, so the blue channel read below serves as the grey
        // value.
        img.setRGB(10, 10, 0xffffff);
        for (ConvolveOp op : passes) {
            // filter with a null destination returns a new image, so each pass reads the previous
            // result.
            img = op.filter(img, null);
        }
        int[][] v = new int[21][21];
        for (int y = 0; y < 21; y++) for (int x = 0; x < 21; x++) v[y][x] = img.getRGB(x, y) & 0xff;
        return v;
    }

    @Test
    public void blurKeepsTheDotInPlaceAndSymmetric() {
        int[][] separable = blurDot(GaussianKernels.separableKernels[4][0], GaussianKernels.separableKernels[4][1]);
        int[][] square = blurDot(GaussianKernels.squareKernels[4]);
        for (int[][] v : new int[][][] {separable, square}) {
            for (int d = 1; d <= 4; d++) {
                assertEquals(v[10][10 - d], v[10][10 + d]);
                assertEquals(v[10 - d][10], v[10 + d][10]);
            }
            assertEquals(v[10][10], Math.max(v[10][10], Math.max(v[10][11], v[11][10])));
        }
        // (13, 12) is off both axes, so the comparison also covers a diagonal point.
        assertEquals(separable[10][10], square[10][10], 1);
        assertEquals(separable[12][13], square[12][13], 1);
    }
}
