package app.math.lib.core;

/**
 * A named variable of an Expression. Integrator sets its value before each calculation.
 */
public class Integrand {

    /**
     * Compared by exact equals with NAME tokens, after pi is checked.
     */
    final String name;

    double value;

    public Integrand(String name) {
        this.name = name;
    }

}
