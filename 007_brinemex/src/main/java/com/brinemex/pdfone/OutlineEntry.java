/*
 * Wraps a bookmark node, copying its title, keeping the node as parent and holding a given child
 * vector; toString returns the title.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class OutlineEntry extends Vector {

  private static final long serialVersionUID = 1L;

  int level = 0;
  String title;
  int numChildren = 0;
  BookmarkNode parent;
  Vector children = null;

  OutlineEntry(BookmarkNode outline, Vector vec) {
    super();

    parent = outline;
    title = outline.title;
    children = vec;
  }

  public String toString() {
    return title;
  }
}
