package DalneRio;

/**
 * The <code>ByteDecoder</code> decodes a byte array.
 *
 */
class ByteDecoder extends DerBlock {

    /**
     * Returns the decoded string.
     */
    public String text = "";

    /**
     * Constructs an instance of this decoder.
     */
    public ByteDecoder() {
        // Sets the inherited field elementTag to 48 before any decoding happens.
        elementTag = 48;
    }

    /**
     * Reads the data, then decodes the payload nested three levels deep
     * as ISO-8859-1 text.
     *
     * @param fieldName the data to read
     * @param depth     passed on to the superclass
     */
    @Override
    protected int parseContent(byte[] fieldName, int depth) {

        int lineNum = super.parseContent(fieldName, depth);

        // Each DerBlock unwraps the previous payload content, so the text comes from the third nested level.
        DerBlock b = new DerBlock();
        b.setStrict(false);
        b.decode(this.content);

        DerBlock inner = new DerBlock();
        inner.setStrict(false);
        inner.decode(b.content);

        DerBlock innermost = new DerBlock();
        innermost.setStrict(false);
        innermost.decode(inner.content);

        try {
            this.text = new String(innermost.content, "ISO-8859-1");
        } catch (Exception e) {
            this.text = "";
        }

        // Returns the superclass result, not anything about the nested payloads.
        return lineNum;
    }
}
