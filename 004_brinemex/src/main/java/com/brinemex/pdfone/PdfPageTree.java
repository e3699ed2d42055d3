package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The page tree of a loaded document (PDF Reference 3.6.2): the leaf Page dictionaries in document
 * order, each with the inheritable attributes (Resources, MediaBox, CropBox, Rotate) it takes from
 * its ancestors. A page object is made when it is first asked for.
 */
class PdfPageTree {

    private static final PdfName KIDS = new PdfName("Kids");
    private static final PdfName TYPE = new PdfName("Type");
    private static final PdfName PAGES = new PdfName("Pages");
    private static final PdfName[] INHERITABLE = { new PdfName("Resources"), new PdfName("MediaBox"),
            new PdfName("CropBox"), new PdfName("Rotate") };

    /** Number of pages. */
    int pageCnt;

    private final PdfStdDocument document;
    private final List pageDicts = new ArrayList();
    private final Map pages = new HashMap();

    PdfPageTree(PdfStdDocument document) {
        this.document = document;
    }

    /** Collects the pages under the root Pages dictionary, depth first in the order of the Kids. */
    void load(PdfDict root) throws IOException, PdfException {
        Set visited = new HashSet();
        addNode(root, new HashMap(), visited);
        pageCnt = pageDicts.size();
    }

    private void addNode(PdfDict node, Map inherited, Set visited) throws IOException, PdfException {
        if (!visited.add(new Integer(System.identityHashCode(node)))) {
            throw new PdfBadFileException(PdfMessages.getMessage("Page_tree_has_a_cycle"));
        }
        PdfObject kids = document.reader.resolveReference(node.getValue(KIDS));
        PdfObject type = document.reader.resolveReference(node.getValue(TYPE));
        boolean intermediate = PAGES.equals(type) || (type == null && kids instanceof PdfArray);
        if (!intermediate) {
            Map map = node.getMap();
            for (int i = 0; i < INHERITABLE.length; i++) {
                if (map.get(INHERITABLE[i]) == null && inherited.get(INHERITABLE[i]) != null) {
                    map.put(INHERITABLE[i], inherited.get(INHERITABLE[i]));
                }
            }
            pageDicts.add(node);
            return;
        }
        Map passed = new HashMap(inherited);
        for (int i = 0; i < INHERITABLE.length; i++) {
            PdfObject value = node.getValue(INHERITABLE[i]);
            if (value != null) {
                passed.put(INHERITABLE[i], value);
            }
        }
        if (!(kids instanceof PdfArray)) {
            return;
        }
        List list = ((PdfArray) kids).getList();
        for (int i = 0; i < list.size(); i++) {
            PdfObject kid = document.reader.resolveReference((PdfObject) list.get(i));
            if (kid instanceof PdfDict) {
                addNode((PdfDict) kid, passed, visited);
            } else if (!PdfNull.isNull(kid)) {
                throw new PdfBadFileException(PdfMessages.getMessage("Page_tree_node_is_not_a_dictionary"));
            }
        }
    }

    /**
     * Returns the page with the given number, counted from 1.
     */
    synchronized PdfPage getPage(int pageNo) throws IOException, PdfException {
        if (pageNo < 1 || pageNo > pageCnt) {
            throw new PdfException(PdfMessages.getMessage("Invalid_page_number") + " " + pageNo);
        }
        Integer key = new Integer(pageNo);
        PdfPage page = (PdfPage) pages.get(key);
        if (page == null) {
            try {
                page = new PdfPage(document, (PdfDict) pageDicts.get(pageNo - 1));
            } catch (RuntimeException e) {
                throw new PdfBadFileException(PdfMessages.getMessage("Invalid_page_dictionary") + ": " + e);
            }
            pages.put(key, page);
        }
        return page;
    }

    /** Returns the dictionary of the page with the given number, counted from 1. */
    PdfDict getPageDict(int pageNo) {
        return (PdfDict) pageDicts.get(pageNo - 1);
    }
}
