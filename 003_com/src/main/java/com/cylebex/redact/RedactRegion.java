package com.cylebex.redact;

import com.cylebex.redaction.RedactionJob;
import com.cylebex.bridge.ConversionBridge;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPage;
import com.brinemex.pdfone.PdfRect;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;

import org.jdom.Element;

/**
 * Handles drawings of redacted regions on the page.
 */

public class RedactRegion {

	/**
	 * Used only as the fallback line and fill color for transparent regions whose xml gives no
	 * color or 0.
	 */
	private static int defaultColor = Integer.parseInt("FFFF00", 16);
	public static final int lightGray = Integer.parseInt("CACBD6", 16);
	
	/** Redaction type. */
	protected String drawType = "rectangle_filled_redact";

	/** Draw width. */
	int lineWidth = 0;

	/** Line color. */
	private int lineColor = 0;

	/** Fill color. */
	private int fillColor = 0;
	
	/** Draw drag direction. */
	private String dragDirection = null;

	// rectangle region parsed from xml

	/** Rectangle left top corner x coordinate. */
	double rectX = 0.0d;

	/** Rectangle left top corner y coordinate. */
	double rectY = 0.0d;

	/** Rectangle width. */
	double rectWidth = 0d;

	/** Rectangle height. */
	double rectHeight = 0d;

	// transparency
	
	int alpha = 0;
	
	/** Use transparent colors. */
	private boolean transparent = false;

	// context
	
	/** PDF document object. */
	PdfDocument document = null;

	/** Page number. */
	int pageNumber = 0;
	
	/** Owner key from the page settings. */
	String ownerKey = "";

	// appearance
	
	/** Meta text. */
	private String meta = "";
	
	/** Area id. */
	String uuid = "";

	/** e-Signature date. */
	String eSignDate = "";
	
	/** e-Signature id label. */
	String eSignIdLabel = "";
	
	/** e-Signature width. */
	int eSignWidth = 0;

	/** e-Signature height. */
	int eSignHeight = 0;
	
	/** Font name for e-signature. */
	String eSignFontFace = "";

	/** Font height for e-signature. */
	int eSignFontSize = 0;


	// other shared objects
	
	/** REDACTION JOB context. */
	RedactionJob context = null;
	
	/** The page context the region was loaded with. */
	ConversionBridge pageContext = null;

	Element element = null;
	
	// get & set
	
	public final void setLineColor(int i) { this.lineColor = i; }

	public final void setFillColor(int i) { this.fillColor = i; }

	public final void setDocument(PdfDocument document) { this.document = document; }

	public final void setPageNumber(int pn) { this.pageNumber = pn; }

	
	/**
	 * The job is only stored; document and page number must be set through their setters before
	 * load, since load reads page sizes from the document.
	 */
	public RedactRegion(RedactionJob job) {
		this.context = job;
	}

	/**
	 * Load region information from xml.
	 * @param someElement xml source
	 * @param page page context
	 */
	public void load(Element someElement, ConversionBridge page) {
		// Passing null keeps the draw type taken from the xml unless the current type is already
		// "text_redact".
		this.loadFromXml(someElement, page, null);
	}

	/**
	 * Load area info from xml.
	 * A non-null draw type overrides the one read from xml.
	 * @param someElement xml source
	 * @param page page context
	 * @param overrideDrawType draw type to use instead of the xml one
	 */
	public final void loadFromXml(Element someElement, ConversionBridge page, String overrideDrawType) {
		
		this.element = someElement;
		this.pageContext = page;
		
		// XML object holding input annotations (areas)
		
		/*
		 * <Shape drawType="rectangle_filled_redact" angle="-1" x_percent 
		 * ="0.649" y_percent="0.418" width_percent="0.026" height_percent="0.022" />
		 */
				
		// fin draw type (if not already set)
		
		if ("text_redact".equals(drawType) || overrideDrawType != null) {
			// When the current type is "text_redact" and no override is given, the draw type
			// becomes null.
			drawType = overrideDrawType;
		} else {
			drawType = FileUtils.parseString(someElement.getAttributeValue("drawType"));
		}

		// correct draw type
		
		if ("rectangle_filled_redact".equals(drawType)) {
			
			drawType = "rectangle_filled_redact";
			
		} else if ("rectangle_trans_redact".equals(drawType)) {
			
			drawType = "rectangle_trans_redact";
			// The transparent flag is only ever set here or by setTransparent; later loads never
			// reset it to false.
			transparent = true;
		}

		// draw line width

		lineWidth = FileUtils.parseInt(someElement.getAttributeValue("lineWidth"));

		// A missing, zero or negative width becomes 1 so the outline is always stroked.
		if (lineWidth <= 0) lineWidth = 1;

		// draw line color

		lineColor = FileUtils.parseInt(someElement.getAttributeValue("lineColor"));
		// For transparent regions a 0 color means "not given" and falls back to the default, so
		// pure black cannot be requested this way.
		lineColor = (transparent && lineColor == 0) ? defaultColor : lineColor;

		// draw fill color

		fillColor = FileUtils.parseInt(someElement.getAttributeValue("fillColor"));
		fillColor = (transparent && fillColor == 0) ? defaultColor : fillColor;

		// draw alpha color

		alpha = FileUtils.parseInt(someElement.getAttributeValue("alpha"));
		// Transparent regions with no positive alpha get 50 of 255.
		alpha = (transparent && alpha <= 0) ? 50 : alpha;

		// drag direction (optional)

		dragDirection = FileUtils.parseString(someElement.getAttributeValue("dragDirection"));

		// owner key
		
		ownerKey = page.getSettings().config.sourceExt;
		
		// rect & hull

		// rectangle
		// left x
		rectX = FileUtils.parseDouble(someElement.getAttributeValue("x_percent"));
		// Coordinates come as fractions of the page; for example x_percent 0.5 on a 612 wide page
		// gives rectX 306.
		rectX *= document.getPage(pageNumber).getWidth();

		// top y
		rectY = FileUtils.parseDouble(someElement.getAttributeValue("y_percent"));
		rectY *= document.getPage(pageNumber).getHeight();

		// width
		rectWidth = FileUtils.parseDouble(someElement.getAttributeValue("width_percent"));
		rectWidth *= document.getPage(pageNumber).getWidth();

		// height
		rectHeight = FileUtils.parseDouble(someElement.getAttributeValue("height_percent"));
		rectHeight *= document.getPage(pageNumber).getHeight();


		// rotation angle
		
		FileUtils.parseInt(someElement.getAttributeValue("angle"));

		// local content
		
		this.meta 		= FileUtils.parseString(someElement.getAttributeValue("meta"));
		someElement.getAttributeValue("label");
		this.uuid 		= FileUtils.parseString(someElement.getAttributeValue("uuid"));
		this.eSignDate 		= FileUtils.parseString(someElement.getAttributeValue("eSignDate"));
		this.eSignIdLabel 	= FileUtils.parseString(someElement.getAttributeValue("eSignIdLabel"));
		this.eSignWidth 	= FileUtils.parseInt(someElement.getAttributeValue("eSignWidth"));
		this.eSignHeight 	= FileUtils.parseInt(someElement.getAttributeValue("eSignHeight"));
		this.eSignFontFace 	= FileUtils.parseString(someElement.getAttributeValue("eSignFontFace"));
		this.eSignFontSize 	= FileUtils.parseInt(someElement.getAttributeValue("eSignFontSize"));
	}

	/**
	 * Draws area.
	 * @param page page
	 */
	public void draw(PdfPage page) throws PdfException, IOException {

		// A zero width or height means nothing to draw, and no pen or brush state on the page is
		// touched.
		if (rectWidth == 0 || rectHeight == 0) {
			return;
		}

		// Unit 1 is assumed to match the unit of the page width and height used to scale the
		// rectangle in load.
		page.setMeasurementUnit(1);
		PdfBrush pBrush = null;

		// filled redaction always uses black
		
		if ("rectangle_filled_redact".equals(drawType)) {
			
			  // These overwrite the loaded colors for good, so toString after draw shows 0 for
			  // both.
			  lineColor = 0;

			  fillColor = 0;
		}
		
		// Any positive alpha forces the alpha path even when the region is not flagged
		// transparent.
		Color lineC = (transparent || alpha > 0) ? 
				toColor(lineColor, alpha) : new Color(lineColor);
		
		page.setPenColor(lineC); 
		
		page.setPenWidth(lineWidth);

		Color fillC = (transparent || alpha > 0) ? 
				toColor(fillColor, alpha) : new Color(fillColor);

		page.setBrushColor(fillC);

		// Image outputs and pages without a document only get a painted rectangle; the document
		// level redaction is used only for opaque PDF regions.
		if ((document == null && page != null) || ConversionBridge.isImageFormat(ownerKey)) {
			
			page.drawRect(rectX, rectY, rectWidth, rectHeight, true, true);

		} else if (transparent || alpha > 0) {
			
			// transparent fill
			page.drawRect(rectX, rectY, rectWidth, rectHeight, true, true);

		} else {
			PdfRect rect = new PdfRect(rectX, rectY, rectWidth, rectHeight);

			PdfPen p = new PdfPen();
			p.strokeColor = Color.black;

			pBrush = new PdfBrush();
			pBrush.fillColor = Color.black;

			// A page number of 0 or less is passed as "-".
			String pageNr = pageNumber <= 0 ? "-" : String.valueOf(pageNumber);

			// PDF - redact the region in the document
			document.redactRegion(pageNr, rect, false, p, pBrush, true, true);
		}

		// Pen and brush are reset to black so later drawing on the same page does not inherit this
		// region's colors.
		page.setPenColor(new Color(0, 0, 0));
		
		page.setBrushColor(new Color(0, 0, 0));
	}

	@Override
	public String toString() {

		return "["
			+ "lw:" + lineWidth 
			+ ",lc:" + lineColor
			+ ",fc:" + fillColor
			+ ",dd:" + dragDirection + ""
			+ ",x:" + rectX
			+ ",y:" + rectY
			+ ",w:" + rectWidth
			+ ",h:" + rectHeight
			+ ",dt:" + drawType
			+ ",meta:" + meta
			+ "]";
	}
	
	/**
	 * Draw color by parsed int.
	 */
	private static Color toColor(int number, int alpha) {
		
		// The int is read low byte first, so 0x0000FF gives Color(0, 0, 255) while new Color(int)
		// would give Color(255, 0, 0); the two paths in draw read the same value differently.
		int b = (number >> 16) & 255;
		int g = (number >> 8) & 255;
		int r = number & 255;
		
		return alpha > 0 ? new Color(b, g, r, alpha): new Color(b, g, r);
	}

	// get / set
	
	public final String getMeta() {return meta;}
	
	public final boolean hasMeta() {
		if (meta != null && meta.length() > 0) {
			return true;
		}
		return false;
	}
	
	public final void setDrawType(String dt) {		this.drawType = dt;	}

	public final void setTransparent(int alpha) {
		
		// The argument is not used; alpha is always set to 140.
		this.alpha = 140;
		this.transparent = true;
	}
}
