/*
 * Renders one page of a PDF document onto a Java2D Graphics, for a viewer, a printer or a
 * standalone document, depending on which constructor built it. Each constructor records the
 * source object and error handler. Each then calls setupPageBox, which derives the page size and
 * crop offsets from the MediaBox and CropBox. renderAt and renderScaled pick a rotation origin and
 * scale, then hand off to renderRotated, which sets the graphics transform, builds pageTransform
 * for the page's own rotation and calls renderPage. renderPage draws either a viewer's cached
 * element list or elements streamed from a background PdfPageRenderer through an ObjectQueue, and
 * page elements call back into the push and pop methods to save and restore transforms and
 * graphics.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

class PageRenderer {

	/**
	 * Passed back to the error handler with every reported error; it is the printer, viewer or
	 * document given to the constructor.
	 */
	private Object renderSource;
	private PdfRenderErrorHandler errorHandler;
	/**
	 * Stays null unless the viewer constructor was used, and renderPage checks it to decide
	 * whether a cached element list can be used.
	 */
	private PdfViewer viewer = null;
	private PdfPrinter printer = null;
	private PdfDocument document = null;
	/**
	 * Page size in points after setupPageBox has applied the crop box and any 90/270 degree swap.
	 */
	int pageWidth;

	int pageHeight;
	Graphics2D graphics;
	Color background;
	boolean documentMode;
	AffineTransform transform;
	Composite composite;

	/**
	 * Elements fetched from the viewer's cache by page index; null when nothing is cached yet.
	 */
	protected Vector pageObjectsList;
	PdfRenderingOptions renderingOptions;
	boolean stopped;
	int baseWidth;
	int renderHeight;

	private int pageIndex;

	/**
	 * Replaced by a fresh queue in setupPageBox; the background page renderer fills it and
	 * renderAll drains it.
	 */
	private ObjectQueue objectQueue;

	/**
	 * Created on the first push, so popping before any push returns null instead of throwing.
	 */
	private Stack graphicsStack;
	private Stack transformStack;
	PdfPage page = null;
	BufferedImage bufferedImage;
	/**
	 * Watermark positions are multiplied and divided by this factor, so at 1 they are plain page
	 * units.
	 */
	private double scaleFactor = 1;
	float scaleX;
	float scaleY;
	/**
	 * Extra display rotation in degrees; only 0, 90, 180 and 270 give renderAt and renderScaled a
	 * non-zero rotation origin.
	 */
	int rotationAngle = 0;

	int rotation = 0;
	private double cropX = 0, cropY = 0;
	double shiftX;
	double zoomX = 1;
	double shiftY;
	double zoomY = 1;

	/**
	 * Resolves the MediaBox and CropBox entries, which may be indirect references, and sets
	 * pageWidth, pageHeight, cropX and cropY. Without a distinct CropBox the size comes from the
	 * page's rounded-up width and height, and the offset comes from the MediaBox origin.
	 */
	private void setupPageBox() throws IOException, PdfException {
		page = (PdfPage) document.getPage(pageIndex);
		PdfArray mediaBox = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.entries.get(new PdfName("MediaBox")));
		PdfArray cropBox = (PdfArray) document.reader.resolveObject((PdfObject) page.dict.entries.get(new PdfName("CropBox")));
		double[] myMediaBox = page.readRegionBox(mediaBox);
		double[] myCropBox = null;
		if (cropBox != null) {
			myCropBox = page.readRegionBox(cropBox);
		}

		Rectangle2D.Double rect = new Rectangle2D.Double();
		if ( (cropBox == null) || page.isArraysEqual(myMediaBox, myCropBox) ) {
			pageWidth = (int) Math.ceil(page.getWidth());
			pageHeight = (int) Math.ceil(page.getHeight());
			rect = new Rectangle2D.Double();
			rect.setRect(myMediaBox[0], myMediaBox[1], Math.abs(myMediaBox[0] - myMediaBox[2]), Math.abs(myMediaBox[1] - myMediaBox[3]));
			double xOffset = rect.getX();
			double yOffset = rect.getY();
			// Handles a box with swapped corners: for [612 792 0 0], x is 612 and the width is
			// |612-0| = 612, so the x offset is reset to 0 instead of 612.
			if ( (myMediaBox[2] == 0) && (rect.getX() == rect.getWidth()) ) {
				xOffset = 0;
			}
			if ( (myMediaBox[3] == 0) && (rect.getY() == rect.getHeight()) ) {
				yOffset = 0;
			}
			cropX = xOffset;
			cropY = yOffset;
		}
		else {
			Rectangle2D.Double r = new Rectangle2D.Double();
			r = new Rectangle2D.Double();
			rect.setRect(myMediaBox[0], myMediaBox[1], Math.abs(myMediaBox[0] - myMediaBox[2]), Math.abs(myMediaBox[1] - myMediaBox[3]));
			r.setRect(myCropBox[0], myCropBox[1], myCropBox[2], myCropBox[3]);
			// Box entries are corners, so the Rectangle's width slot holds the upper-right x;
			// CropBox [36 36 576 756] gives 540 by 720.
			int xFactor = (int) Math.abs(r.getWidth() - r.getX());
			int yFactor = (int) Math.abs(r.getHeight() - r.getY());
			int myWidth = (int) Math.ceil(page.getWidth());
			int myHeight = (int) Math.ceil(page.getHeight());

			// A crop box larger than the page in both directions is ignored, and the page size and
			// MediaBox origin are used instead.
			if ( (xFactor > myWidth) && (yFactor > myHeight) ) {
				pageWidth = myWidth;
				pageHeight = myHeight;
				rect = new Rectangle2D.Double();
				r = new Rectangle2D.Double();
				r = new Rectangle2D.Double();

				double[] myMediaBox2 = page.readRegionBox(mediaBox);
				rect.setRect(myMediaBox2[0], myMediaBox2[1], Math.abs(myMediaBox2[0] - myMediaBox2[2]), Math.abs(myMediaBox2[1] - myMediaBox2[3]));
				r.setRect(myMediaBox2[0], myMediaBox2[1], Math.abs(myMediaBox2[0] - myMediaBox2[2]), Math.abs(myMediaBox2[1] - myMediaBox2[3]));
				cropX = rect.getX();
				cropY = rect.getY();

			}
			else {
				pageWidth = xFactor;
				pageHeight = yFactor;
				// Taking the minimum gives the lower corner even when the crop box lists its
				// corners in reverse order.
				cropX = Math.min(r.getX(), r.getWidth());
				cropY = Math.min(r.getY(), r.getHeight());
			}
			rect = new Rectangle2D.Double();
			rect.setRect(cropX, cropY, Math.abs(r.getWidth() - r.getX()), Math.abs(r.getHeight() - r.getY()));

			// Adding 360 first maps a negative rotation such as -90 to 270 before the remainder is
			// taken.
			int tempRegion = (360 + page.rotation) % 360;
			if (tempRegion == 90) {
				// A page turned by 90 or 270 degrees is shown sideways, so width and height trade
				// places; for 90 the crop offsets are then taken from values kept on the page.
				int tmp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = tmp;
				double dtmp = cropX;
				cropX = cropY;
				cropY = dtmp;

				cropX = page.pageCropLeft + page.negOffsetY;
				cropY = page.pageCropTop + page.negOffsetX;
			}
			else if (tempRegion == 270) {
				int tmp = pageWidth;
				pageWidth = pageHeight;
				pageHeight = tmp;
			}
		}
		// The final size is kept separately because renderRotated uses it as the centre for the
		// page's own rotation.
		baseWidth = pageWidth;
		renderHeight = pageHeight;
		objectQueue = new ObjectQueue();
	}

	/**
	 * Must pair with an earlier pushTransform; with no stack yet it does nothing.
	 */
	void popTransform() {
		if (transformStack != null)
			transform = (AffineTransform) transformStack.pop();
	}

	Graphics2D popGraphics() {
		if (graphicsStack != null)
			return (Graphics2D) graphicsStack.pop();
		else
			return (Graphics2D) null;
	}

	void pushGraphics(Graphics2D g) {
		if (graphicsStack == null)
			graphicsStack = new Stack();
		graphicsStack.push(g);
	}

	private int getRenderHeight() {
		return renderHeight;
	}

	private int getRenderWidth() {
		return baseWidth;
	}

	/**
	 * Rotates about (xOrigin, yOrigin), then translates, then scales, so the offset is measured in
	 * rotated device space and only page content is scaled. The resulting transform becomes the
	 * base that page elements draw against.
	 */
	void renderRotated(Graphics g, Point2D offset, double xScale, double yScale, double pageRotation, double xOrigin, double yOrigin) {
		graphics = (Graphics2D) g;
		// Hints are applied only when the options hold at least one.
		if ( (renderingOptions.getRenderingHints() != null) && (renderingOptions.getRenderingHints().size() > 0) )
			graphics.setRenderingHints(renderingOptions.getRenderingHints());

		graphics.rotate(Math.toRadians(pageRotation), xOrigin, yOrigin);
		graphics.translate(offset.getX(), offset.getY());
		graphics.scale(xScale, yScale);
		transform = graphics.getTransform();

		int tempRenderHeight = getRenderHeight();
		int visibleWidth = getRenderWidth();
		double tmpCropX = cropX;
		double tmpCropY = cropY;

		// A copy gets the page's own rotation so the watermark can be placed in page orientation
		// without disturbing the graphics transform.
		pageTransform = (AffineTransform) transform.clone();

		int tempRegion = (360 + page.rotation) % 360;
		if (tempRegion == 90) {
			double tmpRotation = tmpCropX;
			tmpCropX = tmpCropY;
			tmpCropY = tmpRotation;
			pageTransform.rotate(Math.toRadians(90), tempRenderHeight / 2, tempRenderHeight / 2);
		}
		else if (tempRegion == 180) {
			// Rotating 180 degrees about the page centre maps the page onto itself; for 612 x 792
			// the centre is (306, 396).
			pageTransform.rotate(Math.toRadians(180), visibleWidth / 2, tempRenderHeight / 2);
		}
		else if (tempRegion == 270) {
			pageTransform.rotate(Math.toRadians(270), tempRenderHeight / 2, tempRenderHeight / 2);
		}
		else if ( (tempRegion % 360) != 0) {
			pageTransform.rotate(Math.toRadians(0), visibleWidth / 2, tempRenderHeight / 2);
		}

		// Fresh stacks on each render keep saved states from a previous render from leaking in.
		rotationStack = new Stack();
		saveStack = new Stack();

		if ( (viewer != null) && (viewer.getViewerPageHandler() != null) ) {
			viewer.getViewerPageHandler().beforeRenderingOnGraphics(g, pageIndex, page, viewer.getDocument());
		}

		// The transform is saved before rendering so the after-rendering hook sees the same
		// coordinates as the before hook, whatever state the elements left behind.
		AffineTransform tempTransform = graphics.getTransform();
		renderPage();

		if ( (viewer != null) && (viewer.getViewerPageHandler() != null) ) {
			graphics.setTransform(tempTransform);
			viewer.getViewerPageHandler().afterRenderingOnGraphics(g, pageIndex, page, viewer.getDocument());
		}
	}

	/**
	 * The origin is the page centre for 0 and 180 degrees, and a point on the diagonal for 90 and
	 * 270; a 612 x 792 page at 90 degrees turns about (306, 306). Integer division truncates odd
	 * sizes, so 595 gives 297.
	 */
	void renderAt(Graphics g, Point2D offset, double xScale, double yScale) {

		double width = 0, height = 0;
		if ( (rotationAngle == 0) || (rotationAngle == 180) ) {
			width = getPageWidth() / 2;
			height = getPageHeight() / 2;
		}
		else if (rotationAngle == 90) {
			width = getPageWidth() / 2;
			height = getPageWidth() / 2;
		}
		else if (rotationAngle == 270) {
			width = getPageHeight() / 2;
			height = getPageHeight() / 2;
		}
		renderRotated(g, offset, xScale, yScale, rotationAngle, width, height);
	}

	/**
	 * Draws cached elements in order, and stops early when the viewer flags a stop, when an item
	 * is not a PageElement, or when memory runs out; only the memory case is reported.
	 */
	private void renderObjects() {
		Object object = null;
		for (int i = 0; i < pageObjectsList.size(); i++) {
			if (viewer.renderingStopped)
				return;
			object = pageObjectsList.get(i);
			try {
				renderObject(object);
			}
			catch (ClassCastException e) {
				return;
			}
			catch (OutOfMemoryError om) {
				reportError(new PdfException(PdfMessages.getString(PdfException.unscramble(""))));
				return;
			}
		}
	}

	private void renderObject(Object object) {
		PageElement objectToRender = (PageElement) object;
		objectToRender.render(graphics, this);
	}

	/**
	 * A clone is pushed so later changes to the current transform do not alter the saved one.
	 */
	void pushTransform() {
		if (transformStack == null)
			transformStack = new Stack();
		transformStack.push(transform.clone());
	}

	void reportError(Throwable err) {
		if (errorHandler != null)
			errorHandler.onRenderError(renderSource, err);
	}

	/**
	 * Starts a PdfPageRenderer on its own thread, producing elements into the queue, and draws
	 * them here as they arrive. The loop ends only on document cancellation or when an item fails
	 * the PageElement cast. If the producer cannot be built, the error is reported and nothing is
	 * drawn.
	 */
	private void renderAll() {
		objectQueue.items.clear();
		PdfPageRenderer pageRenderer = null;
		try {
			pageRenderer = new PdfPageRenderer(pageIndex, document, errorHandler, renderSource, objectQueue);
		}
		catch (Exception x) {
			reportError(x);
			return;
		}
		Thread t = new Thread(pageRenderer, PdfException.unscramble(""));
		t.start();
		while (true) {
			if (document.renderingCancelled) {
				pageRenderer.finishFormRendering();
				break;
			}
			Object item = objectQueue.get();
			try {
				renderObject(item);
			}
			catch (ClassCastException e) {
				break;
			}
		}
		// Reached after either loop exit, so the producer is disposed after a cancellation or the
		// last element.
		pageRenderer.dispose();
	}

	AffineTransform pageTransform;
	Stack rotationStack;
	Stack saveStack;
	int rotation1;

	/**
	 * A viewer with a cached list redraws it directly. A viewer without one, a printer or a
	 * document streams elements instead. The watermark is drawn last, so it sits on top of the
	 * page content.
	 */
	private void renderPage() {
		stopped = false;
		if (viewer != null) {
			pageObjectsList = (Vector) viewer.pageObjectsCache.get(new Integer(pageIndex));
			if (pageObjectsList != null) {
				renderObjects();
			}
			else {
				renderAll();

			}
		}
		else {
			renderAll();
		}
		// trial watermark
		if ( (!PDFOne.isLicensed()) || (PDFOne.isTrialMode()) )
			drawWatermark(graphics, pageTransform);
	}

	AffineTransform getTransform() {
		return transform;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	/**
	 * Each constructor sets the document and page index before setupPageBox, which needs both to
	 * read the page boxes.
	 */
	public PageRenderer(int pageNumber, PdfPrinter printer) throws IOException, PdfException {
		pageIndex = pageNumber;
		this.printer = printer;
		this.document = printer.document;
		renderingOptions = printer.getDocument().getRenderingOptions();
		this.renderSource = this.printer;
		this.errorHandler = printer.getRenderErrorHandler();
		setupPageBox();
	}

	public PageRenderer(int pageNumber, PdfViewer viewer) throws IOException, PdfException {
		this.viewer = viewer;
		pageIndex = pageNumber;
		document = viewer.document;
		renderingOptions = viewer.getDocument().getRenderingOptions();
		this.renderSource = this.viewer;
		this.errorHandler = viewer.getRenderErrorHandler();
		setupPageBox();
	}

	/**
	 * Only this constructor sets documentMode.
	 */
	public PageRenderer(int pageNumber, PdfDocument document) throws IOException, PdfException {

		pageIndex = pageNumber;
		this.document = document;
		documentMode = true;
		renderingOptions = document.getRenderingOptions();
		this.renderSource = this.document;
		this.errorHandler = document.getRenderErrorHandler();
		setupPageBox();

	}

	/**
	 * PDF units are 1/72 inch, so the scale is multiplied by resolution/72; at 144 dpi a scale of
	 * 1 becomes 2.0.
	 */
	void renderScaled(Graphics g, Point2D offset, double xScale, double yScale, int resolution) {
		double xOrigin = 0, yOrigin = 0;
		if ( (rotationAngle == 0) || (rotationAngle == 180) ) {
			xOrigin = getPageWidth() / 2;
			yOrigin = getPageHeight() / 2;
		}
		else if (rotationAngle == 90) {
			xOrigin = getPageWidth() / 2;
			yOrigin = getPageWidth() / 2;
		}
		else if (rotationAngle == 270) {
			xOrigin = getPageHeight() / 2;
			yOrigin = getPageHeight() / 2;
		}
		xScale = xScale * (resolution / 72.0);
		yScale = yScale * (resolution / 72.0);
		renderRotated(g, offset, xScale, yScale, rotationAngle, xOrigin, yOrigin);
	}

	// Draws the watermark text rotated along both side edges of the page
	private void drawWatermark(Graphics2D graphics, AffineTransform tempTransform) {
		// The caller's transform is saved so it can be restored after the four strings are drawn.
		AffineTransform at = graphics.getTransform();
		// An opaque source-over composite keeps any transparency left by page content from fading
		// the watermark.
		graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));

		String s1 = PdfGraphicsState.decodeChars("");
		String s2 = "";
		PdfFont f1Font, f2Font;
		PdfFont cf1Font = null, cf2Font = null;

		try {

			f1Font = cf1Font = PdfFont.create("Arial", 25, 0);
			f2Font = cf2Font = PdfFont.create("Arial", 25, 0);

		}
		catch (Exception ex) {
			f1Font = cf1Font;
			f2Font = cf2Font;
		}

		int size = 25;
		float len1 = (float) f1Font.getWidth(s1, 1);
		float len2 = (float) f2Font.getWidth(s2, 1);

		// pageSizeX is the length along which the rotated text runs, and pageSizeY is the distance
		// between the side edges. Both are swapped according to the page rotation and the display
		// rotation.
		double pageSizeX = getPageHeight(), pageSizeY = getPageWidth();
		double baseY = pageSizeX;

		if ( (page.rotation == 90) || (page.rotation == 270) ) {
			if ( (rotation % 360) == 90 || ( (rotation % 360) == 270) ) {
				pageSizeY = getPageWidth();
				pageSizeX = getPageHeight();
			}
			else {
				pageSizeX = getPageWidth();
				pageSizeY = getPageHeight();
			}
			if (page.rotation == 270) {
				baseY = pageSizeX;
			}
			else {
				baseY = pageSizeY;
			}
		}
		else {
			if ( (rotation % 360) == 90 || ( (rotation % 360) == 270) ) {
				pageSizeX = getPageWidth();
				pageSizeY = getPageHeight();
				baseY = pageSizeX;
			}
		}
		// The font grows in steps of 3 until the text is at least 75% of pageSizeX, then shrinks
		// in steps of 3 until it is below that. One more step of 3 leaves a margin, with 3 as the
		// floor. On a 792-point side the target is 594.
		int temp = 75;
		double temp2 = (temp / 100.0);
		double hundredPercentForWidth = pageSizeX * temp2;
		while (len1 * scaleFactor < hundredPercentForWidth) {
			size = size + 3;
			f1Font.setSize(size);
			f2Font.setSize(size);
			len1 = (float) f1Font.getWidth(s1, 1);
			len2 = (float) f2Font.getWidth(s2, 1);
		}
		while (len1 * scaleFactor >= hundredPercentForWidth) {
			size = size - 3;
			f1Font.setSize(size);
			f2Font.setSize(size);
			len1 = (float) f1Font.getWidth(s1, 1);
			len2 = (float) f2Font.getWidth(s2, 1);
		}
		size = size - 3;
		f1Font.setSize(size);
		f2Font.setSize(size);
		len1 = (float) f1Font.getWidth(s1, 1);
		len2 = (float) f2Font.getWidth(s2, 1);
		if (size < 3) {
			size = 3;
			f1Font.setSize(size);
			f2Font.setSize(size);
			len1 = (float) f1Font.getWidth(s1, 1);
			len2 = (float) f2Font.getWidth(s2, 1);
		}
		Font f1 = new Font("Arial", Font.PLAIN, size);
		Font f2 = new Font("Arial", Font.PLAIN, size - 2);

		// Text is centred along the edge: with baseY 792, pageSizeX 792 and len 500, the left
		// string starts at y = 792 - 146 = 646 and reads upward. The right-edge strings start 500
		// higher, at 146, and read downward.
		float bottomLeftx = (size + 10) * (float) scaleFactor;
		float bottomLefty = (float) baseY - ( ( (float) pageSizeX - len1 * (float) scaleFactor) / 2);

		float bottomRightx = bottomLeftx + size * (float) scaleFactor;
		float bottomRighty = (float) baseY - ( ( (float) pageSizeX - len2 * (float) scaleFactor) / 2);

		float topRightx = (float) pageSizeY - (size + 10) * (float) scaleFactor;
		float topRighty = (float) baseY - ( ( (float) pageSizeX - len1 * (float) scaleFactor) / 2) - len1 * (float) scaleFactor;

		float topLeftx = topRightx - size * (float) scaleFactor;
		float topLefty = (float) baseY - ( ( (float) pageSizeX - len2 * (float) scaleFactor) / 2) - len2 * (float) scaleFactor;

		// Each string starts from pageTransform with its own translate and rotate, resetting
		// between strings so translations don't accumulate. The second string of each pair sits
		// one font size further inward and is 2 points smaller.
		graphics.setTransform(tempTransform);
		graphics.transform(AffineTransform.getTranslateInstance(bottomLeftx / scaleFactor, bottomLefty / scaleFactor));
		graphics.transform(AffineTransform.getRotateInstance(Math.toRadians( -90.0)));
		graphics.setFont(f1);
		Color red = Color.red;
		graphics.setColor(red);
		graphics.drawString(s1, 0, 0);
		graphics.setTransform(tempTransform);

		graphics.transform(AffineTransform.getTranslateInstance(bottomRightx / scaleFactor, bottomRighty / scaleFactor));
		graphics.transform(AffineTransform.getRotateInstance(Math.toRadians( -90.0)));
		graphics.setFont(f2);
		Color blue = Color.blue;
		graphics.setColor(blue);
		graphics.drawString(s2, 0, 0);
		graphics.setTransform(tempTransform);

		graphics.transform(AffineTransform.getTranslateInstance(topRightx / scaleFactor, topRighty / scaleFactor));
		graphics.transform(AffineTransform.getRotateInstance(Math.toRadians(90.0)));
		graphics.setFont(f1);
		red = Color.red;
		graphics.setColor(red);
		graphics.drawString(s1, 0, 0);
		graphics.setTransform(tempTransform);

		graphics.transform(AffineTransform.getTranslateInstance(topLeftx / scaleFactor, topLefty / scaleFactor));
		graphics.transform(AffineTransform.getRotateInstance(Math.toRadians(90.0)));
		graphics.setFont(f2);
		blue = Color.blue;
		graphics.setColor(blue);
		graphics.drawString(s2, 0, 0);
		graphics.setTransform(at);
	}

}
