package com.brinemex.pdfone;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter of the reader: shows folders and files whose name ends in ".pdf", in any
 * case.
 */
class PdfViewerFileFilter extends FileFilter {

	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		return file.getName().toLowerCase().endsWith(".pdf");
	}

	public String getDescription() {
		return "PDF Files (*.pdf)";
	}
}
