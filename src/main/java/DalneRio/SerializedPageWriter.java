package DalneRio;

/**
 * Writes the serialized bytes of an {@link sre} to the output.
 *
 */
final class SerializedPageWriter extends smc {

    private final sre mem;

    public SerializedPageWriter(vmc slr, sre mem) {
        super(slr);
        this.mem = mem;
    }

    @Override
    public void a() throws RuntimeException {

        // The whole page is serialized into memory before any of it is written.
        byte[] imgData = imc.a(this.a.h(),
                this.mem, this.a.b());

        this.a.d().a(imgData, 0, imgData.length);
    }

    /**
     * @return always <code>-1L</code>
     */
    @Override
    public long b() {
        // The length is reported as unknown.
        return -1L;
    }
}
