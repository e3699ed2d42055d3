/*
 * Swing action that closes the print settings dialog it was created with by disposing it.
 */
package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintSettingsDialog$2 extends AbstractAction {

	private final PrintSettingsDialog dialog;
	private static final long serialVersionUID = 1L;

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}

	PrintSettingsDialog$2(PrintSettingsDialog dlg) {
		dialog = dlg;
	}
}
