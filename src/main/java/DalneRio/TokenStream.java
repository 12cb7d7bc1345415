package DalneRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens: words, "quoted", [bracketed] and `backquoted` names, 'strings',
 * numbers, "?" and symbols. Positions are 1-based character offsets.
 */
public final class TokenStream {

    private final List<Token> tokens = new ArrayList<Token>();
    private int index;
    private Token last;

    public TokenStream(String sql) throws DriverException {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char ch = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(ch)) {
                i++;
            } else if (ch == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
                // The comment runs to the newline, and the newline itself is then skipped as
                // whitespace.
                while (i < n && sql.charAt(i) != '\n') {
                    i++;
                }
            } else if (Character.isLetter(ch) || ch == '_' || ch == '#') {
                // A word may go on with $, though it cannot start with one.
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '#' || sql.charAt(i) == '$')) {
                    i++;
                }
                tokens.add(new Token(sql.substring(start, i), Token.Kind.WORD, start + 1));
            } else if (Character.isDigit(ch) || (ch == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                // Digits and dots are taken in any count, then an optional exponent, so "1.5e-3"
                // is one token.
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
                    i++;
                }
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    i++;
                    if (i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-')) {
                        i++;
                    }
                    while (i < n && Character.isDigit(sql.charAt(i))) {
                        i++;
                    }
                }
                tokens.add(new Token(sql.substring(start, i), Token.Kind.NUMBER, start + 1));
            } else if (ch == '\'' || ch == '"' || ch == '`' || ch == '[') {
                // Inside quotes a doubled closing character stands for one: 'it''s' gives it's,
                // and [a]]b] gives a]b.
                char close = ch == '[' ? ']' : ch;
                StringBuilder text = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new DriverException("Unterminated " + ch + " starting at position " + (start + 1));
                    }
                    if (sql.charAt(i) == close) {
                        if (i + 1 < n && sql.charAt(i + 1) == close) {
                            text.append(close);
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    text.append(sql.charAt(i++));
                }
                // Only single quotes make a STRING; the other quote forms are names.
                tokens.add(new Token(text.toString(), ch == '\'' ? Token.Kind.STRING : Token.Kind.QUOTED, start + 1));
            } else if (ch == '?') {
                i++;
                tokens.add(new Token("?", Token.Kind.PARAMETER, start + 1));
            } else {
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                // Two-character operators are checked first so that "<=" is not split into "<" and
                // "=". A lone '|' or '!' is rejected.
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
                    i += 2;
                } else if ("=<>(),.*+-/%;@".indexOf(ch) >= 0) {
                    i++;
                } else {
                    throw new DriverException("Unexpected character '" + ch + "' at position " + (start + 1));
                }
                tokens.add(new Token(sql.substring(start, i), Token.Kind.SYMBOL, start + 1));
            }
        }
        // The END token is always last, so peek and next never run off the list.
        tokens.add(new Token("", Token.Kind.END, n + 1));
    }

    public Token next() {
        Token t = tokens.get(index);
        last = t;
        // next stops at END, and further calls keep returning it.
        if (index < tokens.size() - 1) {
            index++;
        }
        return t;
    }

    public Token peek() {
        return tokens.get(index);
    }

    /** The token after the next one. */
    public Token peek2() {
        // Clamped to END near the end of input.
        return tokens.get(Math.min(index + 1, tokens.size() - 1));
    }

    /** Consumes the next token if it is s. */
    public boolean accept(String s) {
        if (peek().is(s)) {
            next();
            return true;
        }
        return false;
    }

    /** Consumes the next token, which must be s. */
    public Token expect(String s) throws DriverException {
        Token t = peek();
        if (!t.is(s)) {
            throw error("Expected " + s + " but found " + t + " at position " + t.position);
        }
        return next();
    }

    /** An error for the statement being parsed. */
    public DriverException error(String message) {
        return new DriverException(message);
    }

    /** Position of the token last taken by next (of the first token before that). */
    public int position() {
        // reset does not change last, so after a reset this still reports the last token taken.
        return last != null ? last.position : peek().position;
    }

    /** A mark of the current place, for reset. */
    public int mark() {
        return index;
    }

    public void reset(int mark) {
        index = mark;
    }
}
