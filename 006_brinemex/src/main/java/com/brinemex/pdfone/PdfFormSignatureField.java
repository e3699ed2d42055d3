package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * This class represents a signature form field
 */
public class PdfFormSignatureField extends PdfFormField {
	PdfSignature signature; //utility object
	PdfDocument document; //contained in

	void write(PdfStdDocument po) throws IOException, PdfException {
		refreshAppearance(po);
		super.write(po);
	}

	/**
	 * Constructs a PdfFormSignatureField object.
	 * @param rect The position of the field, as a rectangle on a page.
	 */
	public PdfFormSignatureField(PdfRect rect) {
		fieldType = 7;
		options = 0;
		this.setRect(rect);
	}

	/**
	 * Constructs a PdfFormSignatureField object.
	 * @param rect The position of the field, as a rectangle on a page.
	 * @param name Name that uniquely identifies this field.
	 */
	public PdfFormSignatureField(PdfRect rect, String name) {
		this.fieldName = name;
		options = 0;
		fieldType = 7;
		setRect(rect);
	}


	void buildAppearance(AppearanceContext context, PdfRect r) throws IOException, PdfException
	{
		if (normalAppearance != null || signature == null || r.width <= 0 || r.height <= 0) {
			return;
		} else {
			//normal appearance
			PdfPen p = new PdfPen();
			PdfBrush b = new PdfBrush();
			// pen
			p.strokeColor = borderColor;
			p.width = Math.max(2, borderWidth);
			if (borderStyle == 1) {
				int[] dash = getDashPattern();
				dash = (dash == null) ? new int[] { 3, 2, 0 } : dash;
				p.dashLength = (dash.length < 1) ? 0 : dash[0];
				p.dashGap = (dash.length < 2) ? 0 : dash[1];
				p.dashPhase = (dash.length < 3) ? 0 : dash[2];
			}

			if (rotation == 90 || rotation == 270) {
				double temp = r.width;
				r.width = r.height;
				r.height = temp;
			}

			// brush
			b.fillColor = backgroundColor;

			double width = Math.max(0, r.width - (2 * p.width));
			double height = Math.max(0, r.height - (2 * p.width));

			int[] lines = new int[1];
			StringBuffer maxWidthLine = new StringBuffer();

			String textToDraw = buildSignatureText(lines, maxWidthLine);

			String maxLine = maxWidthLine.toString();//longest line
			PdfFont f = (defaultFont == null) ?
					PdfFont.create("", (int)10, 0 ) : defaultFont;
			defaultFont = f;
			int maxSize = (int) height-1;
			f.setSize(maxSize);

			//fit longest line in width
			if (maxLine != null) {
				PdfFont.adjustFontSize(f, r, maxLine);
				//fit height
				while (f.getHeight() > height) {
					maxSize = f.getSize();
					maxSize --;
					f.setSize(maxSize);
				}	
			}
			//fit all the lines in height
			while (height < f.getHeight() * lines[0]) {
				maxSize = f.getSize();
				maxSize --;
				f.setSize(maxSize);	
			}

			PdfTextFormatter format = null;
			normalAppearance = new PdfAppearanceStream(r);
			normalAppearance.rotation = getRotationForAppearance(context);
			if (borderColor != null || backgroundColor != null) {
				normalAppearance.drawRect(r, (borderColor == null)? null : p,
						(backgroundColor == null)? null : b);
			}

			format = new PdfTextFormatter();

			alignment = 0;
			format.setWrap(true); 
			switch (alignment)
			{
			case 1:
				format.setAlignment(4);
				break;
			case 2:
				format.setAlignment(2);
				break;
			default:
				format.setAlignment(1);		
			}
			normalAppearance.transparent = true;

			normalAppearance.writeText(textToDraw, f, 
					new PdfRect(p.width, p.width, width, height), format);
		}
		//end appearance building
	}

	/**
	* The signature field is assumed unsigned in following scenarios:
	* <i>When a PdfSignature is not filled in or associated with
	* the field</i>
	* OR <i>When the field is imported and the corresponding entry
	* of its field dictionary is null.
	* </i>.
	* @see PdfFormSignatureField#fill(PdfSignature)
	* @return true if this field is not signed
	*/
	public boolean isUnsigned() {
		if (signature != null) {
			return false;
		} else if (sourceType == 2) {
			if (PdfNull.isNull(fieldDict.getValue(new PdfName(""))))
				return true;
			else
				return false;
		} else
			return true;
	}

	/**
	 * Constructs a PdfFormSignatureField object.
	 * @param name Name that uniquely identifies this field.
	 */
	public PdfFormSignatureField(String name) {
		fieldType = 7;
		fieldName = name;
		options = 0;
	}

	private String buildSignatureText(int[] lines, StringBuffer maxLine) {
		String signerName = "";
		String reason = "";
		String location = "";
		String contactInfo = "";
		Date signingDate = null;
		StringBuffer sb = new StringBuffer();

		if (signature != null ) {
			if (signature.signerName != null)
				signerName = signature.signerName;
			if (signature.reason != null)
				reason = signature.reason;
			if (signature.location != null)
				location = signature.location;
			if (signature.contactInfo != null)
				contactInfo = signature.contactInfo;
			if (signature.signingDate != null) {
				signingDate = signature.signingDate;
			} else //generate a default date
			{
				Calendar calendar = Calendar.getInstance();
				Date d = calendar.getTime();
				signature.signingDate = d;
				signingDate = d;
			}

		}
		signerName = PdfException.decodeString("") + signerName + PdfRect.decodeString("");
		reason = PdfException.decodeString("") + reason + PdfRect.decodeString("");
		location = PdfException.decodeString("") + location + PdfRect.decodeString("");
		contactInfo = PdfException.decodeString("") + contactInfo + PdfRect.decodeString("");

		String str_signingDate = (signingDate == null)?"":signingDate.toString();
		str_signingDate = PdfException.decodeString("") + str_signingDate;

		ArrayList list = new  ArrayList();
		list.add(signerName);
		list.add(reason);
		list.add(location);
		list.add(contactInfo);
		list.add(str_signingDate);


		int maxLen = 0;
		String longest = "";
		for (int i = 0; i < list.size(); i++) {
			String line = (String) list.get(i);
			if (line.length() > maxLen) {
				maxLen = line.length();
				longest = line;
			}
			sb.append(line);
		}
		lines[0] = list.size();
		maxLine.append(longest);
		return sb.toString();
	}

	public synchronized void setValue(String value) {
	}

	/**
	 * Fills the signature field with the specified signature and links
	 * the signature to the field's document.
	 * @param signature PdfSignature
	 * @throws IOException
	 * @throws PdfException
	 */
	public void fill(PdfSignature signature)
	throws IOException, PdfException {

		this.signature = signature;
		signature.field = this;
		//parent document
		if (document != null) {
			signature.document = document;
			if (document.documentSignature == null) {
				document.documentSignature = signature;
			} 
		} else if (sourceType == 2 && sourceDocument != null
				&& sourceDocument.originDoc != null) {
			document = (PdfDocument) sourceDocument.originDoc;
			signature.document = document;
			if (document.documentSignature == null) {
				document.documentSignature = signature;
			}
		}
	}

	/**
	 * Constructs a PdfFormSignatureField object.
	 */
	PdfFormSignatureField() {
		fieldType = 7;
		options = 0;
	}

	protected void set(AppearanceContext co, PdfStdDocument doc)
	throws IOException, PdfException {

		if (signature != null) {
			if(signature.document == null)
			{
				signature.document = (PdfDocument) doc;
				((PdfProDocument)doc).documentSignature = signature;
			}
		} else if (sourceType == 2
				&& !this.isDeleted() && doc.mode == 2) {
			doc.updateIndirectRefs(doc, fieldDict.getValue(new PdfName("")), true);
		}

		HashMap map = (HashMap) fieldDict.getMap();
		map.put(new PdfName(""), new PdfName(""));
		map.put(new PdfName(""), new PdfIndirectReference(co.dict.objNumber, co.dict.genNumber));

		map.put(new PdfName(""), new PdfDict(prepareMKDict(co)));

		if (normalAppearance == null) {
			buildAppearance(co, new PdfRect(0, 0, rect.width, rect.height));
		}

		if (normalAppearance != null) {
			normalAppearance.set(doc);
		}
		if (defaultFont != null) {
			String daString = PdfRect.decodeString("") + defaultFont.getPDFName();
			
			Color c = defaultFont.getColor();
			String colorString = PdfWriter.formatFloat(c.getRed()/255.0F) + ' ' + 
			PdfWriter.formatFloat(c.getGreen()/255.0F) + ' ' + 
			PdfWriter.formatFloat(c.getBlue()/255.0F) + PdfException.decodeString("");
			daString = daString + ' ' + PdfRect.decodeString("") + ' ' + "";
			
			fieldDict.map.put(new PdfName(""), new PdfString(colorString + daString));
		}

		applyFieldAttributes(co);
		super.set(co, doc);
	}


}
