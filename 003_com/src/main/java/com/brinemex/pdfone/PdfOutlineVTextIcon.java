package com.brinemex.pdfone;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Icon that draws a text turned on its side, for the viewer's tabs placed on the left. With
 * rotation 2 the text reads from bottom to top, with any other value from top to bottom. gap is
 * the space left before and after the text.
 */
class PdfOutlineVTextIcon implements Icon {
	private Component component;
	private String text;
	private int rotation;
	int gap;

	PdfOutlineVTextIcon(Component component, String text, int rotation) {
		this.component = component;
		this.text = text;
		this.rotation = rotation;
	}

	public int getIconWidth() {
		FontMetrics fm = component.getFontMetrics(component.getFont());
		return fm.getHeight();
	}

	public int getIconHeight() {
		FontMetrics fm = component.getFontMetrics(component.getFont());
		return fm.stringWidth(text) + 2 * gap;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setFont(component.getFont());
		g2.setColor(c.isEnabled() ? c.getForeground() : java.awt.Color.GRAY);
		FontMetrics fm = g2.getFontMetrics();
		if (rotation == 2) {
			g2.translate(x + fm.getAscent(), y + getIconHeight() - gap);
			g2.rotate(-Math.PI / 2);
		} else {
			g2.translate(x + fm.getDescent(), y + gap);
			g2.rotate(Math.PI / 2);
		}
		g2.drawString(text, 0, 0);
		g2.dispose();
	}
}
