package com.cylebex.utils;

import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.uno.UnoRuntime;

/**
 * Interfaces of a document loaded in the office suite; each is null when the document does not
 * offer it.
 */
public final class UnoHelper {

	private UnoHelper() {
	}

	public static XModel getModel(Object document) {
		return (XModel) UnoRuntime.queryInterface(XModel.class, document);
	}

	public static XComponent getComponent(Object document) {
		return (XComponent) UnoRuntime.queryInterface(XComponent.class, document);
	}

	public static XSpreadsheetDocument getSpreadsheetDocument(Object document) {
		return (XSpreadsheetDocument) UnoRuntime.queryInterface(XSpreadsheetDocument.class, document);
	}

	public static XDrawPagesSupplier getDrawPagesSupplier(Object document) {
		return (XDrawPagesSupplier) UnoRuntime.queryInterface(XDrawPagesSupplier.class, document);
	}

	public static XStorable getStorable(Object document) {
		return (XStorable) UnoRuntime.queryInterface(XStorable.class, document);
	}
}
