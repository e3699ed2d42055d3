/*
 * Draws progress overlays. drawProgress(text, percentage, component) stores its arguments in
 * static fields and starts a thread that waits while the running flag is set, then calls
 * drawProgress(), which renders a white rounded box with a bar and a label into a BufferedImage
 * and hands it to the ImagePanel. Because all state is static, a thread draws whatever values the
 * latest call stored. At 100 percent or more the panel's image is cleared. drawProgressCursor
 * instead paints a bar segment straight onto any component through an off-screen image.
 */
package com.lorreren.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class Indicator {


	/**
	 * These static fields are overwritten by every drawProgress call and read by the drawing
	 * thread when it runs.
	 */
	static String progressText;
	static int progressPercentage;
	static ImagePanel progressComponent;
	static int width;
	static int margin;
	static int height;
	static Color color;
	/**
	 * Set while a thread draws; other drawing threads poll it every 5 ms before starting.
	 */
	static boolean running = false;
	public static void drawProgress(final String text, final int percentage, final ImagePanel component) {
		  Indicator.progressText = text;
		  Indicator.progressPercentage=percentage;
		  Indicator.progressComponent = component;

		  // Sizes are reset on every call because drawProgress() shrinks width and zeroes margin
		  // for narrow panels.
		  Indicator.width = 250;
		  Indicator.margin = 25;
		  Indicator.height = 25;
		  Indicator.color = new Color(74, 141, 189);

		final Thread tr = new Thread() {
			@Override
			public synchronized void run() {
			    while (running) {
					try {
						wait(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				running = true;
					Indicator.drawProgress();
					running = false;
			}
		};
		tr.start();
	}


	public static void drawProgress() {
		// A panel that isn't displayable or visible gets nothing drawn, and its current image
		// stays.
		if (progressComponent.isDisplayable() == false || progressComponent.isVisible() == false) {
		    return;
		}

		if (progressPercentage >= 100) {
			progressComponent.setImage(null);
		    return;
		}

		long start = System.currentTimeMillis();

				// A panel narrower than 250 gets a bar 4 pixels narrower than itself and no
				// margin, e.g. width 200 gives a 196-pixel bar.
				if (progressComponent.getWidth() < width) {
					width = progressComponent.getWidth() - 4;
					margin = 0;
				}
				Image im = progressComponent.getImage();
				BufferedImage bi = null;
				// The panel's image is reused only when it is a BufferedImage of exactly the
				// panel's size; otherwise a new transparent ARGB image is made, so earlier
				// drawings persist outside the white box.
				if (im == null || im instanceof BufferedImage == false ||
						((BufferedImage)im).getWidth() != progressComponent.getWidth() ||
						((BufferedImage)im).getHeight() != progressComponent.getHeight()) {
					bi = new BufferedImage(progressComponent.getWidth(), progressComponent.getHeight(), BufferedImage.TYPE_INT_ARGB);
					System.out.println("New Created....");

				} else {
				    bi = ((BufferedImage)im);
				}
		        Graphics componentGraphics = bi.getGraphics();
				if (componentGraphics != null) {
						componentGraphics.setColor(Color.WHITE);
						 // For an 800 by 600 panel with width 250, margin 25 and height 25, the
						 // box is at (125, 100), 500 by 125 pixels, centered 25 pixels left of the
						 // panel's middle.
						 Rectangle r = new Rectangle(
						         progressComponent.getWidth() / 2 - width / 2 - margin-height*5,
						         progressComponent.getHeight() / 3 - height*4,
						         width + height * 10,
						         height * 5);

						 componentGraphics.fillRoundRect(r.x, r.y, r.width, r.height, 25, 25);

						componentGraphics.setColor(color);
						componentGraphics.drawRoundRect(r.x, r.y, r.width, r.height, 25, 25);

						componentGraphics.setColor(color);
						// With the same numbers the bar is at (250, 175), 250 by 25, inside the
						// box.
						Rectangle r2 = new Rectangle(
						        progressComponent.getWidth() / 2 - width / 2 - margin,
						        progressComponent.getHeight() / 3 - height,
						        width,
						        height);
						componentGraphics.drawRoundRect(r2.x, r2.y, r2.width, r2.height, 15, 15);
						// The fill width is proportional to the percentage, e.g. 40 percent of 250
						// gives 100 pixels.
						componentGraphics.fillRoundRect(r2.x, r2.y, progressPercentage * r2.width / 100, r2.height, 15, 15);

						if (null != progressText) {
						    Font font = new Font(componentGraphics.getFont().toString(), Font.PLAIN, height);
						    componentGraphics.setFont(font);

						    final String text = progressText+":  " + progressPercentage + "%";
						    // The label is centered by estimating each character as half the font
						    // height wide, and placed between the top of the box and the bar.
						    componentGraphics.drawString(text, (progressComponent.getWidth() - text.length() * height / 2) / 2,
						            progressComponent.getHeight() / 3 - height * 2);
						}
					componentGraphics.dispose();
				}

				progressComponent.setImage(bi);
				long end = System.currentTimeMillis();
				System.out.println("Indicator Delay:"+ (end-start));
	}

	/**
	 * The width and margin arguments are adjusted only locally. The filled segment has
	 * cursorPercentage of the width and ends at percentage; for example, width 200, percentage 60
	 * and cursor 10 fill 20 pixels starting 100 pixels into the bar.
	 */
	public static void drawProgressCursor(final String text, final int percentage, int cursorPercentage,
			final Component component, int width, final int height, int margin, final Color color) {

		if (component.getWidth() < width) {
			width = component.getWidth() - 4;
			margin = 0;
		}
		Graphics componentGraphics = component.getGraphics();
		if (componentGraphics != null && component.isVisible() && component.getWidth() > 0 && component.getHeight() > 0) {
			// Drawing into an off-screen image first and copying it in one drawImage call replaces
			// the whole component area at once.
			Image image = component.createImage(component.getWidth(), component.getHeight());
			Graphics g = image.getGraphics();
			g.clearRect(0,0,component.getWidth(),component.getHeight());
			g.setColor(color);
			g.drawRect(component.getWidth() / 2 - width / 2 + margin, component.getHeight() / 2 - height / 2, width - 1, height - 1);
			g.fillRect(component.getWidth() / 2 - width / 2 + margin + (width * (percentage - cursorPercentage) / 100),
					component.getHeight() / 2 - height / 2,
					width * cursorPercentage / 100, height);
			if (null != text) {
				g.setColor(Color.BLACK);
				g.drawString(text, component.getWidth() / 2 - width / 2 + margin + 5,
						component.getHeight() / 2 - 10);
				g.drawString(percentage + "%", component.getWidth() / 2 - width / 2 + margin + 5,
						component.getHeight() * 3 / 4 + 10);
			}
			componentGraphics.drawImage(image, 0, 0, component);
		}
		// The Graphics from getGraphics is disposed here whether or not anything was drawn.
		if (componentGraphics != null) {
			componentGraphics.dispose();
		}
	}

}
