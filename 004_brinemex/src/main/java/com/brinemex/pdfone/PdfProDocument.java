package com.brinemex.pdfone;

import com.brinemex.pdfone.fonts.PdfFont;
import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The document of the library's public API, below PdfDocument: loading and closing, the handlers
 * told of both, and the document settings; adding and merging pages, writing on them, redacting,
 * and saving.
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
    private int measurementUnit = 1;

    /** Text of pages found by text extraction, by page number. */
    Hashtable pageTextCaches = new Hashtable();

    /** How pages are rendered: hints, image smoothing, the handler of missing fonts. */
    private PdfRenderingOptions renderingOptions = new PdfRenderingOptions();

    /** Told of the errors met while pages are rendered. */
    private PdfRenderErrorHandler renderErrorHandler;


    /** Set to stop the renderers drawing this document's pages. */
    volatile boolean stopRendering;

    /** Told of each image file saveAsImage writes. */
    private PdfSaveAsImageHandler saveAsImageHandler;

    /** The fonts the render devices made for this document's pages, shared between pages. */
    PdfResources resources;

    /** The signature a signature field of the document was filled with (PdfFormSignatureField.fill). */
    PdfSignature activeSignature;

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
                closeMergedDocuments();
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

    // The write side: pages added to the document, documents merged into it, text written on
    // pages, regions redacted, and the document saved whole or in part.

    /** New pages and pages of merged documents, after the pages of the loaded file. */
    private final List addedPages = new ArrayList();

    /** Documents whose pages were merged into this one; they are closed with it. */
    private final List mergedDocuments = new ArrayList();

    /** Object number for the content streams a redaction writes anew. */
    int nextObjectNumber = 1;

    /** Adds the page at the end of the document. */
    public synchronized void add(PdfPage page) throws PdfException {
        if (page == null) {
            throw new PdfException(PdfMessages.getString("Illegal_argument_to_add_page"));
        }
        addedPages.add(page);
    }

    public synchronized int getPageCount() {
        return super.getPageCount() + addedPages.size();
    }

    /**
     * Returns the page with the given number, counted from 1. The callers of the public API
     * handle no checked exception here: a page number out of range or a page the file cannot
     * give ends in an IllegalArgumentException.
     */
    public synchronized PdfPage getPage(int pageNumber) {
        int loadedPages = super.getPageCount();
        if (pageNumber > loadedPages && pageNumber <= loadedPages + addedPages.size()) {
            return (PdfPage) addedPages.get(pageNumber - loadedPages - 1);
        }
        try {
            return super.getPage(pageNumber);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        } catch (PdfException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Adds the pages of the PDF file at the end of the document. */
    public synchronized void merge(String path) throws IOException, PdfException {
        PdfDocument other = new PdfDocument();
        other.load(path);
        mergedDocuments.add(other);
        for (int i = 1; i <= other.getPageCount(); i++) {
            addedPages.add(other.getPage(i));
        }
    }

    /**
     * Writes the text into the rectangle on each page of the range ("1", "2-5", "1,3", "ALL" ...),
     * in the document's measurement unit, with the given alignment (1 left, 2 right, 4 centre,
     * 8 justified), turned by angle degrees counterclockwise about the centre of the rectangle,
     * with the given character spacing. The text has the font's colour and the opacity of the
     * document's brush colour. Placeholders in the text (&lt;%pageNo%&gt;, &lt;%PageCount%&gt;,
     * &lt;%Date 'pattern'%&gt; ..., others through the custom placeholder handler) get the values of
     * each page.
     */
    public void writeText(String text, PdfFont font, PdfRect rect, int alignment, double angle, double charSpacing,
            String pageRange) throws IOException, PdfException {
        PdfTextFormatter formatter = new PdfTextFormatter();
        formatter.setAlignment(alignment);
        PdfBrush textBrush = new PdfBrush();
        textBrush.fillColor = getBrushColor();
        Vector pages = parsePageRange(pageRange);
        for (int i = 0; pages != null && i < pages.size(); i++) {
            int pageNumber = ((Integer) pages.get(i)).intValue();
            String pageText = PdfTextParser.hasPlaceholder(text)
                    ? PdfTextParser.replacePlaceholdersForPage(text, this, pageNumber, getCustomPlaceholderHandler())
                    : text;
            getPage(pageNumber).writeText(pageText, rect, font, formatter, getMeasurementUnit(),
                    angle, charSpacing, textBrush);
        }
    }

    /**
     * Redacts the rectangle (top left corner, width and height in the document's measurement
     * unit) on each page of the range: the text under it is taken out of the page's content
     * (also text that only touches it, when redactOnIntersect is set), and the rectangle is
     * filled with the brush and stroked with the pen as asked.
     */
    public synchronized void redactRegion(String pageRange, PdfRect rect, boolean redactOnIntersect, PdfPen pen,
            PdfBrush brush, boolean fill, boolean stroke) throws IOException, PdfException {
        Vector pages = parsePageRange(pageRange);
        int unit = getMeasurementUnit();
        for (int i = 0; pages != null && i < pages.size(); i++) {
            int pageNumber = ((Integer) pages.get(i)).intValue();
            PdfPage page = getPage(pageNumber);
            page.redactions.add(new PdfRedactionProperties(rect, unit, redactOnIntersect));
            removeRedactedText(pageNumber, page);
            PdfPen oldPen = page.pen;
            PdfBrush oldBrush = page.brush;
            int oldUnit = page.measurementUnit;
            page.pen = pen != null ? pen : new PdfPen();
            page.brush = brush != null ? brush : new PdfBrush();
            page.measurementUnit = unit;
            try {
                page.drawRect(rect.x, rect.y, rect.width, rect.height, fill && brush != null, stroke && pen != null);
            } finally {
                page.pen = oldPen;
                page.brush = oldBrush;
                page.measurementUnit = oldUnit;
            }
        }
    }

    /**
     * Takes the text under the page's redaction regions out of its content streams, through the
     * first commit's PdfRedactionDevice, which puts the streams it changes in the page's
     * contentStreams; saving writes them as the page's Contents.
     */
    private void removeRedactedText(int pageNumber, PdfPage page) throws IOException, PdfException {
        if (page.originDoc == null || !(this instanceof PdfDocument)) {
            return;
        }
        if (page.contentStreams == null) {
            page.contentStreams = page.contentStreamList();
        }
        PdfRedactionDevice device = new PdfRedactionDevice(pageNumber, new ArrayList(page.redactions),
                (PdfDocument) this, null, null);
        device.startProcessing();
        device.dispose();
    }

    /** Saves the document to the file; the document may have been loaded from that file. */
    public void save(String path) throws IOException, PdfException {
        writeToFile(path, allPages(), true);
        if (isOpenAfterSave() && java.awt.Desktop.isDesktopSupported()) {
            java.awt.Desktop.getDesktop().open(new File(path));
        }
    }

    public void save(OutputStream out) throws IOException, PdfException {
        writeDocument(out, allPages(), true);
    }

    /** Writes the pages of the range to a new PDF file. */
    public void extractPagesTo(String path, String pageRange) throws IOException, PdfException {
        Vector numbers = parsePageRange(pageRange);
        if (numbers == null || numbers.isEmpty()) {
            throw new PdfException(PdfMessages.getString("Invalid_page_range") + " " + pageRange);
        }
        List pages = new ArrayList();
        for (int i = 0; i < numbers.size(); i++) {
            pages.add(getPage(((Integer) numbers.get(i)).intValue()));
        }
        writeToFile(path, pages, false);
    }

    private synchronized List allPages() throws IOException, PdfException {
        List pages = new ArrayList();
        for (int i = 1; i <= getPageCount(); i++) {
            pages.add(getPage(i));
        }
        return pages;
    }

    /** Writes to a file beside the target first, so that the file the document reads is intact. */
    private void writeToFile(String path, List pages, boolean wholeDocument) throws IOException, PdfException {
        File target = new File(path).getAbsoluteFile();
        File temp = File.createTempFile("pdf", ".tmp", target.getParentFile());
        try {
            OutputStream out = new FileOutputStream(temp);
            try {
                writeDocument(out, pages, wholeDocument);
            } finally {
                out.close();
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            temp.delete();
        }
    }

    /**
     * Writes the pages as a document: a new page tree, the catalog (for the whole document, with
     * the other entries of the loaded file's catalog) and the document information.
     */
    private synchronized void writeDocument(OutputStream out, List pages, boolean wholeDocument)
            throws IOException, PdfException {
        PdfWriter writer = new PdfWriter(new BufferedOutputStream(out, 65536));
        writer.writeHeader(getVersion() == null || getVersion().compareTo("1.4") < 0 ? "1.4" : getVersion());
        writeEncryption(writer);
        HashMap pageTreeMap = new HashMap();
        PdfIndirectReference pageTreeRef = writer.indirect(new PdfDict(pageTreeMap));
        List kids = new ArrayList();
        for (int i = 0; i < pages.size(); i++) {
            PdfPage page = (PdfPage) pages.get(i);
            PdfReader source = page.originDoc == null ? null : page.originDoc.reader;
            PdfDict dict = page.dictionaryToWrite(writer, pageTreeRef);
            if (source != null && page.dict.getObjectNumber() > 0) {
                writer.register(source, page.dict.getObjectNumber(), dict);
            }
            kids.add(writer.indirect(dict, source));
        }
        pageTreeMap.put(new PdfName("Type"), new PdfName("Pages"));
        pageTreeMap.put(new PdfName("Kids"), new PdfArray(kids));
        pageTreeMap.put(new PdfName("Count"), new PdfInteger(kids.size()));
        HashMap catalogMap = new HashMap();
        if (wholeDocument && catalog != null) {
            catalogMap.putAll(catalog.getDictionary().getMap());
        }
        catalogMap.put(new PdfName("Type"), new PdfName("Catalog"));
        catalogMap.put(new PdfName("Pages"), pageTreeRef);
        if (wholeDocument) {
            // The fields read from the file, with the values set on them.
            prepareFormForWrite(writer, catalogMap);
        }
        if (wholeDocument && bookmarkTree != null) {
            // The bookmarks read or added: the outline tree anew, its destinations on the written pages.
            PdfIndirectReference outlines = bookmarkTree.write(writer, kids);
            if (outlines != null) {
                catalogMap.put(new PdfName("Outlines"), outlines);
            } else {
                catalogMap.remove(new PdfName("Outlines"));
            }
        }
        PdfIndirectReference root = writer.indirect(new PdfDict(catalogMap), reader);
        int info = 0;
        if (wholeDocument && infoDict != null && !infoDict.getMap().isEmpty()) {
            info = writer.indirect(infoDict, reader).getObjectNumber();
        }
        writer.writePending();
        writer.writeTrailer(root.getObjectNumber(), info);
    }

    /**
     * The page numbers of a range: "ALL", "ODD", "EVEN", or ranges such as "3", "1-4", "-4" (1 to
     * 4), "8-" (8 to the last page) and "-" (all pages), separated by commas. Numbers above the page
     * count are left out; null for an empty range.
     */
    protected final Vector parsePageRange(String pageRange) throws PdfException {
        if (pageRange == null || pageRange.trim().length() == 0) {
            return null;
        }
        String range = pageRange.trim();
        Vector pageNumbers = new Vector();
        int pageTotal = getPageCount();
        if (range.equalsIgnoreCase("ODD") || range.equalsIgnoreCase("EVEN") || range.equalsIgnoreCase("ALL")) {
            int step = range.equalsIgnoreCase("ALL") ? 1 : 2;
            for (int i = range.equalsIgnoreCase("EVEN") ? 2 : 1; i <= pageTotal; i += step) {
                pageNumbers.add(new Integer(i));
            }
            return pageNumbers;
        }
        Matcher matcher = Pattern.compile("(-\\s*(\\d++))|((\\d++)\\s*-\\s*(\\d++))|((\\d++)\\s*-)|(\\d++)|(-[^\\d]*)")
                .matcher(range);
        while (matcher.find()) {
            int left = matcher.group(1) != null || matcher.group(9) != null ? 1
                    : Integer.parseInt(matcher.group(3) != null ? matcher.group(4)
                            : matcher.group(6) != null ? matcher.group(7) : matcher.group(8));
            int right = matcher.group(1) != null ? Integer.parseInt(matcher.group(2))
                    : matcher.group(3) != null ? Integer.parseInt(matcher.group(5))
                    : matcher.group(6) != null || matcher.group(9) != null ? pageTotal : left;
            if (right < left) {
                int temp = left;
                left = right;
                right = temp;
            }
            for (int page = Math.max(1, left); page <= right && page <= pageTotal; page++) {
                if (!pageNumbers.contains(new Integer(page))) {
                    pageNumbers.add(new Integer(page));
                }
            }
        }
        return pageNumbers;
    }

    /** Closes the documents merged into this one. */
    private void closeMergedDocuments() throws IOException, PdfException {
        for (int i = 0; i < mergedDocuments.size(); i++) {
            ((PdfDocument) mergedDocuments.get(i)).close();
        }
        mergedDocuments.clear();
        addedPages.clear();
    }

    public synchronized PdfRenderingOptions getRenderingOptions() {
        return renderingOptions;
    }

    public synchronized void setRenderingOptions(PdfRenderingOptions renderingOptions) {
        this.renderingOptions = renderingOptions;
    }

    public synchronized PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }

    public synchronized void setRenderErrorHandler(PdfRenderErrorHandler handler) {
        this.renderErrorHandler = handler;
    }

    public synchronized void setSaveAsImageHandler(PdfSaveAsImageHandler handler) {
        this.saveAsImageHandler = handler;
    }

    public synchronized PdfSaveAsImageHandler getSaveAsImageHandler() {
        return saveAsImageHandler;
    }

    /** Gives the values of the placeholders the library does not know itself. */
    private PdfCustomPlaceholderHandler customPlaceholderHandler;

    public synchronized void setCustomPlaceholderHandler(PdfCustomPlaceholderHandler handler) {
        this.customPlaceholderHandler = handler;
    }

    public synchronized PdfCustomPlaceholderHandler getCustomPlaceholderHandler() {
        return customPlaceholderHandler;
    }

    /**
     * The page's text found by the text extraction device (it keeps the page's lines), made once
     * for each page and kept in pageTextCaches until the document is closed.
     */
    private synchronized PdfTextExtractionDevice pageText(int pageNumber) throws IOException, PdfException {
        PdfTextExtractionDevice device = (PdfTextExtractionDevice) pageTextCaches.get(new Integer(pageNumber));
        if (device == null) {
            device = new PdfTextExtractionDevice(pageNumber, (PdfDocument) this, getRenderErrorHandler(), this);
            device.startProcessing();
            device.dispose();
            pageTextCaches.put(new Integer(pageNumber), device);
        }
        return device;
    }

    /**
     * Writes the text of the pages of the range, line by line from the top of each page, the
     * lines laid out with spaces and blank lines as on the page (at most one blank line between
     * two lines with trimBlankLines); a form feed separates the pages.
     */
    public void extractText(String pageRange, Writer writer, boolean trimBlankLines) throws IOException, PdfException {
        Vector pages = parsePageRange(pageRange);
        for (int i = 0; pages != null && i < pages.size(); i++) {
            pageText(((Integer) pages.get(i)).intValue()).writeText(writer, i < pages.size() - 1, trimBlankLines);
        }
        writer.flush();
    }

    /**
     * Searches the pages of the range for the item's text (a regular expression when its mode is
     * 1; its options PdfSearchOptions.CASE_SENSITIVE and WHOLE_WORD) and returns the matches,
     * PdfSearchElements with their page number and bounds, page by page and line by line.
     */
    public ArrayList search(PdfSearchItem item, String pageRange) throws IOException, PdfException {
        ArrayList matches = new ArrayList();
        Vector pages = parsePageRange(pageRange);
        for (int i = 0; pages != null && i < pages.size(); i++) {
            List found = pageText(((Integer) pages.get(i)).intValue()).search(item.getSearchText(),
                    item.getSearchMode(), item.getSearchOptions());
            for (Iterator it = found.iterator(); it.hasNext();) {
                ((PdfSearchElement) it.next()).item = item;
            }
            matches.addAll(found);
        }
        return matches;
    }

    /** Stops the renderers drawing this document's pages, before the document is closed. */
    public void prepareClose() {
        stopRendering = true;
    }

    /**
     * Returns the page, counted from 1, drawn on a picture of the given size in pixels; the page
     * is stretched to fill it.
     */
    public BufferedImage getPageAsBufferedImage(int pageNumber, int width, int height)
            throws IOException, PdfException {
        if (width <= 0 || height <= 0) {
            throw new PdfException(PdfMessages.getString("Invalid_width_or_height_to_save_as_image"));
        }
        PdfPage page = getPage(pageNumber);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        drawOnImage(image, pageNumber, width / page.getWidth(), height / page.getHeight());
        return image;
    }

    /**
     * Returns the page, counted from 1, as a picture width pixels wide (the height keeps the
     * page's proportions), turned clockwise by the rotation in degrees (a multiple of 90).
     */
    public javax.swing.ImageIcon getPageAsImageIcon(int pageNumber, int width, int rotation)
            throws IOException, PdfException {
        PdfPage page = getPage(pageNumber);
        boolean sideways = ((rotation / 90) % 2) != 0;
        double pageWidth = sideways ? page.getHeight() : page.getWidth();
        double pageHeight = sideways ? page.getWidth() : page.getHeight();
        int height = Math.max(1, (int) Math.round(width * pageHeight / pageWidth));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            graphics.translate(width / 2.0, height / 2.0);
            graphics.rotate(Math.toRadians(rotation));
            double scale = width / pageWidth;
            new PageRenderer(pageNumber, (PdfDocument) this).render(graphics,
                    new Point2D.Double(-page.getWidth() * scale / 2, -page.getHeight() * scale / 2), scale, scale);
        } finally {
            graphics.dispose();
        }
        return new javax.swing.ImageIcon(image);
    }

    /**
     * Draws the page, counted from 1, on the graphics: its top left corner at the point, one
     * point of the page as scale units of the graphics.
     */
    public void renderOnGraphics(int pageNumber, Graphics2D graphics, Point2D origin, double scale)
            throws IOException, PdfException {
        new PageRenderer(pageNumber, (PdfDocument) this).render(graphics, origin, scale, scale);
    }

    /**
     * Saves each page of the range as an image file of the format (an ImageIO writer name such
     * as "png" or "jpg") at the resolution in dots per inch: named fileName + "_" + the page
     * number in outputDir, unless the save-as-image handler renames it. quality (0 to 1) is the
     * compression quality of formats that compress.
     */
    public void saveAsImage(String format, String pageRange, String fileName, float quality, String outputDir,
            int dpi) throws IOException, PdfException {
        if (format == null || !javax.imageio.ImageIO.getImageWritersByFormatName(format).hasNext()) {
            throw new PdfException(format + ": " + PdfMessages.getString("Unsupported_image_file_format"));
        }
        Vector pages = imagePageRange(pageRange, quality, dpi);
        File directory = new File(outputDir == null ? "" : outputDir).getAbsoluteFile();
        for (int i = 0; i < pages.size(); i++) {
            int pageNumber = ((Integer) pages.get(i)).intValue();
            StringBuffer name = new StringBuffer(fileName + "_" + pageNumber);
            if (fileName != null && PdfTextParser.hasPlaceholder(fileName)) {
                name = new StringBuffer(PdfTextParser.replacePlaceholdersForPage(fileName, this, pageNumber,
                        getCustomPlaceholderHandler()));
            }
            PdfSaveAsImageHandler handler = getSaveAsImageHandler();
            if (handler != null) {
                handler.onSaveAsImage((PdfDocument) this, pageNumber, name, new StringBuffer(directory.getPath()));
            }
            BufferedImage image = renderAtResolution(pageNumber, -1, -1, BufferedImage.TYPE_3BYTE_BGR, dpi);
            javax.imageio.ImageWriter writer = (javax.imageio.ImageWriter) javax.imageio.ImageIO
                    .getImageWritersByFormatName(format).next();
            javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO
                    .createImageOutputStream(new File(directory, name + "." + format));
            try {
                writer.setOutput(out);
                writer.write(null, new javax.imageio.IIOImage(image, null, null), writeParam(writer, -1, quality));
            } finally {
                writer.dispose();
                out.close();
            }
        }
    }

    /**
     * Saves the pages of the range as one multi-page TIFF file at the resolution in dots per
     * inch. compression is an index in the TIFF writer's compression types; 0 to 2 (the CCITT
     * codings) make black-and-white pages.
     */
    public void saveDocAsTiffImage(String path, String pageRange, int compression, float quality, int dpi)
            throws IOException, PdfException {
        saveDocAsTiffImage(path, pageRange, -1, -1, compression, quality, dpi);
    }

    /**
     * Saves the pages of the range as one multi-page TIFF file, each page drawn on a picture of
     * width x height pixels at the resolution; see saveDocAsTiffImage(String, String, int, float,
     * int).
     */
    public void saveDocAsTiffImage(String path, String pageRange, int width, int height, int compression,
            float quality, int dpi) throws IOException, PdfException {
        Vector pages = imagePageRange(pageRange, quality, dpi);
        Iterator writers = javax.imageio.ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            throw new PdfException(PdfMessages.getString("Tiff_Exception"));
        }
        javax.imageio.ImageWriter writer = (javax.imageio.ImageWriter) writers.next();
        javax.imageio.ImageWriteParam param = writeParam(writer, compression, quality);
        int imageType = compression >= 0 && compression <= 2 ? BufferedImage.TYPE_BYTE_BINARY
                : BufferedImage.TYPE_3BYTE_BGR;
        javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(new File(path));
        try {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < pages.size(); i++) {
                int pageNumber = ((Integer) pages.get(i)).intValue();
                BufferedImage image = renderAtResolution(pageNumber, width, height, imageType, dpi);
                writer.writeToSequence(new javax.imageio.IIOImage(image, null, null), param);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            out.close();
        }
    }

    private Vector imagePageRange(String pageRange, float quality, int dpi) throws PdfException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getString("Invalid_Resolution_value"));
        }
        if (quality < 0 || quality > 1) {
            throw new PdfException(PdfMessages.getString("Invalid_compression_level"));
        }
        Vector pages = parsePageRange(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString("Invalid_page_range") + " " + pageRange);
        }
        return pages;
    }

    /**
     * Draws the page on a picture of the page's size (or width x height points) scaled to the
     * resolution.
     */
    private BufferedImage renderAtResolution(int pageNumber, int width, int height, int imageType, int dpi)
            throws IOException, PdfException {
        PdfPage page = getPage(pageNumber);
        double w = width > 0 ? width : page.getWidth();
        double h = height > 0 ? height : page.getHeight();
        double scale = dpi / 72.0;
        BufferedImage image = new BufferedImage((int) Math.ceil(w * scale), (int) Math.ceil(h * scale), imageType);
        drawOnImage(image, pageNumber, w / page.getWidth() * scale, h / page.getHeight() * scale);
        return image;
    }

    private void drawOnImage(BufferedImage image, int pageNumber, double scaleX, double scaleY)
            throws IOException, PdfException {
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            new PageRenderer(pageNumber, (PdfDocument) this).render(graphics, new Point2D.Double(0, 0), scaleX,
                    scaleY);
        } finally {
            graphics.dispose();
        }
    }

    /** The writer's parameters with the compression type (an index, -1 for its own) and quality. */
    private static javax.imageio.ImageWriteParam writeParam(javax.imageio.ImageWriter writer, int compression,
            float quality) {
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        if (param.canWriteCompressed()) {
            if (compression < 0 && param.getCompressionTypes() != null && param.getCompressionTypes().length > 1) {
                // Several types and none asked: the writer's own compression.
                param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_DEFAULT);
                return param;
            }
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            String[] types = param.getCompressionTypes();
            if (types != null && types.length > 0) {
                param.setCompressionType(types[compression >= 0 && compression < types.length ? compression : 0]);
            }
            if (!param.isCompressionLossless() || param.getCompressionType() == null
                    || param.getCompressionType().equals("Deflate") || param.getCompressionType().equals("ZLib")) {
                param.setCompressionQuality(quality);
            }
        }
        return param;
    }
}
