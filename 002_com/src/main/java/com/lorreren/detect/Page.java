/*
 * Holds one page-turn entry: its number, a possibly shared PageImage, whether the turn shows half
 * of the image, and where the divider sits (0 to 1). toXML writes it as a page element with
 * number, image, pageturn and halfpage children, and parse reads that same layout back. The image
 * is stored only as its number, and parse turns it back into an object from the supplied array.
 */
package com.lorreren.detect;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Page {
	/* Metadata for a page-turn */
	private int number; /* Number of Page (starting from 1) */
	private PageImage pageImage; /* PageImage can be shared between Pages! */
	private boolean turnPageHalf; /* Whether the pageturn displays half of images */
	private double halfPageLocation; /* Where the divider is in this page (0-1) */
	
	/**
	 * Only setHalfPageLocation sets this, and nothing here resets it, so it stays true once the
	 * divider has moved.
	 */
	private boolean changed = false; /* Whether the halfPageLocation changed */

	/* New Page */
	public Page(int number, PageImage pageImage, boolean turnPageHalf, double halfPageLocation) {
		this.number = number;
		this.pageImage = pageImage;
		this.turnPageHalf = turnPageHalf;
		this.halfPageLocation = halfPageLocation;
	}

	public int getNumber() {
		return number;
	}

	public PageImage getPageImage() {
		return pageImage;
	}
	
	public int getPageImageNumber() {
		return pageImage.getNumber();
	}

	public boolean getTurnPageHalf() {
		return turnPageHalf;
	}

	public double getHalfPageLocation() {
		return halfPageLocation;
	}

	public void setHalfPageLocation(double halfPageLocation) {
		this.halfPageLocation = halfPageLocation;
		this.changed = true; /* Location changed */
	}

	public Element toXML(Document doc) {
		/* Page */
		Element page = doc.createElement("page");

		/* Number */
		Element number = doc.createElement("number");
		number.setTextContent(""+this.number);
		page.appendChild(number);
		
		/* Image-Number */
		Element image = doc.createElement("image");
		// The number written here is what parse uses, minus one, as an index into its array, so
		// image numbers must match 1-based array positions.
		image.setTextContent(""+pageImage.getNumber());
		page.appendChild(image);

		/* Pageturn */
		Element pageturn = doc.createElement("pageturn");
		if (turnPageHalf) {
			pageturn.setTextContent("half");
		} else {
			pageturn.setTextContent("whole");
		}
		page.appendChild(pageturn);
		
		/* Halfpagelocation */
		Element halfpage = doc.createElement("halfpage");
		// Written in Double's string form (0.5 becomes "0.5"), which Double.parseDouble in parse
		// reads back.
		halfpage.setTextContent(""+getHalfPageLocation());
		page.appendChild(halfpage);
		return page;
	}

	public static Page parse(Node node, PageImage[] pageImages) {
		// Zero means "not seen"; if the number or image child is absent, the method returns null.
		int imageNumber = 0;
		int pageNumber = 0;
		boolean halfpageturn = false;
		// A page with no halfpage child gets its divider in the middle.
		double halfPageLocation = .5;

		NodeList nodes = node.getChildNodes();
		for (int j = 0, count = nodes.getLength(); j < count; j++) {
			Node child = nodes.item(j);
			if (child.getNodeName().equals("number")) {
				// Non-numeric text throws NumberFormatException out of this method.
				pageNumber = Integer.parseInt(child.getTextContent());
			}
			else if (child.getNodeName().equals("image")) {
				imageNumber = Integer.parseInt(child.getTextContent());
			}
			else if (child.getNodeName().equals("pageturn")) {
				// Any text other than "half", including "whole", leaves the turn as whole.
				if (child.getTextContent().equals("half")) {
					halfpageturn = true;
				}
			}
			else if (child.getNodeName().equals("halfpage")) {
				halfPageLocation = Double.parseDouble(child.getTextContent());
			}
		}

		/* Create new Page */
		if (imageNumber != 0 && pageNumber != 0)
			if (imageNumber <= pageImages.length) {
				// Example: image 3 with a 5-element array picks pageImages[2]; image 6 fails the
				// length check and null is returned.
				return new Page(pageNumber, pageImages[imageNumber-1], halfpageturn, halfPageLocation);
			}
		return null;
	}

	public boolean hasChanged() {
		return changed; 
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
