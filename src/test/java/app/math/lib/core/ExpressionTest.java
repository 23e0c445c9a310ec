/*
 * Checks Expression.calculate on literal texts, mostly through a helper that gives no integrands,
 * so only pi and the four function names resolve there. The groups cover precedence and grouping,
 * paired signs, functions and decimals, integrand values set through Integrator.evaluateAt, and
 * malformed texts that must all give NaN.
 */
package app.math.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExpressionTest {

    private static double calculate(String text) {
        return new Expression(text).calculate();
    }

    @Test
    public void precedence() {
        assertEquals(14.0, calculate("2+3*4"), 0.0);
        assertEquals(20.0, calculate("(2+3)*4"), 0.0);
        assertEquals(2.0, calculate("8/2/2"), 0.0);
        assertEquals(-4.0, calculate("-2^2"), 0.0);
        assertEquals(512.0, calculate("2^3^2"), 0.0);
        assertEquals(0.5, calculate("2^-1"), 0.0);
    }

    @Test
    public void signs() {
        assertEquals(5.0, calculate("3--2"), 0.0);
        assertEquals(1.0, calculate("3+-2"), 0.0);
        assertEquals(1.0, calculate("3-+2"), 0.0);
        assertEquals(5.0, calculate("3++2"), 0.0);
        assertEquals(-2.0, calculate("+-2"), 0.0);
        assertEquals(-6.0, calculate("3*-2"), 0.0);
    }

    @Test
    public void functionsAndPi() {
        assertEquals(4.0, calculate("sqrt(16)"), 0.0);
        // A tolerance of 1e-15 is allowed because Math.PI only approximates pi.
        assertEquals(1.0, calculate("sin(pi/2)"), 1e-15);
        assertEquals(-1.0, calculate("cos(pi)"), 1e-15);
        assertEquals(1.0, calculate("tan(pi/4)"), 1e-15);
        // A missing integer part and a missing fraction part are both read as decimals.
        assertEquals(2.5, calculate(".5+2."), 0.0);
    }

    @Test
    public void integrandGivesItsCurrentValue() {
        Integrand x = new Integrand("x");
        Expression expression = new Expression("x^2+1", x);
        assertEquals(10.0, Integrator.evaluateAt(expression, x, 3.0), 0.0);
        assertEquals(1.25, Integrator.evaluateAt(expression, x, -0.5), 0.0);
    }

    @Test
    public void anythingElseIsNaN() {
        // "x" is NaN here because the helper supplies no integrand, and "(3*)^0" checks that an
        // error inside parentheses is not hidden by a zero power.
        for (String text : new String[] {"", "3*", "(3", "3)", "()", "foo", "foo(2)", "x", "sin", "sin 2", "2 3",
                "3%2", "1,2", "\u00e9", "(3*)^0"}) {
            assertTrue(text, Double.isNaN(calculate(text)));
        }
    }
}
