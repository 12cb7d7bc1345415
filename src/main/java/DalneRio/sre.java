package DalneRio;

import java.awt.image.RenderedImage;

/**
 * An image held in memory.
 */
final class sre {

    final RenderedImage image;

    sre(RenderedImage image) {
        this.image = image;
    }
}
