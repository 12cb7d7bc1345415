package DalneRio;

/**
 * Context that part writers write into: the image format and compression quality of their
 * parts, and the output buffer.
 */
class vmc {

    private final String format;
    private final float quality;
    private final OutputBuffer output = new OutputBuffer();

    vmc(String format, float quality) {
        this.format = format;
        this.quality = quality;
    }

    String h() {
        return format;
    }

    float b() {
        return quality;
    }

    OutputBuffer d() {
        return output;
    }
}
