/*
 * Parses CREATE DATABASE or CREATE USER from a token stream positioned just after CREATE,
 * recording the kind, the name, the IF NOT EXISTS flag and name/value options. The database form
 * reads comma-separated name = value pairs. The user form stores one PASSWORD option taken from
 * IDENTIFIED BY. Options are looked up case-insensitively.
 */
package DalneRio;

import java.util.ArrayList;
import java.util.List;


final class CreateStatement extends QueryNode {
    /**
     * Determines the create type
     */
    private OwnerScope kind;
    /**
     * The name of the created scope
     */
    private String name;
    /**
     * Whether <tt>IF EXISTS</tt> clause was specified
     */
    private boolean ifNotExists = false;
    /**
     * Options given in the statement
     */
    private ElementList<NameValuePair> options = new ElementList<NameValuePair>();

    /**
     * Default constructor for cloning
     */
    public CreateStatement() {
        // Leaves kind and name null so that clone can fill them in.
        super(null);
    }

    /**
     * Creates a new CreateStatement Object
     * @param ts token stream pointing at create token
     * @throws Exception An exception if one occurs
     */
    public CreateStatement(TokenStream ts) throws Exception {
        super(null);
        // Only DATABASE or USER may follow CREATE; any other token is a parse error.
        Token t = ts.next();
        if(t.is("DATABASE")) {
            kind = OwnerScope.DATABASE;
        }
        else if(t.is("USER")) {
            kind = OwnerScope.USER;
        }
        else {
            throw ts.error(StringHelper.format("Unknown token {0} encountered during parsing at position {1}", t.text, ts.position()));
        }

        t = ts.next();
        // IF has to be followed by NOT EXISTS; the name is then the token after them.
        if(t.is("IF")) {
            ts.expect("NOT");
            ts.expect("EXISTS");
            t = ts.next();
            ifNotExists = true;
        }
        // The name is the text of a single token, and reaching end of input here is an error.
        if(t.isEndOfInput()) {
            throw ts.error(StringHelper.format("Unknown token {0} encountered during parsing at position {1}", t.text, ts.position()));
        }
        name = t.text;
        if(kind == OwnerScope.DATABASE) {
            // At least one pair is read. Each pair is one token, "=", and one token; a following
            // comma starts another pair.
            for(; ; ) {
                NameValuePair option = new NameValuePair();
                t = ts.next();
                // VERSION is stored in upper case whatever its spelling, so "version = 2" becomes
                // VERSION; other names keep the text as written.
                if (StringHelper.equalsIgnoreCase("VERSION", t.text)) {
                    option.name = "VERSION";
                }
                else {
                    option.name = t.text;
                }
                ts.expect("=");

                t = ts.next();
                option.value = t.text;

                options.add(option);
                // Anything other than a comma ends the options without being consumed.
                if(ts.peek().is(",")) {
                    ts.next();
                }
                else {
                    break;
                }
            }
        }
        else {
            NameValuePair option = new NameValuePair();
            option.name = "PASSWORD";
            t = ts.peek();

            // When the next token is "@", it and the token after it are consumed and discarded
            // before IDENTIFIED BY.
            if (t.text.equals("@")) {
                ts.next(); t = ts.next();
            }

            ts.expect("IDENTIFIED");
            ts.expect("BY");
            t = ts.next();
            option.value = t.text;
            options.add(option);
        }
    }

    public boolean isIfNotExists() {
        return ifNotExists;
    }

    public OwnerScope getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }


    public NameValuePair getOption(String optionName) {
        // Returns the first option with that name in any case, or null; a later duplicate is never
        // returned.
        for(NameValuePair option : options) {
            if(StringHelper.equalsIgnoreCase(option.name, optionName)) {
                return option;
            }
        }
        return null;
    }

    public List<String> getOptionNames() {
        ArrayList<String> names = new ArrayList<String>();
        // Names come back in parse order, with duplicates kept.
        for(NameValuePair option : options) {
            names.add(option.name);
        }
        return names;
    }

    /**
     * @see QueryNode#accept(QueryVisitor)
     */
    @Override
    public void accept(QueryVisitor visitor) throws Exception {}

    /**
     * @see QueryNode#clone()
     */
    @Override
    public Object clone() {
        CreateStatement clone = new CreateStatement();
        clone.kind = kind;
        clone.name = name;
        clone.ifNotExists = ifNotExists;
        clone.options = options.clone();
        return clone;
    }
}
