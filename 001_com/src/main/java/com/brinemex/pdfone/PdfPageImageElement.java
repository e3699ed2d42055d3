package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * All image page elements in {@link PdfDocument} are represented by this class.
 * 
 */
public class PdfPageImageElement extends PdfPageElement {
	DrawableCommand imageData;
	Color maskColor;

	/**
	 * @return Text representation of this {@link PdfPageImageElement}.
	 */
	public String toString() {
		StringBuffer stringRep = new StringBuffer();
		stringRep.append(PdfPagePresentation.decode(""));
		stringRep.append(super.toString());
		stringRep.append(PdfFileAttachment.decode("") + getImageWidth());
		stringRep.append(PdfPagePresentation.decode("") + getImageHeight());
		stringRep.append(PdfFileAttachment.decode("") + getBitsPerComponent());
		stringRep.append(PdfPagePresentation.decode("") + isMaskedImage());
		stringRep.append(PdfFileAttachment.decode("") + isInlineImage());
		stringRep.append(PdfPagePresentation.decode(""));
		return stringRep.toString();
	}

	/**
	 * Returns the alternate color space type specified for this image element.
	 * 
	 * @return Alternate color space type.
	 */
	public int getAlternateColorSpaceType() {
		return imageData.textElement.outline.alternateColorSpaceType;
	}

	PdfPageImageElement() {
		elementType = 2;
	}

	/**
	 * Returns the number of bits per color component in this image.
	 * 
	 * @return Number of bits per color component.
	 */
	public int getBitsPerComponent() {
		return imageData.textElement.bitsPerComponent;
	}

	/**
	 * Returns the {@link Color} object to which this image element is masked.
	 * 
	 * @return Image mask color or {@code null} if this is not a masked image.
	 */
	public Color getMaskColor() {
		if (imageData.textElement.fontAscent == null) {
			return null;
		}
		return new Color(maskColor.getRed(), maskColor.getGreen(), maskColor
				.getBlue(), maskColor.getAlpha());
	}

	/**
	 * Checks if this image element is a part of the page content stream.
	 * 
	 * @return True if the image is inline else false.
	 */
	public boolean isInlineImage() {
		return imageData.textElement.inlineImage;
	}

	/**
	 * Checks if this image element is masked to an image or a color.
	 * 
	 * @return True if it's masked else false.
	 */
	public boolean isMaskedImage() {
		return imageData.textElement.fontSize;
	}

	/**
	 * Constructs the image of this image element.
	 * 
	 * @return The constructed image.
	 */
	public BufferedImage getImage() {
		// If no color is set yet, use the mask color.
		if (imageData.textElement.fontAscent == null && maskColor != null) {
			imageData.textElement.fontAscent = maskColor;
		}
		return imageData.constructImage();
	}

	PdfPageImageElement(int pageNumber, DrawableCommand imageData,
			Rectangle2D bounds) {
		this();
		this.imageData = imageData;
		this.bounds = bounds;
		this.pageNumber = pageNumber;
	}

	PdfPageImageElement(int pageNumber, DrawableCommand imageData,
			Rectangle2D bounds, Color maskColor) {
		this();
		this.imageData = imageData;
		this.bounds = bounds;
		this.maskColor = maskColor;
		this.pageNumber = pageNumber;
	}

	/**
	 * Returns the constant representing the color space type specified for
	 * this image element.
	 * 
	 * @return Color space type specified for this image.
	 */
	public int getColorSpaceType() {
		return imageData.textElement.outline.colorSpaceType;
	}

	/**
	 * Returns the pixel width of this image element.
	 * 
	 * @return Pixel width of the image.
	 */
	public int getImageWidth() {
		return imageData.textElement.brush;
	}

	/**
	 * Returns the pixel height of this image element.
	 * 
	 * @return Pixel height of the image.
	 */
	public int getImageHeight() {
		return imageData.textElement.imageHeight;
	}
}
