package parser.token;

/**
 * Source of tokens for a parser. Each call hands out the next token, and a token of kind 0 marks
 * the end of input.
 */
public interface TokenManager {

    /**
     * Callers read until kind 0, as Example and Expression.calculate do.
     */
    Token getNextToken();

}
