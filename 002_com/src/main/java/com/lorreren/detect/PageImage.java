/*
 * Renders one PDF page as a grayscale image at a height of 2500 pixels and straightens small
 * tilts. It can swap the image for PNG bytes with pack and restore it later. The constructor
 * estimates the size from the page's proportions. It also starts a thread that sets isVector,
 * which unpack uses to skip rotation detection. getPage, getSize and getNewTransparentLayer
 * produce the image lazily through unpack or detectSize. resize replaces the display copy with one
 * made by an ImageAdjuster, and unresize points it back at the full image.
 */
package com.lorreren.detect;

import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfPage;
import com.jhlabs.image.RotateFilter;
import com.lorreren.common.ImageAdjuster;
import com.lorreren.common.util.RotationDetection;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/*
 * Holds the rendered page both as image and as packed PNG bytes
 */
public class PageImage {
	/**
	 * Static, so the background checks for every instance run one at a time.
	 */
	static Object lock = new Object();
	boolean t_started = false;
	/**
	 * unpack reads whatever the background thread has stored by then; until that thread finishes
	 * it is false.
	 */
	boolean isVector = false;

	private static final boolean DEBUG = false;

	private int number;
	PdfDocument doc = null;
	private BufferedImage page; /* SAVED AS TYPE_BYTE_GRAY! */
	private BufferedImage resizedPage; /* Current resized version of page */
	private byte[] page_bytes = null;
	private Dimension size = null;
	private Dimension resizedSize;
	/**
	 * -1 means "not yet detected". unpack only runs detection in that state, so setRotation can
	 * preset a value to skip it.
	 */
	private double rotation = -1;

	/* Rendering Hints */
	RenderingHints.Key[] renderingKeys = new RenderingHints.Key[]{
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.KEY_ANTIALIASING,
			RenderingHints.KEY_COLOR_RENDERING,
			RenderingHints.KEY_RENDERING,
			RenderingHints.KEY_DITHERING,
			RenderingHints.KEY_FRACTIONALMETRICS
	}; 
	/**
	 * Paired index by index with renderingKeys; both arrays are passed together to
	 * ImageAdjuster.resize.
	 */
	Object[] renderingValues = new Object[]{
			RenderingHints.VALUE_INTERPOLATION_BILINEAR,
			RenderingHints.VALUE_ANTIALIAS_ON,
			RenderingHints.VALUE_COLOR_RENDER_QUALITY,
			RenderingHints.VALUE_RENDER_QUALITY,
			RenderingHints.VALUE_DITHER_ENABLE,
			RenderingHints.VALUE_FRACTIONALMETRICS_ON,
	};

	public PageImage(int number, PdfDocument doc) {
		this.number = number;
		this.doc = doc;
		try {
			/* Approx Size */
			PdfPage page = doc.getPage(number);
			double height = page.getHeight();
			double width = page.getWidth();
			size = new Dimension();
			size.height = 2500;
			// Keeps the page's aspect ratio. Example: a 612x792 page gives 612*2500/792 = 1931
			// after int truncation.
			size.width = (int)(width*size.height/height);
		} catch (Exception e) {
			e.printStackTrace();
		}


		final PdfDocument d=doc;
		final int n=number;
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(lock) {
						t_started = true;
						isVector = (d.getPage(n).getPageElements(2).size() == 0) ? true : false;
						System.out.println("Is Vector " + n + ":" + isVector);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
	}

	public int getNumber() {
		return number;
	}

	/**
	 * Returns null if unpack could neither decode the bytes nor render the page.
	 */
	public BufferedImage getPage(boolean resized) {
		unpack();
		if (resized) {
			return resizedPage;
		} else {
			return page;
		}
	}
	
	/**
	 * Gives an empty ARGB layer the same size as the full or the resized image, for drawing over
	 * the page.
	 */
	public BufferedImage getNewTransparentLayer(boolean resized) {
		detectSize();
		if (resized) {
			return new BufferedImage(resizedSize.width, resizedSize.height, BufferedImage.TYPE_INT_ARGB);
		} else {
			return new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		}
	}

	public Dimension getSize(boolean resized) {
		detectSize();
		if (resized) {
			return resizedSize;
		} else {
			return size;
		}
	}

	public boolean isUnpacked() {
		return page != null;
	}

	/**
	 * Encodes only when no bytes exist yet, so earlier bytes are kept. Both images are cleared
	 * even if encoding fails.
	 */
	public void pack() {
		try {
			if (page != null && page_bytes == null) {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ImageIO.write(page, "PNG", bo);
				page_bytes = bo.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		page = null;
		resizedPage = null;
	}

	/**
	 * Tries the packed PNG first; only if that gives nothing does it render from the PDF and
	 * straighten. Either way the result becomes grayscale, and resizedPage is reset to the full
	 * image.
	 */
	public synchronized void unpack() {
		if (page != null) {
			return;
		}

		BufferedImage temp = null;
		if (page_bytes != null) {
			System.out.println("Unpack1");
			ByteArrayInputStream bi = new ByteArrayInputStream(page_bytes, 0, page_bytes.length);
			try {
				temp = ImageIO.read(bi);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (temp == null) {
			System.out.println("Unpack2");
			try {
				temp = doc.getPageAsBufferedImage(number, size.width, size.height);
				// Refinement trace: r0 is measured on the raw render. Each round sums all accepted
				// values, rotates the raw image by that sum, and measures what is left. A residual
				// is kept only if it is nonzero and below half of the previous one. Example:
				// r0=0.04, r1=0.01 is kept (below 0.02), so the next round rotates by 0.05.
				if (rotation == -1 && !isVector) {
					/* Refine the detected rotation step by step */
					double[] temp_rotation = new double[4];
					temp_rotation[0] = RotationDetection.getRotationOfPage(temp);
					System.out.println("Image Rotation1 page"+number+":"+temp_rotation[0]);
					for (int i = 1; i < temp_rotation.length; i++) {
						rotation = 0;
						for (int j = 0; j < temp_rotation.length; j++) {
							rotation += temp_rotation[j];
						}
						if (rotation == 0) {
							break;
						}
						// Each trial rotates the raw render by the running sum, not the previously
						// corrected image.
						BufferedImage temp2 = correctRotation(temp, rotation);
						System.gc();
						temp_rotation[i] = RotationDetection.getRotationOfPage(temp2);
						if (temp_rotation[i] == 0 || !(Math.abs(temp_rotation[i]) < Math.abs(temp_rotation[i - 1]) / 2.0)) {
							temp_rotation[i] = 0;
							break;
						}
					}
				} else if (isVector) {
					rotation = 0;
				}
				System.out.println("Final Rotation:" + rotation);
				// The stored rotation is kept even when it falls outside this band and the image
				// is left unrotated.
				if (Math.abs(rotation) > .001 && Math.abs(rotation) < 0.18) {// 10.3/180 is max 
					temp = correctRotation(temp, rotation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (temp == null) {
			return;
		}

		/* Convert to grayscale */
		if (temp.getType() != BufferedImage.TYPE_BYTE_GRAY) {
			// Drawing into a TYPE_BYTE_GRAY image converts the colors to gray.
			page = new BufferedImage(temp.getWidth(null), temp.getHeight(null), BufferedImage.TYPE_BYTE_GRAY);
			page.getGraphics().drawImage(temp, 0, 0, null);
		} else {
			page = temp;
		}

		resizedPage = page;
	}

	public void resize(ImageAdjuster ia) {

		unpack();
		synchronized(this) {

			if (resizedPage == null) {
				resizedPage = page;
			}

			// A new copy is made only when both height and width differ from the component's; if
			// either one matches, the current copy is kept.
			if (resizedPage == null || (resizedPage.getHeight() != ia.getComponent().getHeight() && resizedPage.getWidth() != ia.getComponent().getWidth())) {

				// Pages with thin lines are resized with multiPhase off.
				boolean multiPhase = !hasThinLines(page);
				resizedPage = (BufferedImage)ia.resize(page, 0, 0, BufferedImage.TYPE_INT_RGB, renderingKeys, renderingValues, multiPhase);
				resizedSize = new Dimension(resizedPage.getWidth(), resizedPage.getHeight());
			}
		}
	}

	public void unresize() {

		detectSize();
		resizedPage = page;
		resizedSize = size;

	}

	/**
	 * size normally comes from the constructor's estimate; the page is rendered here only when it
	 * is null, for example after dispose.
	 */
	private synchronized void detectSize() {
		if (size != null) {
			return;
		}

		unpack();
		size = new Dimension(page.getWidth(), page.getHeight());
		resizedSize = size;
	}

	/**
	 * page_bytes and rotation are kept, so the next unpack restores the image from the PNG without
	 * detecting rotation again.
	 */
	public synchronized void dispose() {
		page = null;
		resizedPage = null;
		size = null;
		resizedSize = null;
		System.out.println("Disposed PAGEIMAGE");
	}


	boolean hasThinLines = false;
	boolean hasThinLinesChecked = false;
	/**
	 * Scans the middle column and counts runs of exactly one pixel with red below 225 that end at
	 * a lighter pixel. More than five such runs means thin lines. Example: runs of 1, 3 and 1
	 * pixels count 2. A run reaching the bottom edge is not counted. The result is cached on the
	 * first call.
	 */
	private boolean hasThinLines(BufferedImage page) {
		if (hasThinLinesChecked) {
			return hasThinLines;
		}

		int width = page.getWidth();
		int height = page.getHeight();
		int x = width / 2;
		int[] rbgs = page.getRGB(x, 0, 1, height, new int[height], 0, 1);
		int thinLines = 0;
		int currentLineHeight = 0;
		for (int rbg : rbgs) {
			Color c = new Color(rbg);
			if (c.getRed() < 225) {
				currentLineHeight++;
			} else { //Not a blackish pixel anymore, thinline detected if linewidth is 1
				if (currentLineHeight == 1) {
					thinLines++;
				}
				currentLineHeight = 0; //reset currentLineHeight
			}

		}
		hasThinLines = (thinLines > 5);
		hasThinLinesChecked = true;
		rbgs = new int[0];
		return hasThinLines;
	}

	private BufferedImage correctRotation(BufferedImage bi, double rotation) {
		// The rotation value is used as a slope and atan turns it into an angle in radians; 0.05
		// gives about 0.04996.
		RotateFilter filter = new RotateFilter((float)Math.atan(rotation), false);
		filter.setEdgeAction(2);
		bi = filter.filter(bi, null);
		return bi;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public byte[] getPage_bytes() {
		return page_bytes;
	}

	public void setPage_bytes(byte[] page_bytes) {
		this.page_bytes = page_bytes;
	}

}
