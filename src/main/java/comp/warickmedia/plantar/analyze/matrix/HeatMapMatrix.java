/*
 * Turns a sensor grid into a smoothed heat map. convolve first spreads each nonzero cell into a
 * grid mScale times larger through scaleArray. It then applies a one-dimensional Gaussian kernel
 * along rows into tpt and along columns into out, tracking the largest output value. Scale, radius
 * and kernel are per-instance state, so setRadius must rebuild the kernel, and getMaxIntensity
 * reports only the last convolve.
 */
package comp.warickmedia.plantar.analyze.matrix;

import java.lang.reflect.Array;

/**
 * Gaussian smoothing of a sensor grid, the instance form of collection.matrix.HeatMapMatrix: each
 * instance keeps its own scale, radius, kernel and maximum.
 */
public class HeatMapMatrix {
    private int mScale = 5;
    private int mRadius = 8;
    /**
     * Relies on mRadius being initialised on the line above; with radius 8 the kernel has 17
     * weights and sd is about 3.48.
     */
    private double[] mKernel = generateKernel(mRadius, mRadius / 2.3);
    private float mMaxIntensity;

    private static double[] generateKernel(int radius, double sd) {
        double[] kernel = new double[radius * 2 + 1];
        for (int i = -radius; i <= radius; ++i) {
            // Weights are not divided by their sum and the centre weight is exp(0) = 1, so a lone
            // cell of value v away from the edges gives a peak of v after both passes.
            kernel[i + radius] = Math.exp(-i * i / (2 * sd * sd));
        }
        return kernel;
    }

    /**
     * Enlarges the grid scale times, blurs it by rows then columns and keeps the largest value;
     * the output loses radius cells at every edge.
     */
    public float[][] convolve(float[][] data) {
        // The column count comes from data[0], so every row is taken to be as long as the first.
        float[][] scaledData = (float[][]) Array.newInstance(float.class, data.length * mScale, data[0].length * mScale);
        scaleArray(data, scaledData);

        mMaxIntensity = 0f;
        int radius = mRadius;
        // Each scaled side must exceed 2 × radius, or width or height is zero or negative; with 10
        // rows, scale 5 and radius 8, width is 50 − 16 = 34.
        int width = scaledData.length - 2 * radius;
        int height = scaledData[0].length - 2 * radius;

        float[][] tpt = (float[][]) Array.newInstance(float.class, scaledData.length, scaledData[0].length);
        for (int x = 0; x < scaledData.length; ++x) {
            for (int y = 0; y < scaledData[0].length; ++y) {
                double val = scaledData[x][y];
                // Zero cells add nothing, so skipping them avoids the inner loop for the many
                // empty cells scaleArray leaves.
                if (val == 0) continue;
                // Only rows radius to radius + width − 1 are written, which are the rows the
                // second pass reads; x2 − (x − radius) runs from 0 to 2 × radius, so the kernel
                // index stays in range.
                int xUpperLimit = Math.min(radius + width - 1, x + radius);
                for (int x2 = Math.max(radius, x - radius); x2 <= xUpperLimit; ++x2) {
                    tpt[x2][y] += mKernel[x2 - (x - radius)] * val;
                }
            }
        }

        float[][] out = (float[][]) Array.newInstance(float.class, width, height);
        for (int x = radius; x < radius + width; ++x) {
            for (int y = 0; y < scaledData[0].length; ++y) {
                double val = tpt[x][y];
                if (val == 0) continue;
                // Same clipping on columns; the row loop above already starts at radius, so out[x
                // − radius] is in range.
                int yUpperLimit = Math.min(radius + height - 1, y + radius);
                for (int y2 = Math.max(radius, y - radius); y2 <= yUpperLimit; ++y2) {
                    out[x - radius][y2 - radius] += mKernel[y2 - (y - radius)] * val;
                    // With non-negative input, values only grow during accumulation, so the
                    // running maximum then equals the largest final value.
                    if (out[x - radius][y2 - radius] > mMaxIntensity) {
                        mMaxIntensity = out[x - radius][y2 - radius];
                    }
                }
            }
        }
        return out;
    }

    /**
     * Takes effect on the next convolve; the kernel does not depend on scale.
     */
    public void setScale(int scale) {
        mScale = scale;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        // The kernel must follow the radius, because convolve indexes it up to 2 × radius.
        mKernel = generateKernel(mRadius, mRadius / 2.3);
    }

    public float getMaxIntensity() {
        return mMaxIntensity;
    }

    /**
     * Places each nonzero input cell at its proportional position in the larger grid.
     */
    private static void scaleArray(float[][] array, float[][] emptyArray) {
        for (int x = 0; x < array.length; ++x) {
            for (int y = 0; y < array[x].length; ++y) {
                if (array[x][y] != 0) {
                    // Row x maps to (x + 3) / (rows + 6) of the last scaled index, leaving empty
                    // bands at both edges; with 10 rows into 50, x = 0 lands on 9 and x = 9 lands
                    // on 36, and the cells in between stay zero.
                    int newX = (int) ((float) (x + 3) / (array.length + 6) * (emptyArray.length - 1));
                    int newY = (int) ((float) (y + 3) / (array[x].length + 6) * (emptyArray[x].length - 1));
                    emptyArray[newX][newY] = array[x][y];
                }
            }
        }
    }
}
