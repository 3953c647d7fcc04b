/*
 * Builds, once when the class loads, ten Gaussian blur operators of rising strength, each as a
 * separable pair (one row kernel and one column kernel) and as a single square kernel. Kernel
 * weights come from averaging the Gaussian density over each pixel's unit cell, then dividing by
 * their total so the weights sum to one.
 */
package app.table;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 Defines Gaussian convolution kernels.
 */
final class GaussianKernels {
    /**
     * Indexed [strength][0] for the one-row horizontal kernel and [strength][1] for the one-column
     * vertical kernel.
     */
    static ConvolveOp[][] separableKernels;
    static ConvolveOp[] squareKernels;
    
    static {
        // sizes and sigmas in order from smallest (weakest sigma) to largest.
        
        int[] sizes =  new int[] { 5, 7,9,9,11,11,13,13,15,15};
        // Paired with sizes by index, so radii needs at least as many entries as sizes. Width 15
        // at sigma 4.0 reaches offsets -7 to 7, about 1.75 sigma.
        double[] radii = new double[] { 0.5,1.0,1.5,2.0,2.33,2.66,3.0,3.33,3.66,4.0};
        
        separableKernels = new ConvolveOp[sizes.length][2];
        squareKernels = new ConvolveOp[sizes.length];
        
        for (int i = 0; i < separableKernels.length; i++) {
            separableKernels[i][0] = new ConvolveOp(
                new Kernel(sizes[i],1,gaussianKernel1D(radii[i],sizes[i]))
            );
            
            separableKernels[i][1] = new ConvolveOp(
                new Kernel(1,sizes[i],gaussianKernel1D(radii[i],sizes[i]))
            );
            
            squareKernels[i] = new ConvolveOp(
                new Kernel(sizes[i],sizes[i],gaussianKernel2D(radii[i],sizes[i]))
            );
        }
    }
    
    static double gaussianSample1D(double sigma, double center) {
        // Normal density peak 1/(sqrt(2 pi) sigma); for sigma 1.0 it is about 0.399.
        final double coeff = 1.0 / (Math.sqrt(2.0 * Math.PI) * sigma);
        double sum = 0;
        
        // Averages 11 samples spaced 0.1 apart across the unit cell around center. The 0.55 bound
        // keeps the last sample near center + 0.5 despite rounding in x.
        for (double x = center - 0.5; x < center + 0.55; x += 0.1)
            sum += (coeff * Math.pow(Math.E,(-x*x / (2.0 * sigma * sigma)))); 
            
        // The 11 divisor holds only while the loop above takes exactly 11 samples.
        return sum / 11.0;   
    }
    
    static double gaussianSample2D(double sigma, double centx, double centy) {
        // The 2D density peak is 1/(2 pi sigma squared), the product of two 1D peaks.
        final double coeff = 1.0 / (2.0 * Math.PI * sigma * sigma);
        double sum = 0;
        
        for (double y = centy - 0.5; y < centy + 0.55; y += 0.1)
            for (double x = centx - 0.5; x < centx + 0.55; x += 0.1)
                sum += (coeff * Math.pow(Math.E,(-(x*x + y*y) / (2.0 * sigma * sigma))));        
        
        // 121 is the 11 by 11 sample grid of the nested loops.
        return sum / 121.0;
    }
    
    static float[] gaussianKernel1D(double sigma, int kernelDim) {
        float[] result = new float[kernelDim];
        float sum = 0;
        
        for (int i = 0; i < kernelDim; i++) {
            // Offsets start at -kernelDim/2. For kernelDim 5 they are -2, -1, 0, 1, 2.
            float val = (float) gaussianSample1D(sigma, i - kernelDim / 2);
            result[i] = val; sum += val;
        }
        
        // Normalising makes blurring keep overall brightness; without it the truncated tails would
        // make the weights sum to slightly less than one.
        for (int i = 0; i < result.length; i++)
            result[i] /= sum;
            
        return result;
    }
    
    static float[] gaussianKernel2D(double sigma, int kernelDim) {
        float[] result = new float[kernelDim * kernelDim];
        float sum = 0;
        
        for (int y = 0; y < kernelDim; y++)
            for (int x = 0; x < kernelDim; x++) {
                // Every configured size is odd, so integer division centres the kernel exactly;
                // for size 9 the offsets run -4 to 4.
                float val = (float) gaussianSample2D(sigma, 
                                                     x - kernelDim / 2,
                                                     y - kernelDim / 2);
                // Row-major order, matching how Kernel reads its data array.
                result[x + y * kernelDim] = val;
                sum += val;
            }
            
        for (int i = 0; i < result.length; i++)
            result[i] /= sum;
        
        return result;
    }
    
}
