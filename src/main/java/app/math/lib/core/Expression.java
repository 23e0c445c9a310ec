/*
 * Evaluates the text by recursive descent straight over the lexer's tokens, building no tree.
 * calculate opens a fresh token manager and reads one token of lookahead into the field token. It
 * then calls sum, which descends through product, unary, power and primary; each level consumes
 * what it can through next and leaves token on the first token it cannot use. Integrand values are
 * read when their name is met, so callers set them before calculate.
 */
package app.math.lib.core;

import parser.token.ParserTokenManager;
import parser.token.StringCharStream;
import parser.token.Token;
import parser.token.TokenMgrError;

/**
 * An arithmetic expression: numbers, + - * / ^, parentheses, sin, cos, tan and sqrt of one
 * argument, pi, and the names of its integrands. ^ binds tighter than a sign and groups from the
 * right. calculate gives NaN for anything it cannot read.
 */
public class Expression {

    // Token kinds of ParserTokenManager.
    private static final int END = 0;
    /**
     * These must equal the kinds the lexer assigns; a wrong value sends that token to the default
     * case in primary.
     */
    private static final int INTEGER = 8;
    private static final int OPEN = 9;
    private static final int CLOSE = 10;
    private static final int PLUS = 11;
    private static final int MINUS = 12;
    private static final int TIMES = 13;
    private static final int DIVIDE = 14;
    private static final int POWER = 15;
    private static final int DECIMAL = 38;
    private static final int NAME = 39;
    private static final int SIGN_PAIR = 43;

    private final String text;
    private final Integrand[] integrands;

    /**
     * Reset by each calculate call and shared by all the parsing methods, so calls on one instance
     * must not overlap.
     */
    private ParserTokenManager tokens;
    private Token token;

    public Expression(String text, Integrand... integrands) {
        this.text = text;
        this.integrands = integrands;
    }

    public double calculate() {
        try {
            tokens = new ParserTokenManager(new StringCharStream(text));
            token = tokens.getNextToken();
            final double value = sum();
            // Tokens left after a full sum, as in "2 3" or "3)", give NaN rather than the value
            // read so far.
            return (token.kind == END) ? value : Double.NaN;
        } catch (IllegalArgumentException | TokenMgrError e) {
            return Double.NaN;
        }
    }

    /**
     * Loops left to right, so 5-2-1 gives (5-2)-1 = 2.
     */
    private double sum() {
        double value = product();
        while (isSign(token)) {
            final boolean negative = isNegative(token);
            next();
            final double right = product();
            value = negative ? value - right : value + right;
        }
        return value;
    }

    private double product() {
        double value = unary();
        while ((token.kind == TIMES) || (token.kind == DIVIDE)) {
            final boolean times = (token.kind == TIMES);
            next();
            final double right = unary();
            value = times ? value * right : value / right;
        }
        return value;
    }

    /**
     * Recursion lets signs stack, and a sign covers the whole power after it: -2^2 is -(2^2) = -4.
     */
    private double unary() {
        if (isSign(token)) {
            final boolean negative = isNegative(token);
            next();
            final double value = unary();
            return negative ? -value : value;
        }
        return power();
    }

    /**
     * The exponent goes through unary, which comes back to power, so 2^3^2 is 2^9 = 512 and 2^-1
     * is 0.5.
     */
    private double power() {
        final double base = primary();
        if (token.kind == POWER) {
            next();
            return Math.pow(base, unary());
        }
        return base;
    }

    private double primary() {
        final Token current = token;
        // Consumed before the switch so that name can check whether the following token is an
        // opening parenthesis.
        next();

        switch (current.kind) {
            case INTEGER:
            case DECIMAL:
                return Double.parseDouble(current.image);
            case OPEN:
                return closed(sum());
            case NAME:
                return name(current.image);
            default:
                // END also lands here, which makes an empty text or a trailing operator such as
                // "3*" fail.
                throw new IllegalArgumentException("unexpected " + current.image);
        }
    }

    /**
     * pi is checked before the integrands, and the integrands before the functions, so an
     * integrand named sin hides the function; with duplicate names the first integrand wins.
     */
    private double name(String name) {
        if (name.equals("pi")) {
            return Math.PI;
        }

        for (Integrand integrand : integrands) {
            if (integrand.name.equals(name)) {
                return integrand.value;
            }
        }

        if (token.kind != OPEN) {
            throw new IllegalArgumentException("unknown name " + name);
        }
        next();
        final double argument = closed(sum());

        switch (name) {
            case "sin":
                return Math.sin(argument);
            case "cos":
                return Math.cos(argument);
            case "tan":
                return Math.tan(argument);
            case "sqrt":
                return Math.sqrt(argument);
            default:
                throw new IllegalArgumentException("unknown function " + name);
        }
    }

    /**
     * Consumes the closing parenthesis after value.
     */
    private double closed(double value) {
        if (token.kind != CLOSE) {
            throw new IllegalArgumentException("missing )");
        }
        next();
        return value;
    }

    private void next() {
        token = tokens.getNextToken();
    }

    private static boolean isSign(Token token) {
        return (token.kind == PLUS) || (token.kind == MINUS) || (token.kind == SIGN_PAIR);
    }

    /**
     * "-", "+-" and "-+" are negative; "+", "++" and "--" are positive.
     */
    private static boolean isNegative(Token token) {
        return (token.image.length() - token.image.replace("-", "").length()) % 2 == 1;
    }

}
