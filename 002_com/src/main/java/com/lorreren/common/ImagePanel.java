package com.lorreren.common;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image over its whole area, behind its children. The image may be null
 * (nothing is drawn).
 */
public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Image image;

	public ImagePanel(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Image im = image;
		if (im != null) {
			g.drawImage(im, 0, 0, getWidth(), getHeight(), this);
		}
	}
}
