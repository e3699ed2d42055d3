/*
 * Models a PDF link annotation. Besides the fields it shares with PdfAnnot, it keeps a highlight
 * mode and a PdfBookmark whose action list holds what the link does. loadFromDict reads an
 * existing annotation dictionary: it copies known keys into fields, keeps unknown keys in
 * extraEntries, and passes the A chain or Dest entry to loadBookmarks, which fills the bookmark.
 * encode later rebuilds the dictionary from those fields, writing Subtype Link, a BS dictionary
 * when one was read, the H name and the A chain taken from the bookmark. Most accessors are
 * synchronized on the instance and delegate to the bookmark.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdfLinkAnnot extends PdfAnnot {

    /**
     * Highlight codes kept in highlightMode. encode's switch maps 0, 1, 2 and 3 back to the names
     * N, I, O and P, and loadFromDict maps those names to these codes.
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

    /**
     * Stays 0, the code for no highlight, unless a constructor or loadFromDict sets it.
     */
    private int highlightMode;
    /**
     * Every constructor creates a fresh bookmark, so getAllActions and encode do not find it null
     * on a newly built link.
     */
    private PdfBookmark bookmark;

    /**
     * These helpers build a RemoteGoTo holding the destination type plus only the fields that type
     * uses; the other fields keep their defaults.
     */
    private static PdfBookmark.RemoteGoTo makeRemoteGoTo(int type) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.destType = type;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToZoom(
            int type, double zoom, int pageIndex) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.destType = type;
        obj.pageNumber = pageIndex;
        obj.zoom = zoom;
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToPage(
            int type, int pageIndex) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.destType = type;
        obj.pageNumber = pageIndex;
        return obj;
    }

    /**
     * Copies the four edges from the rectangle, unlike makeRemoteGoToRectValues, which takes them
     * as separate values in left, bottom, right, top order.
     */
    private static PdfBookmark.RemoteGoTo makeRemoteGoToRect(
            int type, PdfRect rect) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.destType = type;
        obj.left = rect.left();
        obj.top = rect.top();
        obj.right = rect.right();
        obj.bottom = rect.bottom();
        return obj;
    }

    private static PdfBookmark.RemoteGoTo makeRemoteGoToRectValues(
            int type, double left, double bottom, double right, double top) {
        PdfBookmark.RemoteGoTo obj = new PdfBookmark.RemoteGoTo();
        obj.destType = type;
        obj.left = left;
        obj.top = top;
        obj.right = right;
        obj.bottom = bottom;
        return obj;
    }

    PdfLinkAnnot() {
        bookmark = new PdfBookmark();
        // Each constructor ends by setting annotType to 1024 and creating the bookmark, whichever
        // superclass constructor it calls.
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth, Color color,
            int highlightMode) throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth, color);
        this.highlightMode = highlightMode;
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents) throws IOException, PdfException {
        super(rect, subject, title, contents);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, Color color) throws IOException, PdfException {
        super(rect, subject, title, contents, color);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth) throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, String subject, String title,
            String contents, int borderWidth, Color color)
            throws IOException, PdfException {
        super(rect, subject, title, contents, borderWidth, color);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, int borderWidth)
            throws IOException, PdfException {
        super(rect, borderWidth);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private PdfLinkAnnot(PdfRect rect, int borderWidth, Color color)
            throws IOException, PdfException {
        super(rect, borderWidth, color);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    public PdfLinkAnnot(PdfRect rect, Color color)
            throws IOException, PdfException {
        super(rect, color);
        bookmark = new PdfBookmark();
        annotType = 1024;
    }

    private synchronized int getHighlightMode() {
        return highlightMode;
    }

    private synchronized void setHighlightMode(int highlightMode) {
        this.highlightMode = highlightMode;
    }

    private synchronized void setBookmarkPosition(int pageIndex, double left,
            double top, double zoom) throws PdfException {
        // This setter and the ones after it hand their values straight to the bookmark, which owns
        // the destination and action data; this class stores none of it.
        bookmark.setXyz(pageIndex, left, top, zoom);
    }

    private synchronized void removeBookmarkItem(int remoteBookmarkType)
            throws PdfException {
        // Only the first action of the given type is removed; later actions of the same type stay.
        bookmark.removeFirstActionOfType(remoteBookmarkType);
    }

    private synchronized void setBookmarkZoom(
            int type, double zoom, int pageIndex) throws PdfException {
        bookmark.setFitValue(pageIndex, zoom, type);
    }

    private synchronized void setBookmarkRect(
            int type, double left, double bottom, double right, double top)
            throws PdfException {
        bookmark.setFitR(type, left, bottom, right, top);
    }

    private synchronized void setBookmarkRemote(
            String path, PdfBookmark.RemoteGoTo remotegoto, boolean newWindow)
            throws PdfException {
        bookmark.setRemoteGoTo(path, remotegoto, newWindow);
    }

    private synchronized void setBookmarkFlags(int flags) {
        bookmark.setFlags(flags);
    }

    private synchronized void setBookmarkFlag(String tag, boolean value) {
        bookmark.setFlag(tag, value);
    }

    public synchronized void setBookmarkAction(PdfAction action)
            throws PdfException {
        // Appends the action; encode later writes all of the actions as the A chain built by
        // bookmark.actionChain.
        bookmark.addAction(action);
    }

    /** Returns the actions of the link, PdfAction objects, in the order they run. */
    public synchronized List getAllActions() {
        return bookmark.getAllActions();
    }

    final synchronized List getBookmarkChildren() {
        return bookmark.getChildren();
    }

    private synchronized List getBookmarkItems(int page) throws PdfException {
        return bookmark.getActionsOfType(page);
    }

    private synchronized void setBookmarkTitle(String title) {
        bookmark.setTitle(title);
    }

    private synchronized void setBookmarkText(String text) {
        bookmark.setTitle(text);
    }

    private synchronized void removeBookmark(int index) throws PdfException {
        bookmark.removeChild(index);
    }

    private synchronized void insertBookmark(int index) throws PdfException {
        // Inserts an empty PdfBookmark as a child at the given index.
        bookmark.insertChild(index, new PdfBookmark());
    }

    private synchronized void clearBookmarks() {
        // Clears the bookmark's actions; its children are left in place.
        bookmark.clearActions();
    }

    final void loadFromDict(PdfDict annotDict, PdfPage parent)
            throws IOException, PdfException {
        // The P entry is removed before the loop, so it is neither read nor kept in extraEntries,
        // and it is absent from the dictionary stored at the end.
        annotDict.entries.remove(new PdfName("P"));
        extraEntries = new HashMap();
        Map entries;
        for (Object element : (entries = annotDict.getEntries()).keySet()) {
            PdfObject key = (PdfObject)element;
            PdfObject value = (PdfObject)entries.get(key);
            PdfObject resolvedObj;
            // Each value is first resolved through the source document's reader. Entries that
            // resolve to PdfNull are skipped, so they neither change a field nor reach
            // extraEntries.
            if ((resolvedObj = parent.originDoc.reader.resolve(value))
                    instanceof PdfNull)
                continue;
            String keyName;
            if ((keyName = ((PdfName)key).getValue()).equals("Contents")) {
                // Contents, Subj, NM and T are cast to PdfString and F to PdfInteger, so those
                // keys must resolve to those types.
                setContents(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("Subj")) {
                setSubject(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("NM")) {
                setAnnotName(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("F")) {
                setFlags(((PdfInteger)resolvedObj).getInt());
            } else if (keyName.equals("T")) {
                setTitle(((PdfString)resolvedObj).getValue());
            } else if (keyName.equals("Rect")) {
                // A Rect that is not an array leaves the rectangle unchanged.
                if (resolvedObj instanceof PdfArray) {
                    setRect(readAnnotRect((PdfArray)resolvedObj, parent));
                }
            } else if (keyName.equals("C")) {
                List components;
                // One component is gray, three are RGB and four are CMYK; an empty C array leaves
                // the colour unset. Non-numeric components stay 0 and
                // numeric ones are clamped to 0..1, the range Color(float, float, float) accepts;
                // for example 1.5 becomes 1.0.
                components = (ArrayList)((PdfArray)resolvedObj).getList();
                int count = components.size();
                double r, g, b;
                r = 0.0;
                g = 0.0;
                b = 0.0;
                if (count >= 1 && components.get(0) instanceof PdfNumber) {
                    if ((r = ((PdfNumber)components.get(0)).getVal()) < 0.0) {
                        r = 0.0;
                    }
                    if (r > 1.0) {
                        r = 1.0;
                    }
                }
                // Green and blue are read only when there are at least three components, so a
                // two-element array gives the colour (r, 0, 0).
                if (count >= 3 && components.get(1) instanceof PdfNumber) {
                    if ((g = ((PdfNumber)components.get(1)).getVal()) < 0.0) {
                        g = 0.0;
                    }
                    if (g > 1.0) {
                        g = 1.0;
                    }
                }
                if (count >= 3 && components.get(2) instanceof PdfNumber) {
                    if ((b = ((PdfNumber)components.get(2)).getVal()) < 0.0) {
                        b = 0.0;
                    }
                    if (b > 1.0) {
                        b = 1.0;
                    }
                }
                if (count == 1) {
                    g = r;
                    b = r;
                } else if (count == 4) {
                    double k = 0.0;
                    if (components.get(3) instanceof PdfNumber) {
                        k = Math.min(1.0, Math.max(0.0,
                                ((PdfNumber)components.get(3)).getVal()));
                    }
                    // CMYK becomes RGB as (1 - c)(1 - k) for each channel. For example, C=0, M=1,
                    // Y=1, K=0 gives r=1, g=0, b=0, which is pure red, and K=1 gives black
                    // whatever the other three are.
                    r = (1.0 - r) * (1.0 - k);
                    g = (1.0 - g) * (1.0 - k);
                    b = (1.0 - b) * (1.0 - k);
                }
                if (count > 0) {
                    setColor(new Color((float)r, (float)g, (float)b));
                }
            } else if (keyName.equals("BS")) {
                // This flag is set even when BS is not a dictionary, so encode then writes a BS
                // dictionary built from the current width, style and dash fields.
                hasBorderStyle = true;
                if (resolvedObj instanceof PdfDict) {
                    for (Object element2 : ((PdfDict)resolvedObj)
                            .getEntries().keySet()) {
                        PdfObject innerKey = (PdfObject)element2;
                        PdfObject innerValue = (PdfObject)((PdfDict)resolvedObj)
                                .getEntries().get(innerKey);
                        PdfObject innerResolved =
                                parent.originDoc.reader.resolve(innerValue);
                        String innerKeyName;
                        if ((innerKeyName = ((PdfName)innerKey).getValue())
                                .equals("W")) {
                            if (innerResolved instanceof PdfNumber) {
                                setBorderWidth(((PdfNumber)innerResolved).getVal());
                            }
                        } else if (innerKeyName.equals("S")) {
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
                                values = ((PdfArray)innerResolved).getList();
                                int[] arr = new int[(len = values.size())];
                                for (int i = 0; i < len; i++) {
                                    // Each dash entry is cast to PdfInteger, so the dash array
                                    // must hold integers.
                                    arr[i] = ((PdfInteger)values.get(i)).getInt();
                                }
                                setDashPattern(arr);
                            }
                        }
                    }
                }
            } else if (keyName.equals("H")) {
                String modeName;
                // H must resolve to a name. N, I, O and P map to the four highlight codes, and any
                // other name maps to no highlight.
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
                // Keys not handled above, and not A or Dest, are kept for encoding. When the
                // resolved object has an object number, the original value (the indirect
                // reference) is kept; otherwise the resolved direct object is kept.
                extraEntries.put(key, (resolvedObj.objNumber != 0)
                        ? value : resolvedObj);
            }
        }
        // Without an H entry the mode is reset to none, so a value set before loading does not
        // survive.
        if (entries.get(new PdfName("H")) == null) {
            setHighlightMode(highlightNone);
        }
        // annotDict must be assigned before loadBookmarks runs, because that method reads the A
        // and Dest entries through this field.
        annotDict.setObjectNumber(0);
        this.annotDict = annotDict;
        loadBookmarks(parent.originDoc);
        // Dest is dropped only after loadBookmarks has turned it into an action, so encode writes
        // the destination only through the A entry.
        if (annotDict.entries.containsKey(new PdfName("Dest"))) {
            annotDict.entries.remove(new PdfName("Dest"));
        }
    }

    protected final PdfAnnot encode(PdfPage parent)
            throws PdfException {
        // The superclass puts the shared entries first; the Link-specific ones below go into the
        // same map and replace any entry with the same key.
        super.encode(parent);
        HashMap entries;
        entries = (HashMap)(annotDict.getEntries());
        entries.put(new PdfName("Subtype"), new PdfName("Link"));
        // BS is rebuilt from fields rather than copied, so it holds only Type, W, S and, when a
        // dash pattern exists, D.
        if (hasBorderStyle) {
            Map copyBSDict = new HashMap();
            copyBSDict.put(new PdfName("Type"), new PdfName("Border"));
            copyBSDict.put(new PdfName("W"), new PdfFloat(borderWidth));
            String styleName = "S";
            // Style codes outside 0 to 4 fall back to S.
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
        // H is always written, and a code outside 0 to 3 is written as N.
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
        PdfDict actions = bookmark.actionChain();
        // A is put only when the bookmark returns a chain of actions.
        if (actions != null) {
            entries.put(new PdfName("A"), actions);
        }
        return this;
    }

    /**
     * Fills the bookmark from either the A/Next chain of actions or, when there is no A entry, the
     * single Dest. A parsed action of type 1 also records its page index on the bookmark.
     */
    private void loadBookmarks(PdfStdDocument document)
            throws IOException, PdfException {
        PdfObject current = annotDict.getEntry(PdfBookmark.ACTION_KEY);
        PdfObject destinationRef = annotDict.getEntry(PdfBookmark.DEST_KEY);
        if (current == null) {
            PdfArray destArray;
            // When Dest does not give an array through document.toArray, the bookmark stays empty.
            if ((destArray = document.toArray(
                    document.reader.resolve(destinationRef))) != null) {
                PdfDict actionDict = PdfStdDocument.toActionDict(destArray);
                PdfAction action;
                if ((action = PdfAction.parse(document, actionDict)) != null) {
                    if (action.getActionType() == 1) {
                        bookmark.pageNumber =
                                ((PdfGotoAction)action).getPageNo();
                    }
                    bookmark.addAction(action);
                    // A parsed action is added and the method returns at once; only a dictionary
                    // that PdfAction.parse rejects is stored raw through appendDict.
                    return;
                }
                bookmark.appendDict(actionDict);
            }
        } else {
            PdfDict currentDict;
            do {
                // Each link of the chain must resolve to a dictionary; the loop follows Next
                // entries until one is missing.
                currentDict = (PdfDict)document.reader.resolve(current);
                PdfObject referenceObj =
                        currentDict.getEntry(new PdfName("D"));
                PdfArray destArray;
                if ((destArray = document.toArray(document.reader
                        .resolve(referenceObj))) != null) {
                    // D is replaced by its resolved array inside the action dictionary itself,
                    // before parsing, so PdfAction.parse sees the array rather than a reference.
                    currentDict.putEntry(new PdfName("D"), destArray);
                }
                PdfAction action;
                if ((action = PdfAction.parse(document, currentDict)) != null) {
                    // When several actions of type 1 are chained, pageNumber ends up with the page
                    // of the last one.
                    if (action.getActionType() == 1) {
                        bookmark.pageNumber =
                                ((PdfGotoAction)action).getPageNo();
                    }
                    bookmark.addAction(action);
                } else {
                    bookmark.appendDict(currentDict);
                }
            } while ((current =
                        currentDict.getEntry(PdfBookmark.NEXT_KEY)) != null);
        }
    }

    /**
     * Rewrites the first element of each local destination array to an indirect reference, with
     * generation 0, to the page object at bookmark.pageNumber in the document's page tree, so
     * every such action points at that same page.
     */
    private void resolveDestinations(PdfStdDocument document)
            throws PdfException, IOException {
        PdfName destinationKey;
        PdfName actionKey;
        destinationKey = new PdfName("D");
        actionKey = new PdfName("S");
        int numItems;
        if (bookmark.actions != null && (numItems = bookmark.actions.size()) > 0) {
            for (int i = 0; i < numItems; i++) {
                PdfArray destination;
                PdfDict item;
                Object dest;
                if ((dest = bookmark.actions.get(i)) instanceof PdfAction) {
                    item = ((PdfAction)dest).actionDict;
                } else {
                    item = (PdfDict)dest;
                }
                // D must be stored directly as an array and S as a name; items missing either are
                // left unchanged.
                destination = (PdfArray)item.getEntry(destinationKey);
                PdfName action;
                if (destination != null && (action =
                        (PdfName)item.getEntry(actionKey)) != null) {
                    // GoToR destinations name a page in another file, so their page element is
                    // left as it is.
                    if (!action.getValue().equals("GoToR")) {
                        List pageRef;
                        PdfPage page;
                        int pageNumber;
                        page = document.pageTree.getPage(bookmark.pageNumber);
                        pageNumber = page.dict.getObjectNumber();
                        (pageRef = destination.getList()).set(
                                0,
                                new PdfIndirectReference(pageNumber, 0));
                    }
                }
            }
        }
    }
}
