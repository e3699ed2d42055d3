package com.lorreren.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * A border with rounded corners, drawn in the line colour, or in the focus colour while the
 * component has the keyboard focus.
 */
public class JRoundedCornerBorder implements Border {

	private final Color lineColor;
	private final Color focusColor;
	private final int thickness;

	public JRoundedCornerBorder(Color lineColor, Color focusColor, int thickness) {
		this.lineColor = lineColor;
		this.focusColor = focusColor;
		this.thickness = thickness;
	}

	/**
	 * The outline of the border for a component of the given size, in the component's
	 * coordinates.
	 */
	public Shape getBorderShape(int width, int height) {
		int arc = height / 2;
		return new RoundRectangle2D.Double(thickness / 2.0, thickness / 2.0,
				width - thickness, height - thickness, arc, arc);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		g2.setColor(c.hasFocus() ? focusColor : lineColor);
		g2.setStroke(new BasicStroke(thickness));
		g2.draw(getBorderShape(width, height));
		g2.dispose();
	}

	public Insets getBorderInsets(Component c) {
		int i = thickness + 4;
		return new Insets(i, i + 4, i, i + 4);
	}

	public boolean isBorderOpaque() {
		return false;
	}
}
