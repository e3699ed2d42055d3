package com.brinemex.pdfone;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The base of a PDF document. A document read through a PdfReader is loaded in this order: the
 * cross-reference data, the encryption dictionary and the password (encrypted objects can be read
 * only after that), the object streams, the catalog, the document information and the page tree.
 */
public class PdfStdDocument implements Usable {

    static final int MODE_WRITING = 1;
    static final int MODE_READING = 2;

    private static final PdfName ROOT = new PdfName("Root");
    private static final PdfName PAGES = new PdfName("Pages");
    private static final PdfName VERSION = new PdfName("Version");
    private static final PdfName PAGE_LAYOUT = new PdfName("PageLayout");
    private static final PdfName PAGE_MODE = new PdfName("PageMode");
    private static final String[] PAGE_LAYOUTS = { "SinglePage", "OneColumn", "TwoColumnLeft", "TwoColumnRight",
            "TwoPageLeft", "TwoPageRight" };
    private static final String[] PAGE_MODES = { "UseNone", "UseOutlines", "UseThumbs", "FullScreen", "UseOC",
            "UseAttachments" };

    /** MODE_READING for a document read through a PdfReader, MODE_WRITING for one written. */
    int mode;

    PdfReader reader;
    PdfWriter writer;
    PdfCatalog catalog;
    PdfPageTree pageTree;

    /** The document information dictionary. */
    PdfDict infoDict;

    /** The encryption dictionary of an encrypted document. */
    PdfDict encryptDict;

    /** True unless the document is encrypted and was opened with its user password only. */
    boolean isOwner = true;

    String version = "1.5";

    /** The page layout, 1 (SinglePage) to 6 (TwoPageRight). */
    int pageLayoutValue = 1;

    /** The page mode, 1 (UseNone) to 6 (UseAttachments). */
    int pageModeValue = 1;

    /** The password handler asked for the password of an encrypted document. */
    PdfPasswordHandler passwordHandler;

    /** The encryption the document is saved with, once a password, permissions or level are set. */
    private PdfEncryption encryption;

    public PdfStdDocument() {
        infoDict = new PdfDict(new HashMap());
    }

    public PdfStdDocument(PdfReader reader) throws IOException, PdfException {
        if (reader == null) {
            throw new PdfException(PdfMessages.getMessage("Illegal_argument_to_Document_constructor"));
        }
        this.reader = reader;
        readDocument();
    }

    /**
     * Reads the document from the reader. Any fault of the file's structure ends in a
     * PdfBadFileException.
     */
    void readDocument() throws IOException, PdfException {
        mode = MODE_READING;
        if (passwordHandler == null) {
            passwordHandler = reader.passwordHandler;
        }
        try {
            reader.readXrefAt(reader.readStartXref());
            reader.finishReading();
            if (reader.encryptEntry != null) {
                PdfObject encrypt = reader.resolveReference(reader.encryptEntry);
                if (!(encrypt instanceof PdfDict)) {
                    throw new PdfBadFileException(PdfMessages.getMessage("encryptDict_is_not_a_dictionary_object"));
                }
                encryptDict = (PdfDict) encrypt;
                String password = "";
                if (passwordHandler != null) {
                    password = passwordHandler.onPassword(this instanceof PdfDocument ? (PdfDocument) this : null,
                            new boolean[1]);
                }
                authenticate(password == null ? "" : password);
                // The reader decrypts strings and streams once it holds the dictionary itself.
                reader.encryptEntry = encryptDict;
            }
            if (reader.objectStreamTable != null) {
                reader.loadObjectStreams();
            }
            PdfObject root = reader.resolveReference(reader.rootEntry);
            if (root instanceof PdfCatalog) {
                root = ((PdfCatalog) root).getDictionary();
            }
            if (!(root instanceof PdfDict)) {
                throw new PdfBadFileException(PdfMessages.getMessage("Valid_Root_entry_not_present_in_trailer_dictionary"));
            }
            catalog = new PdfCatalog((PdfDict) root);
            PdfObject info = reader.resolveReference(reader.infoEntry);
            infoDict = info instanceof PdfDict ? (PdfDict) info : new PdfDict(new HashMap());
            PdfObject pages = reader.resolveReference(catalog.getDictionary().getValue(PAGES));
            if (!(pages instanceof PdfDict)) {
                throw new PdfBadFileException(PdfMessages.getMessage("PageTree_root_is_not_a_dictionary_object"));
            }
            pageTree = new PdfPageTree(this);
            pageTree.load((PdfDict) pages);
            for (int i = 1; i <= pageTree.pageCnt; i++) {
                pageIndRefNos.add(new PdfIndirectReference(pageTree.getPageDict(i).getObjectNumber(), 0));
            }
            version = reader.getVersion();
            PdfObject value = reader.resolveReference(catalog.getDictionary().getValue(VERSION));
            if (value instanceof PdfName && ((PdfName) value).getString().compareTo(version) > 0) {
                version = ((PdfName) value).getString();
            }
            value = reader.resolveReference(catalog.getDictionary().getValue(PAGE_LAYOUT));
            if (value instanceof PdfName) {
                pageLayoutValue = 1 + Math.max(0, Arrays.asList(PAGE_LAYOUTS).indexOf(((PdfName) value).getString()));
            }
            value = reader.resolveReference(catalog.getDictionary().getValue(PAGE_MODE));
            if (value instanceof PdfName) {
                pageModeValue = 1 + Math.max(0, Arrays.asList(PAGE_MODES).indexOf(((PdfName) value).getString()));
            }
        } catch (RuntimeException e) {
            // Casts and indexes that fail on malformed data.
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_object_present_in_the_file") + ": " + e);
        }
    }

    /**
     * Checks a password against the encryption dictionary of the standard security handler and
     * gives the reader what it decrypts with: the password is tried as user password and then as
     * owner password.
     */
    private void authenticate(String password) throws IOException, PdfException {
        PdfObject filter = reader.resolveReference(encryptDict.getValue(new PdfName("Filter")));
        if (!new PdfName("Standard").equals(filter)) {
            throw new PdfException(PdfMessages.getMessage("Security_handler_not_supported"));
        }
        int revision = intValue(encryptDict.getValue(new PdfName("R")), 2);
        int v = intValue(encryptDict.getValue(new PdfName("V")), 0);
        byte[] o = bytesOf(encryptDict.getValue(new PdfName("O")));
        byte[] u = bytesOf(encryptDict.getValue(new PdfName("U")));
        PdfEncryption encryption = new PdfEncryption();
        if (revision >= 5) {
            byte[] oe = bytesOf(encryptDict.getValue(new PdfName("OE")));
            byte[] ue = bytesOf(encryptDict.getValue(new PdfName("UE")));
            byte[] fileKey = PdfEncryptionAES.fileKey(password, revision, o, u, oe, ue, false);
            isOwner = fileKey == null;
            if (fileKey == null) {
                fileKey = PdfEncryptionAES.fileKey(password, revision, o, u, oe, ue, true);
            }
            if (fileKey == null) {
                throw new PdfException(PdfMessages.getMessage("Password_is_incorrect"));
            }
            encryption.setLevel(2);
            encryption.aes = new PdfEncryptionAES(fileKey, true);
            reader.encryption = encryption;
            return;
        }
        if (reader.fileId == null) {
            throw new PdfBadFileException(PdfMessages.getMessage("File_ID_not_present_in_the_Document"));
        }
        byte[] id = PdfString.toBytes(reader.fileId);
        int permissions = intValue(encryptDict.getValue(new PdfName("P")), 0);
        boolean strong = revision >= 3;
        byte[] userPassword = PdfString.toBytes(password);
        isOwner = false;
        encryption.setKeys(id, userPassword, o, permissions, strong);
        if (!bytesMatch(u, encryption.encryptionKey, strong ? 16 : 32)) {
            // Not the user password: the owner password gives the user password from O.
            userPassword = encryption.userPasswordFromOwner(userPassword, o, revision, strong ? 16 : 5);
            encryption.setKeys(id, userPassword, o, permissions, strong);
            if (!bytesMatch(u, encryption.encryptionKey, strong ? 16 : 32)) {
                throw new PdfException(PdfMessages.getMessage("Password_is_incorrect"));
            }
            isOwner = true;
        }
        boolean aes = v == 4 && isAesV2(encryptDict);
        encryption.setLevel(aes ? 2 : (strong ? 1 : 0));
        if (aes) {
            encryption.aes = new PdfEncryptionAES(encryption.getFileKey(), false);
        }
        reader.encryption = encryption;
    }

    /** Whether the default crypt filter of a V4 dictionary is AESV2. */
    private boolean isAesV2(PdfDict dict) throws IOException, PdfException {
        PdfObject name = reader.resolveReference(dict.getValue(new PdfName("StmF")));
        PdfObject filters = reader.resolveReference(dict.getValue(new PdfName("CF")));
        if (!(name instanceof PdfName) || !(filters instanceof PdfDict)) {
            return false;
        }
        PdfObject filter = reader.resolveReference(((PdfDict) filters).getValue((PdfName) name));
        return filter instanceof PdfDict
                && new PdfName("AESV2").equals(reader.resolveReference(((PdfDict) filter).getValue(new PdfName("CFM"))));
    }

    private static boolean bytesMatch(byte[] a, byte[] b, int length) {
        if (a.length < length || b.length < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private int intValue(PdfObject value, int defaultValue) throws IOException, PdfException {
        value = reader.resolveReference(value);
        if (value instanceof PdfNumber) {
            return ((PdfNumber) value).getInt();
        }
        if (value instanceof PdfLong) {
            return ((PdfLong) value).getInt();
        }
        return defaultValue;
    }

    private byte[] bytesOf(PdfObject value) throws IOException, PdfException {
        value = reader.resolveReference(value);
        if (!(value instanceof PdfString)) {
            throw new PdfBadFileException(PdfMessages.getMessage("Invalid_encryption_dictionary"));
        }
        return PdfString.toBytes(((PdfString) value).getValue());
    }

    private synchronized PdfEncryption getEncryption() {
        if (encryption == null) {
            encryption = new PdfEncryption();
        }
        return encryption;
    }

    /** Sets the password that opens the document once it is saved; the saved file is encrypted. */
    public synchronized void setUserPassword(String password) {
        getEncryption().setUserPassword(password == null ? "" : password);
    }

    /**
     * Sets the password that opens the saved document with all permissions; without it a random
     * one is taken.
     */
    public synchronized void setOwnerPassword(String password) {
        getEncryption().setOwnerPassword(password == null ? "" : password);
    }

    /** Adds the permission bits (entry P of the encryption dictionary) of the saved document. */
    public synchronized void setPermissions(int permissions) {
        getEncryption().setPermissions(permissions);
    }

    /** Sets the encryption of the saved document: 0 RC4 40-bit, 1 RC4 128-bit, 2 AES 128-bit, 3 AES 256-bit. */
    public synchronized void setEncryptionLevel(int level) {
        getEncryption().setLevel(level);
        getEncryption().setRevision(level == 0 ? 0 : 1);
    }

    /**
     * Makes the keys of the encryption set on the document and writes its encryption dictionary;
     * the strings and streams the writer writes after it are encrypted. RC4 is done by
     * PdfEncryption, AES by the security handlers.
     */
    synchronized void writeEncryption(PdfWriter writer) throws IOException, PdfException {
        if (encryption == null) {
            return;
        }
        String user = encryption.getUserPassword();
        String owner = encryption.getOwnerPassword();
        int permissions = encryption.getPermissions();
        int level = encryption.getLevel();
        HashMap map = new HashMap();
        map.put(new PdfName("Filter"), new PdfName("Standard"));
        if (level == 3) {
            AesSecurityHandler handler = new AesSecurityHandler(encryption);
            handler.setupAllKeys(user, owner, permissions);
            encryption.aesCrypto = handler;
            StandardEncryption entries = handler.encryptDictInfo;
            map.put(new PdfName("V"), new PdfInteger(5));
            map.put(new PdfName("R"), new PdfInteger(5));
            map.put(new PdfName("Length"), new PdfInteger(256));
            map.put(new PdfName("O"), new PdfString(PdfString.bytesToString(entries.ownerPassword), true));
            map.put(new PdfName("U"), new PdfString(PdfString.bytesToString(entries.userPassword), true));
            map.put(new PdfName("OE"), new PdfString(PdfString.bytesToString(entries.oeBytes), true));
            map.put(new PdfName("UE"), new PdfString(PdfString.bytesToString(entries.ueBytes), true));
            map.put(new PdfName("Perms"), new PdfString(PdfString.bytesToString(entries.permsBytes), true));
            permissions = entries.p;
        } else {
            if (level == 2) {
                StandardEncryptionHandler handler = new StandardEncryptionHandler(encryption);
                handler.setupAllKeys(PdfString.toBytes(user), PdfString.toBytes(owner), permissions, true);
                encryption.aesCrypto = handler;
            } else {
                encryption.initialize(PdfString.toBytes(user), PdfString.toBytes(owner), permissions, level == 1);
            }
            map.put(new PdfName("V"), new PdfInteger(level == 0 ? 1 : level == 1 ? 2 : 4));
            map.put(new PdfName("R"), new PdfInteger(level == 0 ? 2 : level == 1 ? 3 : 4));
            map.put(new PdfName("Length"), new PdfInteger(level == 0 ? 40 : 128));
            map.put(new PdfName("O"), new PdfString(PdfString.bytesToString(encryption.ownerEntry), true));
            map.put(new PdfName("U"), new PdfString(PdfString.bytesToString(encryption.encryptionKey), true));
        }
        if (level >= 2) {
            HashMap filter = new HashMap();
            filter.put(new PdfName("CFM"), new PdfName(level == 2 ? "AESV2" : "AESV3"));
            filter.put(new PdfName("AuthEvent"), new PdfName("DocOpen"));
            filter.put(new PdfName("Length"), new PdfInteger(level == 2 ? 16 : 32));
            HashMap filters = new HashMap();
            filters.put(new PdfName("StdCF"), new PdfDict(filter));
            map.put(new PdfName("CF"), new PdfDict(filters));
            map.put(new PdfName("StmF"), new PdfName("StdCF"));
            map.put(new PdfName("StrF"), new PdfName("StdCF"));
        }
        map.put(new PdfName("P"), new PdfInteger(permissions));
        writer.encryptObjNumber = writer.indirect(new PdfDict(map)).getObjectNumber();
        writer.writePending();
        writer.encryptor = encryption;
        writer.encryptDocument = true;
    }

    public synchronized PdfReader getReader() {
        return reader;
    }

    public synchronized int getPageCount() {
        return pageTree == null ? 0 : pageTree.pageCnt;
    }

    /**
     * Returns the page with the given number, counted from 1.
     */
    public synchronized PdfPage getPage(int pageNumber) throws IOException, PdfException {
        if (pageTree == null) {
            throw new PdfException(PdfMessages.getMessage("Invalid_page_number") + " " + pageNumber);
        }
        return pageTree.getPage(pageNumber);
    }

    public String getTitle() {
        return getInfo("Title");
    }

    public void setTitle(String title) {
        setInfo("Title", title);
    }

    public String getAuthor() {
        return getInfo("Author");
    }

    public void setAuthor(String author) {
        setInfo("Author", author);
    }

    public String getSubject() {
        return getInfo("Subject");
    }

    public void setSubject(String subject) {
        setInfo("Subject", subject);
    }

    public String getKeywords() {
        return getInfo("Keywords");
    }

    public void setKeywords(String keywords) {
        setInfo("Keywords", keywords);
    }

    public String getCreator() {
        return getInfo("Creator");
    }

    public void setCreator(String creator) {
        setInfo("Creator", creator);
    }

    public String getProducer() {
        return getInfo("Producer");
    }

    public Date getCreationDate() {
        return parseDate(getInfo("CreationDate"));
    }

    public Date getModDate() {
        return parseDate(getInfo("ModDate"));
    }

    public synchronized String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    private synchronized String getInfo(String key) {
        if (infoDict == null) {
            return "";
        }
        try {
            PdfObject value = reader == null ? infoDict.getValue(new PdfName(key))
                    : reader.resolveReference(infoDict.getValue(new PdfName(key)));
            return value instanceof PdfString ? ((PdfString) value).getString() : "";
        } catch (IOException e) {
            return "";
        } catch (PdfException e) {
            return "";
        }
    }

    private synchronized void setInfo(String key, String value) {
        if (infoDict == null) {
            infoDict = new PdfDict(new HashMap());
        }
        infoDict.getMap().put(new PdfName(key), new PdfTextString(value));
    }

    /** Parses a PDF date, D:YYYYMMDDHHmmSSOHH'mm', of which all after the year is optional. */
    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.startsWith("D:") ? text.substring(2) : text;
        String digits = s.replaceAll("[^0-9].*$", "");
        if (digits.length() < 4) {
            return null;
        }
        String full = (digits + "0101000000".substring(Math.min(10, digits.length() - 4))).substring(0, 14);
        String zone = s.length() > digits.length() ? s.substring(digits.length()).replace("'", "") : "Z";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        if (zone.startsWith("+") || zone.startsWith("-")) {
            String hhmm = (zone.substring(1) + "0000").substring(0, 4);
            format.setTimeZone(TimeZone.getTimeZone("GMT" + zone.charAt(0) + hhmm.substring(0, 2) + ":" + hhmm.substring(2)));
        } else {
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        try {
            return format.parse(full);
        } catch (ParseException e) {
            return null;
        }
    }

    /** References to the page dictionaries of a loaded document, in page order. */
    List pageIndRefNos = new ArrayList();

    /** Next object number the writers of the outline, annotation and form classes give out. */
    int objectRun = 1;

    /**
     * The byte offset of each object those classes write themselves (their write(PdfStdDocument)),
     * by object number, and the bytes written so far; a document saved by PdfWriter does not use them.
     */
    long[] offset = new long[0];
    long bytesWritten;

    /** The bookmarks: read from the Outlines of a loaded document when first asked for, or added. */
    PdfBookmarkTree bookmarkTree;

    /**
     * Returns the first top-level bookmark of the document, or null when it has none. The others
     * are reached through getNext and getFirstChild.
     */
    public synchronized PdfBookmark getFirstBookmark() throws IOException, PdfException {
        PdfBookmark root = getBookmarkRoot();
        return root.children == null || root.children.isEmpty() ? null : root.getFirstChild();
    }

    /** Returns the root of the bookmark tree: its children are the top-level bookmarks. */
    public synchronized PdfBookmark getBookmarkRoot() throws IOException, PdfException {
        if (bookmarkTree == null) {
            bookmarkTree = new PdfBookmarkTree(this);
            if (reader != null && catalog != null) {
                PdfObject outlines = reader.resolveReference(catalog.getDictionary().getValue(new PdfName("Outlines")));
                if (outlines instanceof PdfDict) {
                    readOutlineItems(((PdfDict) outlines).getValue(new PdfName("First")),
                            (PdfBookmark) bookmarkTree.getRoot(), new HashSet());
                }
            }
        }
        return (PdfBookmark) bookmarkTree.getRoot();
    }

    /**
     * Adds a bookmark that goes to a page (counted from 1), as the last child of the parent
     * bookmark, or of the root when the parent is null.
     */
    public synchronized PdfBookmark addBookmark(String title, PdfBookmark parent, int pageNumber)
            throws IOException, PdfException {
        if (pageNumber < 1 || pageNumber > getPageCount()) {
            throw new PdfException(PdfMessages.getString("Invalid_page_number") + " " + pageNumber);
        }
        PdfBookmark bookmark = new PdfBookmark(title, pageNumber);
        HashMap action = new HashMap();
        action.put(new PdfName("Type"), new PdfName("Action"));
        action.put(new PdfName("S"), new PdfName("GoTo"));
        action.put(new PdfName("D"), new PdfArray(new ArrayList(Arrays.asList(new PdfObject[] { new PdfName("Fit") }))));
        bookmark.appendDict(new PdfDict(action));
        (parent == null ? getBookmarkRoot() : parent).addChild(bookmark);
        return bookmark;
    }

    /** Reads an outline item, the items its Next entries chain to, and their children. */
    private void readOutlineItems(PdfObject first, PdfBookmark parent, Set seen) throws IOException, PdfException {
        PdfObject item = reader.resolveReference(first);
        while (item instanceof PdfDict && (item.getObjectNumber() == 0 || seen.add(new Integer(item.getObjectNumber())))) {
            PdfDict dict = (PdfDict) item;
            PdfObject title = reader.resolveReference(dict.getValue(new PdfName("Title")));
            PdfBookmark bookmark = title instanceof PdfString ? new PdfBookmark((PdfString) title) : new PdfBookmark("");
            PdfObject action = reader.resolveReference(dict.getValue(new PdfName("A")));
            if (!(action instanceof PdfDict)) {
                PdfArray dest = toArray(reader.resolveReference(dict.getValue(new PdfName("Dest"))));
                action = dest == null ? null : toActionDict(dest);
            }
            Set actionsSeen = new HashSet();
            while (action instanceof PdfDict && actionsSeen.add(action)) {
                PdfAction parsed = PdfAction.parse(this, (PdfDict) action);
                if (parsed != null) {
                    bookmark.appendAction(parsed);
                } else {
                    bookmark.appendDict((PdfDict) action);
                }
                action = reader.resolveReference(((PdfDict) action).getValue(new PdfName("Next")));
            }
            PdfObject color = reader.resolveReference(dict.getValue(new PdfName("C")));
            if (color instanceof PdfArray && ((PdfArray) color).getList().size() >= 3) {
                bookmark.setColor(PdfArray.toColor((PdfArray) color));
            }
            PdfObject flags = reader.resolveReference(dict.getValue(new PdfName("F")));
            if (flags instanceof PdfNumber) {
                bookmark.setFlags(((PdfNumber) flags).getInt());
            }
            parent.addChild(bookmark);
            readOutlineItems(dict.getValue(new PdfName("First")), bookmark, seen);
            item = reader.resolveReference(dict.getValue(new PdfName("Next")));
        }
    }

    /**
     * Returns the explicit destination (an array) that a destination stands for: an array itself,
     * or a name or string looked up in the catalog's Dests dictionary or the Dests name tree; null
     * when there is none.
     */
    PdfArray toArray(PdfObject dest) throws IOException, PdfException {
        dest = reader.resolveReference(dest);
        if (dest instanceof PdfName || dest instanceof PdfString) {
            PdfObject value = null;
            PdfObject dests = reader.resolveReference(catalog.getDictionary().getValue(new PdfName("Dests")));
            if (dest instanceof PdfName && dests instanceof PdfDict) {
                value = ((PdfDict) dests).getValue((PdfName) dest);
            } else if (dest instanceof PdfString) {
                PdfObject names = reader.resolveReference(catalog.getDictionary().getValue(new PdfName("Names")));
                if (names instanceof PdfDict) {
                    value = lookUpName(((PdfDict) names).getValue(new PdfName("Dests")),
                            ((PdfString) dest).getString(), new HashSet());
                }
            }
            dest = reader.resolveReference(value);
            if (dest instanceof PdfDict) {
                dest = reader.resolveReference(((PdfDict) dest).getValue(new PdfName("D")));
            }
        }
        return dest instanceof PdfArray ? (PdfArray) dest : null;
    }

    /** Looks a name up in a name tree (Names pairs in the leaves, Kids above them). */
    private PdfObject lookUpName(PdfObject node, String name, Set seen) throws IOException, PdfException {
        node = reader.resolveReference(node);
        if (!(node instanceof PdfDict) || !seen.add(new Integer(System.identityHashCode(node)))) {
            return null;
        }
        PdfObject names = reader.resolveReference(((PdfDict) node).getValue(new PdfName("Names")));
        if (names instanceof PdfArray) {
            List list = ((PdfArray) names).getList();
            for (int i = 0; i + 1 < list.size(); i += 2) {
                PdfObject key = reader.resolveReference((PdfObject) list.get(i));
                if (key instanceof PdfString && ((PdfString) key).getString().equals(name)) {
                    return (PdfObject) list.get(i + 1);
                }
            }
        }
        PdfObject kids = reader.resolveReference(((PdfDict) node).getValue(new PdfName("Kids")));
        if (kids instanceof PdfArray) {
            for (Iterator i = ((PdfArray) kids).getList().iterator(); i.hasNext(); ) {
                PdfObject value = lookUpName((PdfObject) i.next(), name, seen);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /** The GoTo action dictionary of an explicit destination. */
    static PdfDict toActionDict(PdfArray dest) {
        HashMap map = new HashMap();
        map.put(new PdfName("Type"), new PdfName("Action"));
        map.put(new PdfName("S"), new PdfName("GoTo"));
        map.put(new PdfName("D"), dest);
        return new PdfDict(map);
    }

    /** Numbers given to the objects of other documents taken into this one: PdfStdDocument to Map of old to new number. */
    HashMap importedNumbers = new HashMap();

    /** The number this document gives the object with the given number in the document it is taken from. */
    int getNewObjNo(PdfStdDocument source, int objNo) {
        Map numbers = (Map) importedNumbers.get(source);
        if (numbers == null) {
            numbers = new HashMap();
            importedNumbers.put(source, numbers);
        }
        Integer number = (Integer) numbers.get(new Integer(objNo));
        if (number == null) {
            number = new Integer(objectRun++);
            numbers.put(new Integer(objNo), number);
        }
        return number.intValue();
    }

    /**
     * Points the references in an object taken from the source document at the numbers this
     * document gives their objects; into dictionaries and arrays when deep.
     */
    void updateIndirectRefs(PdfStdDocument source, PdfObject obj, boolean deep) {
        List items;
        if (obj instanceof PdfDict) {
            items = new ArrayList(((PdfDict) obj).getMap().values());
        } else if (obj instanceof PdfArray) {
            items = ((PdfArray) obj).getList();
        } else {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PdfObject item = (PdfObject) items.get(i);
            if (item instanceof PdfIndirectReference) {
                item.objNumber = getNewObjNo(source, item.objNumber);
            } else if (deep) {
                updateIndirectRefs(source, item, true);
            }
        }
    }

    void updateIndirectRefs(PdfStdDocument source, PdfDict dict) {
        updateIndirectRefs(source, dict, true);
    }

    /** The fields of the document's form (AcroForm), read when first asked for. */
    List formFields;

    /**
     * Returns the fields of the document's form, in the order of the form's Fields: a field with
     * kids (a group) holds them in getChildList.
     */
    public synchronized List getAllFormFields() throws IOException, PdfException {
        if (formFields == null) {
            formFields = new ArrayList();
            PdfObject form = reader == null || catalog == null ? null
                    : reader.resolveReference(catalog.getDictionary().getValue(new PdfName("AcroForm")));
            PdfObject fields = form instanceof PdfDict ? reader.resolveReference(((PdfDict) form).getValue(new PdfName("Fields"))) : null;
            if (fields instanceof PdfArray) {
                Map widgetPages = widgetPages();
                Set seen = new HashSet();
                List list = ((PdfArray) fields).getList();
                for (int i = 0; i < list.size(); i++) {
                    PdfFormField field = readFormField((PdfObject) list.get(i), null, widgetPages, seen);
                    if (field != null) {
                        formFields.add(field);
                    }
                }
            }
        }
        return new ArrayList(formFields);
    }

    /** Returns the fields of the form with the given name. */
    public synchronized List getAllFormFields(String name) throws IOException, PdfException {
        List result = new ArrayList();
        List fields = getAllFormFields();
        for (int i = 0; i < fields.size(); i++) {
            PdfFormField field = (PdfFormField) fields.get(i);
            if (name != null && name.equals(field.getName())) {
                result.add(field);
            }
        }
        return result;
    }

    /** The number of the page each widget annotation is on, by the widget's object number. */
    private Map widgetPages() throws IOException, PdfException {
        Map pages = new HashMap();
        for (int n = 1; n <= getPageCount(); n++) {
            PdfObject annots = reader.resolveReference(pageTree.getPageDict(n).getValue(new PdfName("Annots")));
            if (annots instanceof PdfArray) {
                List list = ((PdfArray) annots).getList();
                for (int i = 0; i < list.size(); i++) {
                    PdfObject item = (PdfObject) list.get(i);
                    if (item instanceof PdfIndirectReference && !pages.containsKey(new Integer(item.objNumber))) {
                        pages.put(new Integer(item.objNumber), new Integer(n));
                    }
                }
            }
        }
        return pages;
    }

    /**
     * Reads a field and its kids: the kind of field from its type (FT) and flags (Ff), which kids
     * take from their parent.
     */
    private PdfFormField readFormField(PdfObject ref, PdfFormField parent, Map widgetPages, Set seen)
            throws IOException, PdfException {
        PdfObject value = reader.resolveReference(ref);
        if (!(value instanceof PdfDict) || (value.objNumber > 0 && !seen.add(new Integer(value.objNumber)))) {
            return null;
        }
        PdfDict dict = (PdfDict) value;
        PdfObject type = PdfFormField.inherited(dict, "FT", reader);
        PdfObject ff = PdfFormField.inherited(dict, "Ff", reader);
        int flags = ff instanceof PdfNumber ? ((PdfNumber) ff).getInt() : 0;
        String kind = type instanceof PdfName ? ((PdfName) type).getString() : "";
        PdfFormField field;
        if (kind.equals("Tx")) {
            field = new PdfFormTextField();
        } else if (kind.equals("Btn")) {
            field = (flags & 0x10000) != 0 ? new PdfFormPushButton()
                    : (flags & 0x8000) != 0 ? (PdfFormField) new PdfFormRadioButton() : new PdfFormCheckBox();
        } else if (kind.equals("Ch")) {
            field = (flags & 0x20000) != 0 ? (PdfFormField) new PdfFormComboBox() : new PdfFormListBox();
        } else if (kind.equals("Sig")) {
            field = new PdfFormSignatureField();
        } else {
            return null;
        }
        field.document = this;
        field.parent = parent;
        Integer pageNumber = (Integer) widgetPages.get(new Integer(dict.objNumber));
        field.pageNumber = pageNumber == null ? (parent == null ? 0 : parent.pageNumber) : pageNumber.intValue();
        field.readFields(dict, field.pageNumber > 0 ? getPage(field.pageNumber) : null);
        PdfObject kids = reader.resolveReference(dict.getValue(new PdfName("Kids")));
        if (kids instanceof PdfArray) {
            List list = ((PdfArray) kids).getList();
            for (int i = 0; i < list.size(); i++) {
                PdfFormField kid = readFormField((PdfObject) list.get(i), field, widgetPages, seen);
                if (kid != null) {
                    if (kid.name == null) {
                        kid.name = field.name;
                    }
                    field.kids.add(kid);
                }
            }
        }
        return field;
    }

    /** The AcroForm entries for the fields added to the document (their Fields); null until one is added. */
    HashMap acroFormMap;

    /** The forms (AcroForm dictionaries) of documents merged into this one. */
    ArrayList acroFormsToMerge;

    /** Puts the reference in the place of the object in an array. */
    private static void replace(PdfObject array, PdfObject obj, PdfObject ref) {
        if (array instanceof PdfArray) {
            List list = ((PdfArray) array).getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == obj) {
                    list.set(i, ref);
                }
            }
        }
    }

    HashMap getAcroFormMap() {
        return acroFormMap;
    }

    /**
     * Adds a field to the form, its widget on the page with the given number (from 1): the
     * field's dictionary is made for the page and goes into the page's Annots and the form's
     * Fields.
     */
    public synchronized void addFormField(PdfFormField field, int pageNumber) throws IOException, PdfException {
        PdfPage page = getPage(pageNumber);
        getAllFormFields();
        field.document = this;
        field.pageNumber = pageNumber;
        if (field.fieldDict == null) {
            field.fieldDict = new PdfDict(new HashMap());
        }
        field.set(page, this);
        PdfObject annots = reader == null ? page.dict.getValue(new PdfName("Annots"))
                : reader.resolveReference(page.dict.getValue(new PdfName("Annots")));
        List items = new ArrayList();
        if (annots instanceof PdfArray) {
            items.addAll(((PdfArray) annots).getList());
        }
        items.add(field.fieldDict);
        page.dict.getMap().put(new PdfName("Annots"), new PdfArray(items));
        if (acroFormMap == null) {
            acroFormMap = new HashMap();
            acroFormMap.put(new PdfName("Fields"), new PdfArray(new ArrayList()));
        }
        ((PdfArray) acroFormMap.get(new PdfName("Fields"))).getList().add(field.fieldDict);
        formFields.add(field);
        addedFormFields.add(field);
    }

    /** The fields added to the document (addFormField), whose dictionaries are new objects. */
    List addedFormFields = new ArrayList();

    /**
     * Before the document is written: each field read from it puts its value into its
     * dictionary, which is written in place of the one in the file; the form asks viewers to
     * make the fields' appearances anew (NeedAppearances).
     */
    void prepareFormForWrite(PdfWriter writer, HashMap catalogMap) throws IOException, PdfException {
        if (formFields == null || formFields.isEmpty()) {
            return;
        }
        List pending = new ArrayList(formFields);
        while (!pending.isEmpty()) {
            PdfFormField field = (PdfFormField) pending.remove(0);
            pending.addAll(field.kids);
            field.updateFieldDict();
            if (addedFormFields.contains(field)) {
                // one object for the widget in the page's Annots and the field in the form's Fields
                PdfIndirectReference ref = writer.indirect(field.fieldDict);
                replace(getPage(field.pageNumber).dict.getValue(new PdfName("Annots")), field.fieldDict, ref);
                replace((PdfObject) acroFormMap.get(new PdfName("Fields")), field.fieldDict, ref);
            } else if (field.fieldDict != null && field.fieldDict.objNumber > 0 && reader != null) {
                writer.register(reader, field.fieldDict.objNumber, field.fieldDict);
            }
        }
        PdfObject formRef = catalog == null ? null : catalog.getDictionary().getValue(new PdfName("AcroForm"));
        PdfObject form = reader == null ? null : reader.resolveReference(formRef);
        HashMap entries = form instanceof PdfDict ? new HashMap(((PdfDict) form).getMap()) : new HashMap();
        if (acroFormMap != null) {
            // the fields added go after those of the file
            List fields = new ArrayList();
            PdfObject old = reader == null ? null : reader.resolveReference((PdfObject) entries.get(new PdfName("Fields")));
            if (old instanceof PdfArray) {
                fields.addAll(((PdfArray) old).getList());
            }
            fields.addAll(((PdfArray) acroFormMap.get(new PdfName("Fields"))).getList());
            entries.put(new PdfName("Fields"), new PdfArray(fields));
        }
        entries.put(new PdfName("NeedAppearances"), new PdfBoolean(true));
        if (formRef instanceof PdfIndirectReference) {
            writer.register(reader, formRef.objNumber, new PdfDict(entries));
        } else {
            catalogMap.put(new PdfName("AcroForm"), new PdfDict(entries));
        }
    }
}
