package DalneRio;

import java.awt.image.RenderedImage;

/**
 * An image held in memory.
 */
final class MemoryImage {

    /**
     * The image is held by reference, not copied.
     */
    final RenderedImage image;

    MemoryImage(RenderedImage image) {
        this.image = image;
    }
}
