/*
 * Represents one PDF document, built either around a PdfWriter, for writing, or around a
 * PdfReader, for reading; the mode field records which. The reading constructor loads the file in
 * a fixed order: cross-reference data, the encryption dictionary and password check, the catalog,
 * the reader's info object, the page tree, and then catalog settings such as version, page mode
 * and layout. Outlines and named destinations are read lazily on first use and guarded by flags,
 * and the bookmark builders add action dictionaries to the same PdfBookmarkTree. Page images flow
 * through renderPage or renderPageAtResolution into PdfViewerPage. The image and TIFF export
 * methods share the dpi, zoom and compressionType fields: several of them set these before
 * rendering and reset them afterwards.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

/**
 * Holds both reading and writing state in one object. The mode field picks the branch most methods
 * take: loaders return early when mode is not MODE_READING, and the image savers throw.
 */
class PdfStdDocument implements Usable {
    /**
     * Values stored in mode. The writing constructor sets MODE_WRITING and the reading constructor
     * sets MODE_READING. Many loaders do nothing unless mode equals MODE_READING.
     */
    private static int MODE_WRITING = 1;
    private static int MODE_READING = 2;
    /**
     * Version strings. loadCatalogEntries writes the same literal values into version.
     */
    private static String VERSION_1_4 = "1.4";
    private static String VERSION_1_5 = "1.5";
    private static String VERSION_1_6 = "1.6";
    /**
     * Single-bit values, with FLAG_ALL as their union: 1 + 2 + 4 + 8 + 16 = 31. Both constructors
     * start fileMode at FLAG_1.
     */
    private static int FLAG_1 = 1;
    private static int FLAG_2 = 2;
    private static int FLAG_4 = 4;
    private static int FLAG_8 = 8;
    private static int FLAG_16 = 16;
    private static int FLAG_ALL = 31;
    private ArrayList spareList1;
    private ArrayList spareList2;
    private int spareInt1;
    private ArrayList spareList3;
    /**
     * Created as a one-element array just before the password handler is asked, and passed to
     * onPassword by reference.
     */
    private boolean[] passwordFlags;
    /**
     * Filled by addNumber with PdfInteger values and set to null by clearNumbers. It is created
     * again on the next add.
     */
    private ArrayList numberList;
    private boolean spareFlag1;
    /**
     * In reading mode this is assigned from the reader's resolved info object. The Title, Author,
     * Subject, Keywords, Producer, Creator and date getters all read from it. Both constructors
     * leave it non-null when they complete.
     */
    protected PdfDict trailer;
    private PdfDict spareDict;
    private List spareItems1;
    private List spareItems2;
    private List spareItems3;
    /**
     * Set from the catalog by loadCatalogEntries. 0 is both the starting value and the fallback
     * for an unrecognised name.
     */
    private int pageMode;
    /**
     * Starts at 1, which is also the fallback when the catalog's layout name has no matching code.
     */
    private int pageLayout;
    /**
     * Only the writing constructor sets writer and only the reading constructor sets reader, so
     * the other one stays null.
     */
    private PdfWriter writer = null;
    protected PdfReader reader = null;
    /**
     * Built by loadCatalog from the reader's root dictionary. The page tree, outline, name tree
     * and metadata loaders all start from it.
     */
    private PdfCatalog catalog;

    /**
     * The document's page tree.
     */
    protected PdfPageTree pageTree;
    /**
     * Created lazily, either by addBookmarkNode while outlines are read or by initBookmarkTree
     * before a new link is added.
     */
    private PdfBookmarkTree bookmarkTree;
    private PdfCrossRefTable crossRefTable;
    private PdfCrossReferenceStream crossRefStream;
    private PdfArray spareArray;
    private HashMap spareMap1;
    private HashMap spareMap2;
    protected int fileMode;
    private long xrefOffset;
    private long[] offsets;
    private boolean spareFlag2;
    private Hashtable spareTable1;
    private Hashtable spareTable2;
    private int versionMajor;
    private int versionMinor;

    /*
     * Mode in which the document instance has been opened:
     * MODE_WRITING or MODE_READING.
     */
    protected int mode = 0;

    /**
     * The version string of the document. It is "1.5" by default and is taken
     * from the input document when one is read.
     */
    private String version;
    private int spareInt2;

    /**
     * The encryption dictionary of the document.
     */
    protected PdfDict encryptDict;
    private boolean spareFlag3;
    private PdfArray idArray;
    private PdfEncryption encryption;
    /**
     * Maps each resolved destination name to its unresolved value from the Dests name tree. It is
     * null until loadDestsTree runs, and it stays null when the catalog has no Names entry.
     */
    private Hashtable namedDests;
    private PdfObjectStream objectStream;
    private PdfObjectStream objectStream2;
    /**
     * A two-level table from document to an inner table. The inner table's keys are object numbers
     * as PdfInteger, each mapped to PdfInteger.DUMMY, so the inner table is used as a set.
     */
    private Hashtable pageObjectMap;
    private int spareInt3;
    /**
     * A two-level table from document to an inner table of page number to object number, both as
     * PdfInteger. Both constructors create it, so recordPageRef never finds it null.
     */
    private Hashtable pageRefMap;
    /**
     * Created on first use by the pen and brush setters.
     */
    private PdfPen pen;
    private PdfBrush brush;
    private boolean spareFlag4;
    private boolean spareFlag5;
    private Hashtable spareTable3;
    private ArrayList longList;
    private ArrayList spareList4;

    /**
     * References of the page dictionaries, collected while the page tree of the
     * source file is read.
     */
    protected ArrayList pageRefs;
    private HashMap spareMap3;
    private PdfCustomPlaceholderHandler placeholderHandler;
    protected PdfResources resources;
    /**
     * TIFF compression choices. COMPRESSION_UNSET makes getTiffWriteParam return null, and the
     * values 0 to 8 index the compression types of the TIFF write parameter. The TIFF savers
     * therefore reject anything outside -1..8.
     */
    private static int COMPRESSION_UNSET = -1;
    private static int COMPRESSION_0 = 0;
    private static int COMPRESSION_1 = 1;
    private static int COMPRESSION_2 = 2;
    private static int COMPRESSION_3 = 3;
    private static int COMPRESSION_4 = 4;
    private static int COMPRESSION_5 = 5;
    private static int COMPRESSION_6 = 6;
    private static int COMPRESSION_7 = 7;
    private static int COMPRESSION_8 = 8;
    /**
     * 72 matches the PDF unit of 1/72 inch, so at this value the factor dpi / 72.0 in the render
     * methods is exactly 1.
     */
    private static int DEFAULT_DPI = 72;
    /**
     * Shared render resolution. Savers check a new value against 10..4800 and store it here before
     * rendering, and several of them restore DEFAULT_DPI when they finish normally.
     */
    private int dpi = DEFAULT_DPI;
    /**
     * These flags are set once the outline tree or name tree has been read, so the lazy loaders
     * read each tree only once per document.
     */
    private boolean outlinesLoaded;
    private boolean namesLoaded;
    /**
     * An extra scale factor read by renderPage and renderPageAtResolution. saveAsImages and
     * saveAsTiffZoomed set it and put it back to 1.0 when they complete.
     */
    private double zoom = 1.0;
    /**
     * The compression name that writeImageFile gives to the image writer. The methods ending in
     * WithCompression set it around a save.
     */
    private String compressionType;
    private PdfRenderErrorHandler renderErrorHandler;

    /**
     * Binds the document to a writer that no other document holds and marks that writer in use, so
     * a second document built on the same writer fails with PdfException. The trailer starts as an
     * empty dictionary, which setTitle and setSubject fill.
     */
    private PdfStdDocument(PdfWriter writer) throws PdfException {
        if (writer == null) {
            throw new PdfException(PdfMessages.getMessage("Illegal_arg_to_Document_constructor"));
        }
        if (writer.inUse) {
            throw new PdfException(PdfMessages.getMessage("PdfWriter_already_in_use"));
        }
        if (mode == MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Document_already_opened_in_reading_mode"));
        }
        this.writer = writer;
        writer.inUse = true;
        mode = MODE_WRITING;
        pageRefMap = new Hashtable();
        xrefOffset = 0;
        fileMode = FLAG_1;
        catalog = null;
        pageTree = null;
        bookmarkTree = null;
        namedDests = null;
        pageMode = 0;
        pageLayout = 1;
        versionMajor = 1;
        versionMinor = 9;
        version = VERSION_1_5;
        trailer = new PdfDict(new HashMap());
    }

    /**
     * Loads the whole document structure during construction. Any failure in cross-reference
     * reading, authentication or catalog loading propagates as IOException or PdfException, so no
     * partly loaded instance is returned.
     */
    PdfStdDocument(PdfReader reader) throws IOException, PdfException {
        if (reader == null) {
            throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_Document_constructor"));
        }
        if (mode == MODE_WRITING) {
            throw new PdfException(PdfMessages.getMessage("Document_already_opened_in_writing_mode"));
        }
        this.reader = reader;
        mode = MODE_READING;
        pageRefMap = new Hashtable();
        xrefOffset = 0;
        fileMode = FLAG_1;
        catalog = null;
        pageTree = null;
        pageRefs = new ArrayList();
        bookmarkTree = null;
        namedDests = null;
        pageMode = 0;
        pageLayout = 1;
        versionMajor = 1;
        versionMinor = 9;
        version = VERSION_1_5;

        if (mode == MODE_READING) {
            // reset the reading position before the cross-reference data is read
            this.reader.seek(this.reader.getXrefPosition());
            // This runs before every step that calls reader.resolve.
            this.reader.readXref();
            loadEncryptDict();
            // With a password handler, the handler's answer is tried; without one, the empty user
            // password is tried. If the handler answers null, authenticate returns without
            // installing any encryption on the reader.
            if (this.reader.passwordHandler != null && this.reader.encrypt != null) {
                passwordFlags = new boolean[1];
                authenticate(this.reader.passwordHandler.onPassword((PdfDocument) this, passwordFlags));
            } else if (this.reader.encrypt != null) {
                authenticate("");
            }
            // Authentication comes first, so reader.encryption is already set when the catalog and
            // later objects are resolved.
            loadCatalog();
            loadTrailer();
            loadPageTree();
            // The header version is taken before loadCatalogEntries runs, so a version entry in
            // the catalog overrides it.
            version = this.reader.getVersion();
            loadCatalogEntries();
            // loadTrailer can leave trailer null when the info object does not resolve to a
            // dictionary. The info getters dereference trailer without a check, so an empty
            // dictionary is put in its place.
            if (trailer == null) {
                trailer = new PdfDict(new HashMap());
            }
        }
    }

    /**
     * Repeats the reading constructor's loading sequence for a document already in reading mode,
     * and does nothing in any other mode.
     */
    private void loadReaderDocument() throws IOException, PdfException {
        if (this.mode != MODE_READING) {
            return;
        }
        // reset the reading position before the cross-reference data is read
        reader.seek(reader.getXrefPosition());
        reader.readXref();
        loadEncryptDict();
        if (reader.passwordHandler != null && reader.encrypt != null) {
            this.passwordFlags = new boolean[1];
            this.authenticate(reader.passwordHandler.onPassword((PdfDocument) this, this.passwordFlags));
        } else if (reader.encrypt != null) {
            this.authenticate("");
        }
        loadCatalog();
        loadTrailer();
        loadPageTree();
        this.version = reader.getVersion();
        loadCatalogEntries();
        if (this.trailer == null) {
            this.trailer = new PdfDict(new HashMap());
        }
    }

    /**
     * Builds the page tree from the catalog's Pages entry. The resolved root becomes an
     * intermediate node, buildPageNodes attaches every descendant, and indexPages runs last so
     * that it sees the finished tree. A missing Pages entry leaves pageTree null, which
     * getPageCount reports as zero pages.
     */
    private void loadPageTree() throws IOException, PdfException {
        if (mode != MODE_READING) {
            return;
        }
        PdfObject pagesRef = catalog.getDictionary().getEntry(new PdfName("Pages"));
        if (pagesRef == null) {
            return;
        }

        PdfObject pageTreeRoot = reader.resolve(pagesRef);
        if (!(pageTreeRoot instanceof PdfDict)) {
            throw new PdfBadFileException(PdfMessages.getMessage("PageTree_root_is_not_a_dictionary_object"));
        }
        // The tree object is created only if none exists, and this is done under the document's
        // lock.
        synchronized (this) {
            if (pageTree == null) {
                pageTree = new PdfPageTree(this);
                pageTree.root = new PdfIntermediatePageNode();
                pageTree.root.dict = (PdfDict) pageTreeRoot;
            }
        }
        buildPageNodes(pageTree.root);
        pageTree.indexPages();
    }

    /**
     * Walks the Kids array depth-first. Each kid is resolved, classed by its Type entry as an
     * intermediate node or a page, attached to node, and descended into before the next sibling,
     * so pageRefs collects page references in document order. A kid given directly rather than by
     * reference is still attached but adds nothing to pageRefs. If a kid is not a dictionary, or
     * its Type is not a name, the resulting ClassCastException becomes PdfBadFileException.
     */
    private void buildPageNodes(PdfNode node) throws IOException, PdfException {
        PdfNode child = null;
        PdfDict dict = node.dict;
        PdfObject kidsObj = dict.getEntry(new PdfName("Kids"));
        try {
            if (kidsObj != null) {
                ArrayList kids = (ArrayList) ((PdfArray) reader.resolve(kidsObj)).getValue();
                for (Iterator iter = kids.iterator(); iter.hasNext();) {
                    PdfObject kidRef = (PdfObject) iter.next();
                    PdfIndirectReference ref = kidRef instanceof PdfIndirectReference
                            ? (PdfIndirectReference) kidRef : null;
                    PdfObject kid = reader.resolve(kidRef);
                    PdfObject typeObj = ((PdfDict) kid).getEntry(PdfBookmark.TYPE);
                    PdfObject type = reader.resolve(typeObj);
                    if (((PdfName) type).getValue().equalsIgnoreCase("Pages")) {
                        child = new PdfIntermediatePageNode();
                    } else if (((PdfName) type).getValue().equalsIgnoreCase("Page")) {
                        child = new PdfPage();
                        if (pageRefs == null) {
                            pageRefs = new ArrayList();
                        }
                        if (ref != null) {
                            pageRefs.add(ref);
                        }
                    }
                    child.dict = (PdfDict) kid;
                    node.addChild(child);
                    // Pages also get a back link to this document and their mode set to 2.
                    if (child instanceof PdfStdPage) {
                        PdfStdPage page = (PdfStdPage) child;
                        page.mode = 2;
                        page.document = this;
                    }
                    buildPageNodes(child);
                }
            }
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Improper_object_found_in_Page_tree"));
        }
    }

    /**
     * The lazy entry point for named destinations. namesLoaded is set even when the document has
     * no Names entry or is not in reading mode, so the lookup runs at most once. If reading
     * throws, the flag stays false and the next call tries again.
     */
    private void loadNamedDestinations() throws IOException, PdfException {
        if (!namesLoaded) {
            PdfObject namesRef;
            if (mode == MODE_READING
                    && (namesRef = catalog.getDictionary().getEntry(new PdfName("Names"))) != null
                    && !(namesRef instanceof PdfNull)) {
                PdfObject namesDict = reader.resolve(namesRef);
                if (!(namesDict instanceof PdfDict)) {
                    throw new PdfBadFileException(PdfMessages.getMessage("Names_tree_root_is_not_a_dictionary"));
                }
                PdfObject destsRef = ((PdfDict) namesDict).getEntry(new PdfName("Dests"));
                if (destsRef != null) {
                    loadDestsTree(destsRef);
                }
            }
            namesLoaded = true;
        }
    }

    /**
     * Does the same lookup as loadNamedDestinations but without the namesLoaded guard, so each
     * call reads the tree again into the existing namedDests table. Hashtable.put replaces any
     * entry whose key is already present.
     */
    private void readNamedDestinations() throws IOException, PdfException {
        if (mode != MODE_READING) {
            return;
        }
        PdfObject namesRef = catalog.getDictionary().getEntry(new PdfName("Names"));
        if (namesRef != null && !(namesRef instanceof PdfNull)) {
            PdfObject namesDict = reader.resolve(namesRef);
            if (!(namesDict instanceof PdfDict)) {
                throw new PdfBadFileException(PdfMessages.getMessage("Names_tree_root_is_not_a_dictionary"));
            }
            PdfObject destsRef = ((PdfDict) namesDict).getEntry(new PdfName("Dests"));
            if (destsRef != null) {
                loadDestsTree(destsRef);
            }
        }
    }

    /**
     * Resolves the Dests root and creates namedDests on first use. It then reads the intermediate
     * Kids before the root's own Names pairs, so a pair read later replaces an earlier one under
     * an equal key.
     */
    private void loadDestsTree(PdfObject destsRef) throws IOException, PdfException {
        if (destsRef == null) {
            return;
        }
        PdfObject destsDict = reader.resolve(destsRef);
        if (!(destsDict instanceof PdfDict)) {
            throw new PdfBadFileException(PdfMessages.getMessage("Named_destinations_tree_root_is_not_a_dictionary"));
        }
        if (namedDests == null) {
            namedDests = new Hashtable();
        }
        PdfObject kids = ((PdfDict) destsDict).getEntry(new PdfName("Kids"));
        if (kids != null) {
            readNameTreeArray(reader.resolve(kids), true);
        }
        PdfObject names = ((PdfDict) destsDict).getEntry(new PdfName("Names"));
        if (names != null) {
            readNameTreeArray(reader.resolve(names), false);
        }
    }

    /**
     * Reads one level of a name tree, recursively. With isKids, each element is resolved as a node
     * dictionary whose Kids and then Names are read. Otherwise the array is consumed two elements
     * at a time, as key and value, so it is expected to hold an even number of elements.
     */
    private void readNameTreeArray(PdfObject array, boolean isKids) throws IOException, PdfException {
        if (!(array instanceof PdfArray)) {
            throw new PdfBadFileException(PdfMessages.getMessage("Names_or_Kids_entry_is_not_an_array"));
        }
        ArrayList list = (ArrayList) ((PdfArray) array).getValue();
        try {
            if (isKids) {
                for (Iterator iter = list.iterator(); iter.hasNext();) {
                    PdfObject kid = reader.resolve((PdfObject) iter.next());
                    PdfObject kids = ((PdfDict) kid).getEntry(new PdfName("Kids"));
                    if (kids != null) {
                        readNameTreeArray(reader.resolve(kids), true);
                    }
                    PdfObject names = ((PdfDict) kid).getEntry(new PdfName("Names"));
                    if (names != null) {
                        readNameTreeArray(reader.resolve(names), false);
                    }
                }
            } else {
                // a Names array holds key and value pairs one after another
                Iterator iter = list.iterator();
                // For example, [(a) 5 0 R (b) [..]] gives the keys (a) and (b). The key is
                // resolved, but the value is stored as found, often an indirect reference, and
                // resolveDestination resolves it later. A pair with a null key or value is
                // skipped.
                while (iter.hasNext()) {
                    PdfObject key = (PdfObject) iter.next();
                    PdfObject value = (PdfObject) iter.next();
                    PdfObject resolvedKey = reader.resolve(key);
                    if (resolvedKey != null && value != null) {
                        namedDests.put(resolvedKey, value);
                    }
                }
            }
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Improper_object_found_in_dest_NamesTree"));
        }
    }

    /**
     * Wraps a destination array in an action whose kind depends on the array's first element. An
     * integer page number gives GoToR, an indirect page reference gives GoTo, and anything else
     * leaves S unset. The array needs at least one element, because the first one is read
     * unconditionally.
     */
    private static PdfDict makeGotoActionDict(PdfArray destArray) {
        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName("D"), destArray);

        List list = destArray.getValue();
        Iterator iter = list.iterator();
        PdfObject obj = (PdfObject) iter.next();
        if (obj instanceof PdfInteger) {
            dictMap.put(new PdfName("S"), new PdfName("GoToR"));
        } else if (obj instanceof PdfIndirectReference) {
            dictMap.put(new PdfName("S"), new PdfName("GoTo"));
        }

        return new PdfDict(dictMap);
    }

    /**
     * Always builds a GoTo action, whatever the first element is. readOutlineItem uses it for
     * outline items that have only a Dest entry.
     */
    protected static PdfDict makeGotoAction(PdfArray destArray) {
        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName("S"), new PdfName("GoTo"));
        dictMap.put(new PdfName("D"), destArray);
        return new PdfDict(dictMap);
    }

    /**
     * Named destinations are loaded first because an outline destination can be a name string,
     * which resolveDestination looks up in namedDests. outlinesLoaded then keeps readOutlines from
     * running a second time.
     */
    private void loadOutlines() throws IOException, PdfException {
        if (!namesLoaded) {
            loadNamedDestinations();
        }
        if (!outlinesLoaded) {
            readOutlines();
            outlinesLoaded = true;
        }
    }

    /**
     * Starts the outline walk at the First entry of the catalog's Outlines dictionary, with no
     * parent. An Outlines entry that resolves to PdfNull is written back into the catalog as that
     * null object. A non-dictionary Outlines value is ignored through the caught
     * ClassCastException, so a malformed root gives no bookmarks rather than an error.
     */
    private void readOutlines() throws IOException, PdfException {
        if (this.mode != MODE_READING) {
            return;
        }
        PdfName outlinesName = new PdfName("Outlines");
        PdfObject outlinesRef = catalog.getDictionary().getEntry(outlinesName);
        if (outlinesRef == null) {
            return;
        }
        try {
            PdfObject outlines = reader.resolve(outlinesRef);
            if (outlines instanceof PdfNull) {
                catalog.getDictionary().map.put(outlinesName, outlines);
                return;
            }
            PdfObject first = ((PdfDict) outlines).getEntry(new PdfName("First"));
            if (first == null) {
                return;
            }
            readOutlineItem((PdfDict) reader.resolve(first), null);
        } catch (ClassCastException e) {
            return;
        }
    }

    /**
     * Turns one outline dictionary into a PdfBookmark and recurses. The bookmark is attached
     * first, then the Next sibling is read with the same parent, then the First child is read with
     * this bookmark as parent; only after both subtrees are read are Count and Color applied.
     * Siblings are followed by recursion, not a loop, so stack depth grows with the number of
     * siblings as well as nesting.
     */
    private void readOutlineItem(PdfDict dict, PdfBookmark parent) throws IOException, PdfException {
        if (this.mode != MODE_READING) {
            return;
        }
        try {
            PdfString title = (PdfString) reader.resolve(dict.getEntry(PdfBookmark.TITLE));
            PdfObject actionObj = dict.getEntry(PdfBookmark.ACTION);
            PdfObject destObj = dict.getEntry(PdfBookmark.DEST);
            PdfObject nextObj = dict.getEntry(PdfBookmark.NEXT);
            PdfObject firstObj = dict.getEntry(PdfBookmarkTree.FIRST);
            PdfBookmark bookmark = new PdfBookmark(title);
            bookmark.document = this;
            // Without an A entry, the Dest entry is resolved, including named strings through the
            // name tree, and wrapped in a GoTo action. A destination that resolves to neither an
            // array nor a string leaves the bookmark with no action. Type 1 is the action type
            // cast to PdfGotoAction, whose page number is copied to the bookmark. If
            // PdfAction.create returns null, the raw dictionary is kept instead.
            if (actionObj == null) {
                PdfArray destArray = resolveDestination(reader.resolve(destObj));
                if (destArray != null) {
                    PdfDict actionDict = makeGotoAction(destArray);
                    PdfAction action = PdfAction.create(this, actionDict);
                    if (action != null) {
                        if (action.getType() == 1) {
                            bookmark.setType(1);
                            bookmark.pageNumber = ((PdfGotoAction) action).getPageNumber();
                        }
                        bookmark.setAction(action);
                    } else {
                        bookmark.setDict(actionDict);
                    }
                }
            } else {
                // follow the chain of actions linked through their Next entries
                PdfObject actionDict;
                do {
                    actionDict = reader.resolve(actionObj);
                    // Each action's D entry is replaced by its resolved array, so a named
                    // destination is explicit before PdfAction.create sees it. setAction or
                    // setDict is called for every action in the Next chain, in order.
                    PdfObject dest = ((PdfDict) actionDict).getEntry(new PdfName("D"));
                    PdfArray destArray = resolveDestination(reader.resolve(dest));
                    if (destArray != null) {
                        ((PdfDict) actionDict).putEntry(new PdfName("D"), destArray);
                    }
                    PdfAction action = PdfAction.create(this, (PdfDict) actionDict);
                    if (action != null) {
                        if (action.getType() == 1) {
                            bookmark.setType(1);
                            bookmark.pageNumber = ((PdfGotoAction) action).getPageNumber();
                        }
                        bookmark.setAction(action);
                    } else {
                        bookmark.setDict((PdfDict) actionDict);
                    }
                } while ((actionObj = ((PdfDict) actionDict).getEntry(PdfBookmark.NEXT)) != null);
            }
            // A top-level item goes under the tree's current bookmark when a tree exists.
            // Otherwise it goes under the root, which addBookmarkNode creates.
            PdfBookmark current = bookmarkTree != null ? (PdfBookmark) bookmarkTree.getCurrent() : null;
            addBookmarkNode(bookmark, parent == null ? current : parent);
            if (nextObj != null) {
                readOutlineItem((PdfDict) reader.resolve(nextObj), parent);
            }
            if (firstObj != null) {
                readOutlineItem((PdfDict) reader.resolve(firstObj), bookmark);
            }
            PdfObject countObj = dict.getEntry(PdfBookmarkTree.COUNT);
            if (countObj != null) {
                bookmark.setCount(((PdfInteger) reader.resolve(countObj)).getInt());
            }
            // Colour components are read as PDF numbers in 0..1 and passed to the float Color
            // constructor, so [1 0 0] gives red. A non-number component counts as 0. The array
            // needs three elements, and a value outside 0..1 makes the Color constructor throw
            // IllegalArgumentException.
            PdfObject colorObj = dict.getEntry(PdfBookmarkTree.COLOR);
            if (colorObj != null) {
                PdfArray colorArray = (PdfArray) reader.resolve(colorObj);
                List list = colorArray.getValue();
                double red = 0.0;
                double green = 0.0;
                double blue = 0.0;
                PdfObject redObj = (PdfObject) list.get(0);
                if (redObj instanceof PdfNumber) {
                    red = ((PdfNumber) redObj).getVal();
                }
                PdfObject greenObj = (PdfObject) list.get(1);
                if (greenObj instanceof PdfNumber) {
                    green = ((PdfNumber) greenObj).getVal();
                }
                PdfObject blueObj = (PdfObject) list.get(2);
                if (blueObj instanceof PdfNumber) {
                    blue = ((PdfNumber) blueObj).getVal();
                }
                bookmark.setColor(new Color((float) red, (float) green, (float) blue));
            }
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Improper_object_type_present_in_outline_dictionary"));
        }
    }

    /**
     * Creates the tree on first use and attaches bookmark under parent, or under the tree root
     * when parent is null. It returns the same bookmark object it was given.
     */
    private synchronized PdfBookmark addBookmarkNode(PdfBookmark bookmark, PdfBookmark parent) throws PdfException {
        if (bookmarkTree == null) {
            bookmarkTree = new PdfBookmarkTree(this);
        }
        if (parent == null) {
            parent = (PdfBookmark) bookmarkTree.root;
        }
        parent.addChild(bookmark);
        return bookmark;
    }

    /**
     * Turns a destination into an explicit array. Arrays pass through, strings are looked up in
     * the name tree, and any other type gives null. An unknown name, or a document without named
     * destinations, gives a two-element array of nulls rather than null, so callers still build an
     * action from it. A named value may be a dictionary whose D entry, or else its Dest entry,
     * holds the array. A value that resolves to PdfNull gives null, and any other non-array throws
     * PdfBadFileException.
     */
    protected final PdfArray resolveDestination(PdfObject dest) throws IOException, PdfException {
        PdfArray destArray = null;
        if (dest instanceof PdfArray) {
            destArray = (PdfArray) dest;
        } else if (dest instanceof PdfString) {
            if (namedDests == null) {
                loadNamedDestinations();
                if (namedDests == null) {
                    ArrayList list = new ArrayList();
                    list.add(null);
                    list.add(null);
                    return new PdfArray(list);
                }
            }
            if (!namedDests.containsKey(dest)) {
                ArrayList list = new ArrayList();
                list.add(null);
                list.add(null);
                return new PdfArray(list);
            }
            PdfObject value = (PdfObject) namedDests.get(dest);
            PdfObject resolved = reader.resolve(value);
            if (resolved instanceof PdfDict) {
                PdfObject dEntry = ((PdfDict) resolved).getEntry(new PdfName("D"));
                PdfObject destEntry = ((PdfDict) resolved).getEntry(new PdfName("Dest"));
                resolved = dEntry == null ? reader.resolve(destEntry) : reader.resolve(dEntry);
            }
            if (!(resolved instanceof PdfNull)) {
                if (!(resolved instanceof PdfArray)) {
                    throw new PdfBadFileException(PdfMessages.getMessage("Improper_destination_object"));
                }
                destArray = (PdfArray) resolved;
            }
        }
        return destArray;
    }

    /**
     * Replaces trailer with the reader's resolved info object. If that object is not a dictionary,
     * the cast fails and trailer keeps its previous value.
     */
    private void loadTrailer() throws IOException, PdfException {
        if (mode != MODE_READING) {
            return;
        }
        try {
            trailer = (PdfDict) reader.resolve(reader.info);
        } catch (ClassCastException ex) {
            return;
        }
    }

    /**
     * Requires a root from the cross-reference data. An indirect root is replaced on the reader by
     * the object fetched by its number, so later reads of reader.root see the object itself.
     * Anything other than a dictionary is rejected.
     */
    private void loadCatalog() throws IOException, PdfException {
        if (mode != MODE_READING) {
            return;
        }
        if (reader.root == null) {
            throw new PdfBadFileException(PdfMessages.getMessage("Catalog_not_present_in_document"));
        }
        if (reader.root instanceof PdfIndirectReference) {
            int objNumber = ((PdfIndirectReference) reader.root).objectNumber;
            reader.root = reader.getObject(objNumber);
        }
        if (reader.root instanceof PdfDict) {
            catalog = new PdfCatalog((PdfDict) reader.root);
        } else {
            throw new PdfBadFileException(PdfMessages.getMessage("Catalog_is_not_a_dictionary_object"));
        }
    }

    /**
     * Copies catalog settings into fields. Each value is resolved, PdfNull values are skipped, and
     * the key's code from PdfDictAttributeConstants picks the branch. Code 46 maps a name onto a
     * version string, 47 onto pageMode 1..5, 48 onto pageLayout, and 49 stores the resolved
     * dictionary as catalog.acroForm. Under the first three codes, an unmatched name falls back to
     * version 1.5, pageMode 0 or pageLayout 1.
     */
    private void loadCatalogEntries() throws IOException, PdfException {
        if (mode == MODE_READING && this.catalog != null) {
            Map map = this.catalog.getDictionary().getEntries();
            for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
                PdfName key = (PdfName) iter.next();
                PdfObject value = (PdfObject) map.get(key);
                PdfObject resolvedValue = reader.resolve(value);
                if (resolvedValue instanceof PdfNull) {
                    continue;
                }
                String name = key.getValue();
                switch (PdfDictAttributeConstants.getAttributeCode(name)) {
                    case 46:
                        PdfName versionInCatalog = (PdfName) reader.resolve(resolvedValue);
                        switch (PdfDictAttributeConstants.getAttributeCode(versionInCatalog.getValue())) {
                            // Four codes share the 1.4 result, so several different names all set
                            // the same version string.
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                                this.version = "1.4";
                                break;
                            case 54:
                                this.version = "1.5";
                                break;
                            case 55:
                                this.version = "1.6";
                                break;
                            default:
                                this.version = "1.5";
                                break;
                        }
                        break;
                    case 47:
                        PdfName pageModeInCatalog = (PdfName) reader.resolve(resolvedValue);
                        switch (PdfDictAttributeConstants.getAttributeCode(pageModeInCatalog.getValue())) {
                            case 56:
                                this.pageMode = 1;
                                break;
                            case 57:
                                this.pageMode = 2;
                                break;
                            case 58:
                                this.pageMode = 3;
                                break;
                            case 59:
                                this.pageMode = 4;
                                break;
                            case 60:
                                this.pageMode = 5;
                                break;
                            default:
                                this.pageMode = 0;
                                break;
                        }
                        break;
                    case 48:
                        PdfName pageLayoutInCatalog = (PdfName) reader.resolve(resolvedValue);
                        switch (PdfDictAttributeConstants.getAttributeCode(pageLayoutInCatalog.getValue())) {
                            // The layout values are not in code order: code 62 gives 5, while
                            // codes 63 to 65 give 2 to 4.
                            case 61:
                                this.pageLayout = 0;
                                break;
                            case 62:
                                this.pageLayout = 5;
                                break;
                            case 63:
                                this.pageLayout = 2;
                                break;
                            case 64:
                                this.pageLayout = 3;
                                break;
                            case 65:
                                this.pageLayout = 4;
                                break;
                            default:
                                this.pageLayout = 1;
                                break;
                        }
                        break;
                    case 49:
                        this.catalog.acroForm = (PdfDict) resolvedValue;
                        break;
                    // Keys missing from PdfCatalog.reservedKeys go into the catalog's objectCache.
                    // A resolved object with objectNumber 0 is stored itself; otherwise the
                    // original entry, such as an indirect reference, is stored in its place.
                    default:
                        if (!PdfCatalog.reservedKeys.containsKey(name)) {
                            this.catalog.objectCache.put(key, resolvedValue.objectNumber == 0 ? resolvedValue : value);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Without an Encrypt entry, a cross-reference stream is loaded here instead when the reader
     * has one. Otherwise the Encrypt entry is resolved and written back to reader.encrypt, so
     * authenticate and later code see the dictionary rather than a reference. A value that
     * resolves to null is rejected with PdfBadFileException.
     */
    private void loadEncryptDict() throws IOException, PdfException {
        if (mode != MODE_READING) {
            return;
        }
        if (reader.encrypt == null) {
            if (reader.xrefStream != null) {
                reader.loadXrefStream();
            }
            return;
        }
        encryptDict = (PdfDict) reader.resolve(reader.encrypt);
        if (!(encryptDict instanceof PdfDict)) {
            throw new PdfBadFileException(PdfMessages.getMessage("encryptDict_is_not_a_dictionary_object"));
        }
        reader.encrypt = encryptDict;
    }

    private static HashMap getObjectMap() throws PdfException, IOException {
        return null;
    }

    private void resetOffset(int objNumber) throws IOException {
        if (objNumber < ((Object[]) null).length) {
            ((long[]) null)[objNumber] = 0L;
            return;
        }
        if (longList == null) {
            longList = new ArrayList();
        }
        int required = objNumber - ((Object[]) null).length + 1;
        while (longList.size() < required) {
            longList.add(new PdfLong(0L));
        }
        longList.set(objNumber - ((Object[]) null).length, new PdfLong(0L));
    }

    /**
     * Returns one indirect reference with generation 0 for each content stream of the page, built
     * from the object number of each resolved stream; a single stream gives a one-element list. It
     * returns null when there is no Contents entry, when Contents is PdfNull, when no page tree
     * exists, or outside reading mode. A Contents value that is neither an array nor a stream
     * raises PdfException.
     */
    protected final ArrayList getContentRefs(PdfStdPage page) throws IOException, PdfException {
        if (pageTree != null && mode == MODE_READING) {
            ArrayList contentRefs = null;
            PdfDict dict = page.dict;
            PdfObject contentsObj = dict.getEntry(new PdfName("Contents"));
            PdfObject contents = reader.resolve(contentsObj);
            try {
                if (contents != null && !(contents instanceof PdfNull)) {
                    contentRefs = new ArrayList();
                    if (contents instanceof PdfArray) {
                        ArrayList list = (ArrayList) ((PdfArray) contents).getValue();
                        for (Iterator iter = list.iterator(); iter.hasNext();) {
                            PdfObject obj = reader.resolve((PdfObject) iter.next());
                            contentRefs.add(new PdfIndirectReference(obj.objectNumber, 0));
                        }
                    } else {
                        if (!(contents instanceof PdfStream)) {
                            throw new PdfException(PdfMessages.getMessage("Improper_Contents_entry_in_page"));
                        }
                        contentRefs.add(new PdfIndirectReference(contents.objectNumber, 0));
                    }
                }
                return contentRefs;
            } catch (ClassCastException e) {
                throw new PdfException(PdfMessages.getMessage("Improper_object_found_in_file"));
            }
        }
        return null;
    }

    /**
     * Records objNo as seen for document, using this document when document is null. The inner
     * table is created the first time a document is seen.
     */
    private void recordPageObject(PdfStdDocument document, int objNo) {
        if (pageObjectMap == null) {
            pageObjectMap = new Hashtable();
        }
        if (document == null) {
            document = this;
        }
        if (pageObjectMap.get(document) == null) {
            pageObjectMap.put(document, new Hashtable());
        }
        Hashtable objectTable = (Hashtable) pageObjectMap.get(document);
        objectTable.put(new PdfInteger(objNo), PdfInteger.DUMMY);
    }

    /**
     * Stores the object number of page pageNo for document, using this document when document is
     * null. Page number 0 is ignored.
     */
    private void recordPageRef(PdfStdDocument document, int pageNo, int objNo) {
        if (pageNo == 0) {
            return;
        }
        if (document == null) {
            document = this;
        }
        if (pageRefMap.get(document) == null) {
            pageRefMap.put(document, new Hashtable());
        }
        Hashtable refTable = (Hashtable) pageRefMap.get(document);
        refTable.put(new PdfInteger(pageNo), new PdfInteger(objNo));
    }

    /**
     * Looks the page up by number and hands it to getContentRefs. It returns null when there is no
     * page tree or the document is not in reading mode.
     */
    private synchronized ArrayList getPageContentRefs(int pageNumber) throws IOException, PdfException {
        if (pageTree != null && mode == MODE_READING) {
            return getContentRefs(getPage(pageNumber));
        }
        return null;
    }

    /**
     * Maps each number from parsePageRange to its page node, keeping the order. It returns null
     * rather than an empty vector when nothing is selected.
     */
    private Vector getPagesVector(String pageRange) throws PdfException {
        Vector pageNumbers = parsePageRange(pageRange);
        Vector pages = new Vector();
        Iterator iter = pageNumbers.iterator();
        while (iter.hasNext()) {
            pages.add(pageTree.getPageNode(((Integer) iter.next()).intValue()));
        }
        if (pages.size() != 0) {
            return pages;
        }
        return null;
    }

    /**
     * Parses a page selection into a vector of distinct page numbers, in the order first seen,
     * none above the current page count. ODD, EVEN and ALL, in any letter case, expand directly.
     * Otherwise each regex match is one item, and text between matches, such as commas, is
     * ignored. A null range gives null.
     */
    protected final Vector parsePageRange(String pageRange) throws PdfException {
        if (pageRange != null && pageRange != "") {
            String range = pageRange.trim();
            // The alternatives are tried left to right: -N (groups 1-2), N-M (3-5), N- (6-7), a
            // lone N (8), and a dash with no digits (9). For example, "2, 5-7, -3" gives 2, then
            // 5, 6 and 7, then 1 and 3; the second 2 is skipped, so the result is [2, 5, 6, 7, 1,
            // 3].
            Pattern pattern = Pattern.compile("(-\\s*(\\d++))|((\\d++)\\s*-\\s*(\\d++))|((\\d++)\\s*-)|(\\d++)|(-[^\\d]*)");
            Matcher matcher = pattern.matcher(range.subSequence(0, range.length()));
            Vector pageNumbers = new Vector();
            // Without a page tree the total is 0, so every number is dropped and the keywords
            // expand to nothing.
            int pageTotal = pageTree != null ? pageTree.getPageCount() : 0;
            if (range.toUpperCase().equals("ODD")) {
                for (int i = 1; i <= pageTotal; i += 2) {
                    pageNumbers.add(new Integer(i));
                }
            } else if (range.toUpperCase().equals("EVEN")) {
                for (int i = 2; i <= pageTotal; i += 2) {
                    pageNumbers.add(new Integer(i));
                }
            } else if (range.toUpperCase().equals("ALL")) {
                for (int i = 1; i <= pageTotal; i++) {
                    pageNumbers.add(new Integer(i));
                }
            } else {
                while (matcher.find()) {
                    Integer leftNumber = matcher.group(1) != null ? new Integer(1)
                            : matcher.group(3) != null ? new Integer(Integer.parseInt(matcher.group(4)))
                            : matcher.group(6) != null ? new Integer(Integer.parseInt(matcher.group(7)))
                            : matcher.group(8) != null ? new Integer(Integer.parseInt(matcher.group(8)))
                            : matcher.group(9) != null ? new Integer(1) : null;
                    // A bare "-" matches group 9 and selects every page from 1 to the page count;
                    // the TIFF savers pass it to mean the whole document. "N-" likewise runs from
                    // N to the last page.
                    Integer rightNumber = matcher.group(1) != null ? new Integer(Integer.parseInt(matcher.group(2)))
                            : matcher.group(3) != null ? new Integer(Integer.parseInt(matcher.group(5)))
                            : matcher.group(6) != null ? new Integer(pageTotal)
                            : matcher.group(9) != null ? new Integer(pageTotal) : null;
                    int left = leftNumber != null ? Math.abs(leftNumber.intValue()) : 0;
                    int right = rightNumber != null ? Math.abs(rightNumber.intValue()) : 0;
                    // A reversed range is swapped, so "7-5" gives 5, 6, 7. A lone number has right
                    // 0, so the do-while adds it exactly once. Page 0 is never added, and numbers
                    // above the count are dropped, so "8-10" on a nine-page document gives 8 and
                    // 9.
                    if (right < left && right != 0) {
                        int temp = left;
                        left = right;
                        right = temp;
                    }
                    do {
                        if (left != 0) {
                            Integer page = new Integer(left);
                            if (!pageNumbers.contains(page) && page.intValue() <= pageTotal) {
                                pageNumbers.add(page);
                            }
                        }
                    } while (++left <= right);
                }
            }
            return pageNumbers;
        }
        return null;
    }

    /**
     * Creates the encryption object on first request and returns the same instance after that.
     */
    private synchronized PdfEncryption getEncryption() {
        if (encryption == null) {
            encryption = new PdfEncryption();
        }
        return encryption;
    }

    private synchronized int getPageMode() {
        return pageMode;
    }

    private synchronized void setPageMode(int mode) {
        pageMode = mode;
    }

    final synchronized int getPageLayout() {
        return pageLayout;
    }

    private synchronized void setPageLayout(int layout) {
        pageLayout = layout;
    }

    /**
     * Stored as a PdfTextString in trailer. The getters accept either that type or a plain
     * PdfString.
     */
    private void setTitle(String title) {
        trailer.getEntries().put(new PdfName("Title"), new PdfTextString(title, true));
    }

    /**
     * Returns an empty string when the entry is missing. Any entry that is not a PdfTextString is
     * cast to PdfString, so a value of another type raises ClassCastException. The Author,
     * Subject, Keywords, Producer and Creator getters follow the same rule.
     */
    final String getTitle() {
        Object value = trailer.getEntries().get(new PdfName("Title"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    final String getAuthor() {
        Object value = trailer.getEntries().get(new PdfName("Author"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    private void setSubject(String subject) {
        trailer.getEntries().put(new PdfName("Subject"), new PdfTextString(subject, true));
    }

    final String getSubject() {
        Object value = trailer.getEntries().get(new PdfName("Subject"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    final String getKeywords() {
        Object value = trailer.getEntries().get(new PdfName("Keywords"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    private static void noop() {}

    final String getProducer() {
        Object value = trailer.getEntries().get(new PdfName("Producer"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    final String getCreator() {
        Object value = trailer.getEntries().get(new PdfName("Creator"));
        if (value == null) {
            return "";
        }
        if (value instanceof PdfTextString) {
            return ((PdfTextString) value).getValue();
        }
        return ((PdfString) value).getValue();
    }

    /**
     * Returns null when the entry is absent. Otherwise the string goes through parseDate, which
     * also returns null for a format it cannot parse. getModDate works the same way.
     */
    final Date getCreationDate() {
        Object value = trailer.getEntries().get(new PdfName("CreationDate"));
        if (value == null) {
            return null;
        }
        return parseDate(((PdfString) value).getValue());
    }

    final Date getModDate() {
        Object value = trailer.getEntries().get(new PdfName("ModDate"));
        if (value == null) {
            return null;
        }
        return parseDate(((PdfString) value).getValue());
    }

    // Parses a PDF date string of the form "D:YYYYMMDDHHmmSSOHH'mm'".
    private static Date parseDate(String pdfDate) {
        if (pdfDate != null && pdfDate.length() != 0) {
            // Drops the first two characters, the D: prefix of a PDF date.
            String date = pdfDate.substring(2);
            StringBuffer buffer = new StringBuffer();
            // Apostrophes in the offset are removed, so YYYYMMDDHHmmSS+HH'mm' becomes
            // YYYYMMDDHHmmSS+HHmm, the form that the Z letter of SimpleDateFormat parses.
            if (date.indexOf("'") != -1) {
                int start;
                int index;
                for (start = 0; (index = date.indexOf("'", start)) != -1; start = index + 1) {
                    buffer.append(date.substring(start, index));
                }
                buffer.append(date.substring(start));
            } else {
                buffer = buffer.append(date.toString());
            }
            // A Z marker becomes '+', and a string that then ends in '+' gets 0000 appended, so
            // YYYYMMDDHHmmSSZ becomes YYYYMMDDHHmmSS+0000.
            if (buffer.indexOf("Z") != -1) {
                String replaced = buffer.toString().replace('Z', '+');
                buffer.delete(0, buffer.length());
                buffer.append(replaced);
            }
            if (buffer.toString().endsWith("+")) {
                buffer.append("0000");
            }
            Date parsed;
            try {
                // Without a sign, the pattern has no zone, so SimpleDateFormat reads the time in
                // its default time zone. A string that does not fit the pattern, such as one
                // holding only a year, raises ParseException and gives null.
                String pattern = buffer.indexOf("+") == -1 && buffer.indexOf("-") == -1 ? "yyyyMMddHHmmss"
                        : "yyyyMMddHHmmssZ";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                parsed = format.parse(buffer.toString());
            } catch (ParseException e) {
                parsed = null;
            }
            return parsed;
        }
        return null;
    }

    private synchronized int getVersionMajor() {
        return versionMajor;
    }

    private synchronized void setVersionMajor(int major) {
        versionMajor = major;
    }

    private synchronized int getVersionMinor() {
        return versionMinor;
    }

    private synchronized void setVersionMinor(int minor) {
        versionMinor = minor;
    }

    /**
     * Returns the version string of the document, for example "1.4".
     *
     * @return the version string
     */
    final synchronized String getVersion() {
        return version;
    }

    private synchronized void setVersion(String version) {
        this.version = version;
    }

    final synchronized PdfReader getReader() {
        return this.reader;
    }

    private synchronized PdfWriter getWriter() {
        return writer;
    }

    private synchronized File getFile() {
        return null;
    }

    // Copies the resource entries of the source dictionary that are missing in the target.
    protected final void mergeResources(PdfDict source, PdfDict target, PdfDocument document) throws IOException,
            PdfException {
        // Works one resource category at a time and skips ProcSet. A category missing from the
        // target receives the source's whole resolved dictionary. For a category present in both,
        // only the names the target lacks are copied, so on a name clash the target's entry wins.
        // Source entries resolve through the other document's reader and target entries through
        // this one's, and values are put as the same objects. Each category must resolve to a
        // dictionary, or ClassCastException propagates.
        Map sourceMap = source.getEntries();
        Map targetMap = target.getEntries();
        for (Iterator iter = sourceMap.keySet().iterator(); iter.hasNext();) {
            PdfName name = (PdfName) iter.next();
            if (!name.getValue().equals("ProcSet")) {
                PdfDict sourceDict = (PdfDict) document.reader.resolve((PdfObject) sourceMap.get(name));
                if (targetMap.containsKey(name)) {
                    PdfDict targetDict = (PdfDict) reader.resolve((PdfObject) targetMap.get(name));
                    for (Iterator keys = sourceDict.getEntries().keySet().iterator(); keys.hasNext();) {
                        PdfName key = (PdfName) keys.next();
                        if (!targetDict.getEntries().containsKey(key)) {
                            targetDict.getEntries().put(key, sourceDict.getEntries().get(key));
                        }
                    }
                    continue;
                }
                targetMap.put(name, sourceDict);
            }
        }
    }

    /**
     * Requires a non-null pageTree, whereas getPageCount reports 0 when it is null.
     */
    final synchronized PdfPage getPage(int pageNumber) throws PdfException, IOException {
        return pageTree.getPage(pageNumber);
    }

    final synchronized int getPageCount() {
        if (pageTree == null) {
            return 0;
        }
        return pageTree.getPageCount();
    }

    /**
     * Each pen setter creates the pen on first use and changes one property, so the setters can be
     * called in any order and earlier values are kept.
     */
    private synchronized void setPenWidth(double width) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.width = width;
    }

    private synchronized void setPenColor(Color strokeColor) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.strokeColor = strokeColor;
    }

    private synchronized void setPenDashLength(double dashLength) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.dashLength = dashLength;
    }

    private synchronized void setPenDashGap(double dashGap) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.dashGap = dashGap;
    }

    private synchronized void setPenDashPhase(double dashPhase) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.dashPhase = dashPhase;
    }

    private synchronized void setPenCapStyle(int capStyle) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.capStyle = capStyle;
    }

    private synchronized void setPenJoinStyle(int joinStyle) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.joinStyle = joinStyle;
    }

    private synchronized void setPenMiterLimit(int miterLimit) {
        if (pen == null) {
            pen = new PdfPen();
        }
        pen.miterLimit = miterLimit;
    }

    private synchronized void setBrushColor(Color fillColor) {
        if (brush == null) {
            brush = new PdfBrush();
        }
        brush.fillColor = fillColor;
    }

    /**
     * Checks a user password against the encryption dictionary and, on success, installs a
     * PdfEncryption on the reader. Keys are derived only when P is an integer or a long, with
     * revision 3 passed as a flag. The first 16 bytes of U are compared for revision 3, and 32
     * bytes otherwise. On a mismatch, the keys are recomputed with setKeysWithId and the whole
     * arrays must then be equal, or the password is reported incorrect. A missing file ID, or
     * objects of the wrong type, raise PdfBadFileException.
     */
    private void authenticate(String userPassword) throws IOException, PdfException {
        if (userPassword == null) {
            return;
        }
        if (reader.fileId == null) {
            throw new PdfBadFileException(PdfMessages.getMessage("File_ID_not_present_in_the_Document"));
        }
        try {
            PdfString ownerEntry = (PdfString) reader.resolve(encryptDict.getEntry(new PdfName("O")));
            byte[] ownerPassword = PdfString.toBytes(ownerEntry.getValue());
            PdfString userEntry = (PdfString) reader.resolve(encryptDict.getEntry(new PdfName("U")));
            byte[] userPassCheck = PdfString.toBytes(userEntry.getValue());
            PdfObject permissions = reader.resolve(encryptDict.getEntry(new PdfName("P")));
            PdfInteger revision = (PdfInteger) reader.resolve(encryptDict.getEntry(new PdfName("R")));
            PdfObject length = reader.resolve(encryptDict.getEntry(new PdfName("Length")));
            // A missing Length entry counts as 40.
            if (length == null) {
                length = new PdfInteger(40);
            }
            byte[] fileID = PdfString.toBytes(reader.fileId);
            byte[] userpass = PdfString.toBytes(userPassword);
            PdfEncryption encrypt = new PdfEncryption();
            if (permissions instanceof PdfInteger) {
                encrypt.setKeys(fileID, userpass, ownerPassword, ((PdfInteger) permissions).getInt(),
                        revision.getInt() == 3);
            } else if (permissions instanceof PdfLong) {
                encrypt.setKeys(fileID, userpass, ownerPassword, ((PdfLong) permissions).intValue(),
                        revision.getInt() == 3);
            }
            byte[] key = encrypt.encryptionKey;
            int n = revision.getInt() == 3 ? 16 : 32;
            boolean matched = bytesMatch(userPassCheck, key, n);
            if (!matched) {
                if (permissions instanceof PdfInteger) {
                    encrypt.setKeysWithId(fileID, userpass, userPassCheck, ownerPassword,
                            ((PdfInteger) permissions).getInt(), revision.getInt() == 3);
                } else if (permissions instanceof PdfLong) {
                    encrypt.setKeysWithId(fileID, userpass, userPassCheck, ownerPassword,
                            ((PdfLong) permissions).intValue(), revision.getInt() == 3);
                }
                if (!Arrays.equals(userPassCheck, encrypt.encryptionKey)) {
                    throw new PdfException(PdfMessages.getMessage("Password_is_incorrect"));
                }
            }
            PdfString.toBytes(userEntry.getValue());
            PdfString.toBytes(ownerEntry.getValue());
            // A Length above 40 selects setting 1, otherwise 0. For example, the default of 40
            // gives 0 and 128 gives 1.
            encrypt.setRevision(((PdfInteger) length).getInt() > 40 ? 1 : 0);
            reader.encryption = encrypt;
        } catch (ClassCastException ex) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_object_present_in_the_file"));
        }
    }

    /**
     * Compares only the first length bytes. Both arrays must hold at least that many bytes, or
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    private static boolean bytesMatch(byte[] b1, byte[] b2, int length) {
        for (int i = 0; i < length; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the text of the catalog's Metadata stream, decoded as ISO-8859-1 with one character
     * per byte. It returns an empty string when there is no catalog, and raises
     * PdfBadFileException when the entry is not a stream. Charset.decode reads from the buffer's
     * position to its limit and advances the position.
     */
    private String getMetadata() throws IOException, PdfException {
        if (catalog == null) {
            return "";
        }
        PdfObject metadataRef = catalog.dict.getEntry(new PdfName("Metadata"));
        PdfObject metadata = reader.resolve(metadataRef);
        try {
            ByteBuffer data = ((PdfStream) metadata).data;
            return Charset.forName("ISO-8859-1").decode(data).toString();
        } catch (ClassCastException e) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_Metadata_Entery"));
        }
    }

    private synchronized void addNumber(int number) {
        if (numberList == null) {
            numberList = new ArrayList();
        }
        numberList.add(new PdfInteger(number));
    }

    private synchronized void clearNumbers() {
        numberList = null;
    }

    /**
     * Reads any existing outlines first, so new links join the loaded tree. The tree is created
     * here only when the document had no outline items to create it.
     */
    private void initBookmarkTree() throws IOException, PdfException {
        loadOutlines();
        if (bookmarkTree == null) {
            bookmarkTree = new PdfBookmarkTree(this);
        }
    }

    /**
     * Adds a bookmark that runs a named action. directionInt 5 to 12 picks the N name, and any
     * other value leaves N out of the dictionary. The link goes under the given bookmark, or under
     * the tree root when that is null, and is returned.
     */
    private synchronized PdfBookmark addNamedLink(int directionInt, String title, PdfBookmark bookmark)
            throws IOException, PdfException {
        if (bookmarkTree == null) {
            initBookmarkTree();
        }
        if (bookmark == null) {
            bookmark = (PdfBookmark) bookmarkTree.root;
        }
        PdfBookmark link = new PdfBookmark(title);
        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("S"), new PdfName("Named"));
        switch (directionInt) {
            case 5:
                dictMap.put(new PdfName("N"), new PdfName("NextPage"));
                break;
            case 6:
                dictMap.put(new PdfName("N"), new PdfName("PrevPage"));
                break;
            case 7:
                dictMap.put(new PdfName("N"), new PdfName("FirstPage"));
                break;
            case 8:
                dictMap.put(new PdfName("N"), new PdfName("LastPage"));
                break;
            case 9:
                dictMap.put(new PdfName("N"), new PdfName("Open"));
                break;
            case 10:
                dictMap.put(new PdfName("N"), new PdfName("Print"));
                break;
            case 11:
                dictMap.put(new PdfName("N"), new PdfName("Find"));
                break;
            case 12:
                dictMap.put(new PdfName("N"), new PdfName("AcroSrch:Query"));
                break;
            default:
                break;
        }
        link.setDict(new PdfDict(dictMap));
        bookmark.addChild(link);
        return link;
    }

    /**
     * Accepts only page numbers from 1 to the page count; for any other number it returns null
     * without creating the tree. The destination array holds only the Fit name, and the target
     * page is carried by the PdfBookmark built with pageNumber.
     */
    private synchronized PdfBookmark addGotoLink(String title, PdfBookmark bookmark, int pageNumber)
            throws PdfException, IOException {
        if (pageTree != null && pageNumber <= pageTree.getPageCount() && pageNumber > 0) {
            if (bookmarkTree == null) {
                initBookmarkTree();
            }
            if (bookmark == null) {
                bookmark = (PdfBookmark) bookmarkTree.root;
            }
            PdfBookmark link = new PdfBookmark(title, pageNumber);
            ArrayList dest = new ArrayList();
            dest.add(new PdfName("Fit"));
            HashMap dictMap = new HashMap();
            dictMap.put(new PdfName("Type"), new PdfName("Action"));
            dictMap.put(new PdfName("S"), new PdfName("GoTo"));
            dictMap.put(new PdfName("D"), new PdfArray(dest));
            link.setDict(new PdfDict(dictMap));
            bookmark.addChild(link);
            return link;
        }
        return null;
    }

    /**
     * The zoom is given in percent and stored as a factor, so 150 becomes 1.5. Zero or a negative
     * value puts a PDF null in that slot, which under the PDF standard keeps the viewer's current
     * zoom. The page check is the same as in addGotoLink.
     */
    private synchronized PdfBookmark addXyzLink(String title, PdfBookmark bookmark, int pageNumber, double left,
            double top, double zoomPercent) throws PdfException, IOException {
        if (pageTree != null && pageNumber <= pageTree.getPageCount() && pageNumber > 0) {
            if (bookmarkTree == null) {
                initBookmarkTree();
            }
            if (bookmark == null) {
                bookmark = (PdfBookmark) bookmarkTree.root;
            }
            PdfBookmark link = new PdfBookmark(title, pageNumber);
            ArrayList dest = new ArrayList();
            dest.add(new PdfName("XYZ"));
            dest.add(new PdfFloat((float) left));
            dest.add(new PdfFloat((float) top));
            if (zoomPercent <= 0.0) {
                dest.add(new PdfNull());
            } else {
                dest.add(new PdfFloat((float) (zoomPercent / 100.0)));
            }
            HashMap dictMap = new HashMap();
            dictMap.put(new PdfName("Type"), new PdfName("Action"));
            dictMap.put(new PdfName("S"), new PdfName("GoTo"));
            dictMap.put(new PdfName("D"), new PdfArray(dest));
            link.setDict(new PdfDict(dictMap));
            bookmark.addChild(link);
            return link;
        }
        return null;
    }

    /**
     * Writes the FitR coordinates in the PDF order left, bottom, right, top, whatever order the
     * parameters arrive in. Each value is narrowed to float.
     */
    private synchronized PdfBookmark addFitRectLink(String title, PdfBookmark bookmark, int pageNumber, double left,
            double top, double right, double bottom) throws PdfException, IOException {
        if (pageTree != null && pageNumber <= pageTree.getPageCount() && pageNumber > 0) {
            if (bookmarkTree == null) {
                initBookmarkTree();
            }
            if (bookmark == null) {
                bookmark = (PdfBookmark) bookmarkTree.root;
            }
            PdfBookmark link = new PdfBookmark(title, pageNumber);
            ArrayList dest = new ArrayList();
            dest.add(new PdfName("FitR"));
            dest.add(new PdfFloat((float) left));
            dest.add(new PdfFloat((float) bottom));
            dest.add(new PdfFloat((float) right));
            dest.add(new PdfFloat((float) top));
            HashMap dictMap = new HashMap();
            dictMap.put(new PdfName("Type"), new PdfName("Action"));
            dictMap.put(new PdfName("S"), new PdfName("GoTo"));
            dictMap.put(new PdfName("D"), new PdfArray(dest));
            link.setDict(new PdfDict(dictMap));
            bookmark.addChild(link);
            return link;
        }
        return null;
    }

    /**
     * fitType 0 to 3 selects FitH, FitBH, FitBV or FitV, followed by the single coordinate. Other
     * values throw, but only after the page check passes, so an out-of-range page still returns
     * null first.
     */
    private synchronized PdfBookmark addFitSideLink(String title, PdfBookmark bookmark, int pageNumber,
            double position, int fitType) throws PdfException, IOException {
        if (pageTree != null && pageNumber <= pageTree.getPageCount() && pageNumber > 0) {
            if (bookmarkTree == null) {
                initBookmarkTree();
            }
            if (bookmark == null) {
                bookmark = (PdfBookmark) bookmarkTree.root;
            }
            PdfBookmark link = new PdfBookmark(title, pageNumber);
            ArrayList dest = new ArrayList();
            switch (fitType) {
                case 0:
                    dest.add(new PdfName("FitH"));
                    break;
                case 1:
                    dest.add(new PdfName("FitBH"));
                    break;
                case 2:
                    dest.add(new PdfName("FitBV"));
                    break;
                case 3:
                    dest.add(new PdfName("FitV"));
                    break;
                default:
                    throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
            }
            dest.add(new PdfFloat((float) position));
            HashMap dictMap = new HashMap();
            dictMap.put(new PdfName("Type"), new PdfName("Action"));
            dictMap.put(new PdfName("S"), new PdfName("GoTo"));
            dictMap.put(new PdfName("D"), new PdfArray(dest));
            link.setDict(new PdfDict(dictMap));
            bookmark.addChild(link);
            return link;
        }
        return null;
    }

    /**
     * Only fitType 4, which writes FitB with no coordinate, is accepted; any other value throws
     * once the page is valid.
     */
    private synchronized PdfBookmark addFitBoxLink(String title, PdfBookmark bookmark, int pageNumber, int fitType)
            throws PdfException, IOException {
        if (pageTree != null && pageNumber <= pageTree.getPageCount() && pageNumber > 0) {
            if (bookmarkTree == null) {
                initBookmarkTree();
            }
            if (bookmark == null) {
                bookmark = (PdfBookmark) bookmarkTree.root;
            }
            PdfBookmark link = new PdfBookmark(title, pageNumber);
            ArrayList dest = new ArrayList();
            switch (fitType) {
                case 4:
                    dest.add(new PdfName("FitB"));
                    HashMap dictMap = new HashMap();
                    dictMap.put(new PdfName("Type"), new PdfName("Action"));
                    dictMap.put(new PdfName("S"), new PdfName("GoTo"));
                    dictMap.put(new PdfName("D"), new PdfArray(dest));
                    link.setDict(new PdfDict(dictMap));
                    bookmark.addChild(link);
                    return link;
                default:
                    throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
            }
        }
        return null;
    }

    /**
     * Forwards the PdfRect edges unchanged to addFitRectLink.
     */
    private synchronized PdfBookmark addRectLink(String title, PdfBookmark bookmark, int pageNumber, PdfRect rect)
            throws PdfException, IOException {
        return addFitRectLink(title, bookmark, pageNumber, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Passes x as left, height as top, width as right and y as bottom. For example, x=10, y=20,
     * width=200, height=300 becomes FitR 10 20 200 300 in left, bottom, right, top order.
     */
    private synchronized PdfBookmark addRectangleLink(String title, PdfBookmark bookmark, int pageNumber,
            Rectangle rectangle) throws PdfException, IOException {
        return addFitRectLink(title, bookmark, pageNumber, rectangle.x, rectangle.height, rectangle.width,
                rectangle.y);
    }

    /**
     * Builds a Launch action with the path stored both in F and in a Win dictionary. Its O entry
     * is print or open depending on print. No page check applies, since the target is a file.
     */
    private synchronized PdfBookmark addLaunchLink(String title, PdfBookmark bookmark, String pathFileName,
            boolean print) throws PdfException, IOException {
        if (bookmarkTree == null) {
            initBookmarkTree();
        }
        if (bookmark == null) {
            bookmark = (PdfBookmark) bookmarkTree.root;
        }
        PdfBookmark link = new PdfBookmark(title);
        HashMap dictMap = new HashMap();
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName("S"), new PdfName("Launch"));
        dictMap.put(new PdfName("F"), new PdfString(pathFileName, true));

        Map winDictMap = new HashMap();
        winDictMap.put(new PdfName("F"), new PdfString(pathFileName, true));
        winDictMap.put(new PdfName("O"), print ? new PdfString("print", false) : new PdfString("open", false));
        dictMap.put(new PdfName("Win"), new PdfDict(winDictMap));
        link.setDict(new PdfDict(dictMap));
        bookmark.addChild(link);
        return link;
    }

    /**
     * actionType 3 makes a URI action and 4 a JavaScript action, each holding contents. Any other
     * type throws, but only after the tree has been set up.
     */
    private synchronized PdfBookmark addActionLink(String title, PdfBookmark bookmark, String contents,
            int actionType) throws PdfException, IOException {
        if (bookmarkTree == null) {
            initBookmarkTree();
        }
        if (bookmark == null) {
            bookmark = (PdfBookmark) bookmarkTree.root;
        }
        PdfBookmark link = new PdfBookmark(title);
        HashMap dictMap = new HashMap();
        switch (actionType) {
            case 3:
                dictMap.put(new PdfName("Type"), new PdfName("Action"));
                dictMap.put(new PdfName("S"), new PdfName("URI"));
                dictMap.put(new PdfName("URI"), new PdfString(contents, true));
                break;
            case 4:
                dictMap.put(new PdfName("Type"), new PdfName("Action"));
                dictMap.put(new PdfName("S"), new PdfName("JavaScript"));
                dictMap.put(new PdfName("JS"), new PdfString(contents, true));
                break;
            default:
                throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
        }
        link.setDict(new PdfDict(dictMap));
        bookmark.addChild(link);
        return link;
    }

    /**
     * Points to a page in another file. The one-based gotopageNumber is stored zero-based, so page
     * 1 becomes 0, followed by FitH; NewWindow is written as given.
     */
    private synchronized PdfBookmark addRemoteLink(String title, PdfBookmark bookmark, String pathFileName,
            int gotopageNumber, boolean newWindow) throws PdfException, IOException {
        if (bookmarkTree == null) {
            initBookmarkTree();
        }
        if (bookmark == null) {
            bookmark = (PdfBookmark) bookmarkTree.root;
        }
        PdfBookmark link = new PdfBookmark(title);
        HashMap dictMap = new HashMap();
        ArrayList arr = new ArrayList();
        arr.add(new PdfInteger(gotopageNumber - 1));
        arr.add(new PdfName("FitH"));
        dictMap.put(new PdfName("Type"), new PdfName("Action"));
        dictMap.put(new PdfName("S"), new PdfName("GoToR"));
        dictMap.put(new PdfName("F"), new PdfString(pathFileName, true));
        dictMap.put(new PdfName("D"), new PdfArray(arr));
        dictMap.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
        link.setDict(new PdfDict(dictMap));
        bookmark.addChild(link);
        return link;
    }

    /**
     * Loads outlines first so the tree reflects the file. It returns null when the document has no
     * outlines and nothing has created a tree yet.
     */
    private synchronized PdfBookmark getCurrentBookmark() throws IOException, PdfException {
        loadOutlines();
        if (bookmarkTree == null) {
            return null;
        }
        return (PdfBookmark) bookmarkTree.getCurrent();
    }

    /**
     * Returns the root bookmark of the document's bookmark tree.
     *
     * @return the root bookmark
     */
    final synchronized PdfBookmark getRootBookmark() throws IOException, PdfException {
        loadOutlines();
        if (bookmarkTree == null) {
            return null;
        }
        return (PdfBookmark) bookmarkTree.getCurrent().getChild(0);
    }

    /**
     * Returns the source file's name without its directory, which requires a reader that has a
     * file.
     */
    private static String getFileName(PdfDocument document) {
        File file = document.reader.file;
        return file.getName();
    }

    /**
     * Sets compressionType for the length of the save, because writeImageFile reads it. It is
     * cleared when saveAsImages returns normally.
     */
    final void saveAsImagesWithCompression(String formatName, String pageRange, String fileName, float quality,
            String compressionType, String outputDir, int dpi, double zoom) throws PdfException, IOException {
        this.compressionType = compressionType;
        saveAsImages(formatName, pageRange, fileName, quality, outputDir, dpi, zoom);
        this.compressionType = null;
    }

    /**
     * Validates zoom, dpi, format, page range and quality, then writes one image file per page in
     * range order. zoom and dpi are stored in fields before the loop because writeImageFile
     * renders through renderPage using those fields. Afterwards zoom goes back to 1.0, while dpi
     * keeps the new value. If an exception occurs part-way, files already written remain and zoom
     * is not reset.
     */
    final void saveAsImages(String formatName, String pageRange, String fileName, float quality, String outputDir,
            int dpi, double zoom) throws PdfException, IOException {
        if (zoom <= 0.0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_zoom_value"));
        }
        this.zoom = zoom;
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;
        String format = getFormatName(formatName, pageRange);
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_pageRange"));
        }
        String imageName = getBaseName(fileName);
        if (quality < 0.0 || quality > 1.0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        if (outputDir == null) {
            outputDir = "";
        }
        int compression = 0;
        for (int i = 0; i < pageNumbers.size(); i++) {
            int pageNumber = ((Integer) pageNumbers.elementAt(i)).intValue();
            PdfPage page = getPage(pageNumber);
            // Crop box dimensions are used when both are nonzero; otherwise the page width and
            // height are used. Either way they are truncated to whole units.
            if (page.cropBoxWidth != 0.0 && page.cropBoxHeight != 0.0) {
                writeImageFile(format, fileName, (int) page.cropBoxWidth, (int) page.cropBoxHeight, quality,
                        outputDir, imageName, pageNumber, pageNumbers.size());
            } else {
                writeImageFile(format, fileName, (int) page.getWidth(), (int) page.getHeight(), quality, outputDir,
                        imageName, pageNumber, pageNumbers.size());
            }
        }
        this.zoom = 1.0;
    }

    /**
     * Sets compressionType and delegates; the field keeps its value after the call returns.
     */
    final void saveAsImagesSizedWithCompression(String formatName, String pageRange, String fileName, int width,
            int height, float quality, String compressionType, String outputDir, int dpi)
            throws IOException, PdfException {
        this.compressionType = compressionType;
        saveAsImagesSized(formatName, pageRange, fileName, width, height, quality, outputDir, dpi);
    }

    /**
     * Renders every page at the same width and height in page units, scaled in renderPage by dpi /
     * 72 and zoom; for example, 600 x 800 at 144 dpi gives 1200 x 1600 pixels. dpi returns to
     * DEFAULT_DPI after the loop.
     */
    final void saveAsImagesSized(String formatName, String pageRange, String fileName, int width, int height,
            float quality, String outputDir, int dpi) throws IOException, PdfException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;

        String format = getFormatName(formatName, pageRange);
        if (width <= 0 || height <= 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_argument_width_or_height"));
        }
        if (quality < 0.0 || quality > 1.0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_pageRange"));
        }
        String imageName = getBaseName(fileName);
        if (outputDir == null) {
            outputDir = "";
        }
        int compression = 0;
        for (int i = 0; i < pageNumbers.size(); i++) {
            int pageNumber = ((Integer) pageNumbers.elementAt(i)).intValue();
            writeImageFile(format, fileName, width, height, quality, outputDir, imageName, pageNumber,
                    pageNumbers.size());
        }
        this.dpi = DEFAULT_DPI;
    }

    /**
     * Works like saveAsImagesSized but leaves the dpi and zoom fields as they are.
     */
    private void saveSizedImages(String formatName, String pageRange, String fileName, int width, int height,
            float quality, String outputDir) throws IOException, PdfException {
        String format = getFormatName(formatName, pageRange);
        if (width <= 0 || height <= 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_argument_width_or_height"));
        }
        if (quality < 0.0 || quality > 1.0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_pageRange"));
        }
        String imageName = getBaseName(fileName);
        if (outputDir == null) {
            outputDir = "";
        }
        int compression = 0;
        for (int i = 0; i < pageNumbers.size(); i++) {
            int pageNumber = ((Integer) pageNumbers.elementAt(i)).intValue();
            writeImageFile(format, fileName, width, height, quality, outputDir, imageName, pageNumber,
                    pageNumbers.size());
        }
    }

    /**
     * Resolves the output name and directory for one page, then renders the page and writes it
     * with ImageIO. A file name with placeholders is expanded per page through PdfTextParser; a
     * blank or null expansion falls back to baseName plus the page number. Without placeholders
     * the name is baseName, an underscore and the page number, so base report_page, page 3 and
     * format png give report_page_3.png.
     */
    private void writeImageFile(String formatName, String fileName, int width, int height, float quality,
            String outputDir, String baseName, int pageNumber, int pageCount) throws PdfException, IOException {
        String resolvedName = "";
        if (fileName != null && PdfTextParser.hasPlaceholder(fileName)) {
            String replaced = PdfTextParser.replacePlaceholdersAtPage(fileName, (PdfDocument) this, pageNumber, null);
            if (replaced != null) {
                if (!replaced.trim().equals("")) {
                    resolvedName = replaced;
                } else if (pageCount >= 1) {
                    resolvedName = baseName + pageNumber;
                }
            } else if (pageCount >= 1) {
                resolvedName = baseName + pageNumber;
            }
        } else {
            resolvedName = baseName + "_" + pageNumber;
        }

        String directory;
        // The directory may also contain placeholders; a blank or null expansion falls back to the
        // unexpanded outputDir text.
        if (PdfTextParser.hasPlaceholder(outputDir)) {
            String resolvedDir = PdfTextParser.replacePlaceholdersAtPage(outputDir, (PdfDocument) this, pageNumber,
                    null);
            if (resolvedDir != null && !resolvedDir.trim().equals("")) {
                directory = resolvedDir;
            } else {
                directory = outputDir;
            }
        } else {
            directory = outputDir;
        }

        File imageFile;
        // A non-blank directory must already exist, because it is not created here. A blank one
        // writes relative to the working directory.
        if (!directory.trim().equals("")) {
            File targetFile = new File(directory);
            if (!targetFile.isDirectory()) {
                throw new PdfException(PdfMessages.getMessage("Invalid_File_Directory_Destination"));
            }
            imageFile = new File(targetFile, resolvedName + "." + formatName);
        } else {
            imageFile = new File(resolvedName + "." + formatName);
        }

        // Formats other than TIF and TIFF use the first ImageIO writer registered for the name. If
        // there is none, nothing is written and the method returns.
        if (!formatName.equalsIgnoreCase("TIF") && !formatName.equalsIgnoreCase("TIFF")) {
            ImageOutputStream imageStream = ImageIO.createImageOutputStream(imageFile);
            Iterator iter = ImageIO.getImageWritersByFormatName(formatName);
            if (iter.hasNext()) {
                ImageWriter writer = (ImageWriter) iter.next();
                ImageWriteParam param = writer.getDefaultWriteParam();
                int bufImgType = BufferedImage.TYPE_3BYTE_BGR;
                // When the writer supports compression and has no type set yet, the stored
                // compressionType is used if it is non-empty; otherwise the writer's first offered
                // type is used. The names BI_RLE8 and BI_RLE4 also switch the image to grey or
                // binary through getBitmapType.
                if (param.canWriteCompressed()) {
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    if (param.getCompressionType() == null) {
                        if (compressionType != null && !compressionType.equals("")) {
                            param.setCompressionType(compressionType);
                            bufImgType = getBitmapType(compressionType);
                        } else {
                            String defaultCompression = param.getCompressionTypes()[0];
                            param.setCompressionType(defaultCompression);
                            bufImgType = getBitmapType(defaultCompression);
                        }
                    }
                    param.setCompressionQuality(quality);
                }
                // Rendering comes after the parameters are chosen, because the image type depends
                // on the compression type.
                BufferedImage buf = ((PdfDocument) this).renderPage(pageNumber, width, height, bufImgType, dpi, zoom);
                writer.setOutput(imageStream);
                writer.write(null, new IIOImage(buf, null, null), param);
                writer.dispose();
                imageStream.close();
            }
            return;
        }
        // TIFF output needs a writer for "tif"; without one, next() throws NoSuchElementException,
        // which is reported as PdfException. getCompressionIndex maps the stored compressionType
        // name onto the supported types, giving 0 when the name is null or does not match.
        try {
            ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("tif").next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(imageFile);
            writer.setOutput(ios);
            int compression = getCompressionIndex(compressionType, formatName);
            ImageWriteParam param = getTiffWriteParam(compression, quality);
            BufferedImage buf = renderPage(pageNumber, width, height, getTiffImageType(compression), dpi, zoom);
            writer.write(null, new IIOImage(buf, null, null), param);
            writer.dispose();
            ios.close();
        } catch (NoSuchElementException e) {
            throw new PdfException(PdfMessages.getMessage("Tiff_Exception"));
        }
    }

    /**
     * Returns the case-insensitive position of compressionType among the format writer's types, or
     * 0 when it is absent, so the first type is the fallback.
     */
    private int getCompressionIndex(String compressionType, String formatName) throws PdfException {
        String[] compressions = getSupportedCompressionTypes(formatName);
        for (int i = 0; i < compressions.length; i++) {
            if (compressions[i].equalsIgnoreCase(compressionType)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Paints the page at one pixel per page unit through a borderless PdfViewerPage component,
     * with no dpi or zoom applied.
     */
    private synchronized BufferedImage renderPageToImage(int pageNumber) throws IOException, PdfException {
        if (pageNumber < 0 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getMessage("page_number_out_of_range"));
        }
        PdfPage page = getPage(pageNumber);
        BufferedImage bufImage = new BufferedImage((int) page.getWidth(), (int) page.getHeight(),
                BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = bufImage.createGraphics();
        PdfViewerPage viewerPage = new PdfViewerPage((PdfDocument) this, pageNumber);
        viewerPage.setBorder(BorderFactory.createEmptyBorder());
        viewerPage.paint(g2d);
        g2d.dispose();
        return bufImage;
    }

    /**
     * Allocates a canvas of width and height scaled by dpi / 72 and zoom; for example, 612 x 792
     * at 144 dpi and zoom 1 gives 1224 x 1584 pixels. It fills the canvas with the graphics'
     * current colour and then draws the page. scaleX and scaleY map the crop box onto the
     * requested size times zoom, and dpi is passed on separately to drawPageAtResolution.
     */
    final synchronized BufferedImage renderPage(int pageNumber, int width, int height, int imageType, int dpi,
            double zoom) throws PdfException, IOException {
        if (pageNumber < 0 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getMessage("page_number_out_of_range"));
        }
        int scaledWidth = (int) (width * (dpi / 72.0) * zoom);
        int scaledHeight = (int) (height * (dpi / 72.0) * zoom);
        BufferedImage bufImage = new BufferedImage(scaledWidth, scaledHeight, imageType);
        Graphics2D g2d = bufImage.createGraphics();
        g2d.fillRect(0, 0, scaledWidth, scaledHeight);
        PdfPage page = getPage(pageNumber);
        double x = 0, y = 0;
        double scaleX = width / page.getCropBoxWidth() * zoom;
        double scaleY = height / page.getCropBoxHeight() * zoom;
        drawPageAtResolution(pageNumber, g2d, new Point2D.Double(x, y), scaleX, scaleY, dpi);
        g2d.dispose();
        return bufImage;
    }

    /**
     * Uses the same page loop as saveAsImages but changes no zoom, dpi or compression state, so
     * the fields keep their current values.
     */
    private void saveImages(String formatName, String pageRange, String fileName, float quality, String outputDir)
            throws IOException, PdfException {
        String format = getFormatName(formatName, pageRange);
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_pageRange"));
        }
        String imageName = getBaseName(fileName);

        if (quality < 0.0 || quality > 1.0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        if (outputDir == null) {
            outputDir = "";
        }
        int compression = 0;
        for (int i = 0; i < pageNumbers.size(); i++) {
            int pageNumber = ((Integer) pageNumbers.elementAt(i)).intValue();
            PdfPage page = getPage(pageNumber);
            if (page.cropBoxWidth != 0.0 && page.cropBoxHeight != 0.0) {
                writeImageFile(format, fileName, (int) page.cropBoxWidth, (int) page.cropBoxHeight, quality,
                        outputDir, imageName, pageNumber, pageNumbers.size());
            } else {
                writeImageFile(format, fileName, (int) page.getWidth(), (int) page.getHeight(), quality, outputDir,
                        imageName, pageNumber, pageNumbers.size());
            }
        }
    }

    /**
     * Checks arguments for the image savers. Writing mode is refused, and both the format and the
     * page range must be non-blank. The format must match an ImageIO writer name in any letter
     * case. A leading dot is removed only after that check, and the result is what writeImageFile
     * appends after its own dot.
     */
    private String getFormatName(String formatName, String pageRange) throws PdfException {
        if (mode == MODE_WRITING) {
            throw new PdfException(PdfMessages.getMessage("Feature_not_supported_mode"));
        }
        boolean formatResolved = false;
        if (formatName == null || pageRange == null) {
            throw new PdfException(PdfMessages.getMessage("Illegal_argument_type_to_save_image"));
        }
        if (formatName.trim().equals("") || pageRange.trim().equals("")) {
            throw new PdfException(PdfMessages.getMessage("Illegal_argument_type_to_save_image"));
        }

        String[] formatNames = ImageIO.getWriterFormatNames();
        for (int i = 0; i < formatNames.length; i++) {
            if (formatNames[i].equalsIgnoreCase(formatName)) {
                formatResolved = true;
                break;
            }
        }
        if (!formatResolved) {
            throw new PdfException(formatName + ": " + PdfMessages.getMessage("Unsupported_image_file_format"));
        }
        if (formatName.charAt(0) == '.') {
            formatName = formatName.substring(1);
        }
        return formatName;
    }

    /**
     * A non-blank name without placeholders is used as given. Otherwise the base is the source
     * file's name without its last extension, plus _page, so report.pdf gives report_page. When
     * that file name is null, the base is Image followed by a random number from 0 to 10000.
     */
    private String getBaseName(String baseName) {
        String imageName = null;
        boolean resolved = false;
        if (baseName == null) {
            baseName = "";
        }
        boolean hasPlaceHolders = PdfTextParser.hasPlaceholder(baseName);
        if (!baseName.trim().equals("") && !hasPlaceHolders) {
            imageName = baseName;
            resolved = true;
        }

        if (!resolved) {
            String filename = getFileName((PdfDocument) this);
            if (filename == null) {
                long r = Math.round(10000.0 * Math.random());
                filename = "Image" + r;
            } else {
                int i = filename.lastIndexOf('.');
                if (i != -1) {
                    filename = filename.substring(0, i);
                }
            }
            imageName = filename + "_page";
        }
        return imageName;
    }

    private synchronized BufferedImage renderPageScaled(int pageNumber, int width, int height, int dpi)
            throws IOException, PdfException {
        if (pageNumber < 0 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getMessage("page_number_out_of_range"));
        }

        if (width <= 0 || height <= 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_argument_width_or_height"));
        }
        // width and height are page units converted to pixels by dpi / 72; a 300 x 400 request at
        // 144 dpi becomes 600 x 800. The scale is then fitted to the viewer page's own size on
        // each axis independently, and zoom is not applied.
        width = (int) (width * (dpi / 72.0));
        height = (int) (height * (dpi / 72.0));
        BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = bufImage.createGraphics();
        g2d.fillRect(0, 0, width, height);
        double x = 0, y = 0;
        double scaleX, scaleY;
        PdfViewerPage viewerPage = new PdfViewerPage((PdfDocument) this, pageNumber);
        scaleX = width / viewerPage.pageWidth;
        scaleY = height / viewerPage.pageHeight;
        viewerPage.drawPage(g2d, new Point2D.Double(x, y), scaleX, scaleY);
        g2d.dispose();
        return bufImage;
    }

    /**
     * Draws the page onto an existing Graphics at point p with the given scale, through a new
     * PdfViewerPage each time.
     */
    private synchronized void drawPage(int pageNumber, Graphics g, Point2D p, double scaleX, double scaleY)
            throws IOException, PdfException {
        PdfViewerPage viewerPage = new PdfViewerPage((PdfDocument) this, pageNumber);
        viewerPage.drawPage(g, p, scaleX, scaleY);
    }

    /**
     * Writes the selected pages as one multi-page TIFF through saveAsTiffPages. zoom and dpi are
     * stored before the remaining checks, so a later validation failure leaves them at the new
     * values. Both are reset after a successful save.
     */
    final void saveAsTiffZoomed(String fileName, String pageRange, int compression, float quality, int dpi,
            double zoom) throws PdfException, IOException {
        if (zoom < 0.0) {
            throw new PdfException(PdfMessages.getMessage(""));
        }
        this.zoom = zoom;
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        // compression must lie from COMPRESSION_UNSET to COMPRESSION_8, that is, from -1 to 8.
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        saveAsTiffPages(fileName, pageNumbers, compression, quality, this.dpi);
        this.dpi = DEFAULT_DPI;
        this.zoom = 1.0;
    }

    /**
     * Renders each page at the same width and height through renderPage, using the current zoom. A
     * directory given as fileName becomes the source name with .tiff inside it, so report.pdf
     * gives report.tiff there. The first page is written with write, and each later one is
     * appended with writeInsert at index -1, which ImageIO treats as the end of the sequence.
     */
    final void saveAsTiffSized(String fileName, String pageRange, int width, int height, int compression,
            float quality, int dpi) throws PdfException, IOException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pages = parsePageRange(pageRange);
        if (pages == null || pages.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        if (width <= 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_width_or_height_to_save_as_image"));
        }
        if (height <= 0) {
            throw new PdfException(PdfMessages.getMessage("Invalid_width_or_height_to_save_as_image"));
        }
        try {
            File outputFile = new File(fileName);
            if (outputFile.isDirectory()) {
                String docFilename = getFileName((PdfDocument) this);
                docFilename = docFilename.substring(0, docFilename.lastIndexOf(".")) + ".tiff";
                outputFile = new File(outputFile.getPath(), docFilename);
            }
            ImageWriter iw = (ImageWriter) ImageIO.getImageWritersByFormatName("tif").next();
            ImageOutputStream imageStream = ImageIO.createImageOutputStream(outputFile);
            iw.setOutput(imageStream);
            boolean start = true;
            ImageWriteParam param = getTiffWriteParam(compression, quality);
            // dpi is stored only here, after every other check, and reset after the loop. This
            // method does not range-check it, but drawPageAtResolution checks it during rendering.
            this.dpi = dpi;
            for (Iterator iter = pages.iterator(); iter.hasNext();) {
                Integer pageNumber = (Integer) iter.next();
                BufferedImage buf = renderPage(pageNumber.intValue(), width, height, getTiffImageType(compression),
                        this.dpi, zoom);
                IIOImage ii = new IIOImage(buf, null, null);
                if (!start) {
                    iw.writeInsert(-1, ii, param);
                    continue;
                }
                iw.write(null, ii, param);
                start = false;
            }
            this.dpi = DEFAULT_DPI;
            iw.dispose();
            imageStream.close();
        } catch (NoSuchElementException e) {
            throw new PdfException(PdfMessages.getMessage("Tiff_Exception"));
        }
    }

    /**
     * Compression indexes 0 to 2 render to a one-bit binary image. Anything else, including
     * COMPRESSION_UNSET, renders to 24-bit BGR.
     */
    private static int getTiffImageType(int compression) {
        switch (compression) {
            case 0:
            case 1:
            case 2:
                return BufferedImage.TYPE_BYTE_BINARY;
            default:
                return BufferedImage.TYPE_3BYTE_BGR;
        }
    }

    /**
     * BMP run-length names change the pixel layout: BI_RLE8 gives 8-bit grey and BI_RLE4 gives
     * binary. Other names, and the empty string, keep 24-bit BGR.
     */
    private static int getBitmapType(String compression) {
        int bitmapType = BufferedImage.TYPE_3BYTE_BGR;
        if (compression != null && compression.equals("")) {
            return bitmapType;
        }
        if (compression.equalsIgnoreCase("BI_RLE8")) {
            bitmapType = BufferedImage.TYPE_BYTE_GRAY;
        } else if (compression.equalsIgnoreCase("BI_RLE4")) {
            bitmapType = BufferedImage.TYPE_BYTE_BINARY;
        }
        return bitmapType;
    }

    /**
     * The range "-" selects every page, so the whole document goes into one TIFF.
     */
    private void saveAsTiffAll(String fileName) throws IOException, PdfException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        saveAsTiffRange("-", fileName);
    }

    /**
     * Passes position, scale, rotation and origin to PdfViewerPage.drawRotated; getThumbnail draws
     * through this method.
     */
    public void renderOnGraphics(int pageNumber, Graphics g, Point2D p, double scaleX, double scaleY,
            double rotation, double originX, double originY) throws IOException, PdfException {
        PdfViewerPage viewerPage = new PdfViewerPage((PdfDocument) this, pageNumber);
        viewerPage.drawRotated(g, p, scaleX, scaleY, rotation, originX, originY);
    }

    /**
     * dpi is set for the save and restored to DEFAULT_DPI only when the save completes.
     */
    private void saveAsTiffAtResolution(String fileName, int dpi) throws IOException, PdfException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;
        saveAsTiffRange("-", fileName);
        this.dpi = DEFAULT_DPI;
    }

    /**
     * Uses COMPRESSION_UNSET, so getTiffWriteParam returns null and the writer's defaults apply.
     * Rendering uses the current dpi field.
     */
    private void saveAsTiffRange(String pageRange, String fileName) throws IOException, PdfException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        saveAsTiffPages(fileName, pageNumbers, COMPRESSION_UNSET, 1.0f, dpi);
    }

    /**
     * Passes the validated dpi straight to saveAsTiffPages without storing it in the field.
     */
    private void saveAsTiffRangeDpi(String pageRange, String fileName, int dpi) throws IOException, PdfException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        saveAsTiffPages(fileName, pageNumbers, COMPRESSION_UNSET, 1.0f, dpi);
    }

    /**
     * Covers every page through "-", using the current dpi field. Unlike the range variants, it
     * does not check for an empty selection.
     */
    private void saveAsTiffCompressed(String fileName, int compression, float quality)
            throws PdfException, IOException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange("-");
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        saveAsTiffPages(fileName, pageNumbers, compression, quality, dpi);
    }

    /**
     * Like saveAsTiffCompressed, but stores dpi in the field for the save and restores DEFAULT_DPI
     * afterwards.
     */
    private void saveAsTiffCompression(String fileName, int compression, float quality, int dpi)
            throws PdfException, IOException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange("-");
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        saveAsTiffPages(fileName, pageNumbers, compression, quality, this.dpi);
        this.dpi = DEFAULT_DPI;
    }

    /**
     * Like saveAsTiffCompressed, but takes a page range and rejects an empty selection.
     */
    private void saveAsTiffRangeCompressed(String fileName, String pageRange, int compression, float quality)
            throws PdfException, IOException {
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        saveAsTiffPages(fileName, pageNumbers, compression, quality, dpi);
    }

    /**
     * Combines a page range with a dpi stored for the save; dpi returns to DEFAULT_DPI after
     * success.
     */
    private void saveAsTiffRangeDpiQuality(String fileName, String pageRange, int compression, float quality,
            int dpi) throws PdfException, IOException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        this.dpi = dpi;
        if (mode != MODE_READING) {
            throw new PdfException(PdfMessages.getMessage("Only possible in reading mode"));
        }
        Vector pageNumbers = parsePageRange(pageRange);
        if (pageNumbers == null || pageNumbers.size() == 0) {
            throw new PdfException(PdfMessages.getMessage("invalid_page_range_to_save_document_as_tiff"));
        }
        if (COMPRESSION_UNSET > compression || compression > COMPRESSION_8) {
            throw new PdfException(PdfMessages.getMessage("invalid_tiff_compression_type"));
        }
        if (quality < 0.0 || quality > 1.0f) {
            throw new PdfException(PdfMessages.getMessage("Invalid_compression_level"));
        }
        saveAsTiffPages(fileName, pageNumbers, compression, quality, this.dpi);
        this.dpi = DEFAULT_DPI;
    }

    // Writes the given pages into one multi-page TIFF file.
    private void saveAsTiffPages(String fileName, Vector pages, int compression, float compressionQuality, int dpi)
            throws PdfException, IOException {
        // A directory given as fileName becomes the source name with .tiff inside it. Each page is
        // rendered at its own size through renderPageAtResolution, so pages of different sizes
        // give frames of different sizes. The first frame is written with write, and later frames
        // are appended with writeInsert(-1).
        try {
            File outputFile = new File(fileName);
            if (outputFile.isDirectory()) {
                String docFilename = getFileName((PdfDocument) this);
                docFilename = docFilename.substring(0, docFilename.lastIndexOf(".")) + ".tiff";
                outputFile = new File(outputFile.getPath(), docFilename);
            }
            ImageWriter iw = (ImageWriter) ImageIO.getImageWritersByFormatName("tif").next();
            ImageOutputStream imageStream = ImageIO.createImageOutputStream(outputFile);
            iw.setOutput(imageStream);
            boolean start = true;
            ImageWriteParam param = getTiffWriteParam(compression, compressionQuality);
            for (Iterator iter = pages.iterator(); iter.hasNext();) {
                int pageNumber = ((Integer) iter.next()).intValue();
                PdfPage page = getPage(pageNumber);
                int width = (int) page.getWidth();
                int height = (int) page.getHeight();

                int bufImgType;
                // Uses the same image-type mapping as getTiffImageType: binary for indexes 0 to 2,
                // BGR otherwise.
                switch (compression) {
                    case 0:
                    case 1:
                    case 2:
                        bufImgType = BufferedImage.TYPE_BYTE_BINARY;
                        break;
                    default:
                        bufImgType = BufferedImage.TYPE_3BYTE_BGR;
                        break;
                }
                BufferedImage buf = renderPageAtResolution(pageNumber, width, height, bufImgType, dpi);
                IIOImage ii = new IIOImage(buf, null, null);
                if (!start) {
                    iw.writeInsert(-1, ii, param);
                    continue;
                }
                iw.write(null, ii, param);
                start = false;
            }
            iw.dispose();
            imageStream.close();
        } catch (NoSuchElementException e) {
            throw new PdfException(PdfMessages.getMessage("Tiff_Exception"));
        }
    }

    /**
     * Renders at the document's zoom. Further enlargement comes from dpi, through drawAtResolution.
     */
    private synchronized BufferedImage renderPageAtResolution(int pageNumber, int width, int height, int imageType,
            int dpi) throws PdfException, IOException {
        if (pageNumber < 0 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getMessage("page_number_out_of_range"));
        }
        // For example, 612 x 792 at 144 dpi and zoom 1.5 gives (int)(612 * 2 * 1.5) = 1836 by 2376
        // pixels, and the zoom itself is passed as both drawing scales.
        int scaledWidth = (int) (width * (dpi / 72.0) * zoom);
        int scaledHeight = (int) (height * (dpi / 72.0) * zoom);
        BufferedImage bufImage = new BufferedImage(scaledWidth, scaledHeight, imageType);
        Graphics2D g2d = bufImage.createGraphics();
        g2d.fillRect(0, 0, scaledWidth, scaledHeight);
        drawPageAtResolution(pageNumber, g2d, new Point2D.Double(0, 0), zoom, zoom, dpi);
        g2d.dispose();
        return bufImage;
    }

    /**
     * Validates dpi again, because the render methods pass their dpi on without checking it.
     */
    private synchronized void drawPageAtResolution(int pageNumber, Graphics g, Point2D p, double scaleX,
            double scaleY, int dpi) throws IOException, PdfException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getMessage("Invalid_Resolution_value"));
        }
        PdfViewerPage viewerPage = new PdfViewerPage((PdfDocument) this, pageNumber);
        viewerPage.drawAtResolution(g, p, scaleX, scaleY, dpi);
    }

    // The TIFF parameters are loaded by reflection so that JAI Image I/O stays optional.
    private static ImageWriteParam getTiffWriteParam(int compression, float quality) throws PdfException {
        // COMPRESSION_UNSET returns null, which ImageWriter.write accepts as a request for default
        // parameters.
        if (compression == COMPRESSION_UNSET) {
            return null;
        }
        try {
            // The first public constructor is expected to take a Locale. compression indexes the
            // type names the parameter offers. An index past their end, like any other reflection
            // error, becomes PdfException with the cause's message appended.
            Class paramClass = Class.forName("com.sun.media.imageio.plugins.tiff.TIFFImageWriteParam");
            Constructor[] constructors = paramClass.getConstructors();
            ImageWriteParam param = (ImageWriteParam) constructors[0]
                    .newInstance(new Object[] {Locale.getDefault()});
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(param.getCompressionTypes()[compression]);
            param.setCompressionQuality(quality);
            return param;
        } catch (ClassNotFoundException e) {
            throw new PdfException(PdfMessages.getMessage("jai_imageio_not_found"));
        } catch (Exception e) {
            throw new PdfException(PdfMessages.getMessage("error_occured_while_loading_TIFFImageWriteParam")
                    + e.getMessage());
        }
    }

    /**
     * Uses the same mapping as getTiffImageType.
     */
    private static int getTiffBufferImageType(int compression) {
        switch (compression) {
            case 0:
            case 1:
            case 2:
                return BufferedImage.TYPE_BYTE_BINARY;
            default:
                return BufferedImage.TYPE_3BYTE_BGR;
        }
    }

    /**
     * Returns the compression types supported for the specified image format, or
     * null if the format is null, empty, unknown or does not support compression.
     *
     * @param formatName format of the image being saved
     * @return an array of compression types, or null
     */
    public String[] getSupportedCompressionTypes(String formatName) throws PdfException {
        String[] compressionTypes = null;
        try {
            if (formatName == null || formatName.equals("")) {
                return compressionTypes;
            }
            // Only the first writer registered for the format is consulted.
            Iterator iter = ImageIO.getImageWritersByFormatName(formatName);
            if (!iter.hasNext()) {
                return compressionTypes;
            }
            ImageWriter writer = (ImageWriter) iter.next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (!param.canWriteCompressed()) {
                return compressionTypes;
            }
            compressionTypes = param.getCompressionTypes();
        } catch (IllegalArgumentException e) {
            throw new PdfException(PdfMessages.getMessage("illegal_argument_for_imageformat"));
        } catch (UnsupportedOperationException e) {
            throw new PdfException(PdfMessages.getMessage("unsupported_compression_type_for_image_format"));
        }
        return compressionTypes;
    }

    /**
     * Checks whether the compression type chosen for an image format is lossless.
     * Returns true also when the format is null, empty, unknown or does not
     * support compression.
     */
    public boolean isImageFomatandCompressionLossless(String formatName, String compressionType)
            throws PdfException {
        boolean isLossless = true;
        try {
            if (formatName == null || formatName.equals("")) {
                return isLossless;
            }
            Iterator iter = ImageIO.getImageWritersByFormatName(formatName);
            if (!iter.hasNext()) {
                return isLossless;
            }
            ImageWriter writer = (ImageWriter) iter.next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (!param.canWriteCompressed()) {
                return isLossless;
            }
            // setCompressionType throws IllegalArgumentException for a name the writer does not
            // offer, and that is reported as PdfException.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compressionType);
            isLossless = param.isCompressionLossless();
        } catch (IllegalArgumentException e) {
            throw new PdfException(PdfMessages.getMessage("illegal_argument_for_imageformat"));
        } catch (UnsupportedOperationException e) {
            throw new PdfException(PdfMessages.getMessage("unsupported_compression_type_for_image_format"));
        }
        return isLossless;
    }

    /**
     * Renders a page into an RGB thumbnail of the requested height, scaled uniformly by one
     * factor, and returns it as an ImageIcon. Rotations other than 0, 90, 180 and 270 leave the
     * origin at 0, 0.
     */
    protected final ImageIcon getThumbnail(int pageNumber, int thumbnailHeight, int rotation)
            throws IOException, PdfException {
        if (pageNumber < 0 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getMessage("page_number_out_of_range"));
        }

        PdfPage page = getPage(pageNumber);
        double pageWidth = page.getCropBoxWidth();
        // The scale factor maps the crop box height to the requested thumbnail height. For example,
        // a 612 x 792 page at height 150 gives a factor of about 0.189 and a width of 115. For 90
        // and 270 degrees, width and height swap, with width set to the requested height.
        double factor = thumbnailHeight / page.getCropBoxHeight();
        int thumbnailWidth = (int) (pageWidth * factor);
        if (rotation == 90 || rotation == 270) {
            int tmp = thumbnailWidth;
            thumbnailWidth = thumbnailHeight;
            thumbnailHeight = tmp;
        }

        // For 0 and 180 degrees, the origin passed to the renderer is the centre; for 90 and 270,
        // both coordinates come from one side. For the 612 x 792 page at height 150 and rotation
        // 90, width and height become 150 and 115 and the origin is 75, 75. At 270 the origin is
        // 57, 57, because the integer halves truncate.
        double originX = 0, originY = 0;
        if (rotation == 0 || rotation == 180) {
            originX = thumbnailWidth / 2;
            originY = thumbnailHeight / 2;
        } else if (rotation == 90) {
            originX = thumbnailWidth / 2;
            originY = thumbnailWidth / 2;
        } else if (rotation == 270) {
            originX = thumbnailHeight / 2;
            originY = thumbnailHeight / 2;
        }
        BufferedImage bufImage = new BufferedImage(thumbnailWidth, thumbnailHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufImage.createGraphics();
        // fillRect paints with the graphics' current colour before the page is drawn over it.
        g2d.fillRect(0, 0, bufImage.getWidth(), bufImage.getHeight());
        renderOnGraphics(pageNumber, g2d, new Point2D.Double(0, 0), factor, factor, rotation, originX, originY);
        g2d.dispose();
        return new ImageIcon(bufImage);
    }

    /**
     * Sets the handler that is notified of errors occurring while pages are
     * rendered.
     *
     * @param handler the render error handler
     */
    public void setRenderErrorHandler(PdfRenderErrorHandler handler) {
        this.renderErrorHandler = handler;
    }

    /**
     * Returns the handler set for render errors.
     *
     * @return the current render error handler
     */
    public PdfRenderErrorHandler getRenderErrorHandler() {
        return renderErrorHandler;
    }
}
