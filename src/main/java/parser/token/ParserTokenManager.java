/*
 * Splits the characters of a CharStream into Token objects, one per getNextToken call, keeping the
 * longest match found. getNextToken skips leading whitespace and then calls matchByFirstChar. That
 * method either records a one-character kind directly or passes the current character to moveNfa.
 * moveNfa simulates a nondeterministic automaton over a double-buffered state set until no state
 * survives. The helpers share curChar, matchedKind and matchedPos, so they only work in that order
 * within one getNextToken call. Afterwards any characters read past the match are pushed back, and
 * the kind's bit in finalKindMask decides between building a Token and scanning again.
 */
package parser.token;

import java.io.IOException;
import java.io.PrintStream;

/**
 * One instance wraps one CharStream and keeps its scanning cursor in mutable fields, so tokens
 * must be requested one after another.
 */
public class ParserTokenManager implements TokenManager {
    public PrintStream debugStream = System.out;

    /**
     * Groups of automaton state numbers, pushed as slices by addStatesRange and
     * addStatesFromTable. For example, indices 5 to 7 yield states 51, 52 and 54, and indices 12
     * to 17 yield 57, 59, 61, 62, 64 and 66.
     */
    static final int[] nextStates = {
            40, 41, 42, 43, 44, 51, 52, 54, 47, 48,
            26, 25, 57, 59, 61, 62, 64, 66, 35, 38,
            25, 26, 27
    };


    /**
     * Indexed by token kind, with 45 entries for kinds 0 to 44. A non-null entry is used as the
     * token image, so "<=" comes from entry 23. A null entry makes buildToken read the matched
     * text from the stream instead.
     */
    public static final String[] literalImages = {
            "", null, null, null, null, null, null, null, null, "(",
            ")", "+", "-", "*", "/", "^", "%", "!", ",", ";",
            null, null, "<", "<=", ">", ">=", null, null, "~", null,
            null, null, null, null, null, null, null, null, null, null,
            null, "[", "]", null, null
    };


    /**
     * A single lexical state, so lexState stays 0 in the shown code.
     */
    public static final String[] lexStateNames = {
            "DEFAULT"
    };


    /**
     * Bit k set means a match of kind k becomes a token; clear means getNextToken discards it and
     * scans again. The value sets bit 0 and bits 8 through 44, so kinds 1 to 7 are the clear ones.
     */
    static final long[] finalKindMask = {
            0x1fffffffff01L
    };

    /**
     * The value 30 sets bits 1 to 4, kinds that are also clear in finalKindMask.
     */
    static final long[] skipKindMask = {
            30L
    };
    /**
     * The character most recently read from the stream. Every matching step switches on it, and
     * the error path reports it.
     */
    protected char curChar;
    protected CharStream charStream;
    /**
     * Write index into stateSet for states reached on the next character, which lands in whichever
     * half of the array is not being read.
     */
    int stateSetSize;
    /**
     * Generation number that increases once per character inside moveNfa. It lets addState reject
     * a second insert of a state in the same step without clearing stateRounds.
     */
    int round;
    /**
     * Zero-based offset, from the token start, of the last character of the longest match so far.
     */
    int matchedPos;
    /**
     * Kind of the longest match so far. Integer.MAX_VALUE means nothing has matched yet.
     */
    int matchedKind;
    /**
     * For each state, the round in which addState last inserted it. This is compared against round
     * to skip duplicates.
     */
    private final int[] stateRounds = new int[67];
    /**
     * Two halves of 67 slots. One half holds the states for the current character while the other
     * collects the states for the next one.
     */
    private final int[] stateSet = new int[134];
    /**
     * Passed to TokenMgrError so an error names the active lexical state.
     */
    int lexState = 0;
    int nextLexState = 0;


    /**
     * Stores the stream only; nothing is read until getNextToken is called.
     */
    public ParserTokenManager(CharStream stream) {
        this.charStream = stream;
    }


    /**
     * Records a match ending at curPos and returns the number of characters consumed. For example,
     * '%' gives recordMatch(0, 16), so matchedKind is 16, matchedPos is 0 and the result is 1.
     */
    private int recordMatch(int curPos, int kind) {
        matchedKind = kind;
        matchedPos = curPos;
        return curPos + 1;
    }


    /**
     * Records a one-character match, then reads one more character so the automaton can try to
     * extend it from nextState. On "++", kind 11 is recorded at position 0, the second '+' moves
     * state 67 to kind 43, and the call returns 2.
     */
    private int matchAndRead(int curPos, int kind, int nextState) {
        matchedKind = kind;
        matchedPos = curPos;

        try {
            curChar = this.charStream.readChar();
        } catch (IOException e) {
            // End of input right after the first character keeps the one-character match, and 1
            // character is reported consumed.
            return curPos + 1;
        }

        // curPos + 1 is the position of the character just read, so any kind found there sets
        // matchedPos to 1.
        return moveNfa(nextState, curPos + 1);
    }


    /**
     * Maps the mask handed in by startMatch to the automaton state that should continue a match.
     * The first test that hits a set bit decides the result. Position 0 is the only one handled;
     * any other position, or a mask with none of the tested bits, gives -1. moveNfa then finds no
     * state for -1.
     */
    private final int startStateByMask(int curPos, long lowMask) {
        int result = -1;

        switch (curPos) {
            case 0:
                if ((0x800L & lowMask) != 0L) {
                    result = 67;
                } else if ((0x4000L & lowMask) != 0L) {
                    result = 16;
                } else if ((0xc00000L & lowMask) != 0L) {
                    result = 3;
                } else if ((0x1000L & lowMask) != 0L) {
                    result = 47;
                } else if ((0x10000000L & lowMask) != 0L) {
                    result = 57;
                } else if ((0x20000L & lowMask) != 0L) {
                    result = 5;
                } else if ((0x200L & lowMask) != 0L) {
                    result = 19;
                }
                break;
            default:
                break;
        }

        return result;
    }


    /**
     * Called after '<' or '>'. It reads one more character and matches "<=" (kind 23) or ">="
     * (kind 25) if mask allows it; otherwise it hands off to the NFA.
     */
    private int startMatch(long mask) {
        // One character, the '<' or '>', is already consumed, so any two-character match ends at
        // position 1.
        int currPos = 1;

        try {
            curChar = charStream.readChar();
        } catch (IOException e) {
            // On end of input the matchedKind the caller already set (22 or 24) stays in place,
            // and 1 character is reported consumed.
            startStateByMask(0, mask);
            return currPos;
        }

        switch (curChar) {
            case '=':
                if ((0x800000L & mask) != 0L) {
                    // For "<=", the mask 0x800000 passes, kind 23 is recorded at position 1 and 2
                    // is returned; getNextToken then builds the token with image "<=".
                    return recordMatch(1, 23);
                }

                // Only the mask from '>' passes this test, giving kind 25 for ">=".
                if ((0x2000000L & mask) != 0L) {
                    return recordMatch(1, 25);
                }
                break;
            default:
                break;
        }

        // With the '<' mask, startStateByMask returns state 3, so a following '>' yields kind 21
        // and '-' or '/' open longer paths. With the '>' mask, it returns -1 and no state
        // continues, so the single character keeps kind 24.
        return moveNfaFromStart(0, mask);
    }


    /**
     * Appends elem to the next-step set only if it was not already added in this round. Direct
     * writes to stateSet elsewhere bypass this check.
     */
    private void addState(int elem) {
        if (stateRounds[elem] != round) {
            stateSet[stateSetSize++] = elem;
            stateRounds[elem] = round;
        }
    }


    /**
     * Runs the automaton from startState, with curChar as the character at currPos. Each loop step
     * processes every live state against curChar and collects successors in the other half of
     * stateSet. If any state accepts, the lowest candidate kind seen in that step is recorded at
     * currPos. The loop stops when no successor was added or the stream ends. The return value is
     * the number of characters consumed, which getNextToken compares with matchedPos to decide how
     * much to back up.
     */
    private int moveNfa(int startState, int currPos) {
        int startsAt = 0;
        // Reading starts from the single entry stateSet[0], with i = 1 and startsAt = 0, while
        // successors are written from slot 67 upward.
        stateSetSize = 67;
        int i = 1;
        stateSet[0] = startState;
        int kind = Integer.MAX_VALUE;

        while (true) {
            // Before round can wrap, every stamp is reset, so an old stamp can never equal a new
            // round number.
            if (++round == Integer.MAX_VALUE) {
                resetRounds();
            }

            // Characters below 64 become a single bit at position curChar. Each state either tests
            // that bit against a 64-bit character-class mask or compares curChar directly.
            if (curChar < 64) {
                long l = 1L << curChar;

                do {
                    switch (stateSet[--i]) {
                        case 0:
                            if ((0x3ff000000000000L & l) != 0L) {
                                // A candidate kind only replaces a higher one, so when several
                                // states accept in the same step the smaller kind number wins. A
                                // longer match in a later step still overrides everything found
                                // earlier.
                                if (kind > 8) {
                                    kind = 8;
                                }

                                addStatesFromTable(0, 4);
                            } else if ((0x8c00c09800000000L & l) != 0L) {
                                if (kind > 37) {
                                    kind = 37;
                                }
                            } else if (curChar == '<') {
                                // From state 0, '<' pushes states 51, 52 and 54, which wait for
                                // '-', '/' and '-' respectively.
                                addStatesRange(5, 7);
                            } else if (curChar == '-') {
                                addStatesRange(8, 9);
                            } else if (curChar == '+') {
                                addTwoStates(29, 30);
                            } else if (curChar == '(') {
                                stateSet[stateSetSize++] = 19;
                            } else if (curChar == '&') {
                                stateSet[stateSetSize++] = 14;
                            } else if (curChar == '!') {
                                stateSet[stateSetSize++] = 5;
                            } else if (curChar == '=') {
                                stateSet[stateSetSize++] = 1;
                            }

                            if (curChar == '-') {
                                addTwoStates(30, 29);
                            } else if (curChar == '.') {
                                addState(23);
                            } else if (curChar == '/') {
                                stateSet[stateSetSize++] = 16;
                            } else if (curChar == '&') {
                                if (kind > 27) {
                                    kind = 27;
                                }
                            } else if (curChar == '<') {
                                stateSet[stateSetSize++] = 3;
                            } else if (curChar == '=' && kind > 20) {
                                kind = 20;
                            }
                            break;
                        case 1:
                            if (curChar == '=' && kind > 20) {
                                kind = 20;
                            }
                            break;
                        case 2:
                            if (curChar == '=') {
                                stateSet[stateSetSize++] = 1;
                            }
                            break;
                        case 3:
                            if (curChar == '-') {
                                stateSet[stateSetSize++] = 55;
                            } else if (curChar == '/') {
                                stateSet[stateSetSize++] = 53;
                            } else if (curChar == '>' && kind > 21) {
                                kind = 21;
                            }

                            if (curChar == '-' && kind > 30) {
                                kind = 30;
                            }
                            break;
                        case 4:
                            if (curChar == '<') {
                                stateSet[stateSetSize++] = 3;
                            }
                            break;
                        case 5:
                            if (curChar == '=' && kind > 21) {
                                kind = 21;
                            }
                            break;
                        case 6:
                            if (curChar == '!') {
                                stateSet[stateSetSize++] = 5;
                            }
                            break;
                        case 11:
                            if (curChar == '/' && kind > 26) {
                                kind = 26;
                            }
                            break;
                        case 13:
                        case 14:
                            if (curChar == '&' && kind > 27) {
                                kind = 27;
                            }
                            break;
                        case 15:
                            if (curChar == '&') {
                                stateSet[stateSetSize++] = 14;
                            }
                            break;
                        case 17:
                            if (curChar == '/') {
                                stateSet[stateSetSize++] = 16;
                            }
                            break;
                        case 18:
                            if (curChar == '(') {
                                stateSet[stateSetSize++] = 19;
                            }
                            break;
                        case 19:
                            if (curChar == '+') {
                                stateSet[stateSetSize++] = 20;
                            }
                            break;
                        case 20:
                            if (curChar == ')') {
                                // This state sets kind 36 without comparing it with a kind already
                                // found in this step.
                                kind = 36;
                            }
                            break;
                        case 21:
                            if ((0x8c00c09800000000L & l) != 0L && kind > 37) {
                                kind = 37;
                            }
                            break;
                        case 22:
                            if (curChar == '.') {
                                addState(23);
                            }
                            break;
                        case 23:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 38) {
                                    kind = 38;
                                }

                                addState(23);
                            }
                            break;
                        case 25:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 39) {
                                    kind = 39;
                                }

                                addStatesRange(10, 11);
                            }
                            break;
                        case 28:
                            if (curChar == '+') {
                                addTwoStates(29, 30);
                            }
                            break;
                        case 29:
                            if (curChar == '+' && kind > 43) {
                                kind = 43;
                            }
                            break;
                        case 30:
                            if (curChar == '-' && kind > 43) {
                                kind = 43;
                            }
                            break;
                        case 31:
                            if (curChar == '-') {
                                addTwoStates(30, 29);
                            }
                            break;
                        case 33:
                            if (curChar == '+' && kind > 40) {
                                kind = 40;
                            }
                            break;
                        case 36:
                            if (curChar == '-' && kind > 40) {
                                kind = 40;
                            }
                            break;
                        case 39:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 8) {
                                    kind = 8;
                                }

                                addStatesFromTable(0, 4);
                            }
                            break;
                        case 40:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 8) {
                                    kind = 8;
                                }

                                addState(40);
                            }
                            break;
                        case 41:
                            if ((0x3ff000000000000L & l) != 0L) {
                                addTwoStates(41, 42);
                            }
                            break;
                        case 42:
                            if (curChar == '.' && kind > 38) {
                                kind = 38;
                            }
                            break;
                        case 43:
                            if ((0x3ff000000000000L & l) != 0L) {
                                addTwoStates(43, 44);
                            }
                            break;
                        case 44:
                            if (curChar == '.') {
                                addState(45);
                            }
                            break;
                        case 45:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 38) {
                                    kind = 38;
                                }

                                addState(45);
                            }
                            break;
                        case 46:
                            if (curChar == '-') {
                                addStatesRange(8, 9);
                            }
                            break;
                        case 47:
                            if (curChar == '+') {
                                if (kind > 43) {
                                    kind = 43;
                                }
                            } else if (curChar == '-') {
                                if (kind > 43) {
                                    kind = 43;
                                }
                            } else if (curChar == '/') {
                                stateSet[stateSetSize++] = 49;
                            } else if (curChar == '>' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 48:
                            if (curChar == '/') {
                                stateSet[stateSetSize++] = 49;
                            }
                            break;
                        case 49:
                            if (curChar == '>' && kind > 31) {
                                kind = 31;
                            }
                            break;
                        case 50:
                            if (curChar == '<') {
                                addStatesRange(5, 7);
                            }
                            break;
                        case 51:
                            if (curChar == '-' && kind > 30) {
                                kind = 30;
                            }
                            break;
                        case 52:
                            if (curChar == '/') {
                                stateSet[stateSetSize++] = 53;
                            }
                            break;
                        case 53:
                            if (curChar == '-' && kind > 32) {
                                kind = 32;
                            }
                            break;
                        case 54:
                            if (curChar == '-') {
                                stateSet[stateSetSize++] = 55;
                            }
                            break;
                        case 55:
                            if (curChar == '>' && kind > 34) {
                                kind = 34;
                            }
                            break;
                        case 57:
                            if (curChar == '/') {
                                stateSet[stateSetSize++] = 60;
                            } else if (curChar == '&') {
                                stateSet[stateSetSize++] = 58;
                            } else if (curChar == '=' && kind > 21) {
                                kind = 21;
                            }

                            if (curChar == '&' && kind > 33) {
                                kind = 33;
                            }
                            break;
                        case 58:
                            if (curChar == '&' && kind > 33) {
                                kind = 33;
                            }
                            break;
                        case 59:
                            if (curChar == '&') {
                                stateSet[stateSetSize++] = 58;
                            }
                            break;
                        case 61:
                            if (curChar == '/') {
                                stateSet[stateSetSize++] = 60;
                            }
                            break;
                        case 65:
                            if (curChar == '/' && kind > 35) {
                                kind = 35;
                            }
                            break;
                        case 67:
                            if (curChar == '-') {
                                if (kind > 43) {
                                    kind = 43;
                                }
                            } else if (curChar == '+' && kind > 43) {
                                kind = 43;
                            }
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            } else if (curChar < 128) {
                // Codes 64 to 127 use bit curChar & 63, so the same 64-bit width covers the upper
                // half of ASCII with a separate set of masks.
                long l = 1L << (curChar & 0x3f);

                do {
                    switch (stateSet[--i]) {
                        case 0:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 39) {
                                    kind = 39;
                                }

                                addTwoStates(25, 27);
                            } else if ((0x110000001L & l) != 0L) {
                                if (kind > 37) {
                                    kind = 37;
                                }
                            } else if (curChar == '~') {
                                addStatesRange(12, 17);
                            } else if (curChar == '|') {
                                stateSet[stateSetSize++] = 9;
                            }

                            if (curChar == 'd') {
                                addStatesRange(18, 19);
                            } else if (curChar == '\\') {
                                stateSet[stateSetSize++] = 11;
                            } else if (curChar == '|') {
                                if (kind > 26) {
                                    kind = 26;
                                }
                            } else if (curChar == '~') {
                                stateSet[stateSetSize++] = 5;
                            }
                            break;
                        case 7:
                            if (curChar == '~') {
                                stateSet[stateSetSize++] = 5;
                            }
                            break;
                        case 8:
                        case 9:
                            if (curChar == '|' && kind > 26) {
                                kind = 26;
                            }
                            break;
                        case 10:
                            if (curChar == '|') {
                                stateSet[stateSetSize++] = 9;
                            }
                            break;
                        case 12:
                            if (curChar == '\\') {
                                stateSet[stateSetSize++] = 11;
                            }
                            break;
                        case 16:
                            if (curChar == '\\' && kind > 27) {
                                kind = 27;
                            }
                            break;
                        case 21:
                            if ((0x110000001L & l) != 0L && kind > 37) {
                                kind = 37;
                            }
                            break;
                        case 24:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 39) {
                                    kind = 39;
                                }

                                addTwoStates(25, 27);
                            }
                            break;
                        case 26:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 39) {
                                    kind = 39;
                                }

                                addTwoStates(25, 26);
                            }
                            break;
                        case 27:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 39) {
                                    kind = 39;
                                }

                                addStatesFromTable(20, 22);
                            }
                            break;
                        case 32:
                            if (curChar == 'd') {
                                addStatesRange(18, 19);
                            }
                            break;
                        case 34:
                            if (curChar == 'r') {
                                stateSet[stateSetSize++] = 33;
                            }
                            break;
                        case 35:
                            if (curChar == 'e') {
                                stateSet[stateSetSize++] = 34;
                            }
                            break;
                        case 37:
                            if (curChar == 'r') {
                                stateSet[stateSetSize++] = 36;
                            }
                            break;
                        case 38:
                            if (curChar == 'e') {
                                stateSet[stateSetSize++] = 37;
                            }
                            break;
                        case 56:
                            if (curChar == '~') {
                                addStatesRange(12, 17);
                            }
                            break;
                        case 57:
                            if (curChar == '\\') {
                                stateSet[stateSetSize++] = 65;
                            } else if (curChar == '|') {
                                stateSet[stateSetSize++] = 63;
                            }

                            if (curChar == '|' && kind > 35) {
                                kind = 35;
                            }
                            break;
                        case 60:
                            if (curChar == '\\' && kind > 33) {
                                kind = 33;
                            }
                            break;
                        case 62:
                        case 63:
                            if (curChar == '|' && kind > 35) {
                                kind = 35;
                            }
                            break;
                        case 64:
                            if (curChar == '|') {
                                stateSet[stateSetSize++] = 63;
                            }
                            break;
                        case 66:
                            if (curChar == '\\') {
                                stateSet[stateSetSize++] = 65;
                            }
                            break;
                        default:
                            break;
                    }
                } while (i != startsAt);
            } else {
                // Characters from 128 upward match no state; the loop only drains the current set,
                // so no kind is recorded and no successor is added.
                do {
                    --i;
                } while (i != startsAt);
            }

            // A kind found in this step extends the longest match to currPos. Resetting kind lets
            // the next step start fresh.
            if (kind != Integer.MAX_VALUE) {
                matchedKind = kind;
                matchedPos = currPos;
                kind = Integer.MAX_VALUE;
            }

            // Swaps the roles of the two halves. The states just collected become the ones to
            // read, and the next successors go into the half just read. startsAt alternates
            // between 0 and 67.
            ++currPos;
            i = stateSetSize;
            stateSetSize = startsAt;
            startsAt = 67 - startsAt;

            // No successor was added in this step, so no longer match is possible and scanning
            // stops.
            if (i == startsAt) {
                return currPos;
            }

            try {
                curChar = this.charStream.readChar();
            } catch (IOException e) {
                // End of input ends the scan with whatever longest match was already recorded.
                return currPos;
            }
        }
    }

    private final int moveNfaFromStart(int curPos, long mask) {
        // The successors start at position curPos + 1, because the character at curPos was
        // consumed before this call.
        return moveNfa(startStateByMask(curPos, mask), curPos + 1);
    }


    /**
     * Characters that form a complete token by themselves call recordMatch. Characters that may
     * start a longer token call matchAndRead with the automaton state that continues it, or call
     * startMatch for '<' and '>'. The result is how many characters were read for this token.
     */
    private int matchByFirstChar() {
        int curPos;

        switch (curChar) {
            case '%':
                // The literal for kind 16 is "%", so buildToken uses that image without reading it
                // from the stream.
                curPos = recordMatch(0, 16);
                break;
            case '!':
                curPos = matchAndRead(0, 17, 5);
                break;
            case '(':
                curPos = matchAndRead(0, 9, 19);
                break;
            case ')':
                curPos = recordMatch(0, 10);
                break;
            case '*':
                curPos = recordMatch(0, 13);
                break;
            case '+':
                curPos = matchAndRead(0, 11, 67);
                break;
            case ',':
                curPos = recordMatch(0, 18);
                break;
            case '-':
                curPos = matchAndRead(0, 12, 47);
                break;
            case '/':
                curPos = matchAndRead(0, 14, 16);
                break;
            case ';':
                curPos = recordMatch(0, 19);
                break;
            case '<':
                // Kind 22 ("<") is set before reading ahead, so it stands if the next character
                // does not extend the match.
                this.matchedKind = 22;
                curPos = startMatch(0x800000L);
                break;
            case '>':
                this.matchedKind = 24;
                curPos = startMatch(0x2000000L);
                break;
            case '[':
                curPos = recordMatch(0, 41);
                break;
            case ']':
                curPos = recordMatch(0, 42);
                break;
            case '^':
                curPos = recordMatch(0, 15);
                break;
            case '~':
                curPos = matchAndRead(0, 28, 57);
                break;
            default:
                // Digits, letters and the rest start the NFA at state 0 with this first character.
                curPos = moveNfa(0, 0);
                break;
        }

        return curPos;
    }


    /**
     * Pushes nextStates[start..end] inclusive without duplicate checks. It assumes start <=
     * end, otherwise the loop would run past the table.
     */
    private void addStatesRange(int start, int end) {
        int index = start;

        do {
            // addStatesRange(18, 19) pushes states 35 and 38, which then wait for 'e'.
            stateSet[stateSetSize++] = nextStates[index];
        } while (index++ != end);
    }


    /**
     * Sets round just above every stamp value, so the next comparison in addState sees no state as
     * already added.
     */
    private void resetRounds() {
        round = Integer.MIN_VALUE + 1;
        int i = 67;

        while (i-- > 0) {
            stateRounds[i] = Integer.MIN_VALUE;
        }
    }


    private void addTwoStates(int state1, int state2) {
        addState(state1);
        addState(state2);
    }


    /**
     * Unlike addStatesRange, each state goes through addState, so one already added in this round
     * is skipped. For example, (0, 4) adds states 40 to 44.
     */
    private void addStatesFromTable(int start, int end) {
        int index = start;

        do {
            addState(nextStates[index]);
        } while (index++ != end);
    }


    protected Token buildToken() {
        // Kinds with a fixed literal take it from literalImages; the rest, such as kind 43 for
        // "++", take the matched text from the stream.
        String image = literalImages[this.matchedKind];

        if (image == null) {
            image = this.charStream.getImage();
        }

        int beginLine = this.charStream.getBeginLine();
        int beginColumn = this.charStream.getBeginColumn();
        int endLine = this.charStream.getEndLine();
        int endColumn = this.charStream.getEndColumn();
        // Token.create only sets kind and image, so the positions are copied onto the token
        // afterwards.
        Token token = Token.create(this.matchedKind, image);
        token.beginLine = beginLine;
        token.endLine = endLine;
        token.beginColumn = beginColumn;
        token.endColumn = endColumn;
        return token;
    }

    /**
     * Returns next token.
     *
     * @return return Token
     */
    public Token getNextToken() {
        try {
            do {
                // beginToken marks the start of the next token and returns its first character. An
                // IOException from it at the very start ends the outer try and produces the
                // end-of-input token.
                this.curChar = this.charStream.beginToken();

                try {
                    this.charStream.backup(0);

                    // Skips any character below 33 whose bit is set in the mask, calling
                    // beginToken again each time so the token start moves past it. An IOException
                    // inside this inner try is swallowed, and the loop restarts with a fresh
                    // beginToken.
                    while (this.curChar <= 32 && (0x100002600L & 1L << this.curChar) != 0L) {
                        this.curChar = this.charStream.beginToken();
                    }
                    break;
                } catch (IOException e) {
                }
            } while (true);
        } catch (IOException e) {
            // Kind 0 marks end of input. Its literalImages entry is non-null, so buildToken does
            // not read text from the stream.
            this.matchedKind = 0;
            return buildToken();
        }

        int curPos;
        // Clears the previous token's match so leftover values cannot leak into this one.
        this.matchedKind = Integer.MAX_VALUE;
        this.matchedPos = 0;
        curPos = matchByFirstChar();

        // A lone character that nothing matched becomes kind 44. For example, a character that
        // matches no automaton state leaves matchedKind at Integer.MAX_VALUE and matchedPos at 0.
        // It is given kind 44, whose bit is set in finalKindMask, and becomes a one-character
        // token with its text from the stream.
        if (this.matchedPos == 0 && this.matchedKind > 44) {
            this.matchedKind = 44;
        }

        // Reached when no kind was recorded. It builds a TokenMgrError describing where scanning
        // stopped.
        if (this.matchedKind == Integer.MAX_VALUE) {
            int error_line = this.charStream.getEndLine();
            int error_column = this.charStream.getEndColumn();
            boolean eofSeen = false;
            String error_after = null;

            // Probes one character ahead to tell end of input (eofSeen true) from a bad character,
            // so the error can report the right position and text.
            try {
                // Reads one character ahead and immediately backs up, to learn whether the stream
                // has ended without consuming input.
                this.charStream.readChar();
                this.charStream.backup(1);
            } catch (IOException e1) {
                eofSeen = true;

                if (curPos <= 1) {
                    error_after = "";
                } else {
                    error_after = this.charStream.getImage();
                }

                // For an end-of-input error after a line break (code 10 or 13), the position moves
                // to the next line at column 0. Otherwise it moves one column right.
                if (this.curChar == 10 || this.curChar == 13) {
                    ++error_line;
                    error_column = 0;
                } else {
                    ++error_column;
                }
            }

            // When input remains, the stream is backed up one character, and the text read so far
            // is reported unless only a single character was read.
            if (!eofSeen) {
                this.charStream.backup(1);
                error_after = curPos <= 1 ? "" : this.charStream.getImage();
            }

            throw new TokenMgrError(eofSeen, this.lexState, error_line, error_column, error_after, this.curChar, 0);
        } else {
            // Returns characters read past the match to the stream. For example, "-x" reads both
            // characters (curPos 2) but matches kind 12 at position 0, so 1 character is backed up
            // and the token is "-".
            if (this.matchedPos + 1 < curPos) {
                this.charStream.backup(curPos - this.matchedPos - 1);
            }

            // matchedKind >> 6 selects the mask word and matchedKind & 0x3f selects the bit. With
            // one word, kinds up to 63 fit.
            if ((finalKindMask[this.matchedKind >> 6] & 1L << (this.matchedKind & 0x3f)) != 0L) {
                return buildToken();
            } else {
                // A match whose kind bit is clear is dropped, and scanning restarts at the
                // character after it.
                return getNextToken();
            }
        }
    }
}
