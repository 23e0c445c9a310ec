package parser.token;

import java.io.Serializable;

/**
 * One lexed token: its kind, its text, and the line and column span it covers. next allows tokens
 * to be chained.
 */
public class Token implements Serializable {

    public int kind;


    public int beginLine;

    public int beginColumn;

    public int endLine;

    public int endColumn;


    public String image;

    public Token next;



    public Token() {
    }


    /**
     * The image may be null, and toString then returns null.
     */
    public Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    /**
     * Creates a token of the given kind.
     * @param ofKind kind
     * @param image literal image
     * @return token
     */
    public static Token create(int ofKind, String image) {
        return new Token(ofKind, image);
    }

    /**
     * Returns the image of this token.
     * @return image
     */
    @Override
    public String toString() {
        return image;
    }

}
