package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;
import com.brinemex.pdfone.readers.TtcReader;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * This class is used to represent a  signature field.
 * A signature field is used to insert a digital signature in the 
 * PDF document.
 */

public class PdfFormSignatureField extends PdfFormField {

	PdfSignature signature;
	PdfDocument document;
	
	PdfFormSignatureField() {
		fieldType = 7;
		flags = 0;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormSignatureField} object with the specified
	 * name.
	 * <br><br>
	 * @param name Name of the signature field.
	 */

	public PdfFormSignatureField(String name) {
		fieldType = 7;
		fieldName = name;
		flags = 0;
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormSignatureField} object that spans across a 
	 * {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the Signature Field is to be created.
	 */

	public PdfFormSignatureField(PdfRect rect) {
		fieldType = 7;
		flags = 0;
		setRect(rect);
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a {@link PdfFormSignatureField} object that spans across a
	 * {@link PdfRect} specified by <tt>rect</tt>.
	 * <br><br>
	 * @param rect A {@link PdfRect} specifying rectangle on the
	 *             page where the Signature Field is to be created.
	 * @param name Name of the signature field.
	 */
	public PdfFormSignatureField(PdfRect rect, String name) {
		fieldName = name;
		flags = 0;
		fieldType = 7;
		setRect(rect);
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * Does nothing for a signature field. Signature field
	 * is not filled using this method. Instead a signature object is to
	 * be attached using the method 
	 * {@link #fill(PdfSignature) fill(PdfSignature sign)}.
	 *
	 */
	public synchronized void setValue(String value) {
	}

	////////////////////////////////////////////////////////////////////////////////
	/*
	 * Draws the normal appearance of the signature field showing the
	 * signature details, if no appearance exists yet
	 */

	void drawAppearance(Yd pageGeometry, PdfRect bounds) 
			throws IOException, PdfException {
		if (normalAppearance != null || signature == null 
				|| bounds.width <= 0 || bounds.height <= 0 ) {
			return;
		}
		PdfPen pen;
		pen = new PdfPen();
		PdfBrush brush = new PdfBrush();

		pen.strokeColor = borderColor;
		pen.width = Math.max(2, borderWidth);

		if (borderStyle == 1) {
			int dash[] = getDashPattern();

			if (dash == null)
				dash = new int[]{3, 2, 0};
			pen.dashLength = (dash.length < 1) ? 0 : dash[0];
			pen.dashGap = (dash.length < 2) ? 0 : dash[1];
			pen.dashPhase = (dash.length < 3) ? 0 : dash[2];
		}
		if (fieldRotation == 90 || fieldRotation == 270) {
			// To make a square appearance
			double temp = bounds.width;
			bounds.width = bounds.height;
			bounds.height = temp;
		}
		brush.fillColor = backgroundColor;
		double appWidth = Math.max(0, bounds.width - 2 * pen.width);
		double appHeight = Math.max(0, bounds.height - 2 * pen.width);
		int counter[] = new int[1];
		StringBuffer format = new StringBuffer();
		String text;
		text = buildSignatureText(counter, format);
		String signature = format.toString();
		PdfFont font;
		if (defaultFont == null) {
			font = PdfFont.create("", 10, 0);
		} else {
			font = defaultFont;
		}
		defaultFont = font;
		font.setSize((int)appHeight - 1);
		if (signature != null) {
			PdfFont.adjustFontSize(font, bounds, signature);
			while (font.getHeight() > appHeight) {
				font.setSize(font.getSize() - 1);
			}
		}
		while (appHeight < font.getHeight() * counter[0]) {
			font.setSize(font.getSize() - 1);
		}
		normalAppearance = new PdfAppearanceStream(bounds);
		normalAppearance.rotation = getRotationForAppearance(pageGeometry);

		if (borderColor != null || backgroundColor != null) {
			normalAppearance.drawRect(bounds,
					borderColor == null ? null : pen,
					backgroundColor == null ? null : brush);
		}
		PdfTextFormatter textformatter = new PdfTextFormatter();
		alignment = 0;
		textformatter.setWrap(true);
		switch (alignment) {
			case 1:
				while (true) {
					if (0 == 0) {
						textformatter.setAlignment(4);
						break;
					}
				}
				break;
			case 2:
				textformatter.setAlignment(2);
				break;
			default:
				textformatter.setAlignment(1);
				break;
		} 	
		normalAppearance.textFlag = true;
		normalAppearance.writeText(text, font,
				new PdfRect(pen.width, pen.width, appWidth, appHeight),
				textformatter);
	}

	////////////////////////////////////////////////////////////////////////////////
	/*
	 * @return signature info text; the number of lines is stored in
	 * counter[0] and the longest line is appended to format
	 */
	private String buildSignatureText(int counter[], StringBuffer format) {
		String S = "";
		String Name = "";
		String Location = "";
		String Reason = "";
		Date signingTime = null;
		Calendar calendar;
		String data;
		if (signature != null) {
			if (signature.F != null) {
				S = signature.F;
			}
			if (signature.k != null) {
				Name = signature.k;
			}
			if (signature.e != null) {
				Location = signature.e;
			}
			if (signature.B != null) {
				Reason = signature.B;
			}
			if (signature.i != null) {
				signingTime = signature.i;
			} else {
				calendar = Calendar.getInstance();
				signingTime = calendar.getTime();
				signature.i = signingTime;
			}
		}
		S = PdfSearchItem.d("") + S + TtcReader.d("");
		Name = PdfSearchItem.d("") + Name 
				+ TtcReader.d("");
		Location = PdfSearchItem.d("") + Location 
				+ TtcReader.d("");
		Reason = PdfSearchItem.d("") + Reason 
				+ TtcReader.d("");
		data = PdfSearchItem.d("") 
				+ (signingTime == null ? "" : signingTime.toString());
		
		ArrayList signatureArray = new ArrayList();
		signatureArray.add(S);
		signatureArray.add(Name);
		signatureArray.add(Location);
		signatureArray.add(Reason);
		signatureArray.add(data);
		StringBuffer buffer = new StringBuffer();
		int maxLen = 0;
		String maxStr = "";
		for (int i = 0; i < signatureArray.size(); i++) {
			String t = (String)signatureArray.get(i);
			if (t.length() > maxLen) {
				maxLen = t.length();
				maxStr = t;
			}
			buffer.append(t);
		}
		counter[0] = signatureArray.size();
		format.append(maxStr);
		return buffer.toString();
	}

	/**
	 * Fills this signature field with the signature specified 
	 * by PdfSignature object.
	 *
	 * @param sign A signature object with signature information to 
	 *             be inserted.
	 * @see PdfSignature
	 */
	public void fill(PdfSignature sign) 
			throws IOException, PdfException {
		signature = sign;
		signature.l = this;
		
		// Link the signature to the document of this field; for an existing
		// field without a document, the document is taken from its source
		if (document != null) {
			signature.H = document;
			if (document.k == null) {
				document.k = signature;
			}
		} else if (mode == 2) {
			if (sourceDict != null && sourceDict.originDoc != null) {
				document = (PdfDocument)sourceDict.originDoc;
				signature.H = document;
				if (document.k == null) {
					document.k = signature;
				}
			} 
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Checks if the signature field is unsigned.
	 *
	 * @return <tt>true</tt> if the form is unsigned else <tt>false</tt>.
	 */
	
	public boolean isUnsigned() {
		if (signature != null) {
			return false;
		} else if (mode == 2) {
			if (PdfNull.isNull(valueDict.getValue(new PdfName("")))) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	////////////////////////////////////////////////////////////////////////////////
	/**
	 * function to be invoked while writing the document Signature field
	 */
	
	void write(PdfStdDocument doc) throws IOException, PdfException {
		updateAppearance(doc);
		super.write(doc);
	}

	/**
	 * function used to set the values into the corresponding dictionary 
	 * of the Signature field
	 *
	 * @param pageGeometry The page on which the widget is present.
	 * @param doc The referenced document.
	 */
	protected void set(Yd pageGeometry, PdfStdDocument doc)
			throws IOException, PdfException {
		if (signature != null) {
			if (signature.H == null) {
				signature.H = (PdfDocument)doc;
				((PdfProDocument)doc).k = signature;
			}
		} else if (mode == 2) {
			if (!isDeleted() && doc.mode == 2) {
				doc.updateIndirectRefs(
					doc, valueDict.getValue(new PdfName("")), true);
			}
		}
		HashMap valueMap = (HashMap)valueDict.getMap();
		valueMap.put(new PdfName(""), new PdfName(""));
		valueMap.put(new PdfName(""), new PdfIndirectReference(
				pageGeometry.dict.objNumber, pageGeometry.dict.genNumber));
		valueMap.put(new PdfName(""), new PdfDict(prepareMKDict(pageGeometry)));
		if (normalAppearance == null) {
			double width = rect.width;
			double height = rect.height;
			drawAppearance(pageGeometry, new PdfRect(0, 0, width, height));
		}
		if (normalAppearance != null) {
			normalAppearance.set(doc);
		}
		if (defaultFont != null) {
			String fontName = TtcReader.d("") 
					+ defaultFont.getPDFName();
			Color color = defaultFont.getColor();
			String colorText = PdfWriter.d(color.getRed() / 255f) + " "
				+ PdfWriter.d(color.getGreen() / 255f) + " "
				+ PdfWriter.d(color.getBlue() / 255f)
				+ PdfSearchItem.d("");
			fontName = colorText + fontName + " " + TtcReader.d("")
				+ " " + "";
			valueDict.a.put(new PdfName(""), 
					new PdfString(fontName));
		}
		finishSet(pageGeometry);
		super.set(pageGeometry, doc);
	}
}
