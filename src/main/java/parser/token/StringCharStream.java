package parser.token;

import java.io.IOException;

/**
 * A CharStream over a String. Each line feed ends a line.
 */
public class StringCharStream implements CharStream {

    private final String text;

    /**
     * Line and column of each index; the extra last slot is the place just past the end.
     */
    private final int[] lines;
    private final int[] columns;

    /**
     * Index of the last character read, and of the first character of the current token.
     */
    private int position = -1;
    private int tokenBegin = 0;

    public StringCharStream(String text) {
        this.text = text;
        // One slot more than the text, so a token begun at end of input still has a position.
        lines = new int[text.length() + 1];
        columns = new int[text.length() + 1];

        int line = 1;
        int column = 1;
        for (int i = 0; i <= text.length(); i++) {
            lines[i] = line;
            // For "ab\nc" this gives a at 1:1, b at 1:2, the line feed at 1:3, c at 2:1, and the
            // place past the end at 2:2.
            columns[i] = column++;

            if (i < text.length() && text.charAt(i) == '\n') {
                line++;
                column = 1;
            }
        }
    }

    public char readChar() throws IOException {
        // position is left as it is, so every later call throws again.
        if (position + 1 >= text.length()) {
            throw new IOException("end of input");
        }

        return text.charAt(++position);
    }

    public char beginToken() throws IOException {
        // At the end of input the token starts just past the last character.
        tokenBegin = position + 1;
        char c = readChar();
        tokenBegin = position;
        return c;
    }

    public void backup(int amount) {
        position -= amount;
    }

    public String getImage() {
        return text.substring(tokenBegin, position + 1);
    }

    public int getBeginLine() {
        return lines[tokenBegin];
    }

    public int getBeginColumn() {
        return columns[tokenBegin];
    }

    public int getEndLine() {
        // max keeps the end at the begin when none of the token was read, as at end of input.
        return lines[Math.max(position, tokenBegin)];
    }

    public int getEndColumn() {
        return columns[Math.max(position, tokenBegin)];
    }

}
