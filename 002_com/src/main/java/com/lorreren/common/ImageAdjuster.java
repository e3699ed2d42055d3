package com.lorreren.common;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Resizes images to the size of a component (or to a given size) and reads pixel blocks.
 */
public class ImageAdjuster {

	private final Component component;
	/** true: fill the component exactly; false: keep the aspect ratio and fit inside it. */
	private final boolean stretch;

	public ImageAdjuster(Component component, boolean stretch) {
		this.component = component;
		this.stretch = stretch;
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * The ARGB values of the block (x, y, w, h), row after row, in buffer (created when null).
	 */
	public static int[] getRGB(BufferedImage image, int x, int y, int w, int h, int[] buffer) {
		return image.getRGB(x, y, w, h, buffer, 0, w);
	}

	/**
	 * Resizes image to width x height; when either is 0 or less, to the component's size (fitted
	 * inside it unless this adjuster stretches; unchanged while the component has no size). In multi-phase mode a reduction goes in steps of
	 * at most one half, which keeps thin lines visible.
	 */
	public Image resize(BufferedImage image, int width, int height, int imageType,
			RenderingHints.Key[] keys, Object[] values, boolean multiPhase) {
		int targetW = width;
		int targetH = height;
		if (targetW <= 0 || targetH <= 0) {
			targetW = component.getWidth();
			targetH = component.getHeight();
			if (targetW <= 0 || targetH <= 0) {
				return image; // not laid out yet: nothing to fit to
			}
			if (!stretch) {
				int h = (int) ((long) image.getHeight() * targetW / image.getWidth());
				if (h <= targetH) {
					targetH = h;
				} else {
					targetW = (int) ((long) image.getWidth() * targetH / image.getHeight());
				}
			}
		}
		targetW = Math.max(1, targetW);
		targetH = Math.max(1, targetH);

		BufferedImage current = image;
		int w = image.getWidth();
		int h = image.getHeight();
		do {
			if (multiPhase && w / 2 >= targetW) {
				w /= 2;
			} else {
				w = targetW;
			}
			if (multiPhase && h / 2 >= targetH) {
				h /= 2;
			} else {
				h = targetH;
			}
			BufferedImage next = new BufferedImage(w, h, imageType);
			Graphics2D g = next.createGraphics();
			if (keys != null && values != null) {
				for (int i = 0; i < keys.length && i < values.length; i++) {
					g.setRenderingHint(keys[i], values[i]);
				}
			}
			g.drawImage(current, 0, 0, w, h, null);
			g.dispose();
			current = next;
		} while (w != targetW || h != targetH);
		return current;
	}
}
