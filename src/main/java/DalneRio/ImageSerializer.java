package DalneRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Serializes images with the JDK's image writers.
 */
final class ImageSerializer {

    private ImageSerializer() {
    }

    /**
     * Encodes the image in the named format ("png", "jpeg" ...); a quality from 0 to 1 sets the
     * compression where the format has one, a negative one keeps the writer's default.
     */
    static byte[] serialize(String format, MemoryImage image, float quality) {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
        if (!writers.hasNext()) {
            throw new IllegalArgumentException("No image writer for format " + format);
        }
        // The first writer the JDK offers for the format is used.
        ImageWriter writer = writers.next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Quality is applied only if the writer supports compression; otherwise it is ignored
        // without error.
        if (quality >= 0 && param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // Written with no thumbnails and no metadata.
            writer.write(null, new IIOImage(image.image, null, null), param);
        }
        catch (IOException e) {
            // I/O failures reach the caller as unchecked exceptions.
            throw new UncheckedIOException(e);
        }
        finally {
            // Runs on every path, after try-with-resources has already closed the image stream.
            writer.dispose();
        }
        // Read only after the block, once closing the image stream has pushed its buffered bytes
        // into the array.
        return bytes.toByteArray();
    }
}
