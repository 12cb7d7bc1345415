package DalneRio;

/**
 * The <code>ByteDecoder</code> decodes a byte array.
 *
 */
class ByteDecoder extends bi {

    /**
     * Returns the decoded string.
     */
    public String text = "";

    /**
     * Constructs an instance of this decoder.
     */
    public ByteDecoder() {
        // Sets the inherited field m to 48 before any decoding happens.
        m = 48;
    }

    /**
     * Reads the data, then decodes the payload nested three levels deep
     * as ISO-8859-1 text.
     *
     * @param fieldName the data to read
     * @param depth     passed on to the superclass
     */
    @Override
    protected int a(byte[] fieldName, int depth) {

        int lineNum = super.a(fieldName, depth);

        // Each bi unwraps the previous payload n, so the text comes from the third nested level.
        bi b = new bi();
        b.a(false);
        b.b(this.n);

        bi bi = new bi();
        bi.a(false);
        bi.b(b.n);

        bi outputBi = new bi();
        outputBi.a(false);
        outputBi.b(bi.n);

        byte[] variableName = outputBi.n;
        String descr = "ISO-8859-1";
        try {
            this.text = new String(variableName, descr);
        } catch (Exception e) {
            this.text = "";
        }

        // Returns the superclass result, not anything about the nested payloads.
        return lineNum;
    }
}
