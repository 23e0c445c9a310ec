package parser.token;

/**
 * Thrown by ParserTokenManager when no token kind matches the input.
 */
public class TokenMgrError extends Error {

    /**
     * reason tells why the lexer stopped; ParserTokenManager always passes 0, a character that
     * starts no token.
     */
    public TokenMgrError(boolean eofSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason) {
        // With eofSeen the message shows <EOF>. Otherwise it shows the character and its code,
        // such as "x" (120).
        super("Lexical error in state " + lexState + " at line " + errorLine + ", column " + errorColumn + ". Encountered: "
                + (eofSeen ? "<EOF>" : "\"" + curChar + "\" (" + (int) curChar + ")") + ", after \"" + errorAfter + "\"");
    }

}
