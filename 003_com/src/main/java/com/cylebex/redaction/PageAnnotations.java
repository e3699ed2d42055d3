/*
 * Holds one page's annotations, parsed from a page element into two lists that the job draws in
 * separate passes. The first list holds redaction regions, text, stamps and eSign fields. The
 * second holds metadata labels for filled regions and, in ESIGN mode, shaded backgrounds for eSign
 * fields. The caller sets the pass index before apply, which draws the chosen list in order.
 */
package com.cylebex.redaction;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.redact.ESignAnnotation;
import com.cylebex.redact.ESignTypes;
import com.cylebex.redact.RedactRegion;
import com.cylebex.redact.StampAnnotation;
import com.cylebex.redact.TextAnnotation;
import com.cylebex.utils.FileUtils;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;
import com.brinemex.pdfone.PdfPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public final class PageAnnotations {
	private String pageId = null;

	// Annotations drawn in the first pass
	private ArrayList redactionList = null;

	// Metadata labels and eSign shading drawn in the second pass
	private ArrayList signatureList = null;

	//page numbers are 1 based
	private int pageNumber = 1;

	//REDACTION or ESIGN
	private RedactionMode mode = null;

	//context
	private RedactionJob job = null;

	/**
	 * 1 selects the first list; any other value selects the second.
	 */
	private int passIndex = 1;

	/**
	 * Constructor.
	 * @param aJob Current redaction job context, if applicable.
	 */
	PageAnnotations(RedactionJob aJob, RedactionMode aMode) {
		this.job = aJob;
		this.mode = aMode;
	}

	/**
	 * Parses page annotations.
	 * <page id="page0">
	 * <annotation ..>
	 * ..
	 * </annotation>
	 * <annotation ...>
	 * ..
	 * </page>
	 * @param parentElement JDOM page node.
	 */
	public final void parseAnnotations(Element parentElement, ConversionBridge bridge, PdfDocument doc) {
		pageId = parentElement.getAttributeValue("id");
		redactionList = new ArrayList();
		signatureList = new ArrayList();
		pageNumber = FileUtils.toInt(pageId);
		// A page id that converts to zero or less maps to page 1.
		if (pageNumber <= 0) {
			pageNumber = 1;
		}

		List annotationList = parentElement.getChildren("annotation");
		Iterator annotationListIter = annotationList.iterator();
		Element annotation = null;
		String drawType = null;

		while (annotationListIter.hasNext()) {
			annotation = (Element)annotationListIter.next();
			drawType = annotation.getAttributeValue("drawType");

			if ("rectangle_filled_redact".equals(drawType)) {
				RedactRegion a = new RedactRegion(job);
				a.setDocument(doc);
				a.setPageNumber(pageNumber);
				a.load(annotation, bridge);
				redactionList.add(a);
				// The label loads from the same element so it takes the region's rectangle; its
				// text is then replaced by the metadata in white, 8 point and centered. It goes to
				// the second list, so it is drawn over the region after the first pass.
				if (a.hasMeta()) {
					//Label the filled region with its metadata
					TextAnnotation meta = new TextAnnotation(job);
					meta.setPageNumber(pageNumber);
					meta.setDocument(doc);
					meta.load(annotation, bridge);
					meta.setText(a.getMeta());
					meta.setFontSize(8);
					meta.setColor("FFFFFF");
					meta.centerText();
					signatureList.add(meta);
				}
			}
			else if ("rectangle_trans_redact".equals(drawType)) {
				RedactRegion a = new RedactRegion(job);
				a.setDocument(doc);
				a.setPageNumber(pageNumber);
				a.load(annotation, bridge);
				redactionList.add(a);
			}
			else if ("text_redact".equals(drawType)) {
				//load text from annotation content
				TextAnnotation a = new TextAnnotation(job);
				a.setDocument(doc);
				a.setPageNumber(pageNumber);
				a.load(annotation, bridge);
				redactionList.add(a);
			}
			else if ("stamp_redact".equals(drawType)) {
				StampAnnotation a = new StampAnnotation(job);
				a.setPageNumber(pageNumber);
				a.setDocument(doc);
				a.load(annotation, bridge);
				redactionList.add(a);
			}
			else if (RedactionMode.ESIGN == mode && ESignTypes.isESignType(drawType)) {
				//Place shaded region
				if (bridge.getSettings().options.shadeSignatureFields == true) {
					// Shading parses the element as a filled region but is drawn as a light gray
					// transparent rectangle in the second pass, under nothing else drawn later on
					// that list.
					RedactRegion a = new RedactRegion(job);
					//load metadata as though it were proper rectangle_filled_redact
					a.setDocument(doc);
					a.setPageNumber(pageNumber);
					a.loadFromXml(annotation, bridge, "rectangle_filled_redact");
					a.setDrawType("rectangle_trans_redact");
					a.setFillColor(RedactRegion.lightGray);
					a.setLineColor(RedactRegion.lightGray);
					a.setTransparent(70);
					signatureList.add(a);
				}

				//Place the eSign field itself
				ESignAnnotation a = new ESignAnnotation(job);
				a.setDocument(doc);
				a.setPageNumber(pageNumber);
				a.load(annotation, bridge);
				redactionList.add(a);
			}
			else {
				// In REDACTION mode eSign types land here too; unknown or missing types are
				// reported and skipped, and parsing goes on.
				System.err.println("Unknown draw type:" + drawType);
			}
		}
	}

	public final void apply(PdfPage aPage) throws PdfException, IOException {
		ArrayList annotations = getAnnotationList();

		for (int i = 0; annotations != null && i < annotations.size(); i++) {
			// Null entries are skipped; each annotation draws onto the page passed in.
			if (annotations.get(i) == null) {
				continue;
			}
			((RedactRegion)annotations.get(i)).draw(aPage);
		}
	}

	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[").append(pageId).append(",").append(getAnnotationList()).append("]");
		return buf.toString();
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	private ArrayList getAnnotationList() {
		// Never returns null, so apply and toString work even before parseAnnotations.
		ArrayList annotations = (passIndex == 1) ? redactionList : signatureList;
		if (annotations == null) {
			annotations = new ArrayList();
		}
		return annotations;
	}

	public final void setPassIndex(int passIndex) {
		this.passIndex = passIndex;
	}

	public final boolean hasSignatures() {
		// True when the second list has any entry; the parser uses this to decide whether a second
		// pass runs.
		return (signatureList == null || signatureList.isEmpty() == true) ? false : true;
	}
}
