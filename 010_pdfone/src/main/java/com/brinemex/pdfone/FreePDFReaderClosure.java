/*
 * Listens for resizes and, through SwingUtilities.invokeLater, hands the viewer's page-view setter
 * the value from its own getter after the resize event has been handled.
 */
package com.brinemex.pdfone;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

class FreePDFReaderClosure extends ComponentAdapter {
	private final FreePDFReader reader;

	FreePDFReaderClosure(FreePDFReader reader) {
		this.reader = reader;
	}

	/**
	 * Reapplies the viewer's current page view once the component has been resized.
	 */
	public void componentResized(ComponentEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			private final FreePDFReaderClosure listener;

			{
				listener = FreePDFReaderClosure.this;
			}

			public void run() {
				try {
					FreePDFReader.getViewer(FreePDFReaderClosure.getReader(listener)).setPageView(

					FreePDFReader.getViewer(FreePDFReaderClosure.getReader(listener)).getPageView());
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Static accessor that the queued Runnable uses to reach this listener's reader field.
	 */
	static FreePDFReader getReader(FreePDFReaderClosure x0) {
		return x0.reader;
	}
}
