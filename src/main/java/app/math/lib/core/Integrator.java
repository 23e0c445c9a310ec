package app.math.lib.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates an expression at points of its integrand.
 */
public final class Integrator {

    public static final double evaluateAt(final Expression expression, final Integrand integrand, final double x) {
        integrand.value = x;
        return expression.calculate();
    }

    /**
     * The values at the points Descriptive.averageOver samples: start, start + increment and so on
     * while short of end, then end itself when the last point falls more than half an increment
     * short of it. An increment that is 0, NaN or points away from end gives no values.
     */
    public static final double[] integrate(final Expression expression, final Integrand integrand, final double start, final double end, final double increment) {
        final List<Double> values = new ArrayList<Double>();
        double x = start;

        // A NaN increment fails both tests and gives no values. When start equals end, the only
        // point is end itself.
        if ((end >= start) && (increment > 0.0D)) {
            // x grows by repeated addition, so rounding can build up over many steps.
            for ( ; x < end; x += increment) {
                values.add(evaluateAt(expression, integrand, x));
            }

            // end - (x - increment) is the last point's gap to end. From 0 to 1 by 0.6, x stops at
            // 1.2 and the gap is 0.4 > 0.3, so 1 is added.
            if ((increment - (x - end)) > (0.5D * increment)) {
                values.add(evaluateAt(expression, integrand, end));
            }
        } else if ((end <= start) && (increment < 0.0D)) {
            for ( ; x > end; x += increment) {
                values.add(evaluateAt(expression, integrand, x));
            }

            if ((increment - (x - end)) < (0.5D * increment)) {
                values.add(evaluateAt(expression, integrand, end));
            }
        }

        final double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

}
