package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Link annotation read from and written to a page's annotation dictionary, holding a highlight
 * mode and a bookmark that collects the link's destinations and actions.
 */
class PdfLinkAnnot extends PdfAnnot {

    /**
     * Highlight codes; prepareDict maps 0 to 3 back to the H names N, I, O and P, so these values
     * must stay in step with its switch.
     */
    private static int highlightNone = 0;
    private static int highlightInvert = 1;
    private static int highlightOutline = 2;
    private static int highlightPush = 3;

    private static int borderSolid = 0;
    private static int borderDashed = 1;
    private static int borderBeveled = 2;
    private static int borderInset = 3;
    private static int borderUnderline = 4;

    private int highlightMode;
    private PdfBookmark bookmark;

    private static PdfBookmark.RemoteGoTo makeRemoteGoTo(int type) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.type = type;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToZoom(
            int type, double zoom, int pageIndex) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.type = type;
        obj.page = pageIndex;
        obj.zoom = zoom;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToPage(
            int type, int pageIndex) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.type = type;
        obj.page = pageIndex;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToRect(
            int type, PdfRect rect) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.type = type;
        obj.left = rect.left;
        obj.top = rect.top;
        obj.right = rect.right;
        obj.bottom = rect.bottom;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToRectValues(
            int type, double left, double bottom, double right, double top) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.type = type;
        obj.left = left;
        obj.top = top;
        obj.right = right;
        obj.bottom = bottom;
        return obj;
    }

    /**
     * Every constructor sets flags to 1024 and gives the annotation its own empty bookmark, so
     * bookmark is never null after construction.
     */
    PdfLinkAnnot() {
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth, Color color,
            int highlightMode) throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth, color);
        this.highlightMode = highlightMode;
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents) throws IOException, PdfException {
        super(rect, subject, title, contents);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, Color color) throws IOException, PdfException {
        super(rect, subject, title, contents, color);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth) throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth, Color color)
            throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth, color);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, int borderWidth)
            throws IOException, PdfException {
        super(rect, borderWidth);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, int borderWidth, Color color)
            throws IOException, PdfException {
        super(rect, borderWidth, color);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, Color color)
            throws IOException, PdfException {
        super(rect, color);
        bookmark = new PdfBookmark();
        flags = 1024;
    }

    private synchronized int getHighlightMode() {
        return highlightMode;
    }

    private synchronized void setHighlightMode(int highlightMode) {
        this.highlightMode = highlightMode;
    }

    private synchronized void setBookmarkPosition(int pageIndex, double left,
            double top, double zoom) throws PdfException {
        bookmark.setPosition(pageIndex, left, top, zoom);
    }

    private synchronized void removeBookmarkItem(int remoteBookmarkType)
            throws PdfException {
        bookmark.removeItem(remoteBookmarkType);
    }

    private synchronized void setBookmarkZoom(
            int type, double zoom, int pageIndex) throws PdfException {
        bookmark.setZoom(type, zoom, pageIndex);
    }

    private synchronized void setBookmarkRect(
            int type, double left, double bottom, double right, double top)
            throws PdfException {
        bookmark.setRect(type, left, bottom, right, top);
    }

    private synchronized void setBookmarkRemote(
            String path, PdfBookmark.RemoteGoTo remotegoto, boolean newWindow)
            throws PdfException {
        bookmark.setRemote(path, remotegoto, newWindow);
    }

    private synchronized void setBookmarkFlags(int flags) {
        bookmark.setFlags(flags);
    }

    private synchronized void setBookmarkFlag(String tag, boolean value) {
        bookmark.setFlag(tag, value);
    }

    private synchronized void setBookmarkAction(PdfAction action)
            throws PdfException {
        bookmark.setAction(action);
    }

    final synchronized List getBookmarkChildren() {
        return bookmark.getChildren();
    }

    private synchronized List getBookmarkItems(int page) throws PdfException {
        return bookmark.getItems(page);
    }

    private synchronized void setBookmarkTitle(String title) {
        bookmark.setTitle(title);
    }

    private synchronized void setBookmarkText(String text) {
        bookmark.setText(text);
    }

    private synchronized void removeBookmark(int index) throws PdfException {
        bookmark.removeAt(index);
    }

    private synchronized void insertBookmark(int index) throws PdfException {
        bookmark.insertAt(index);
    }

    private synchronized void clearBookmarks() {
        bookmark.clear();
    }

    /**
     * Loads this annotation from an existing dictionary. P is dropped first so the page entry is
     * neither parsed nor copied into extraEntries. Entries that resolve to PdfNull are skipped.
     */
    final void readDict(PdfDict annotDict, PdfStdPage parent)
            throws IOException, PdfException {
        annotDict.entries.remove(new PdfName("P"));
        extraEntries = new HashMap();
        Map entries;
        for (Object element : (entries = annotDict.getEntries()).keySet()) {
            PdfObject key = (PdfObject)element;
            PdfObject value = (PdfObject)entries.get(key);
            PdfObject resolvedObj;
            if ((resolvedObj = parent.document.objects.resolve(value))
                    instanceof PdfNull)
                continue;
            String keyName;
            // The casts below assume the value has the PDF type the key calls for; a value of any
            // other type throws ClassCastException.
            if ((keyName = ((PdfName)key).getValue()).equals("Contents")) {
                setContents(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("Subj")) {
                setSubject(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("NM")) {
                setName(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("F")) {
                setFlags(((PdfInteger)resolvedObj).getInt());
            } else if (keyName.equals("T")) {
                setTitle(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("Rect")) {
                if (resolvedObj instanceof PdfArray) {
                    setRect(toRect((PdfArray)resolvedObj, parent));
                }
            } else if (keyName.equals("C")) {
                List components;
                // Only the first three components are read, so a C array with fewer than three
                // elements throws IndexOutOfBoundsException. Non-numeric components stay 0 and
                // numeric ones are clamped to 0..1, the range Color(float, float, float) accepts;
                // for example 1.5 becomes 1.0.
                components = (ArrayList)((PdfArray)resolvedObj).getElements();
                double r, g, b;
                r = 0.0;
                g = 0.0;
                b = 0.0;
                if (components.get(0) instanceof PdfNumber) {
                    if ((r = ((PdfNumber)components.get(0)).getVal()) < 0.0) {
                        r = 0.0;
                    }
                    if (r > 1.0) {
                        r = 1.0;
                    }
                }
                if (components.get(1) instanceof PdfNumber) {
                    if ((g = ((PdfNumber)components.get(1)).getVal()) < 0.0) {
                        g = 0.0;
                    }
                    if (g > 1.0) {
                        g = 1.0;
                    }
                }
                if (components.get(2) instanceof PdfNumber) {
                    if ((b = ((PdfNumber)components.get(2)).getVal()) < 0.0) {
                        b = 0.0;
                    }
                    if (b > 1.0) {
                        b = 1.0;
                    }
                }
                setColor(new Color((float)r, (float)g, (float)b));
            } else if (keyName.equals("BS")) {
                // Set even when BS is not a dictionary, so prepareDict will still write a BS entry
                // built from the current width and style.
                hasBorderStyle = true;
                if (resolvedObj instanceof PdfDict) {
                    for (Object element2 : ((PdfDict)resolvedObj)
                            .getEntries().keySet()) {
                        PdfObject innerKey = (PdfObject)element2;
                        PdfObject innerValue = (PdfObject)((PdfDict)resolvedObj)
                                .getEntries().get(innerKey);
                        PdfObject innerResolved =
                                parent.document.objects.resolve(innerValue);
                        String innerKeyName;
                        if ((innerKeyName = ((PdfName)innerKey).getValue())
                                .equals("W")) {
                            if (innerResolved instanceof PdfNumber) {
                                setBorderWidth(((PdfNumber)innerResolved).getVal());
                            }
                        } else if (innerKeyName.equals("S")) {
                            // Style names that are not listed fall back to solid.
                            int styleIndex = borderSolid;
                            String styleName;
                            styleName = ((PdfName)innerResolved).getValue();
                            if (styleName.equals("D")) {
                                styleIndex = borderDashed;
                            } else if (styleName.equals("B")) {
                                styleIndex = borderBeveled;
                            } else if (styleName.equals("I")) {
                                styleIndex = borderInset;
                            } else if (styleName.equals("U")) {
                                styleIndex = borderUnderline;
                            }
                            setBorderStyle(styleIndex);
                        } else if (innerKeyName.equals("D")) {
                            if (innerResolved instanceof PdfArray) {
                                List values;
                                int len;
                                values = ((PdfArray)innerResolved).getElements();
                                int[] arr = new int[(len = values.size())];
                                for (int i = 0; i < len; i++) {
                                    // Every dash element must be a PdfInteger; a real number in
                                    // the array throws ClassCastException.
                                    arr[i] = ((PdfInteger)values.get(i)).getInt();
                                }
                                setDashPattern(arr);
                            }
                        }
                    }
                }
            } else if (keyName.equals("H")) {
                String modeName;
                if ((modeName = ((PdfName)resolvedObj).getValue()).equals("N")) {
                    setHighlightMode(highlightNone);
                } else if (modeName.equals("I")) {
                    setHighlightMode(highlightInvert);
                } else if (modeName.equals("O")) {
                    setHighlightMode(highlightOutline);
                } else if (modeName.equals("P")) {
                    setHighlightMode(highlightPush);
                } else {
                    setHighlightMode(highlightNone);
                }
            } else if (!knownKeys.containsKey(keyName)
                    && !keyName.equals("A") && !keyName.equals("Dest")) {
                extraEntries.put(key, (resolvedObj.objectNumber != 0)
                        ? value : resolvedObj);
            }
        }
        // With no H entry the highlight mode is reset to none.
        if (entries.get(new PdfName("H")) == null) {
            setHighlightMode(highlightNone);
        }
        // The object number is cleared before the dictionary is adopted. loadBookmarks reads Dest
        // from it, and only after that is Dest removed, so this order must be kept.
        annotDict.setObjectNumber(0);
        dict = annotDict;
        loadBookmarks(parent.document);
        if (annotDict.entries.containsKey(new PdfName("Dest"))) {
            annotDict.entries.remove(new PdfName("Dest"));
        }
    }

    /**
     * Writes Subtype Link and H on every call. BS is written only when a border style was read or
     * set, and it is rebuilt from the current width, style and dash pattern.
     */
    protected final PdfAnnot prepareDict(PdfStdPage parent)
            throws PdfException {
        super.prepareDict(parent);
        HashMap entries;
        entries = (HashMap)(dict.getEntries());
        entries.put(new PdfName("Subtype"), new PdfName("Link"));
        if (hasBorderStyle) {
            Map copyBSDict = new HashMap();
            copyBSDict.put(new PdfName("Type"), new PdfName("Border"));
            copyBSDict.put(new PdfName("W"), new PdfFloat(borderWidth));
            String styleName = "S";
            // Style codes other than 0 to 4 are written as S.
            switch (getBorderStyle()) {
                case 0:
                    styleName = "S";
                    break;
                case 1:
                    styleName = "D";
                    break;
                case 2:
                    styleName = "B";
                    break;
                case 3:
                    styleName = "I";
                    break;
                case 4:
                    styleName = "U";
                    break;
            }
            copyBSDict.put(new PdfName("S"), new PdfName(styleName));
            if (dashPattern != null) {
                copyBSDict.put(new PdfName("D"), new PdfArray(dashPattern));
            }
            entries.put(new PdfName("BS"), new PdfDict(copyBSDict));
        }
        String modeName = "N";
        // Highlight codes other than 0 to 3 are written as N.
        switch (getHighlightMode()) {
            case 0:
                modeName = "N";
                break;
            case 1:
                modeName = "I";
                break;
            case 2:
                modeName = "O";
                break;
            case 3:
                modeName = "P";
                break;
        }
        entries.put(new PdfName("H"), new PdfName(modeName));
        return this;
    }

    /**
     * Fills the bookmark from either the First/Next chain or, when there is no First entry, the
     * single Dest. A parsed action of type 1 also records its page index on the bookmark.
     */
    private void loadBookmarks(PdfStdDocument document)
            throws IOException, PdfException {
        PdfObject current = dict.getEntry(PdfBookmark.FIRST);
        PdfObject destinationRef = dict.getEntry(PdfBookmark.DEST);
        if (current == null) {
            PdfArray destArray;
            if ((destArray = document.toArray(
                    document.objects.resolve(destinationRef))) != null) {
                PdfDict actionDict = PdfStdDocument.toActionDict(destArray);
                PdfAction action;
                if ((action = PdfAction.parse(document, actionDict)) != null) {
                    if (action.getType() == 1) {
                        bookmark.insertAt(1);
                        bookmark.pageIndex =
                                ((PdfGotoAction)action).getPageIndex();
                    }
                    bookmark.addAction(action);
                    // After a parsed action the method returns here, so setFromDict runs only when
                    // parsing fails.
                    return;
                }
                bookmark.setFromDict(actionDict);
            }
        } else {
            PdfDict currentDict;
            do {
                currentDict = (PdfDict)document.objects.resolve(current);
                PdfObject referenceObj =
                        currentDict.getEntry(new PdfName("D"));
                PdfArray destArray;
                if ((destArray = document.toArray(document.objects
                        .resolve(referenceObj))) != null) {
                    // An indirect D is replaced in place by its resolved array, which changes the
                    // shared dictionary.
                    currentDict.putEntry(new PdfName("D"), destArray);
                }
                PdfAction action;
                if ((action = PdfAction.parse(document, currentDict)) != null) {
                    if (action.getType() == 1) {
                        bookmark.insertAt(1);
                        bookmark.pageIndex =
                                ((PdfGotoAction)action).getPageIndex();
                    }
                    bookmark.addAction(action);
                } else {
                    bookmark.setFromDict(currentDict);
                }
            } while ((current =
                        currentDict.getEntry(PdfBookmark.NEXT)) != null);
        }
    }

    /**
     * Points the first element of each non-GoToR destination at the page object for
     * bookmark.pageIndex. The target page is taken from the bookmark, not from each item. Items
     * with no D or no S entry are left alone.
     */
    private void resolveDestinations(PdfStdDocument document)
            throws PdfException, IOException {
        PdfName destinationKey;
        PdfName actionKey;
        destinationKey = new PdfName("D");
        actionKey = new PdfName("S");
        int numItems;
        if (bookmark.items != null && (numItems = bookmark.items.size()) > 0) {
            for (int i = 0; i < numItems; i++) {
                PdfArray destination;
                PdfDict item;
                Object dest;
                if ((dest = bookmark.items.get(i)) instanceof PdfAction) {
                    item = ((PdfAction)dest).dict;
                } else {
                    item = (PdfDict)dest;
                }
                destination = (PdfArray)item.getEntry(destinationKey);
                PdfName action;
                if (destination != null && (action =
                        (PdfName)item.getEntry(actionKey)) != null) {
                    if (!action.getValue().equals("GoToR")) {
                        List pageRef;
                        PdfPage page;
                        int pageNumber;
                        page = document.pages.getPage(bookmark.pageIndex);
                        pageNumber = page.getDict().getObjectNumber();
                        (pageRef = destination.getElements()).set(
                                0,
                                new PdfIndirectReference(pageNumber, 0));
                    }
                }
            }
        }
    }
}
