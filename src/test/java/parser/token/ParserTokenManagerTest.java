/*
 * Lexes short strings into one line of kinds, images and positions and compares it with expected
 * text, covering mixed expressions, longest-match pairs, line breaks, empty input and an
 * unexpected character.
 */
package parser.token;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParserTokenManagerTest {

    /**
     * Each token as "kind image beginLine:beginColumn-endColumn", up to and with the end of input.
     */
    private static String lex(String text) {
        ParserTokenManager tokens = new ParserTokenManager(new StringCharStream(text));
        StringBuilder out = new StringBuilder();
        // Starting from null forces one call, so even empty input yields the kind-0 end token.
        for (Token token = null; token == null || token.kind != 0; ) {
            token = tokens.getNextToken();
            out.append(token.kind).append(' ').append(token.image).append(' ').append(token.beginLine).append(':')
                    .append(token.beginColumn).append('-').append(token.endColumn).append(", ");
        }
        return out.toString();
    }

    @Test
    public void mixedLineGivesKindsImagesAndColumns() {
        // Spaces yield no token but still advance columns: 3.5 ends at column 6, so * is at 8.
        assertEquals("8 12 1:1-2, 11 + 1:3-3, 38 3.5 1:4-6, 13 * 1:8-8, 39 sin 1:10-12, 9 ( 1:13-13, 39 x 1:14-14, "
                + "10 ) 1:15-15, 15 ^ 1:16-16, 8 2 1:17-17, 0  1:18-18, ", lex("12+3.5 * sin(x)^2"));
    }

    @Test
    public void longestMatchTakesSignPairsAndComparisons() {
        // "--" becomes one kind-43 token, while the lone trailing minus stays kind 12.
        assertEquals("8 3 1:1-1, 43 -- 1:2-3, 8 2 1:4-4, 12 - 1:5-5, 0  1:6-6, ", lex("3--2-"));
        assertEquals("39 a 1:1-1, 23 <= 1:2-3, 39 b 1:4-4, 22 < 1:5-5, 0  1:6-6, ", lex("a<=b<"));
    }

    @Test
    public void linesEndOfInputAndUnexpectedCharacter() {
        // The newline resets columns, so b7 after one space spans 2:2-3.
        assertEquals("39 a 1:1-1, 39 b7 2:2-3, 0  2:4-4, ", lex("a\n b7"));
        assertEquals("0  1:1-1, ", lex(""));
        assertEquals("44 \u00e9 1:1-1, 8 1 1:2-2, 0  1:3-3, ", lex("\u00e91"));
    }
}
