package app.math.special;

/**
 * The elementary functions that the special functions build on.
 */
public final class Elementary {

  public static final double sqrt(final double x) {
    return Math.sqrt(x);
  }

  /**
   * Natural logarithm.
   */
  public static final double ln(final double x) {
    // As Math.log, this gives NaN below zero and negative infinity at zero.
    return Math.log(x);
  }

  public static final double exp(final double x) {
    return Math.exp(x);
  }
}
