/*
 * Turns a grid of values into a smoothed heat map. convolve places the cells into a grid five
 * times as large, keeping the zeros between them, then applies a Gaussian kernel first along rows
 * and then along columns. The result is trimmed by the radius on every side. Kernel, radius and
 * maximum are static and shared by all callers, and each convolve call overwrites the maximum that
 * getMaxIntensity returns.
 */
package comp.warickmedia.plantar.collection.matrix;

import java.lang.reflect.Array;

public class HeatMapMatrix {
    private static int mRadius = 8;
    private static double[] mKernel = generateKernel(mRadius, mRadius / 2.3);
    private static float mMaxIntensity;


    /**
     * Builds an unnormalized Gaussian of length 2 × radius + 1 with 1 at the centre. For radius 8,
     * sd is about 3.48 and the end weights are about 0.071.
     */
    private static double[] generateKernel(int radius, double sd) {
        int len = radius * 2 + 1;
        double[] kernel = new double[len];

        for (int i = -radius; i <= radius; ++i) {
            kernel[i + radius] = Math.exp(-i * i / (2 * sd * sd));
        }

        return kernel;
    }

    /**
     * Applies a two-dimensional convolution matrix to a grid of data points,
     * calculates and keeps track of the max value.
     *
     * @param data input array
     * @return output array
     */
    public static float[][] convolve(float[][] data) {

        // data must have at least one row, and its first row sets the width; a 10 × 12 input gives
        // a 50 × 60 grid.
        float[][] scaledData = (float[][]) Array.newInstance(float.class, data.length * 5, data[0].length * 5);
        scaleArray(data, scaledData);

        mMaxIntensity = 0f;

        /*****************
         * convolution  *
         *****************/

        int radius = mRadius;
        // The output drops radius cells on each side: 50 × 60 with radius 8 gives 34 × 44.
        int width = scaledData.length - 2 * radius;
        int height = scaledData[0].length - 2 * radius;

        // first convolve each row
        float[][] tpt = (float[][]) Array.newInstance(float.class, scaledData.length, scaledData[0].length);
        for (int x = 0; x < scaledData.length; ++x) {
            for (int y = 0; y < scaledData[0].length; ++y) {
                double val = scaledData[x][y];
                // Zero cells add nothing, and most scaled cells are zero, so skipping them saves
                // work.
                if (val == 0) continue;

                int xUpperLimit = radius + width - 1;
                if (xUpperLimit >= x + radius) xUpperLimit = x + radius;

                // x2 is kept within radius to radius + width - 1, so the row pass fills only rows
                // that survive the trim.
                for (int x2 = radius > x - radius ? radius : x - radius;
                     x2 < xUpperLimit + 1; ++x2) {
                    tpt[x2][y] += mKernel[x2 - (x - radius)] * val;
                }
            }
        }

        // then convolve each column
        float[][] out = (float[][]) Array.newInstance(float.class, width, height);
        for (int x = radius; x < radius + width; ++x) {
            for (int y = 0; y < scaledData[0].length; ++y) {
                double val = tpt[x][y];
                if (val == 0) continue;

                int yUpperLimit = radius + height - 1;
                if (yUpperLimit >= y + radius) yUpperLimit = y + radius;

                for (int y2 = radius > y - radius ? radius : y - radius;
                     y2 < yUpperLimit + 1; ++y2) {
                    // Output indices are shifted by radius, so the trimmed border is never stored.
                    out[x - radius][y2 - radius] += mKernel[y2 - (y - radius)] * val;

                    // Records the largest value seen while summing; with nonnegative input, this
                    // equals the largest output cell.
                    if (out[x - radius][y2 - radius] > mMaxIntensity) {
                        mMaxIntensity = out[x - radius][y2 - radius];
                    }
                }
            }
        }

        return out;
    }

    /**
     * Rebuilds the kernel, with sd = radius / 2.3, for all later convolve calls.
     */
    public static void setRadius(int radius) {
        mRadius = radius;
        mKernel = generateKernel(mRadius, mRadius / 2.3);
    }

    public static float getMaxIntensity() {
        return mMaxIntensity;
    }

    /**
     * Copies nonzero input cells into the larger array at positions computed by lerp; other cells
     * stay zero.
     */
    private static void scaleArray(float[][] array, float[][] emptyArray) {
        if (array == null || emptyArray == null) {
            return;
        }

        for (int x = 0; x < array.length; ++x) {
            for (int y = 0; y < array[x].length; ++y) {
                if (array[x][y] != 0) {
                    // With 10 input rows and 50 scaled rows, x = 0 maps to 3/16 × 49 ≈ 9.19, which
                    // becomes 9, and x = 9 maps to 12/16 × 49 = 36.75, which becomes 36. The
                    // inputs therefore sit inside a margin of three input cells, scaled, on each
                    // side.
                    int newX = (int) lerp((float) (x + 3) / (array.length + 6), 0, emptyArray.length - 1);
                    int newY = (int) lerp((float) (y + 3) / (array[x].length + 6), 0, emptyArray[x].length - 1);
                    // Bounds are checked before writing, because lerp does not clamp its result.
                    if (newX < emptyArray.length && newX >= 0 && newY < emptyArray[x].length && newY >= 0) {
                        emptyArray[newX][newY] = array[x][y];
                    }
                }
            }
        }
    }

    /**
     * Linear interpolation from min to max by fraction; it does not limit the result.
     */
    private static float lerp(float fraction, float min, float max) {
        return ((max - min) * fraction) + min;
    }
}
