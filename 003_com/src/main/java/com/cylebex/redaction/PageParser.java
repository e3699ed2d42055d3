/*
 * Reads an annotation file into one PageAnnotations per page element, in file order, and records
 * whether any page has second-pass entries.
 */
package com.cylebex.redaction;

import com.cylebex.bridge.ConversionBridge;
import com.brinemex.pdfone.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class PageParser {
	private ArrayList annotations = null;
	private RedactionJob job = null;
	private boolean hasRedactions = false;
	private RedactionMode mode = null; //REDACTION or ESIGN

	PageParser(RedactionJob aRedaction, RedactionMode aMode) {
		this.job = aRedaction;
		this.mode = aMode;
	}

	/**
	 * Parses the annotation file, laid out as
	 * <pages>
	 * 	<page id="...">
	 * 		<annotation drawType="...">...</annotation>
	 * 	</page>
	 * </pages>
	 */
	public final void parse(String filePath, ConversionBridge bridge, PdfDocument doc) throws JDOMException, IOException {
		Document jdomDocument = null;

		// Get a new SAX document builder that does not resolve external entities
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		jdomDocument = saxBuilder.build(new File(filePath));
		Element documentElement = jdomDocument.getRootElement();
		// A root with no pages child leaves pages null, and the next call then throws.
		Element pages = documentElement.getChild("pages");
		List pageList = pages.getChildren("page");

		Iterator pageListIter = pageList.iterator();
		PageAnnotations pa = null;
		annotations = new ArrayList();

		while (pageListIter.hasNext()) {
			Element page = (Element)pageListIter.next();
			pa = new PageAnnotations(job, mode);
			pa.parseAnnotations(page, bridge, doc);
			// OR-ed across pages: true when any page has labels or shading for the second pass.
			hasRedactions |= pa.hasSignatures();
			annotations.add(pa);
		}
	}

	/**
	 * Returns a list of PageAnnotation objects.
	 * @return ArrayList
	 */
	public final ArrayList getAnnotations() {
		// Null until parse has run.
		return annotations;
	}

	public final boolean hasRedactions() {
		return hasRedactions;
	}
}
