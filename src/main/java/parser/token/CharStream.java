package parser.token;

import java.io.IOException;

/**
 * Characters for ParserTokenManager. Lines and columns are 1-based. readChar and beginToken throw
 * IOException at the end of input.
 */
public interface CharStream {

    /**
     * Returns the next character, which may be one given back by backup.
     */
    char readChar() throws IOException;

    /**
     * Reads the next character and marks it as the first one of a new token.
     */
    char beginToken() throws IOException;

    /**
     * Gives back the last amount characters, so that readChar returns them again.
     */
    void backup(int amount);

    /**
     * The characters from the start of the token to the last one read.
     */
    String getImage();

    /**
     * Position of the token's first character.
     */
    int getBeginLine();

    int getBeginColumn();

    /**
     * Position of the last character read for the token.
     */
    int getEndLine();

    int getEndColumn();

}
