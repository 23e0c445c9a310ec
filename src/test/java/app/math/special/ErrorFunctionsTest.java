/*
 * Compares ErrorFunctions with reference values at chosen arguments, mostly through
 * assertRelative, and checks the zeros, infinities and NaN of each function with exact
 * assertEquals. Tolerances loosen from 1e-15 to 1e-13 as erfc's values shrink toward underflow.
 * The inverses are also checked by round trips through erf and erfc.
 */
package app.math.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Against published values of erf, erfc, Ei and li.
 */
public class ErrorFunctionsTest {

    private static void assertRelative(double expected, double actual, double tolerance) {
        // The allowed error scales with the expected value, so an expected 0 or a tolerance of 0
        // demands exact equality; zero expectations therefore use assertEquals directly.
        assertEquals(expected, actual, Math.abs(expected) * tolerance);
    }

    @Test
    public void erfAndErfcAcrossTheirIntervals() {
        assertRelative(0.11246291601828489, ErrorFunctions.erf(0.1), 1e-15);
        assertRelative(0.8427007929497149, ErrorFunctions.erf(1.0), 1e-15);
        assertRelative(-0.9953222650189527, ErrorFunctions.erf(-2.0), 1e-15);
        // For tiny x, erf(x) is about 2x/sqrt(pi), and 2/sqrt(pi) is 1.1283791670955126.
        assertRelative(1.1283791670955126e-15, ErrorFunctions.erf(1e-15), 1e-15);
        // erfc(-1) = 1 + erf(1) = 1 + 0.8427007929497149.
        assertRelative(1.8427007929497149, ErrorFunctions.erfc(-1.0), 1e-15);
        assertRelative(0.8875370839817151, ErrorFunctions.erfc(0.1), 1e-15);
        assertRelative(0.47950012218695346, ErrorFunctions.erfc(0.5), 1e-15);
        assertRelative(0.15729920705028513, ErrorFunctions.erfc(1.0), 1e-15);
        assertRelative(0.033894853524689273, ErrorFunctions.erfc(1.5), 1e-15);
        assertRelative(2.209049699858544e-5, ErrorFunctions.erfc(3.0), 1e-14);
        assertRelative(1.5417257900280019e-8, ErrorFunctions.erfc(4.0), 1e-14);
        assertRelative(2.1519736712498913e-17, ErrorFunctions.erfc(6.0), 1e-14);
        assertRelative(2.0884875837625448e-45, ErrorFunctions.erfc(10.0), 1e-13);
        assertRelative(7.212994172451207e-100, ErrorFunctions.erfc(15.0), 1e-13);
        assertRelative(5.395865611607901e-176, ErrorFunctions.erfc(20.0), 1e-13);
        // erfc(200) is near exp(-40000), far below the smallest double, so it must come out as
        // exactly 0.
        assertEquals(0.0, ErrorFunctions.erfc(200.0), 0.0);
    }

    @Test
    public void erfAndErfcAtZeroInfinitiesAndNaN() {
        assertEquals(0.0, ErrorFunctions.erf(0.0), 0.0);
        assertEquals(1.0, ErrorFunctions.erfc(0.0), 0.0);
        assertEquals(1.0, ErrorFunctions.erf(Double.POSITIVE_INFINITY), 0.0);
        assertEquals(-1.0, ErrorFunctions.erf(Double.NEGATIVE_INFINITY), 0.0);
        assertEquals(0.0, ErrorFunctions.erfc(Double.POSITIVE_INFINITY), 0.0);
        assertEquals(2.0, ErrorFunctions.erfc(Double.NEGATIVE_INFINITY), 0.0);
        assertTrue(Double.isNaN(ErrorFunctions.erf(Double.NaN)));
        assertTrue(Double.isNaN(ErrorFunctions.erfc(Double.NaN)));
    }

    @Test
    public void erfInvAndErfcInvInvert() {
        assertRelative(0.08885599049425769, ErrorFunctions.erfInv(0.1), 1e-15);
        assertRelative(0.4769362762044699, ErrorFunctions.erfInv(0.5), 1e-15);
        // erfcInv(y) equals erfInv(1 - y), so 1.5 mirrors erfInv(-0.5), the negative of the value
        // above.
        assertRelative(-0.4769362762044699, ErrorFunctions.erfcInv(1.5), 1e-15);
        for (double x : new double[] {-0.3, 0.7, 0.99, 0.999999}) {
            assertRelative(x, ErrorFunctions.erf(ErrorFunctions.erfInv(x)), 1e-15);
        }
        for (double x : new double[] {0.3, 1e-5, 1e-20, 1e-100, 1e-300}) {
            // The erfc round trips go down to 1e-300, near the bottom of the double range, with a
            // looser 1e-12 tolerance.
            assertRelative(x, ErrorFunctions.erfc(ErrorFunctions.erfcInv(x)), 1e-12);
        }
        // erfc(4.572824967389485) is 1e-10 to 15 digits.
        assertRelative(4.572824967389485, ErrorFunctions.erfcInv(1e-10), 1e-15);
        assertEquals(0.0, ErrorFunctions.erfInv(0.0), 0.0);
        // The ends of each domain map to infinities: erfInv at 1 and -1, and erfcInv at 0 and 2.
        assertEquals(Double.POSITIVE_INFINITY, ErrorFunctions.erfInv(1.0), 0.0);
        assertEquals(Double.NEGATIVE_INFINITY, ErrorFunctions.erfInv(-1.0), 0.0);
        assertEquals(Double.POSITIVE_INFINITY, ErrorFunctions.erfcInv(0.0), 0.0);
        assertEquals(Double.NEGATIVE_INFINITY, ErrorFunctions.erfcInv(2.0), 0.0);
    }

    @Test
    public void expIntegralInEachRange() {
        assertRelative(-3.600824521626587e-4, ErrorFunctions.expIntegral(-6.0), 1e-14);
        assertRelative(-6.409260498657627e-4, ErrorFunctions.expIntegral(-5.5), 1e-14);
        assertRelative(1.8951178163559368, ErrorFunctions.expIntegral(1.0), 1e-15);
        assertRelative(-0.21938393439552029, ErrorFunctions.expIntegral(-1.0), 1e-14);
        assertRelative(225.6878077010638, ErrorFunctions.expIntegral(7.2), 1e-14);
        assertRelative(2492.2289762418778, ErrorFunctions.expIntegral(10.0), 1e-15);
        assertRelative(3250.951083850995, ErrorFunctions.expIntegral(10.3), 1e-14);
        assertRelative(7.154218648808897e19, ErrorFunctions.expIntegral(49.6), 1e-14);
        assertRelative(1.9361822139292765e24, ErrorFunctions.expIntegral(60.0), 1e-14);
        // At 0, where Ei has a logarithmic pole, the expected value is -Double.MAX_VALUE rather
        // than negative infinity.
        assertEquals(-Double.MAX_VALUE, ErrorFunctions.expIntegral(0.0), 0.0);
        assertTrue(Double.isNaN(ErrorFunctions.expIntegral(Double.NaN)));
    }

    @Test
    public void logIntegrals() {
        // Mathematically li(x) equals Ei(ln x), which matches the expectations below: li(1) pairs
        // with Ei(0), and li(0) pairs with Ei of negative infinity, which is 0.
        assertRelative(6.165599504787298, ErrorFunctions.logIntegral(10.0), 1e-14);
        // A tolerance of 0 requires li(2) to match this double exactly; it is the same constant
        // the offset integral subtracts.
        assertRelative(1.045163780117493, ErrorFunctions.logIntegral(2.0), 0.0);
        assertRelative(-0.37867104306108796, ErrorFunctions.logIntegral(0.5), 1e-14);
        // The offset integral is li(x) - li(2): 6.1655995 - 1.0451638 is about 5.1204357.
        assertRelative(5.120435724669806, ErrorFunctions.offsetLogIntegral(10.0), 1e-14);
        assertRelative(-1.045163780117493, ErrorFunctions.offsetLogIntegral(0.0), 0.0);
        assertEquals(0.0, ErrorFunctions.logIntegral(0.0), 0.0);
        assertEquals(-Double.MAX_VALUE, ErrorFunctions.logIntegral(1.0), 0.0);
        // Negative arguments have no real logarithm, so both functions give NaN.
        assertTrue(Double.isNaN(ErrorFunctions.logIntegral(-1.0)));
        assertTrue(Double.isNaN(ErrorFunctions.offsetLogIntegral(-1.0)));
    }
}
