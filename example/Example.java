import app.math.lib.core.Expression;
import app.math.lib.core.Integrand;
import app.math.special.Descriptive;
import app.math.special.ErrorFunctions;
import parser.token.ParserTokenManager;
import parser.token.StringCharStream;
import parser.token.Token;

/**
 * Lexes an expression in x, then gives its mean and standard deviation over a range and erf of
 * that mean. Run after mvn -B test:
 * java -cp target/classes example/Example.java "x^2" 0 1 0.25
 */
public class Example {
    public static void main(String[] args) {
        final String text = args[0];
        final double start = Double.parseDouble(args[1]);
        final double end = Double.parseDouble(args[2]);
        final double increment = Double.parseDouble(args[3]);

        ParserTokenManager tokens = new ParserTokenManager(new StringCharStream(text));
        // The lexer marks end of input with kind 0. A character that starts no token throws
        // TokenMgrError here and ends the program.
        for (Token token = tokens.getNextToken(); token.kind != 0; token = tokens.getNextToken()) {
            System.out.println("token " + token.kind + " " + token.image);
        }

        Integrand x = new Integrand("x");
        Expression expression = new Expression(text, x);
        // With a zero or NaN increment no points are sampled, so the mean is NaN, and so is its
        // erf.
        double mean = Descriptive.averageOver(expression, x, start, end, increment);
        System.out.println("mean " + mean);
        System.out.println("standard deviation " + Descriptive.stdDevOver(expression, x, start, end, increment));
        System.out.println("erf of the mean " + ErrorFunctions.erf(mean));
    }
}
