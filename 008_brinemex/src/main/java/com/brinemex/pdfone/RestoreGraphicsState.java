/*
 * Restores the saved transform and, when one is stacked, the saved clip, by popping the page
 * renderer's stacks.
 */
package com.brinemex.pdfone;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

class RestoreGraphicsState extends AbstractBrush {
	public void render(Graphics2D g2d, PageRenderer pageRend) {
		// With no saved transform, nothing is restored, not even the clip.
		if (pageRend.layerStack.isEmpty()) {
			return;
		}
		g2d.setTransform((AffineTransform) pageRend.layerStack.pop());
		if (!pageRend.drawStack.empty()) {
			g2d.setClip((Shape) pageRend.drawStack.pop());
		}
	}
}
