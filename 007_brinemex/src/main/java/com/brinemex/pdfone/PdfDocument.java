/*
 * Exposes the document settings and metadata held by PdfProDocument as public getter and setter
 * pairs. Each one forwards to the superclass, except getPageLayout, which reads the inherited
 * pageLayoutValue field directly. The three constructors pass a reader, a writer or nothing up to
 * the superclass, so loading and writing behaviour lives there. Accessors marked synchronized lock
 * on the document instance, so concurrent calls among them run one at a time. The metadata,
 * auto-pagination and field-appearance-getter accessors take no lock and can interleave with them.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.io.Serializable;

@SuppressWarnings("serial")
public class PdfDocument extends PdfProDocument implements Serializable {

	private static final long SERIAL_VERSION = 1L;

	public PdfDocument() {
	}

	/**
	 * Builds the document from an existing source; IOException and PdfException raised by the
	 * superclass pass straight through to the caller.
	 */
	public PdfDocument(PdfReader r) throws IOException, PdfException {
		super(r);
	}

	/**
	 * Ties the document to a writer; any PdfException from the superclass propagates unchanged.
	 */
	public PdfDocument(PdfWriter w) throws PdfException {
		super(w);
	}

	/**
	 * This getter takes no lock while its setter below does, so a read can run alongside a
	 * synchronized call on the same document.
	 */
	public boolean isOverrideFieldAppearanceStreams() {
		return super.isOverrideFieldAppearanceStreams();
	}

	public synchronized void setOverrideFieldAppearanceStreams(boolean overrideFieldAppearanceStreams) {
		super.setOverrideFieldAppearanceStreams(overrideFieldAppearanceStreams);
	}

	public synchronized int getMeasurementUnit() {
		return super.getMeasurementUnit();
	}

	public synchronized void setMeasurementUnit(int measurementUnit) {
		super.setMeasurementUnit(measurementUnit);
	}

	public synchronized int getPageMode() {
		return super.getPageMode();
	}

	public synchronized void setPageMode(int value) {
		super.setPageMode(value);
	}

	/**
	 * Returns the inherited field instead of calling the superclass getter, so any override of
	 * that getter is bypassed here; the read still happens under this instance's lock.
	 */
	public synchronized int getPageLayout() {
		return pageLayoutValue;
	}

	public synchronized void setPageLayout(int value) {
		super.setPageLayout(value);
	}

	public boolean isAutoPaginate() {
		return super.isAutoPaginate();
	}

	public void setAutoPaginate(boolean autoPaginate) {
		super.setAutoPaginate(autoPaginate);
	}

	public synchronized boolean isOpenAfterSave() {
		return super.isOpenAfterSave();
	}

	public synchronized void setOpenAfterSave(boolean openAfterSave) {
		super.setOpenAfterSave(openAfterSave);
	}

	public synchronized boolean isPrintAfterSave() {
		return super.isPrintAfterSave();
	}

	public synchronized void setPrintAfterSave(boolean printAfterSave) {
		super.setPrintAfterSave(printAfterSave);
	}

	public synchronized String getVersion() {
		return super.getVersion();
	}

	public synchronized void setVersion(String version) {
		super.setVersion(version);
	}

	/**
	 * The title, author, subject, keywords and creator accessors take no lock, so they may run at
	 * the same time as the synchronized accessors on the same document.
	 */
	public String getTitle() {
		return super.getTitle();
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public String getAuthor() {
		return super.getAuthor();
	}

	public void setAuthor(String author) {
		super.setAuthor(author);
	}

	public String getSubject() {
		return super.getSubject();
	}

	public void setSubject(String subject) {
		super.setSubject(subject);
	}

	public String getKeywords() {
		return super.getKeywords();
	}

	public void setKeywords(String keywords) {
		super.setKeywords(keywords);
	}

	public String getCreator() {
		return super.getCreator();
	}

	public void setCreator(String creator) {
		super.setCreator(creator);
	}

	public synchronized java.awt.Color getPenColor() {
		return super.getPenColor();
	}

	public synchronized void setPenColor(java.awt.Color color) {
		super.setPenColor(color);
	}

	public synchronized java.awt.Color getBrushColor() {
		return super.getBrushColor();
	}

	public synchronized void setBrushColor(java.awt.Color color) {
		super.setBrushColor(color);
	}
	
}
