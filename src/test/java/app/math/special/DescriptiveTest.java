/*
 * Checks Descriptive on plain values and on x^2 sampled through an Integrand over ranges stepped
 * as Integrator.integrate steps them. The expected variances divide by n - 1: for 1, 2, 3, 4 the
 * mean is 2.5, the squared deviations sum to 5, and 5/3 is expected.
 */
package app.math.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.math.lib.core.Expression;
import app.math.lib.core.Integrand;

import org.junit.Test;

public class DescriptiveTest {

    @Test
    public void meanVarianceAndStdDevOfValues() {
        assertEquals(2.5, Descriptive.mean(1, 2, 3, 4), 0.0);
        assertEquals(5.0 / 3.0, Descriptive.variance(1, 2, 3, 4), 1e-15);
        assertEquals(Math.sqrt(5.0 / 3.0), Descriptive.stdDev(1, 2, 3, 4), 1e-15);
        // A single value is expected to give 0, even though n - 1 is zero there.
        assertEquals(0.0, Descriptive.variance(7), 0.0);
        assertEquals(0.0, Descriptive.stdDev(7), 0.0);
        assertTrue(Double.isNaN(Descriptive.mean()));
        assertTrue(Double.isNaN(Descriptive.mean(1, Double.NaN)));
        assertTrue(Double.isNaN(Descriptive.variance(1, Double.NaN)));
    }

    @Test
    public void statisticsOfAnExpressionOverARange() {
        Integrand x = new Integrand("x");
        Expression square = new Expression("x^2", x);
        // 0, 0.6 and 1.
        assertEquals(1.36 / 3.0, Descriptive.averageOver(square, x, 0, 1, 0.6), 1e-15);
        // The values 0, 0.36 and 1 have squares summing to 1.1296. Subtracting 3 times the squared
        // mean (0.453333) leaves 0.513067, and halving that gives 0.256533.
        assertEquals(0.2565333333333333, Descriptive.varianceOver(square, x, 0, 1, 0.6), 1e-15);
        // 0, 0.25, 0.5, 0.75 and 1, forward and backward.
        assertEquals(0.375, Descriptive.averageOver(square, x, 0, 1, 0.25), 1e-15);
        assertEquals(0.169921875, Descriptive.varianceOver(square, x, 0, 1, 0.25), 1e-15);
        assertEquals(Math.sqrt(0.169921875), Descriptive.stdDevOver(square, x, 0, 1, 0.25), 1e-15);
        assertEquals(0.375, Descriptive.averageOver(square, x, 1, 0, -0.25), 1e-15);
        assertEquals(0.169921875, Descriptive.varianceOver(square, x, 1, 0, -0.25), 1e-15);
        // With start equal to end, the loop adds nothing and then end is added once, so the mean
        // is 2^2 = 4.
        assertEquals(4.0, Descriptive.averageOver(square, x, 2, 2, 0.5), 0.0);
    }

    @Test
    public void zeroNaNOrBackwardIncrementGivesNaN() {
        Integrand x = new Integrand("x");
        Expression square = new Expression("x^2", x);
        // An increment of 0 or NaN passes neither branch of Integrator.integrate, so no values are
        // sampled and the mean of nothing is NaN.
        assertTrue(Double.isNaN(Descriptive.averageOver(square, x, 0, 1, 0)));
        assertTrue(Double.isNaN(Descriptive.averageOver(square, x, 0, 1, Double.NaN)));
        assertTrue(Double.isNaN(Descriptive.varianceOver(square, x, 0, 1, 0)));
        assertTrue(Double.isNaN(Descriptive.stdDevOver(square, x, 0, 1, Double.NaN)));
        assertTrue(Double.isNaN(Descriptive.averageOver(square, x, 0, 1, -0.25)));
        assertTrue(Double.isNaN(Descriptive.varianceOver(square, x, 0, 1, -0.25)));
    }
}
