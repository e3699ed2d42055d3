package com.brinemex.pdfone;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action the print dialog binds to the Escape key: it closes the dialog. */
class EscapeKeyAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final PrintDialog dialog;

	EscapeKeyAction(PrintDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
