package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for JAI's javax.media.jai.JAI: runs the "filestore" operation (source image,
 * file name, format) by writing the image with javax.imageio.
 */
public final class JAI {

	private JAI() {
	}

	public static RenderedOp create(String operation, ParameterBlock parameters) {
		if (!"filestore".equalsIgnoreCase(operation)) {
			throw new IllegalArgumentException("operation not supported: " + operation);
		}
		RenderedImage image = (RenderedImage) parameters.getSource(0);
		String file = (String) parameters.getObjectParameter(0);
		String format = (String) parameters.getObjectParameter(1);
		try {
			if (!ImageIO.write(image, format, new File(file))) {
				throw new IOException("no image writer for format: " + format);
			}
		}
		catch (IOException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return new RenderedOp(image);
	}
}
