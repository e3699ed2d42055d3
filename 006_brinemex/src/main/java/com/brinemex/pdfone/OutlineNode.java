/*
 * Outline tree node whose label is its BookmarkNode's title, returned by toString so list and tree
 * widgets show that title.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class OutlineNode extends Vector {

    int position;
    String label;
    Vector children = null;
    BookmarkNode model;
    int level = 0;
    private static final long serialVersionUID = 1L;

    OutlineNode(BookmarkNode model, Vector children) {
        position = 0;
        this.model = model;
        this.label = model.title;
        this.children = children;
    }

    public String toString() {
        return label;
    }
}
