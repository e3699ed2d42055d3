/*
 * Holds one or more consecutive measures on a page image as a rectangle in page coordinates. It
 * converts that rectangle between the semicolon string of getData and parse(String), the XML
 * element of toXML and parse(Node), and a drawing on a display image. drawMeasure converts the
 * corners with PointConverter, saves the pixels around the target area in backup, then draws
 * according to a mode character. restoreMeasure paints those saved pixels back and removeBackup
 * drops them. The inherited Rectangle bounds and the x_left to y_down fields are both set by the
 * constructor, and none of the setters changes any coordinate.
 */
package com.lorreren.detect;

import com.lorreren.common.PointConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Een of meer opeenvolgende maten op een pagina-afbeelding, met hun positie op die afbeelding.
 */
public class Measure extends Rectangle{
	/**
	 * Klasse versie nummer (serial version id).
	 */
	private static final long serialVersionUID = 1L;
	
	public final static boolean DEBUG = false;
	
	/**
	 * Tekenmodus: selectie, met een halfdoorzichtig vlak rond de maat.
	 */
	public final static char mode_select = 's';
	/**
	 * Tekenmodus: aanduiden van de maat.
	 */
	public final static char mode_indicate = 'i';
	/**
	 * Tekenmodus: alleen de rechthoek van de maat, nummer alleen bij meer dan vijf maten.
	 */
	public final static char mode_indicateonlyrest = 'r';
	/**
	 * Tekenmodus: volgen van de muziek.
	 */
	public final static char mode_followmusic = 'f';
	/**
	 * Tekenmodus: muis boven de maat.
	 */
	public final static char mode_mouseover = 'm';
	/**
	 * Tekenmodus: onzichtbaar.
	 */
	public final static char mode_invisible = 'n';

	/**
	 * Het nummer van de afbeelding waarop deze maat staat.
	 */
	public int pageImageNumber;
	/**
	 * Nummer van de eerste maat.
	 */
	public int number;
	/**
	 * Count of measures covered, starting at number; drawMeasure treats 1 as a single measure and
	 * larger counts as a range.
	 */
	public int numberOfMeasures;
	/**
	 * Page-space edges as given to the constructor; they duplicate the inherited Rectangle bounds,
	 * which getClickArea uses, while drawing and serialising read these fields.
	 */
	public int x_left;
	public int x_right;
	public int y_up;
	public int y_down;
	
	/**
	 * Pixels saved by the last successful backup and their top-left corner on the image; both are
	 * null until a backup is taken and again after removeBackup.
	 */
	BufferedImage backup=null;
	Point2D backupLocation=null;
	
	/**
	 * Lege maat.
	 */
	public static Measure empty = new Measure(0,0,0,0,0,0,0);

	/**
	 * Rectangle bounds come from the edges: xL 100, xR 300, yU 50, yD 70 give x 100, y 50, width
	 * 200, height 20. No check orders the edges, so swapped edges give a negative width or height.
	 */
	public Measure(int number, int measures, int image, int xL, int xR, int yU, int yD) {
		super(xL, yU, xR-xL, yD-yU);
		this.number=number;
		this.numberOfMeasures=measures;
		pageImageNumber=image;
		x_left = xL;
		x_right = xR;
		y_up = yU;
		y_down = yD;
	}

	/**
	 * Leest een maat uit een puntkomma-gescheiden String.
	 * @see #getData()
	 */
	public static Measure parse(String data) {
		// Fields must come in the order getData writes them. Fewer than seven parts throws
		// ArrayIndexOutOfBoundsException, a non-integer part throws NumberFormatException, and
		// extra parts are ignored.
		String[] parts = data.split(";");
		int number = Integer.parseInt(parts[0]);
		int measures = Integer.parseInt(parts[1]);
		int image = Integer.parseInt(parts[2]);
		int xL = Integer.parseInt(parts[3]);
		int xR = Integer.parseInt(parts[4]);
		int yU = Integer.parseInt(parts[5]);
		int yD = Integer.parseInt(parts[6]);
		
		return new Measure(number, measures, image, xL, xR, yU, yD);
	}
	
	/**
	 * Geeft de maat als korte, puntkomma-gescheiden String.
	 * @return Maat als String
	 * @see #parse(String)
	 */
	public String getData() {
		StringBuffer data = new StringBuffer(number + ";" + numberOfMeasures + ";" + pageImageNumber + ";" + x_left + ";" + x_right + ";" + y_up + ";" + y_down);
		return data.toString();
	}
	
	/**
	 * Kijkt of het opgegeven maatnummer niet meer dan het aantal maten na het eerste maatnummer ligt.
	 * @param measureNumber Het maatnummer.
	 * @return true als measureNumber-number niet groter is dan het aantal maten.
	 */
	public boolean contains(final int measureNumber) {
		// With number 10 and numberOfMeasures 3, measure 13 gives 3 <= 3 and returns true, while
		// 14 gives 4 and returns false.
		return (measureNumber-number <= numberOfMeasures);
	}
	/** 
	 *  @return Nummer van de eerste maat.
	 */
	public int getNumber() {
		return number;
	}
	public int getPageImageNumber() {
		return pageImageNumber;
	}
	/** 
	 * Geeft het aantal maten.
	 */
	public int getNumberOfMeasures() {
		return numberOfMeasures;
	}
	public int getX_left() {
		return x_left;
	}
	public int getX_right() {
		return x_right;
	}
	public int getY_up() {
		return y_up;
	}
	public int getY_down() {
		return y_down;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public void setPageImageNumber(int pageImageNumber) {
		this.pageImageNumber = pageImageNumber;
	}
	public void setNumberOfMeasures(int numberOfMeasures) {
		this.numberOfMeasures = numberOfMeasures;
	}

	/**
	 * Tekent de maat op de opgegeven afbeelding.
	 * @param image De image waar de maat op getekend moet worden.
	 * @param mode De manier waarop de maat moet worden getekend.
	 */
	public void drawMeasure(final BufferedImage image, 
						char mode, 
						double location, 
						double pageScale, 
						double zoomFactor, 
						Point pageBottomLeftPoint) {	
		final Color c = Color.BLUE;
		// Both corners go through the same page-to-display conversion, so the display rectangle
		// follows scale, zoom and page origin; its width and height are the differences of the
		// converted corners.
		final Point pLeftTop = PointConverter.convertToDisplay(new Point(x_left,y_up), pageScale, zoomFactor, pageBottomLeftPoint);
		final Point pRightBottom = PointConverter.convertToDisplay(new Point(x_right,y_down), pageScale, zoomFactor, pageBottomLeftPoint);
		final Rectangle measureRect = new Rectangle(pLeftTop.x, pLeftTop.y, pRightBottom.x-pLeftTop.x, pRightBottom.y-pLeftTop.y);
		// The backup is taken before anything is drawn, so restoreMeasure can put back the
		// untouched pixels.
		makeMeasureBackup(image, measureRect);
		Graphics2D g = image.createGraphics();
		final int startMeasure = number;
		// restAfter equals numberOfMeasures: with number 5 and three measures, stopMeasure is 7
		// and restAfter is 7-5+1 = 3.
		final int stopMeasure = number+numberOfMeasures-1;
		final int restBefore = number-startMeasure;
		final int restAfter = stopMeasure-number+1;
		// The number label and its vertical line sit at xMeasure, by default the left edge of the
		// display rectangle.
		int xMeasure = measureRect.x;
		int yMeasure = measureRect.y;
		if(restBefore > 0) {
			xMeasure = measureRect.x + ((int)measureRect.getMaxX()-measureRect.x)/2;
			yMeasure = measureRect.y;
		}

		g.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND)); 
		if(mode == Measure.mode_mouseover) {
			g.setColor(c);
			// A single measure gives stopMeasure equal to startMeasure, so no rectangle is drawn
			// for it in this mode.
			if(stopMeasure-startMeasure > 0)
				g.draw(measureRect);	
		} else if(mode == Measure.mode_select) {
				Color color=c;
				int alpha=20;
				// Brightened blue with alpha 20 out of 255, so the page shows through the
				// highlight.
				Color colorHalfTransparant = new Color(color.brighter().getRed(),color.brighter().getGreen(),color.brighter().getBlue(),alpha);
				int addonX = 15;
				g.setColor(colorHalfTransparant);
				// The highlight band starts 15 pixels left of the measure and one measure height
				// above it, and is three heights tall, the same vertical band as getClickArea.
				g.fillRect(measureRect.x-addonX,measureRect.y-measureRect.height,measureRect.width+addonX,measureRect.height*3);
			
			g.setStroke(new BasicStroke(8.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND)); 
			// White stays the current color after this branch, so in select mode the number line
			// and label below are drawn in white.
			g.setColor(Color.white);
			
			g.setStroke(new BasicStroke(2.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
			
			
		} else if(mode == Measure.mode_indicate) {
			g.setColor(c);
			if(stopMeasure-startMeasure > 0)
				g.draw(measureRect);
		}else if(mode == Measure.mode_indicateonlyrest) {
			g.setColor(c);
			g.draw(measureRect);
		}else if(mode == Measure.mode_followmusic) {
			// For a single measure only a vertical line is drawn at the left edge, reaching from
			// one height above the top to one height below the bottom.
			if(stopMeasure-startMeasure == 0) {
				g.setColor(c);
				xMeasure=measureRect.x;
				g.drawLine(xMeasure,measureRect.y-measureRect.height,xMeasure,measureRect.y+2*measureRect.height);
			} else {
				g.setColor(c);
				g.draw(measureRect);
				g.setColor(c);
				g.drawRect(xMeasure,measureRect.y,(int)measureRect.getMaxX()-xMeasure,measureRect.height);
			}
		}		
		// This reduces to: always for modes other than indicateonlyrest and followmusic, and for
		// those two only when stopMeasure minus startMeasure is above 4, that is more than five
		// measures.
		if((stopMeasure-startMeasure > 4 || mode == Measure.mode_select || mode == Measure.mode_indicate || mode == Measure.mode_mouseover) || (mode != Measure.mode_indicateonlyrest && mode != Measure.mode_followmusic)) {
			String text = ""+number;
			int width = (int)g.getFont().getStringBounds(text, g.getFontRenderContext()).getWidth();
			g.drawLine(xMeasure, measureRect.y, xMeasure, (int)measureRect.getMaxY());
			// The label is centred on xMeasure and placed 2 pixels above yMeasure, the top of the
			// rectangle.
			g.drawString(text, xMeasure-width/2, yMeasure-2);
		}
		// With more than one measure the count is written in the middle of the rectangle and
		// underlined 2 pixels above its bottom, inset 5 pixels from each side; three measures
		// print 3.
		if(restAfter > 1) {
			String text = ""+restAfter;
			int width = (int)g.getFont().getStringBounds(text, g.getFontRenderContext()).getWidth();
			g.drawString(text, (xMeasure+(int)measureRect.getMaxX())/2-width/2, (measureRect.y+(int)measureRect.getMaxY())/2+5);
			g.drawLine(xMeasure+5, (int)measureRect.getMaxY()-2, (int)measureRect.getMaxX()-5, (int)measureRect.getMaxY()-2);
		}
		if(restBefore > 1) {
			String text = ""+restBefore;
			int width = (int)g.getFont().getStringBounds(text, g.getFontRenderContext()).getWidth();
			g.setColor(c.brighter());
			g.drawString(text, (xMeasure+measureRect.x)/2-width/2, (measureRect.y+(int)measureRect.getMaxY())/2+5);
			g.drawLine(measureRect.x+5, (int)measureRect.getMaxY()-2, xMeasure-5, (int)measureRect.getMaxY()-2);
		}
		
	}
		
	/**
	 * Writes one child element per field; y_up and y_down become y-top and y-bottom, the names
	 * parse(Node) reads back. No movement element is written.
	 */
	public Element toXML(Document document) {
		Element measureElement = document.createElement("measure");
		
		Element numberElement = document.createElement("number");
		numberElement.setTextContent(""+number);
		measureElement.appendChild(numberElement);
		
		Element numberOfMeasuresElement = document.createElement("number-of-measures");
		numberOfMeasuresElement.setTextContent(""+numberOfMeasures);
		measureElement.appendChild(numberOfMeasuresElement);

		Element imageElement = document.createElement("image");
		imageElement.setTextContent(""+pageImageNumber);
		measureElement.appendChild(imageElement);
		
		Element xleftElement = document.createElement("x-left");
		xleftElement.setTextContent(""+x_left);
		measureElement.appendChild(xleftElement);
		
		Element xrightElement = document.createElement("x-right");
		xrightElement.setTextContent(""+x_right);
		measureElement.appendChild(xrightElement);
		
		Element yupElement = document.createElement("y-top");
		yupElement.setTextContent(""+y_up);
		measureElement.appendChild(yupElement);

		Element ydownElement = document.createElement("y-bottom");
		ydownElement.setTextContent(""+y_down);
		measureElement.appendChild(ydownElement);
		
		return measureElement;		
	}
	
	public static Measure parse(Node node) {
		int number=0;
		// Defaults apply to missing children: numberOfMeasures falls back to 1, every other value
		// to 0.
		int numberOfMeasures =1;
		int imageNumber=0;
		int y_top=0;
		int y_bottom=0;
		int x_left=0;
		int x_right=0;
		int movementNumber=0;

		// Children with other names, including whitespace text nodes, are skipped; the text of a
		// matched child must be a bare integer or parseInt throws NumberFormatException.
		NodeList nodes = node.getChildNodes();
		int count = nodes.getLength();
		for(int j=0;j<count;j++) {
			Node node2 = nodes.item(j);
			if(node2.getNodeName().equals("number")) {
				number = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("image")) {
				imageNumber = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("number-of-measures")) {
				numberOfMeasures = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("movement")) {
				movementNumber = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("y-top")) {
				y_top = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("y-bottom")) {
				y_bottom = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("x-left")) {
				x_left = Integer.parseInt(node2.getTextContent());
			} else if(node2.getNodeName().equals("x-right")) {
				x_right = Integer.parseInt(node2.getTextContent());
			} 
		}
		
		// Returns null when image or number is absent or 0, so callers must check the result.
		if(imageNumber != 0 && number != 0) {
			final Measure measure = new Measure(number, numberOfMeasures, imageNumber, x_left, x_right, y_top, y_bottom);
			return measure;
		}
		return null;
	}
	
	private void makeMeasureBackup(BufferedImage image, Rectangle location) {
		// No backup is taken when the display rectangle runs past the right or bottom edge, or has
		// zero width or height; any earlier backup is kept.
		if(image.getWidth() < location.x+location.width) return;
		if(image.getHeight() < location.y+location.height) return;
		// The margin is one height plus one pixel on every side, clipped at the image edges: x
		// 100, y 50, width 200, height 20 give margin 21 and save x 79 to 321, y 29 to 91.
		int backupMargin = location.height+1;
		if(location.width == 0 || location.height == 0) return;
		int x1 = location.x-backupMargin, x2 = x1+location.width+2*backupMargin, y1 = location.y-backupMargin, y2 = y1+location.height+2*backupMargin;
		x1=Math.max(0, x1); x2 = Math.min(image.getWidth(), x2);
		y1=Math.max(0, y1); y2 = Math.min(image.getHeight(), y2);
		// If the clipped area falls outside the image, no new backup is taken. Any
		// earlier backup stays in place.
		if(y2 > image.getHeight() || x2 > image.getWidth() || y2<0 || x2<0) return;
		// getSubimage shares pixels with its source, so they are copied into a separate RGB image;
		// otherwise drawing the measure would also change the backup.
		BufferedImage backup_temp = (BufferedImage)image.getSubimage(x1, y1, x2-x1, y2-y1);
		backup = new BufferedImage(backup_temp.getWidth(), backup_temp.getHeight(), BufferedImage.TYPE_INT_RGB);
		
		backup.getGraphics().drawImage(backup_temp, 0, 0, null);  
		backupLocation = new Point2D.Double(x1, y1);
	}
	/**
	 * Paints the saved pixels back at their saved corner and returns true, or returns false when
	 * no backup exists. The backup stays, so restoring can be repeated until removeBackup clears
	 * it or a later backup replaces it.
	 */
	public boolean restoreMeasure(BufferedImage image) {
		if(backup != null) {
			image.getGraphics().drawImage(backup, (int)backupLocation.getX(), (int)backupLocation.getY(), null);
			return true;
		}
		return false;
	}
	public void removeBackup() {
		backup=null;
		backupLocation=null;
	}
	/**
	 * Uses the inherited page-space bounds, not display coordinates, covering from one height
	 * above the measure to one height below it at the same width.
	 */
	public Rectangle getClickArea() {
		return new Rectangle(x, y-height, width, height*3);
	}
	
}
