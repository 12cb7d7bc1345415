package DalneRio;

/** A token of SQL text: its text (quotes removed), kind and position. */
public final class Token {

    public enum Kind { WORD, QUOTED, STRING, NUMBER, SYMBOL, PARAMETER, END }

    public final String text;
    public final Kind kind;
    /**
     * The 1-based character offset of the token's first character; the end token is at length + 1.
     */
    public final int position;

    public Token(String text, Kind kind, int position) {
        this.text = text;
        this.kind = kind;
        this.position = position;
    }

    /** A keyword or symbol equal to s, ignoring case; quoted names and strings never match. */
    public boolean is(String s) {
        // PARAMETER is included so that is("?") matches a placeholder.
        return (kind == Kind.WORD || kind == Kind.SYMBOL || kind == Kind.PARAMETER) && text.equalsIgnoreCase(s);
    }

    public boolean isEndOfInput() {
        return kind == Kind.END;
    }

    @Override
    public String toString() {
        return kind == Kind.END ? "end of input" : text;
    }
}
