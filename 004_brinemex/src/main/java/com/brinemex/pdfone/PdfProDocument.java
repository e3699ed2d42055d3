package com.brinemex.pdfone;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The document of the library's public API, below PdfDocument: loading and closing, the handlers
 * told of both, and the document settings.
 */
public class PdfProDocument extends PdfStdDocument {

    /** The change handlers told when the document is loaded and closed. */
    private Vector documentChangeHandlers = new Vector();

    private boolean loaded;
    private boolean closing;

    private boolean openAfterSave;
    private boolean printAfterSave;
    private boolean overrideFieldAppearanceStreams;
    private boolean autoPaginate;
    private Color penColor = Color.BLACK;
    private Color brushColor = Color.BLACK;
    private int measurementUnit;

    /** Text of pages found by text extraction, by page number. */
    Hashtable pageTextCaches = new Hashtable();

    public PdfProDocument() {
    }

    public PdfProDocument(PdfReader reader) throws IOException, PdfException {
        super(reader);
        loaded = true;
    }

    public PdfProDocument(PdfWriter writer) throws PdfException {
        if (writer == null) {
            throw new PdfException(PdfMessages.getMessage("Illegal_arg_to_Document_constructor"));
        }
        this.writer = writer;
        mode = MODE_WRITING;
    }

    /**
     * Sets the handler asked for the password when an encrypted document is loaded.
     */
    public synchronized void setOnPasswordHandler(PdfPasswordHandler handler) {
        passwordHandler = handler;
    }

    public synchronized void addPdfDocumentChangeHandler(PdfDocumentChangeHandler handler) {
        if (handler != null && !documentChangeHandlers.contains(handler)) {
            documentChangeHandlers.add(handler);
        }
    }

    public synchronized void removePdfDocumentChangeHandler(PdfDocumentChangeHandler handler) {
        documentChangeHandlers.remove(handler);
    }

    /** Loads the PDF file at the given path. */
    public void load(String path) throws IOException, PdfException {
        if (path == null || !new File(path).isFile()) {
            throw new PdfException(PdfMessages.getMessage("File_not_found") + " " + path);
        }
        load(PdfReader.fileReader(path));
    }

    public void load(File file) throws IOException, PdfException {
        load(PdfReader.fileReader(file));
    }

    public void load(FileInputStream stream) throws IOException, PdfException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[65536];
        for (int n; (n = stream.read(chunk)) > 0; ) {
            bytes.write(chunk, 0, n);
        }
        load(bytes.toByteArray());
    }

    public void load(byte[] data) throws IOException, PdfException {
        load(PdfReader.memoryReader(data));
    }

    private void load(PdfReader pdfReader) throws IOException, PdfException {
        synchronized (this) {
            if (loaded) {
                throw new PdfException(PdfMessages.getMessage("Document_already_loaded"));
            }
            reader = pdfReader;
            try {
                readDocument();
            } catch (IOException e) {
                reader.dispose();
                reader = null;
                throw e;
            } catch (PdfException e) {
                reader.dispose();
                reader = null;
                throw e;
            }
            loaded = true;
        }
        for (int i = 0; i < documentChangeHandlers.size(); i++) {
            ((PdfDocumentChangeHandler) documentChangeHandlers.get(i)).onLoad();
        }
    }

    /** Whether a PDF file has been loaded into this document. */
    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes the document: the change handlers are told, then the input file is released.
     */
    public void close() throws IOException, PdfException {
        synchronized (this) {
            // A handler that closes its view may close the document again.
            if (closing) {
                return;
            }
            closing = true;
        }
        try {
            for (int i = 0; i < documentChangeHandlers.size(); i++) {
                ((PdfDocumentChangeHandler) documentChangeHandlers.get(i)).onClose();
            }
        } finally {
            synchronized (this) {
                if (reader != null) {
                    reader.dispose();
                }
                reader = null;
                pageTree = null;
                catalog = null;
                loaded = false;
                closing = false;
                pageTextCaches.clear();
            }
        }
    }

    public synchronized boolean isOpenAfterSave() {
        return openAfterSave;
    }

    public synchronized void setOpenAfterSave(boolean openAfterSave) {
        this.openAfterSave = openAfterSave;
    }

    public synchronized boolean isPrintAfterSave() {
        return printAfterSave;
    }

    public synchronized void setPrintAfterSave(boolean printAfterSave) {
        this.printAfterSave = printAfterSave;
    }

    public synchronized boolean isOverrideFieldAppearanceStreams() {
        return overrideFieldAppearanceStreams;
    }

    public synchronized void setOverrideFieldAppearanceStreams(boolean override) {
        this.overrideFieldAppearanceStreams = override;
    }

    public synchronized boolean isAutoPaginate() {
        return autoPaginate;
    }

    public synchronized void setAutoPaginate(boolean autoPaginate) {
        this.autoPaginate = autoPaginate;
    }

    public synchronized Color getPenColor() {
        return penColor;
    }

    public synchronized void setPenColor(Color color) {
        this.penColor = color;
    }

    public synchronized Color getBrushColor() {
        return brushColor;
    }

    public synchronized void setBrushColor(Color color) {
        this.brushColor = color;
    }

    public synchronized int getPageLayout() {
        return pageLayoutValue;
    }

    public synchronized void setPageLayout(int pageLayout) {
        this.pageLayoutValue = pageLayout;
    }

    public synchronized int getPageMode() {
        return pageModeValue;
    }

    public synchronized void setPageMode(int pageMode) {
        this.pageModeValue = pageMode;
    }

    public synchronized int getMeasurementUnit() {
        return measurementUnit;
    }

    public synchronized void setMeasurementUnit(int measurementUnit) {
        this.measurementUnit = measurementUnit;
    }
}
