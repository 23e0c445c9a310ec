package app.math.special;

import app.math.lib.core.Expression;
import app.math.lib.core.Integrand;
import app.math.lib.core.Integrator;

public final class Descriptive {
  /**
   * Averages the integrand sampled at start, start + increment and so on while short of end. End
   * itself is added when the last sample falls more than half an increment short of it. For
   * example, 0 to 1 by 0.6 samples 0, 0.6 and 1; by 0.25 it samples 0, 0.25, 0.5, 0.75 and 1.
   */
  public static final double averageOver(final Expression expression, final Integrand integrand, final double start, final double end, final double increment) {
    // Is something a NaN or unreasonable?
    if (Double.isNaN(increment) || Double.isNaN(start) || Double.isNaN(end) || (increment == 0.0D)) {
      return Double.NaN;
    }
    
    double x = start;
    double average = 0.0D;
    int count = 0;
    
    // Forward direction?
    if ((end >= start) && (increment > 0.0D)) {
      // Loop and execute.
      for ( ; x < end; x += increment) {
        average += Integrator.evaluateAt(expression, integrand, x);
        count++;
      }
      
      // See if we should do the last one.
      if ((increment - (x - end)) > (0.5D * increment)) {
        average += Integrator.evaluateAt(expression, integrand, end);
        count++;
      }
    } else if ((end <= start) && (increment < 0.0D)) {
      // Loop and execute.
      for ( ; x > end; x += increment) {
        average += Integrator.evaluateAt(expression, integrand, x);
        count++;
      }
      
      // See if we should do the last one.
      if ((increment - (x - end)) < (0.5D * increment)) {
        average += Integrator.evaluateAt(expression, integrand, end);
        count++;
      }
    } else {
      // Reached only when the increment points away from end, so this yields NaN.
      return (start == end) ? Integrator.evaluateAt(expression, integrand, start) : Double.NaN;
    }
    
    return average / count;
  }
  
  /**
   * Any NaN makes the result NaN, except that a single element is returned as is.
   */
  public static final double mean(final double... values) {
    // Get out on length zero or one.
    if (values.length == 0) {
      return Double.NaN;
    }
    
    if (values.length == 1) {
      return values[0];
    }
    
    // Sum the data.
    double sum = 0.0D;
    for (double n : values) {
      // Make sure number is valid.
      if (Double.isNaN(n)) {
        return Double.NaN;
      }
      
      sum += n;
    }
    
    // Return the sum divided by the number of elements.
    return sum / values.length;
  }
    
  /**
   * Variance of the values Integrator.integrate produces over the range, with the same argument
   * checks as averageOver.
   */
  public static final double varianceOver(final Expression expression, final Integrand integrand, final double start, final double end, final double increment) {
    // Is something a NaN or unreasonable?
    if (Double.isNaN(increment) || Double.isNaN(start) || Double.isNaN(end) || (increment == 0.0D)) {
      return Double.NaN;
    }
    
    // Compute the variance.
    return variance(Integrator.integrate(expression, integrand, start, end, increment));
  }
  
  /**
   * Sample variance, dividing by n - 1. For example, {1, 2, 3, 4} has mean 2.5, squared deviations
   * summing to 5, and variance 5/3. A single value gives 0.
   */
  public static final double variance(final double... values) {
    // Get out on length zero or one.
    if (values.length == 0) {
      return Double.NaN;
    }
    
    if (values.length == 1) {
      return Double.isNaN(values[0]) ? Double.NaN : 0.0D;
    }
    
    // Find the mean.
    final double mean = mean(values);
    
    // Sum the squared differences from the average.
    double variance = 0.0D;
    for (double n : values) {
      // Make sure number is valid.
      if (Double.isNaN(n)) {
        return Double.NaN;
      }
      
      variance += ((n - mean) * (n - mean));
    }
    
    // Return variance.
    return variance / (values.length - 1);
  }
  
  public static final double stdDevOver(final Expression expression, final Integrand integrand, final double start, final double end, final double increment) {
    // Is something a NaN or unreasonable?
    if (Double.isNaN(increment) || Double.isNaN(start) || Double.isNaN(end) || (increment == 0.0D)) {
      return Double.NaN;
    }
    
    // Compute the stddev.
    return stdDev(Integrator.integrate(expression, integrand, start, end, increment));
  }
  
  /**
   * Square root of the sample variance; a single value gives 0.
   */
  public static final double stdDev(final double... values) {
    // Get out on length zero or one.
    if (values.length == 0) {
      return Double.NaN;
    }
    
    if (values.length == 1) {
      return Double.isNaN(values[0]) ? Double.NaN : 0.0D;
    }
    
    // Compute standard deviation.
    return Elementary.sqrt(variance(values));
  }
}
