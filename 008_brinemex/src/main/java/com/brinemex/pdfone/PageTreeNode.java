/*
 * Writes a page-tree interior node as an indirect PDF object. The constructors set the node's Type
 * to Pages. write() removes the keys listed in PageGeometry.keysToRemove, rebuilds Kids from the
 * children not marked deleted, sets Count from PageTree.count and adds a Parent reference when
 * there is a parent. It then records the node's byte offset in the document's offset table and
 * advances bytesWritten by the size of what it wrote.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.ArrayList;

class PageTreeNode extends PdfBookmarkNode {

    private static final PdfName countKey = new PdfName("Count");
    private static final PdfName kidsKey = new PdfName("Kids");
    private static final PdfName pagesType = new PdfName("Pages");

    PageTreeNode(PdfDict dict) {

        super(dict);
        childList = new ArrayList<PdfBookmarkNode>();

        this.dict.getMap().put(TYPE, pagesType);
    }

    PageTreeNode() {
        childList = new ArrayList<PdfBookmarkNode>();
        this.dict.getMap().put(TYPE, pagesType);
    }

    protected void write(PdfStdDocument doc) throws IOException, PdfException {

        for (int i = 0, size = PageGeometry.keysToRemove.size(); i < size; i++) {
            dict.a.remove(PageGeometry.keysToRemove.get(i));
        }

        // Build the Kids array from the child nodes that are not deleted.
        ArrayList<PdfIndirectReference> kids = new ArrayList<PdfIndirectReference>();
        // Deleted children are left out of Kids. Each reference uses generation 0.
        for (int i = 0; i < childList.size(); i++) {
            PdfBookmarkNode pb = (PdfBookmarkNode) childList.get(i);
            if (!pb.deleted) {
                kids.add(new PdfIndirectReference(pb.getDict().getObjectNumber(), 0));
            }
        }
        this.dict.getMap().put(kidsKey, new PdfArray(kids));
        this.dict.getMap().put(countKey, new PdfInteger(PageTree.count(this)));

        if (this.parent != null) {
            int par_num = this.parent.getDict().getObjectNumber();
            this.dict.getMap().put(PARENT, new PdfIndirectReference(par_num, 0));
        }

        PdfStdDocument refDoc = doc;
        int obj_num = this.dict.getObjectNumber();
        // The offset is taken before writing, so the table entry points to the start of this
        // object.
        refDoc.offset[obj_num] = refDoc.bytesWritten;
        int written = refDoc.writer.writeIndirectObject(this.dict);
        refDoc.bytesWritten += written;
    }

}
