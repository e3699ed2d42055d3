/*
 * Swing action that disposes the PrintDialog given to its constructor whenever it fires, ignoring
 * the event.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action that disposes the owning dialog. */
class NbClosure extends AbstractAction {
	private final PrintDialog dialog;

	private static final long serialVersionUID = 1L;

	NbClosure(PrintDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
