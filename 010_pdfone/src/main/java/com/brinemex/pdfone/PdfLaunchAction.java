/*
 * Holds a launch action's target file and whether to print it instead of opening it. parseDict
 * fills both from a parsed dictionary, and toDict writes them back with NewWindow always true.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

class PdfLaunchAction extends PdfAction {

	private String file;
	private boolean print;

	protected PdfLaunchAction() {
	}

	private PdfLaunchAction(String file, boolean print) {
		this.file = file;
		this.print = print;
		type = 0;
	}

	private synchronized String getFile() {
		return file;
	}

	private synchronized void setFile(String file) {
		this.file = file;
	}

	private synchronized boolean isPrint() {
		return print;
	}

	private synchronized void setPrint(boolean print) {
		this.print = print;
	}

	@Override
	protected final void parseDict(PdfStdDocument document, PdfDict dict)
			throws IOException, PdfException {
		PdfObject value = (PdfObject) dict.entries.get(new PdfName("F"));
		value = document.resolver.resolve(value);
		PdfString f = null;
		PdfString o = null;
		// F may be a file-specification dictionary with its own F and O. If it is a plain string,
		// O is read from the action dictionary.
		if (value instanceof PdfDict) {
			PdfDict fs = (PdfDict) value;
			f = (PdfString) fs.entries.get(new PdfName("F"));
			o = (PdfString) fs.entries.get(new PdfName("O"));
		} else if (value instanceof PdfString) {
			f = (PdfString) value;
			o = (PdfString) dict.entries.get(new PdfName("O"));
		}
		file = (f != null) ? f.getValue() : "";
		String temp = (o != null) ? o.getValue() : null;
		print = false;
		// Print is chosen only when an O value exists and is not "open" in any letter case, for
		// example "print".
		if (temp == null || temp.equalsIgnoreCase("open")) {
			print = false;
		} else {
			print = true;
		}
		type = 0;
	}

	@Override
	protected final void toDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName("S"), new PdfName("Launch"));
		map.put(new PdfName("F"), new PdfString(file, false));
		map.put(new PdfName("O"), (print) ? new PdfString("print", false)
				: new PdfString("open", false));
		map.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
		this.dict = new PdfDict(map);
	}
}
