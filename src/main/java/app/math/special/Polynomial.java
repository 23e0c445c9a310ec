package app.math.special;

public final class Polynomial {
  /**
   * Evaluates c[0] + c[1] x + c[2] x^2 + ... by Horner's rule.
   */
  public static final double evaluate(final double x, final double... coefficients) {
    double sum = 0.0D;
    // Highest coefficient first: for (1, 3) at x = 2 the sum is 3, then 3*2 + 1 = 7. No
    // coefficients give 0.
    for (int i = coefficients.length - 1; i >= 0; i--) {
      sum = (sum * x) + coefficients[i];
    }
    return sum;
  }
}
