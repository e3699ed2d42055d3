package javax.media.jai;

import java.awt.image.RenderedImage;

/**
 * Stand-in for JAI's javax.media.jai.RenderedOp: the result of an operation run by JAI.create.
 */
public class RenderedOp {

	private RenderedImage image;

	RenderedOp(RenderedImage image) {
		this.image = image;
	}

	public RenderedImage getRendering() {
		return image;
	}

	public void dispose() {
		image = null;
	}
}
