package DalneRio;

/**
 * Parsed response: status code, optional response data and the raw bytes.
 */
class ServiceResponse {
    /** Response status; -1 until read. */
    public int status = -1;
    /**
     * Optional response data, read from the 0xa0 tagged element.
     */
    public Payload responseData = null;
    /**
     * The raw response bytes as read.
     */
    public byte[] responseBytes = Globals.EMPTY_BYTES;


    /**
     * Reads a sequence: status, then an optional element tagged 0xa0, then closes the sequence.
     */
    public void readFrom(DerReader input) {
        input.markStart();

        input.enterSequence();
        status = input.readEnumerated();

        if (input.hasMore()) {
            int tag = input.nextTag();
            // Any other tag is left unread; responseData stays null.
            if (tag == 0xa0) {
                input.enterElement(tag);

                responseData = new Payload();
                responseData.readFields(input, 0x30);

                input.closeElement();
            }
        }

        input.leaveElement();

        // Raw bytes are captured after parsing.
        responseBytes = input.bytesSinceMark();
    }

    public String getStatusMessage() {
        switch (status) {
            case 0:
                return "OK";

            case 1:
                return "Illegal confirmation request";

            case 2:
                return "Internal error in issuer";

            case 3:
                return "Try again later";

            // Status 4 has no message and falls to the unknown case.
            case 5:
                return "Must sign the request";

            case 6:
                return "Request unauthorized";

            default:
                return "Unknown response status: " + status;
        }
    }
}
