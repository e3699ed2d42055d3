/*
 * Holds the script of a JavaScript action. parseDict reads it from the JS entry of a parsed
 * dictionary, and toDict builds a dictionary with Type Action, S JavaScript and the script.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.HashMap;

class PdfJavascriptAction extends PdfAction {

	private String script;

	protected PdfJavascriptAction() {
	}

	private PdfJavascriptAction(String script) {
		this.script = script;
		type = 4;
	}

	private synchronized String getScript() {
		return script;
	}

	private synchronized void setScript(String script) {
		this.script = script;
	}

	@Override
	protected final void parseDict(PdfStdDocument document, PdfDict dict)
			throws IOException, PdfException {
		PdfObject value = (PdfObject) dict.entries.get(new PdfName("JS"));
		PdfString js = null;
		if (value != null && !(value instanceof PdfNull)) {
			// Follows references through the resolver until it reaches a string. It stops when
			// resolution gives null or the same object, and any non-string result leaves the
			// script empty.
			while (!(value instanceof PdfString)) {
				PdfObject next = document.resolver.resolve(value);
				if (next == null || next == value) {
					break;
				}
				value = next;
			}
			js = (value instanceof PdfString) ? (PdfString) value : null;
		}
		script = (js != null) ? js.getValue() : "";
		type = 4;
	}

	@Override
	protected final void toDict() throws PdfException {
		HashMap map = new HashMap();
		map.put(new PdfName("Type"), new PdfName("Action"));
		map.put(new PdfName("S"), new PdfName("JavaScript"));
		map.put(new PdfName("JS"), new PdfString(script, false));
		this.dict = new PdfDict(map);
	}
}
