package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for JAI's javax.media.jai.NullOpImage (JAI is not served by a registry): an image that
 * holds its source unchanged. Layout and configuration are not used.
 */
public class NullOpImage extends BufferedImage {

	public NullOpImage(RenderedImage source, Object layout, int computeType, Map configuration) {
		this(toBufferedImage(source));
	}

	private NullOpImage(BufferedImage image) {
		super(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), new Hashtable());
	}

	static BufferedImage toBufferedImage(RenderedImage image) {
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		copy.createGraphics().drawRenderedImage(image, new java.awt.geom.AffineTransform());
		return copy;
	}
}
