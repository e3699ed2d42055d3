package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * Encapsulates PDF circle annotation. This class uses default implementation of
 * {@link PdfSquareAnnot} except for adding "/Subtype" setting its value to
 * "Circle".
 */

public class PdfCircleAnnot extends PdfSquareAnnot {
	protected PdfAnnot encode(ImportContext ctx) throws PdfException {
		super.encode(ctx);
		((HashMap) AnnotationObject.getMap()).put(new PdfName("Subtype"),new PdfName("Circle"));
		return this;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param flags
	 *            annotation flags
	 */
	public PdfCircleAnnot(PdfRect rect, int flags) throws IOException,
			PdfException {
		super(rect, flags);
		type = 8192;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param subject
	 *            annotation subject
	 * @param contents
	 *            annotation contents
	 * @param title
	 *            annotation title
	 * @param flags
	 *            annotation flags
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, String subject,
			String contents, String title, int flags)
			throws IOException, PdfException {
		super(rect, subject, contents, title, flags);
		type = 8192;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param subject
	 *            annotation subject
	 * @param contents
	 *            annotation contents
	 * @param title
	 *            annotation title
	 * @param flags
	 *            annotation flags
	 * @param color
	 *            annotation color
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, String subject,
			String contents, String title, int flags, Color color)
			throws IOException, PdfException {
		super(rect, subject, contents, title, flags, color);
		type = 8192;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            rectangle specifying annotation's position in PDF page
	 * @param borderColor
	 *            annotation color
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, Color borderColor) throws IOException,
			PdfException {
		super(rect, borderColor);
		type = 8192;
	}

	
	public PdfCircleAnnot() {
		type = 8192;
	}

	
	public Object clone() {
		PdfCircleAnnot shallowClone = (PdfCircleAnnot) super.clone();
		return shallowClone;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param subject
	 *            annotation subject
	 * @param contents
	 *            annotation contents
	 * @param title
	 *            annotation title
	 * @param color
	 *            annotation color
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, String subject, String contents,
			String title, Color color) throws IOException, PdfException {
		super(rect, subject, contents, title, color);
		type = 8192;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param subject
	 *            annotation subject
	 * @param contents
	 *            annotation contents
	 * @param title
	 *            annotation title
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, String subject,
			String contents, String title) throws IOException, PdfException {
		super(rect, subject, contents, title);
		type = 8192;
	}

	/**
	 * Creates an PdfCircleAnnot object.
	 * 
	 * @param rect
	 *            annotation rectangle specifying the position on the page
	 * @param flags
	 *            annotation flags
	 * @param color
	 *            annotation color
	 * @throws IOException
	 *             if input operation fails
	 * @throws PdfException
	 *             if illegal parameters passed or annotation field is not fully
	 *             encoded
	 */
	public PdfCircleAnnot(PdfRect rect, int flags, Color color)
			throws IOException, PdfException {
		super(rect, flags, color);
		type = 8192;
	}

}
