/*
 * Evaluates the error function, its complement and their inverses, plus the exponential,
 * logarithmic and offset logarithmic integrals, for double arguments. Each public method handles
 * NaN, zero and infinite or out-of-range inputs itself, then hands the rest to a private core. The
 * cores use piecewise rational approximations from the ErfCoefficients tables, evaluated by
 * Polynomial, or a series or continued fraction that iterates until successive results agree
 * within the shared relative tolerance. The log integrals reduce to the exponential integral
 * through Elementary.ln.
 */
package app.math.special;

public final class ErrorFunctions {
  private static final double machineEpsilon = Math.ulp(1.0D);
  /**
   * Relative stopping threshold for every iterative routine here: ten units in the last place of
   * 1.0, about 2.2e-15.
   */
  private static final double tolerance = 10.0D * machineEpsilon;
  
  public static final double erf(double x) {
    // NaN?
    if (Double.isNaN(x)) {
      return Double.NaN;
    }
    
    // Zero?
    if (x == 0.0D) {
      return 0.0D;
    }
    
    // Positive infinity?
    if (x == Double.POSITIVE_INFINITY) {
      return 1.0D;
    }
    
    // Negative infinity?
    if (x == Double.NEGATIVE_INFINITY) {
      return -1.0D;
    }
    
    // The same core serves erfc; the false flag asks for erf rather than its complement.
    return erfCore(x, false);
  }
  
  public static final double erfc(double x) {
    // NaN?
    if (Double.isNaN(x)) {
      return Double.NaN;
    }
    
    // Zero?
    if (x == 0.0D) {
      return 1.0D;
    }
    
    // Positive infinity?
    if (x == Double.POSITIVE_INFINITY) {
      return 0.0D;
    }
    
    // Negative infinity?
    if (x == Double.NEGATIVE_INFINITY) {
      return 2.0D;
    }
    
    return erfCore(x, true);
  }
  
  public static final double erfInv(double x) {
    // Zero?
    if (x == 0.0D) {
      return 0.0D;
    }
    
    // Greater than or equal to 1?
    if (x >= 1.0D) {
      return Double.POSITIVE_INFINITY;
    }
    
    // Less than or equal to -1?
    if (x <= -1.0D) {
      return Double.NEGATIVE_INFINITY;
    }
    
    final double q;
    final double sign;
    // Negative arguments are folded onto the positive half with the sign kept aside, since the
    // inverse is odd; q is always 1 minus the folded magnitude and feeds the tail branches of the
    // core.
    if (x < 0.0D) {
      x = -x;
      q = 1.0D - x;
      sign = -1.0D;
    } else {
      q = 1.0D - x;
      sign = 1.0D;
    }
    
    return erfInvCore(x, q, sign);
  }
  
  public static final double erfcInv(double x) {
    // Less than or equal to 0?
    if (x <= 0.0D) {
      return Double.POSITIVE_INFINITY;
    }
    
    // Greater than or equal to 2?
    if (x >= 2.0D) {
      return Double.NEGATIVE_INFINITY;
    }
    
    final double q;
    final double sign;
    // Uses erfcInv(y) = erfInv(1 - y) with the roles swapped: the core gets 1 - y as its x and y
    // itself as q. For y = 1.5 the fold gives x = 0.5, q = 0.5, sign -1, matching erfInv(-0.5).
    if (x > 1.0D) {
      x = 2.0D - x;
      q = 1.0D - x;
      sign = -1.0D;
    } else {
      q = 1.0D - x;
      sign = 1.0D;
    }
    
    return erfInvCore(q, x, sign);
  }
  
  public static double expIntegral(final double x) {
    // NaN?
    if (Double.isNaN(x)) {
      return Double.NaN;
    }
    
    // Less than -5.0?
    if (x < -5.0D) {
      // Each argument range uses its own method: continued fraction for large magnitudes, power
      // series near zero, expansion about an integer for moderate positive values.
      return expIntContinuedFraction(x);
    }
    
    // Equal to 0.0?
    if (x == 0.0D) {
      // The integral diverges at zero, so the most negative finite double is returned rather than
      // an infinity.
      return -Double.MAX_VALUE;
    }
    
    // Less than 6.8?
    if (x < 6.8D) {
      return expIntSeries(x);
    }
    
    // Less than 50.0?
    if (x < 50.0D) {
      return expIntShifted(x);
    }
    
    // Otherwise...
    return expIntContinuedFraction(x);
  }
  
  public static final double logIntegral(final double x) {
    // NaN or negative?
    if (Double.isNaN(x) || (x < 0.0D)) {
      return Double.NaN;
    }
    
    // Zero?
    if (x == 0.0D) {
      return 0.0D;
    }
    
    // li(2)
    if (x == 2.0D) {
      // Returned directly instead of going through ln and the series; offsetLogIntegral subtracts
      // this same value.
      return 1.045163780117493D;
    }
    
    // li(x) = Ei(ln x)
    return expIntegral(Elementary.ln(x));
  }
  
  public static final double offsetLogIntegral(final double x) {
    // NaN or negative?
    if (Double.isNaN(x) || (x < 0.0D)) {
      return Double.NaN;
    }
    
    // Zero?
    if (x == 0.0D) {
      // li(0) is 0 here, so Li(0) is just minus li(2).
      return -1.045163780117493D;
    }
    
    // Li(x) = li(x) - li(2)
    return logIntegral(x) - 1.045163780117493D;
  }
  
  private static double expIntContinuedFraction(final double x) {
    // Initialize fraction and numerators.
    double prev = 0.0D;
    double prevDen = 1.0D;
    
    // Initialize products.
    final double expX = Math.exp(x);
    double b = 1.0D + -x;
    double n = (b * 0.0D) + (1.0D * expX);
    double den = (0.0D * expX) + (b * 1.0D);
    int k = 1;
    
    // Loop until convergence.
    for ( ; Math.abs((n * prevDen) - (prev * den)) > (tolerance * Math.abs((prev * den))); k++) {
      // Shift the convergents.
      double prevNum;
      double olderDen;
      
      // Anchor rescaling.
      if (Math.abs(den) > +1.0D) {
        prevNum = prev / den;
        prev = n / den;
        olderDen = prevDen / den;
        prevDen = 1.0D;
      } else {
        olderDen = prevDen;
        prevDen = den;
        prevNum = prev;
        prev = n;
      }
      
      // Reset values.
      final double a = -k * k;
      b += 2.0D;
      n = (prevNum * a) + (b * prev);
      den = (olderDen * a) + (b * prevDen);
    }
    
    // Return the exponential integral.
    return -n / den;
  }
  
  private static double expIntSeries(final double x) {
    // Initialize the sum.
    double sum = -x;
    double prevSum = 0.0D;

    // Initialize terms.
    double temp = -x;
    double term = 1.0D;
    double fact = 1.0D;
    
    // Check for zero.
    if (x == 0.0D) {
      // expIntegral already handles zero, so this guards only a direct call, where ln|x| would be
      // undefined.
      return -Double.MAX_VALUE;
    }
    
    // Loop until convergence.
    for (int k = 1; Math.abs(sum - prevSum) > (tolerance * Math.abs(prevSum)); ) {
      k++;
      temp *= -x;
      fact *= k;
      term += 1.0D / k;
      prevSum = sum;
      sum += term * temp / fact;
    }

    // Return the exponential integral.
    return 0.5772156649015329D + Math.log(Math.abs(x)) - (Math.exp(x) * sum);
  }
  
  private static double expIntShifted(final double x) {
    // Get the integer value. 
    final int intX = (int)(0.5D + x);
    
    // Expand around the nearest integer.
    double den = intX;
    final double h = x - den;
    
    // Initialize the partial exponential sum and the series terms.
    final double eH = Math.exp(h);
    double expSum = 1.0D;
    double num = (eH - 1.0D) / den;
    double pFact = 1.0D;
    double pRatio = 1.0D;
    int k = 0;
    double factor = den;
    
    // Loop until convergence.
    for (double fraction = Double.MAX_VALUE; Math.abs(fraction) > (tolerance * Math.abs(num)); fraction = ((eH * expSum) - 1.0D) * pFact / factor, num += fraction) {
      // Evaluate ratio, and shift factors.
      k++;
      pFact *= k;
      factor *= den;
      pRatio *= -h;
      // expSum holds the partial sum of exp(-h) up to order k; each correction term is weighted by
      // k! over den to the power k+1.
      expSum += pRatio / pFact;
    }
    
    // Return the exponential integral.
    return ErfCoefficients.TAIL[intX - 7] + (Math.exp(den) * num);
  }
  
  private static final double erfInvCore(final double x, final double q, final double sign) {
    final double r;
    
    // Small arguments use a rational fit in x; beyond 0.5, q = 1 - x decides between a middle fit
    // and tail fits in sqrt(-ln q), which keep accuracy as q nears zero.
    if (x <= 0.5D) {
      final double t = ((10.0D + x) * x);
      r = (t * (Polynomial.evaluate(x, ErfCoefficients.NUM_14) / Polynomial.evaluate(x, ErfCoefficients.DEN_14))) + (0.08913147449493408D * t);
    } else if (q >= 0.25D) {
      r = Elementary.sqrt(-2.0D * Elementary.ln(q)) / (Polynomial.evaluate(q - 0.25D, ErfCoefficients.NUM_15) / Polynomial.evaluate(q - 0.25D, ErfCoefficients.DEN_15) + 2.249481201171875D);
    } else {
      double x2 = Elementary.sqrt(-Elementary.ln(q));
      
      // Each tail interval shifts x2 to its own origin and adds a fixed multiple of x2 to the
      // rational correction.
      if (x2 < 3.0D) {
        r = (x2 * (Polynomial.evaluate(x2 - 1.125D, ErfCoefficients.NUM_16) / Polynomial.evaluate(x2 - 1.125D, ErfCoefficients.DEN_16))) + (x2 * 0.807220458984375D);
      } else if (x2 < 6.0D) {
        r = (x2 * (Polynomial.evaluate(x2 - 3.0D, ErfCoefficients.NUM_17) / Polynomial.evaluate(x2 - 3.0D, ErfCoefficients.DEN_17))) + (x2 * 0.9399557113647461D);
      } else if (x2 < 18.0D) {
        r = (x2 * (Polynomial.evaluate(x2 - 6.0D, ErfCoefficients.NUM_18) / Polynomial.evaluate(x2 - 6.0D, ErfCoefficients.DEN_18))) + (x2 * 0.9836282730102539D);
      } else if (x2 < 44.D) {
        r = (x2 * (Polynomial.evaluate(x2 - 18.0D, ErfCoefficients.NUM_19) / Polynomial.evaluate(x2 - 18.0D, ErfCoefficients.DEN_19))) + (x2 * 0.9971456527709961D);
      } else {
        r = (x2 * (Polynomial.evaluate(x2 - 44.0D, ErfCoefficients.NUM_20) / Polynomial.evaluate(x2 - 44.0D, ErfCoefficients.DEN_20))) + (x2 * 0.9994134902954102D);
      }
    } 
    
    return r * sign;
  }
  
  private static final double erfCore(double x, boolean c) {
    // See if the number is less than 0.
    if (x < 0.0D) {
      // Use symmetry for negative arguments.
      if (!c) {
        return -erfCore(-x, false);
      }
      
      if (x < -0.5D) {
        return 2.0D - erfCore(-x, true);
      }
      
      return 1.0D + erfCore(-x, false);
    }
    
    // Result value.
    double result;
    
    // Get erf(x).
    if (x < 0.5D) {
      // Below 1e-10 only the linear term matters, so the rational fit is skipped.
      if (x < 1.0E-10D) {
        result = (1.125D * x) + (0.0033791670955125737D * x);
      } else {
        result = (1.125D * x) + (x * Polynomial.evaluate(x, ErfCoefficients.NUM_0) / Polynomial.evaluate(x, ErfCoefficients.DEN_0));
      }
    } else {
      // From 0.5 upward the fits give the complement, so the flag is inverted: an erf request then
      // takes 1 minus the result at the end, while an erfc request keeps it.
      c = !c;
      
      if (x < 110.0D) {
        // Evaluate the appropriate fractional expansion from
        // pre-calculated coefficients.
        final double f;
        final double g;
        
        if (x < 0.75D) {
          f = Polynomial.evaluate(x - 0.5D, ErfCoefficients.NUM_1) / Polynomial.evaluate(x - 0.5D, ErfCoefficients.DEN_1);
          g = 0.3440242111682892D;
        } else if (x < 1.25D) {
          f = Polynomial.evaluate(x - 0.75D, ErfCoefficients.NUM_2) / Polynomial.evaluate(x - 0.75D, ErfCoefficients.DEN_2);
          g = 0.4199909269809723D;
        } else if (x < 2.25D) {
          f = Polynomial.evaluate(x - 1.25D, ErfCoefficients.NUM_3) / Polynomial.evaluate(x - 1.25D, ErfCoefficients.DEN_3);
          g = 0.48986250162124634D;
        } else if (x < 3.5D) {
          f = Polynomial.evaluate(x - 2.25D, ErfCoefficients.NUM_4) / Polynomial.evaluate(x - 2.25D, ErfCoefficients.DEN_4);
          g = 0.5317370891571045D;
        } else if (x < 5.25D) {
          f = Polynomial.evaluate(x - 3.5D, ErfCoefficients.NUM_5) / Polynomial.evaluate(x - 3.5D, ErfCoefficients.DEN_5);
          g = 0.5489973425865173D;
        } else if (x < 8.0D) {
          f = Polynomial.evaluate(x - 5.25D, ErfCoefficients.NUM_6) / Polynomial.evaluate(x - 5.25D, ErfCoefficients.DEN_6);
          g = 0.5571740865707397D;
        } else if (x < 11.5D) {
          f = Polynomial.evaluate(x - 8.0D, ErfCoefficients.NUM_7) / Polynomial.evaluate(x - 8.0D, ErfCoefficients.DEN_7);
          g = 0.5609807968139648D;
        } else if (x < 17.0D) {
          f = Polynomial.evaluate(x - 11.5D, ErfCoefficients.NUM_8) / Polynomial.evaluate(x - 11.5D, ErfCoefficients.DEN_8);
          g = 0.5626493692398071D;
        } else if (x < 24.0D) {
          f = Polynomial.evaluate(x - 17.0D, ErfCoefficients.NUM_9) / Polynomial.evaluate(x - 17.0D, ErfCoefficients.DEN_9);
          g = 0.5634598135948181D;
        } else if (x < 38.0D) {
          f = Polynomial.evaluate(x - 24.0D, ErfCoefficients.NUM_10) / Polynomial.evaluate(x - 24.0D, ErfCoefficients.DEN_10);
          g = 0.5638477802276611D;
        } else if (x < 60.0D) {
          f = Polynomial.evaluate(x - 38.0D, ErfCoefficients.NUM_11) / Polynomial.evaluate(x - 38.0D, ErfCoefficients.DEN_11);
          g = 0.5640528202056885D;
        } else if (x < 85.0D) {
          f = Polynomial.evaluate(x - 60.0D, ErfCoefficients.NUM_12) / Polynomial.evaluate(x - 60.0D, ErfCoefficients.DEN_12);
          g = 0.5641309022903442D;
        } else {
          f = Polynomial.evaluate(x - 85.0D, ErfCoefficients.NUM_13) / Polynomial.evaluate(x - 85.0D, ErfCoefficients.DEN_13);
          g = 0.5641584396362305D;
        }
  
        // Each interval's fit is scaled by exp(-x squared) / x, the decay shared by the complement
        // on every interval.
        final double ex = Elementary.exp(-x * x) / x;
        result = g * ex + f * ex;
      } else {
        // At 110 and above the complement is taken as zero, giving erf = 1 and erfc = 0.
        result = 0.0D;
      }
    }
    
    if (c) {
      result = 1.0D - result;
    }
    
    return result;
  }
}
