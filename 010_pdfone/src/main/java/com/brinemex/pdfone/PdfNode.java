/*
 * Base of a tree of PDF dictionaries, in which each node wraps a PdfDict, points to its parent and
 * may hold child nodes in a list. The child list is null until addChild first creates it. Until
 * then insertChild and setChild fail, getChild returns null and removeChild does nothing. Adding,
 * inserting or setting a child also sets that child's parent field, while removing a child leaves
 * the removed node's parent unchanged. List index errors and wrong element types surface as
 * PdfException, with messages from PdfMessages.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

abstract class PdfNode {

    /** Constant : key name for Type entry in this {@code PdfNode} dictionary */
    protected static final PdfName typeKey = new PdfName("Type");
    
    /** Constant : key name for Parent entry in this {@code PdfNode} dictionary */
    protected static final PdfName parentKey = new PdfName("Parent");
    
    private static PdfName mediaBoxKey;

    static {
        // the MediaBox name is created but not kept
        new PdfName("MediaBox");
    }

    /** Dictionary object of this {@code PdfNode} object. */
    protected PdfDict dict;

    /** Parent of this node object. */
    protected PdfNode parent;
    
    /**
     * Children of this node object. Child objects will be PdfNode
     * objects.
     */
    protected List children;

    protected PdfStdDocument document;
    
    /**
     * Whether this node has been accessed or altered.
     */
    protected boolean modified;


    /**
     * Creates a node with an empty dictionary.
     */
    protected PdfNode() {
        // A new node has no parent and no child list; both constructors leave children null.
        dict = new PdfDict(new HashMap());
        children = null;
        parent = null;
    }
    
    protected PdfNode(PdfDict dict) {
        this.dict = dict;
        children = null;
        parent = null;
    }

    protected final synchronized PdfDict getDict() {
        return dict;
    }

    private synchronized void setDict(PdfDict dict) {
        this.dict = dict;
    }

    protected final synchronized PdfNode getParent() {
        return parent;
    }

    private synchronized void setParent(PdfNode parentRef) {
        this.parent = parentRef;
    }

    protected final synchronized List getChildren() {
        return children;
    }

    /**
     * Returns null rather than failing when no child list exists. An element that is not a PdfNode
     * raises PdfException instead of ClassCastException.
     */
    protected final synchronized PdfNode getChild(int at) throws PdfException {
        if (children == null) {
            return null;
        }
        try {
            return (PdfNode)children.get(at);
        } catch (IndexOutOfBoundsException ioobe) {
            throw new PdfException(PdfMessages.
                getMessage("Cannot_get_child_node_index_out_of_bounds"));
        } catch (ClassCastException cce) {
            throw new PdfException(PdfMessages.
                getMessage("Cannot_get_child_node_type_not_PdfNode"));
        }
    }

    protected final synchronized void addChild(PdfNode node) {
        if (children == null) {
            children = new ArrayList();
        }
        children.add(node);
        // The parent link is set here, so callers do not set it themselves.
        node.parent = this;
    }

    protected final synchronized void insertChild(int at, PdfNode node)
            throws PdfException {
        // Even index 0 is refused before the first addChild, since no list exists yet to insert
        // into.
        if (children == null) {
            throw new PdfException(new StringBuffer().
                append(PdfMessages.getMessage("Cannot_add_node_at_index")).
                append(" ").append(at).
                append(PdfMessages.getMessage("comma_list_is_empty")).
                toString());
        }
        try {
            // The list accepts indexes 0 to size, so an index equal to the size appends the node
            // at the end.
            children.add(at, node);
            node.parent = this;
        } catch (IndexOutOfBoundsException ioobe) {
            throw new PdfException(new StringBuffer().
                append(PdfMessages.getMessage("Cannot_add_node_at_index")).
                append(" ").append(at).
                append(PdfMessages.getMessage("comma_index_out_of_bounds")).
                toString());
        }
    }

    protected final synchronized void removeChild(int at) throws PdfException {
        if (children != null) {
            try {
                // An out-of-range index raises PdfException, but a node without a child list
                // returns quietly.
                children.remove(at);
            } catch (IndexOutOfBoundsException ioobe) {
                throw new PdfException(PdfMessages.
                    getMessage("Cannot_remove_child_node_index_out_of_bounds"));
            }
        }
    }

    private synchronized void setChild(int at, PdfNode node)
            throws PdfException {
        if (children == null) {
            throw new PdfException(PdfMessages.
                getMessage("Cannot_set_node_as_child_list_is_empty"));
        }
        // Replaces an existing child only, so the index must be below the current size.
        try {
            children.set(at, node);
            node.parent = this;
        } catch (NullPointerException npe) {
            throw new PdfException(PdfMessages.
                getMessage("Cannot_set_node_as_child_no_child_present_at_index"));
        } catch (IndexOutOfBoundsException ioobe) {
            throw new PdfException(PdfMessages.
                getMessage("Cannot_set_node_as_child_index_out_of_bounds"));
        }
    }
}
