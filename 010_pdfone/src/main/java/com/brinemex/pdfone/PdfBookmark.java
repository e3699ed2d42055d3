/*
 * Models one outline item of a PDF document: a title, an optional colour, style flags, and an
 * ordered list of actions. Each action is either a PdfAction object or a raw PdfDict. Builder
 * methods create GoTo, GoToR, Launch, URI, JavaScript and Named action dictionaries and either
 * append them to this item or attach them to a new sibling that the parent node places before or
 * after it. GoTo destinations are stored without a page reference. The write paths writeActions
 * and itemDictionary prepend the reference for pageNumber when the array starts with a name, and
 * chain the actions through Next entries. The remove helpers find an action by its S and N
 * entries, or by its type code when no dictionary has been built yet.
 */
package com.brinemex.pdfone;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The getters and setters are synchronized on the instance, so edits to actions, title, colour and
 * flags are serialized per bookmark; the write paths writeBookmark, itemDictionary and actionChain
 * are not synchronized.
 */
public final class PdfBookmark extends PdfNode {

	/**
	 * Keys used by the tree writer are package-visible; PARENT_KEY and PREV_KEY stay private.
	 */
	static final PdfName TITLE_KEY = new PdfName("Title");
	private static final PdfName PARENT_KEY = new PdfName("Parent");
	static final PdfName NEXT_KEY = new PdfName("Next");
	private static final PdfName PREV_KEY = new PdfName("Prev");
	static final PdfName ACTION_KEY = new PdfName("A");
	static final PdfName DEST_KEY = new PdfName("Dest");

	/**
	 * Internal codes for a destination's fit kind. The switch statements below translate them into
	 * the names FitH, FitBH, FitBV, FitV, FitB and Fit; the codes themselves are never written to
	 * the file.
	 */
	private static final int DEST_FIT_H = 0;
	private static final int DEST_FIT_BH = 1;
	private static final int DEST_FIT_BV = 2;
	private static final int DEST_FIT_V = 3;
	private static final int DEST_FIT_B = 4;
	private static final int DEST_FIT = 5;

	/**
	 * Each constructor sets at most one of title and titleString; getTitle and itemDictionary
	 * prefer title whenever it is non-null.
	 */
	private String title;
	private PdfString titleString;

	/**
	 * Actions in output order. Entries are either PdfAction objects or raw PdfDict action
	 * dictionaries, and every consumer below branches on instanceof to handle both.
	 */
	protected ArrayList actions;

	/**
	 * 1-based page that GoTo destinations point at. A value of 0, or one above the page count,
	 * means no page reference is inserted at write time.
	 */
	protected int pageNumber;

	/**
	 * Written as the C entry only when non-null; flags is written as F only when non-zero.
	 */
	private Color color;
	private int flags;

	private static final int destTypeTwo = 2;
	private static final int destTypeOne = 1;

	/**
	 * Parameters for a remote go-to destination, filled by the remoteGoTo factories and read by
	 * setRemoteGoTo.
	 */
	static class RemoteGoTo {

		/**
		 * 1-based; setRemoteGoTo writes pageNumber - 1, so the default 1 becomes page index 0.
		 */
		int pageNumber = 1;
		/**
		 * -1 means no fit kind. setRemoteGoTo then uses the four bounds, or writes FitH when all
		 * four are zero.
		 */
		int destType = -1;
		double left;
		double bottom;
		double right;
		double top;
		double zoom;
		private double unusedValue;
	}

	/**
	 * Used for GoTo bookmarks: page feeds the page reference inserted at write time.
	 */
	protected PdfBookmark(String title, int page) {
		this.title = title;
		this.titleString = null;
		this.pageNumber = page;
		this.actions = new ArrayList();
	}

	protected PdfBookmark(String title) {
		this.title = title;
		this.titleString = null;
		this.pageNumber = 0;	// for no goto actions
		this.actions = new ArrayList();
	}

	/**
	 * Keeps a ready-made PdfString title, which itemDictionary writes as is instead of converting
	 * it from text.
	 */
	protected PdfBookmark(PdfString title) {
		this.titleString = title;
		this.title = null;
		this.pageNumber = 0;	// for no goto actions
		this.actions = new ArrayList();
	}

	/**
	 * Leaves both title fields null; itemDictionary then writes an empty text string and getTitle
	 * returns null.
	 */
	protected PdfBookmark() {
		this.title = null;
		this.pageNumber = 0;	// for no goto actions
		this.actions = new ArrayList();
	}

	/**
	 * Adds C and F to the node dictionary, writes the actions, and only then numbers this
	 * dictionary. As a result, every action takes a lower object number than the bookmark itself.
	 */
	protected final void writeBookmark(PdfStdDocument output)
			throws IOException, PdfException {
		if (color != null) {
			// Colour components are scaled from 0..255 to 0..1; for example, red 255 becomes 1.0
			// and green 128 becomes about 0.502.
			ArrayList elements = new ArrayList();
			elements.add(new PdfFloat((float) (color.getRed() / 255f)));
			elements.add(new PdfFloat((float) (color.getGreen() / 255f)));
			elements.add(new PdfFloat((float) (color.getBlue() / 255f)));
			dict.getEntries().put(new PdfName("C"), new PdfArray(elements));
		}
		if (flags != 0) {
			dict.getEntries().put(new PdfName("F"), new PdfInteger(flags));
		}

		writeActions(output);

		// Post-increment: this dictionary takes the current run value, and the counter moves on to
		// the next object.
		dict.setObjectNumber(output.objectRun++);
	}

	/**
	 * Gives each action an object number from output.objectRun and links the actions in list
	 * order. A raw PdfDict entry is written as stored. A PdfAction entry has its dict rebuilt
	 * first, so later changes to the action appear in the output.
	 */
	private void writeActions(PdfStdDocument output)
			throws PdfException, IOException {
		if (actions != null) {
			int size = actions.size();
			for (int i = 0; i < size; i++) {
				PdfDict dict = null;
				Object obj = actions.get(i);

				// A GoTo action object overrides pageNumber with its own page, so this and later
				// destinations in the loop use that page.
				if (obj instanceof PdfAction) {
					if (obj instanceof PdfGotoAction) {
						pageNumber = ((PdfGotoAction) obj).getPageNo();
					}
					((PdfAction) obj).prepareActionDict();
					dict = ((PdfAction) obj).actionDict;
				} else {
					// A raw entry must be a PdfDict; any other type fails this cast.
					dict = (PdfDict) obj;
				}
				// D must be an array and S a name when present; any other type fails these casts.
				PdfArray dest = (PdfArray) dict
						.getEntry(new PdfName("D"));
				PdfName type = (PdfName) dict
						.getEntry(new PdfName("S"));
				// Let Destination array be adjusted, if it's not null.
				if (dest != null && (type == null || !type
						.getValue().equals("GoToR"))) {
					// Only a destination whose first element is a name, meaning one built without
					// a page, gets a page reference. A destination that already starts with a
					// reference or an integer is left as written.
					List vect = dest.getList();
					// GoTo to a page, where bookmark action will put the
					// GoTo page ref.
					if ((pageNumber > 0) && (pageNumber <= output
							.getPageCount()) && !vect.isEmpty()
							&& vect.get(0) instanceof PdfName) {
						// pageTree.getPage takes the 1-based pageNumber, which the condition above
						// has checked against the document's page count.
						PdfPage pg = output.pageTree.getPage(pageNumber);
								final PdfDict pageDict = pg.dict;
								// Reference to the page dictionary with generation 0, put at index
								// 0 so the array reads [pageRef, name, params...].
								PdfIndirectReference pRef =
										new PdfIndirectReference(pageDict
												.getObjectNumber(),
												0);
								vect.add(0,pRef);
						// The page object is appended only as a carrier. adjustDestination reads
						// it from the last slot, removes it, and uses its height and crop values
						// to convert the coordinates.
						vect.add(pg);
						// D is replaced with a fresh array built from adjustDestination's copy, so
						// the converted numbers are written instead of the raw ones.
						dict.getEntries().put(new PdfName("D"),
								new PdfArray(new ArrayList(adjustDestination(vect))));
					}
				}
				// Action dictionaries are numbered in list order, each right after the one before
				// it.
				dict.setObjectNumber(output.objectRun++);
				// Chaining: the first action's number goes into this bookmark's A entry, and each
				// later action is linked from the Next entry of the action before it.
				if (i != 0) { //not the first action
					Object previous = actions.get(i - 1);
					PdfDict previousDict = null;
					if (previous instanceof PdfAction) {
						previousDict = ((PdfAction) previous).actionDict;
					} else {
						previousDict = (PdfDict) previous;
					}
					// objectRun - 1 is the number just given to the current dict. For example, if
					// the current action took 41, the previous action's Next becomes 41 0 R.
					previousDict.getEntries()
							.put(new PdfName("Next"), new PdfIndirectReference(output.objectRun - 1, 0));
				} else { //first action
					this.dict.getEntries()
							.put(new PdfName("A"), new PdfIndirectReference(dict.getObjectNumber(), 0));
				}
			}
		} // end actions
	}

	/**
	 * The outline item dictionary that PdfBookmarkTree writes: title, colour, flags and the
	 * actions, the first under A and each later one under the Next of the one before. A
	 * destination that names no page points at the written page of this bookmark's page number.
	 */
	final PdfDict itemDictionary(PdfWriter writer, PdfReader source, List pageRefs)
			throws IOException, PdfException {
		// The item map is new, and the action maps come from actionDicts as copies, so the stored
		// actions keep their own D and Next entries.
		HashMap map = new HashMap();
		// titleString is used only when title is null, so a title set later through setTitle takes
		// precedence. With neither set, an empty text string is written.
		if (titleString != null && title == null) {
			map.put(TITLE_KEY, titleString);
		} else {
			map.put(TITLE_KEY, new PdfTextString(title == null ? "" : title));
		}
		if (color != null) {
			map.put(new PdfName("C"), new PdfArray(new float[] { color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f }));
		}
		if (flags != 0) {
			map.put(new PdfName("F"), new PdfInteger(flags));
		}
		// Copies without Next entries, so links left over from an earlier write cannot leak into
		// this chain.
		List dicts = actionDicts();
		PdfDict previous = null;
		for (int i = 0; i < dicts.size(); i++) {
			PdfDict action = (PdfDict) dicts.get(i);
			PdfObject dest = action.getValue(new PdfName("D"));
			// Same test as writeActions: a non-empty array starting with a name, an action that is
			// not GoToR, and a page within pageRefs. Unlike writeActions, no coordinate conversion
			// is done here.
			if (dest instanceof PdfArray && !((PdfArray) dest).getList().isEmpty()
					&& ((PdfArray) dest).getList().get(0) instanceof PdfName
					&& !new PdfName("GoToR").equals(action.getValue(new PdfName("S")))
					&& pageNumber > 0 && pageNumber <= pageRefs.size()) {
				// A new list is built instead of inserting into the existing one, because the copy
				// from actionDicts still shares its D array with the stored action. Example:
				// pageNumber 3 turns [/XYZ 10 20 null] into [pageRefs[2] /XYZ 10 20 null].
				ArrayList list = new ArrayList(((PdfArray) dest).getList());
				list.add(0, pageRefs.get(pageNumber - 1));
				action.getMap().put(new PdfName("D"), new PdfArray(list));
			}
			// The first action becomes A of the item; each later one is attached to the Next entry
			// of the previous action's map.
			if (previous == null) {
				map.put(ACTION_KEY, writer.indirect(action, source));
			} else {
				previous.getMap().put(NEXT_KEY, writer.indirect(action, source));
			}
			previous = action;
		}
		return new PdfDict(map);
	}

	/**
	 * The actions as direct dictionaries, each linked to the next by Next, for the A entry of an
	 * annotation; null when there are none.
	 */
	final PdfDict actionChain() throws PdfException {
		List dicts = actionDicts();
		// Links each dict to the next as a direct dictionary rather than by reference; the last
		// one gets no Next. Because actionDicts returns copies, the stored actions are not
		// changed.
		for (int i = 0; i + 1 < dicts.size(); i++) {
			((PdfDict) dicts.get(i)).getMap().put(NEXT_KEY, (PdfDict) dicts.get(i + 1));
		}
		return dicts.isEmpty() ? null : (PdfDict) dicts.get(0);
	}

	/**
	 * Copies of the action dictionaries, without their Next entries. An action read from a file
	 * keeps the dictionary it was read from; one made here builds its dictionary.
	 */
	private List actionDicts() throws PdfException {
		List dicts = new ArrayList();
		for (int i = 0; actions != null && i < actions.size(); i++) {
			Object obj = actions.get(i);
			PdfDict action;
			if (obj instanceof PdfAction) {
				if (((PdfAction) obj).actionDict == null) {
					((PdfAction) obj).prepareActionDict();
				}
				action = ((PdfAction) obj).actionDict;
			} else {
				action = (PdfDict) obj;
			}
			// Shallow copy of the map. Entry values are shared with the stored dictionary, but
			// keys can be added or removed here without touching it.
			action = new PdfDict(new HashMap(action.getMap()));
			// Any Next from an earlier write is dropped so each caller can build its own chain.
			action.getMap().remove(NEXT_KEY);
			dicts.add(action);
		}
		return dicts;
	}

	/**
	 * Remote target with only a page. destType stays -1 and the bounds stay zero, so setRemoteGoTo
	 * writes FitH.
	 */
	private static RemoteGoTo remoteGoToPage(int page) {
		RemoteGoTo rgt = new RemoteGoTo();
		rgt.pageNumber = page;
		return rgt;
	}

	/**
	 * Accepts only the four fit kinds that take one value (FitH, FitBH, FitBV, FitV) and stores
	 * zoom as that value; any other code raises invalid_destination_type.
	 */
	private static RemoteGoTo remoteGoToZoom(int page, double zoom, int type)
			throws PdfException {
		RemoteGoTo rgt = new RemoteGoTo();
		rgt.pageNumber = page;
		switch (type) {
			case DEST_FIT_H:
			case DEST_FIT_BH:
			case DEST_FIT_BV:
			case DEST_FIT_V:
				rgt.destType = type;
				rgt.zoom = zoom;
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		return rgt;
	}

	/**
	 * Accepts only FitB and Fit, which take no value; other codes raise invalid_destination_type.
	 */
	private static RemoteGoTo remoteGoToFit(int page, int type)
			throws PdfException {
		RemoteGoTo rgt = new RemoteGoTo();
		rgt.pageNumber = page;
		switch (type) {
			case DEST_FIT_B:
			case DEST_FIT:
				rgt.destType = type;
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		return rgt;
	}

	/**
	 * Copies the rectangle's four edges while destType stays -1, so setRemoteGoTo writes FitR with
	 * these bounds unless all four are zero.
	 */
	private static RemoteGoTo remoteGoToRect(int page, PdfRect rect) {
		RemoteGoTo rgt = new RemoteGoTo();
		rgt.pageNumber = page;
		rgt.left = rect.left();
		rgt.bottom = rect.bottom();
		rgt.right = rect.right();
		rgt.top = rect.top();
		return rgt;
	}

	/**
	 * Same as remoteGoToRect with the edges passed directly; the parameter order is left, top,
	 * right, bottom.
	 */
	private static RemoteGoTo remoteGoToBounds(int page, double left,
											   double top, double right, double bottom) {
		RemoteGoTo rgt = new RemoteGoTo();
		rgt.pageNumber = page;
		rgt.left = left;
		rgt.bottom = bottom;
		rgt.right = right;
		rgt.top = top;
		return rgt;
	}

	/**
	 * Converts a destination's coordinates using the page carried in its last slot. Precondition:
	 * index 0 is the page reference, index 1 the fit name, numbers start at index 2, and the last
	 * element is a PdfPage. The page is removed from the passed list itself. The result is a copy
	 * in which converted values are replaced by PdfFloat objects: x values are shifted by
	 * pageCropLeft, and y values are flipped as pageHeight - y - pageCropTop.
	 */
	private static List adjustDestination(List dest) {
		PdfPage page = (PdfPage) dest.get(dest.size() - 1);
		dest.remove(dest.size() - 1);
		ArrayList adjusted = new ArrayList(dest);
		PdfObject dstType = (PdfObject) dest.get(1);
		if (dstType instanceof PdfName) {
			String val = ((PdfName) dstType).getValue();
			// The attribute code decides which positions are converted. Any code not listed, or a
			// fit entry that is not a name, leaves the copy unchanged.
			switch (PdfDictAttributeConstants.getAttributeCode(val)) {
				// Two coordinates: x at index 2 and y at index 3. Example: cropLeft 10, height
				// 792, cropTop 0, x 50 and y 100 give x 60 and y 692.
				case 32: {
					double x = ((PdfNumber) dest.get(2)).getVal();
					double y = ((PdfNumber) dest.get(3)).getVal();
					x += page.pageCropLeft;
					y = page.pageHeight - y - page.pageCropTop;
					adjusted.set(2, new PdfFloat(x));
					adjusted.set(3, new PdfFloat(y));
					break;
				}
				// One value at index 2, treated as a y and flipped; for example, 700 on a 792-high
				// page with cropTop 0 becomes 92.
				case 35: {
					double y = ((PdfNumber) dest.get(2)).getVal();
					y = page.pageHeight - y - page.pageCropTop;
					adjusted.set(2, new PdfFloat(y));
					break;
				}
				// One value at index 2, treated as an x and shifted right by the crop left edge.
				case 36: {
					double x = ((PdfNumber) dest.get(2)).getVal();
					x += page.pageCropLeft;
					adjusted.set(2, new PdfFloat(x));
					break;
				}
				// Four values read as x1, y1, x2, y2 at indexes 2 to 5; each x is shifted and each
				// y is flipped.
				case 37: {
					double x1 = ((PdfNumber) dest.get(2)).getVal();
					double y1 = ((PdfNumber) dest.get(3)).getVal();
					double x2 = ((PdfNumber) dest.get(4)).getVal();
					double y2 = ((PdfNumber) dest.get(5)).getVal();
					x1 += page.pageCropLeft;
					y1 = page.pageHeight - y1 - page.pageCropTop;
					x2 += page.pageCropLeft;
					y2 = page.pageHeight - y2 - page.pageCropTop;
					adjusted.set(2, new PdfFloat(x1));
					adjusted.set(3, new PdfFloat(y1));
					adjusted.set(4, new PdfFloat(x2));
					adjusted.set(5, new PdfFloat(y2));
					break;
				}
				// Same single-y conversion as code 35.
				case 38: {
					double y = ((PdfNumber) dest.get(2)).getVal();
					y = page.pageHeight - y - page.pageCropTop;
					adjusted.set(2, new PdfFloat(y));
					break;
				}
				// Same single-x conversion as code 36.
				case 39: {
					double x = ((PdfNumber) dest.get(2)).getVal();
					x += page.pageCropLeft;
					adjusted.set(2, new PdfFloat(x));
					break;
				}
			}
		}
		return adjusted;
	}

	/**
	 * Drops the first element of every action's D array in place when pageNumber is non-zero; that
	 * is the slot where page references are put at write time.
	 */
	private void removeDestPageRefs() {
		if (actions != null) {
			int size = actions.size();
			for (int i = 0; i < size; i++) {
				Object obj = actions.get(i);
				PdfDict dict = null;
				if (obj instanceof PdfAction) {
					dict = ((PdfAction) obj).actionDict;
				} else {
					dict = (PdfDict) obj;
				}
				PdfArray dest = (PdfArray) dict
						.getEntry(new PdfName("D"));
				if (dest != null && pageNumber != 0) {
					dest.getList().remove(0);
				}
			}
		}
	}

	/**
	 * Precondition: this bookmark has a parent and appears among its children. The new node takes
	 * this node's index, which pushes this node one place right; the new node's parent field is
	 * set after the insertion.
	 */
	private void insertBefore(PdfNode newNode) throws PdfException {
		int position = parent.children.indexOf(this);
		parent.insertChild(position, newNode);
		newNode.parent = parent;
	}

	/**
	 * Inserts at this node's index + 1, directly after it; for the last child, that is the end of
	 * the list.
	 */
	private void insertAfter(PdfNode newNode) throws PdfException {
		int position = parent.children.indexOf(this) + 1;
		parent.insertChild(position, newNode);
		newNode.parent = parent;
	}

	/**
	 * Creates a sibling bookmark with one GoTo action whose destination has no page yet: [/XYZ x y
	 * zoom]. Because the array starts with a name, the page reference for page is prepended at
	 * write time.
	 */
	private synchronized PdfBookmark addXyzBefore(String title, int page,
												  double x, double y, double zoom)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("XYZ"));
		dest.add(new PdfFloat((float) x));
		dest.add(new PdfFloat((float) y));
		if (zoom <= 0) {
			dest.add(new PdfNull()); //zoom is unspecified
		} else {
			// zoom is a percentage: 150 becomes 1.5 and 100 becomes 1.
			dest.add(new PdfFloat((float) (zoom / 100))); //zoom
		}
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Sibling with a GoTo to [/Fit], which takes no coordinates.
	 */
	private synchronized PdfBookmark addFitBefore(String title, int page)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("Fit"));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);

		return topBookmark;
	}

	/**
	 * Accepts the four fit kinds that take a single value, which follows the name; for example,
	 * FitH with 700 gives [/FitH 700]. Other codes raise before any node is inserted.
	 */
	private synchronized PdfBookmark addFitValueBefore(String title, int page,
													   double value, int destType)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList params = new ArrayList();
		switch (destType) {
			case DEST_FIT_BH:
				params.add(new PdfName("FitBH"));
				break;
			case DEST_FIT_BV:
				params.add(new PdfName("FitBV"));
				break;
			case DEST_FIT_H:
				params.add(new PdfName("FitH"));
				break;
			case DEST_FIT_V:
				params.add(new PdfName("FitV"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		params.add(new PdfFloat((float) value));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(params));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Only FitB is accepted here; every other code raises before any node is inserted.
	 */
	private synchronized PdfBookmark addFitBoxBefore(String title, int page,
													 int destType) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList params = new ArrayList();
		switch (destType) {
			case DEST_FIT_B:
				params.add(new PdfName("FitB"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(params));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Passes the rectangle's edges in the order addFitRBefore's parameters expect: left, bottom,
	 * right, top.
	 */
	private synchronized PdfBookmark addFitRectBefore(String title, int page,
													  PdfRect rect) throws PdfException {
		return addFitRBefore(title, page, rect.left(), rect.bottom(), rect.right(), rect.top());
	}

	/**
	 * Sibling with a GoTo whose destination is /FitR followed by the four edge values, with no
	 * page yet.
	 */
	private synchronized PdfBookmark addFitRBefore(String title, int page,
												   double left, double bottom, double right, double top)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("FitR"));
		dest.add(new PdfFloat((float) left));
		dest.add(new PdfFloat((float) top));
		dest.add(new PdfFloat((float) right));
		dest.add(new PdfFloat((float) bottom));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Sibling with a Named action; codes 5 to 12 select the N value as the switch shows, from 5
	 * NextPage to 12 AcroSrch:Query. It is built with the title-only constructor, so pageNumber is
	 * 0 and no page reference is inserted.
	 */
	private synchronized PdfBookmark addNamedBefore(int action, String title)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("S"), new PdfName("Named"));
		switch (action) {
			case 5:
				actionMap.put(new PdfName("N"), new PdfName("NextPage"));
				break;
			case 6:
				actionMap.put(new PdfName("N"), new PdfName("PrevPage"));
				break;
			case 7:
				actionMap.put(new PdfName("N"), new PdfName("FirstPage"));
				break;
			case 8:
				actionMap.put(new PdfName("N"), new PdfName("LastPage"));
				break;
			case 9:
				actionMap.put(new PdfName("N"), new PdfName("Open"));
				break;
			case 10:
				actionMap.put(new PdfName("N"), new PdfName("Print"));
				break;
			case 11:
				actionMap.put(new PdfName("N"), new PdfName("Find"));
				break;
			case 12:
				actionMap.put(new PdfName("N"), new PdfName("AcroSrch:Query"));
				break;
		}
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Code 3 makes a URI action and code 4 a JavaScript action from the same string; any other
	 * code raises before any node is inserted.
	 */
	private synchronized PdfBookmark addUriOrScriptBefore(String title,
														  String uri, int actionType) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		switch (actionType) {
			case 3:
				actionMap.put(new PdfName("Type"), new PdfName("Action"));
				actionMap.put(new PdfName("S"), new PdfName("URI"));
				actionMap.put(new PdfName("URI"), new PdfString(uri, true));
				break;
			case 4:
				actionMap.put(new PdfName("Type"), new PdfName("Action"));
				actionMap.put(new PdfName("S"), new PdfName("JavaScript"));
				actionMap.put(new PdfName("JS"), new PdfString(uri, true));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
		}
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Launch action for fileName; O is the string print or open, depending on printDoc.
	 */
	private synchronized PdfBookmark addLaunchBefore(String title,
													 String fileName, boolean printDoc) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("Launch"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("O"), printDoc
				? new PdfString("print", false)
				: new PdfString("open", false));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Remote go-to whose destination holds just the page number as given, not reduced by one as in
	 * setRemoteGoTo. S is GoToR, so the writers never prepend a local page reference.
	 */
	private synchronized PdfBookmark addGoToRBefore(String title,
													String fileName, int pageNumber, boolean newWindow)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		ArrayList dest = new ArrayList();
		dest.add(new PdfInteger(pageNumber));
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoToR"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		actionMap.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertBefore(topBookmark);
		return topBookmark;
	}

	/**
	 * Same action as addXyzBefore, with the new node placed directly after this one.
	 */
	private synchronized PdfBookmark addXyzAfter(String title, int page,
												 double x, double y, double zoom)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("XYZ"));
		dest.add(new PdfFloat((float) x));
		dest.add(new PdfFloat((float) y));
		if (zoom <= 0) {
			dest.add(new PdfNull()); //zoom is unspecified
		} else {
			dest.add(new PdfFloat((float) (zoom / 100))); //zoom
		}
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Same as addFitBefore, inserted after this node.
	 */
	private synchronized PdfBookmark addFitAfter(String title, int page)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("Fit"));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Same codes and checks as addFitValueBefore, inserted after this node.
	 */
	private synchronized PdfBookmark addFitValueAfter(String title, int page,
													  double value, int destType)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList params = new ArrayList();
		switch (destType) {
			case DEST_FIT_BH:
				params.add(new PdfName("FitBH"));
				break;
			case DEST_FIT_BV:
				params.add(new PdfName("FitBV"));
				break;
			case DEST_FIT_H:
				params.add(new PdfName("FitH"));
				break;
			case DEST_FIT_V:
				params.add(new PdfName("FitV"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		params.add(new PdfFloat((float) value));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(params));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Only FitB is accepted, as in addFitBoxBefore.
	 */
	private synchronized PdfBookmark addFitBoxAfter(String title, int page,
													int destType) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList params = new ArrayList();
		switch (destType) {
			case DEST_FIT_B:
				params.add(new PdfName("FitB"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(params));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Passes the edges as left, bottom, right, top to addFitRAfter.
	 */
	private synchronized PdfBookmark addFitRectAfter(String title, int page,
													 PdfRect rect) throws PdfException {
		return addFitRAfter(title, page, rect.left(), rect.bottom(), rect.right(), rect.top());
	}

	private synchronized PdfBookmark addFitRAfter(String title, int page,
												  double left, double bottom, double right, double top)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title, page);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("FitR"));
		dest.add(new PdfFloat((float) left));
		dest.add(new PdfFloat((float) top));
		dest.add(new PdfFloat((float) right));
		dest.add(new PdfFloat((float) bottom));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Same code-to-name mapping as addNamedBefore, inserted after this node.
	 */
	private synchronized PdfBookmark addNamedAfter(int action, String title)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("S"), new PdfName("Named"));
		switch (action) {
			case 5:
				actionMap.put(new PdfName("N"), new PdfName("NextPage"));
				break;
			case 6:
				actionMap.put(new PdfName("N"), new PdfName("PrevPage"));
				break;
			case 7:
				actionMap.put(new PdfName("N"), new PdfName("FirstPage"));
				break;
			case 8:
				actionMap.put(new PdfName("N"), new PdfName("LastPage"));
				break;
			case 9:
				actionMap.put(new PdfName("N"), new PdfName("Open"));
				break;
			case 10:
				actionMap.put(new PdfName("N"), new PdfName("Print"));
				break;
			case 11:
				actionMap.put(new PdfName("N"), new PdfName("Find"));
				break;
			case 12:
				actionMap.put(new PdfName("N"), new PdfName("AcroSrch:Query"));
				break;
		}
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Code 3 for URI, 4 for JavaScript; anything else raises, as in addUriOrScriptBefore.
	 */
	private synchronized PdfBookmark addUriOrScriptAfter(String title,
														 String uri, int actionType) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		switch (actionType) {
			case 3:
				actionMap.put(new PdfName("Type"), new PdfName("Action"));
				actionMap.put(new PdfName("S"), new PdfName("URI"));
				actionMap.put(new PdfName("URI"), new PdfString(uri, true));
				break;
			case 4:
				actionMap.put(new PdfName("Type"), new PdfName("Action"));
				actionMap.put(new PdfName("S"), new PdfName("JavaScript"));
				actionMap.put(new PdfName("JS"), new PdfString(uri, true));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
		}
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Same Launch dictionary as addLaunchBefore, inserted after this node.
	 */
	private synchronized PdfBookmark addLaunchAfter(String title,
													String fileName, boolean printDoc) throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("Launch"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("O"), printDoc
				? new PdfString("print", false)
				: new PdfString("open", false));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Unlike addGoToRBefore, the destination here is [page /FitH].
	 */
	private synchronized PdfBookmark addGoToRAfter(String title,
												   String fileName, int pageNumber, boolean newWindow)
			throws PdfException {
		PdfBookmark topBookmark = new PdfBookmark(title);
		Map actionMap = new HashMap();
		ArrayList dest = new ArrayList();
		dest.add(new PdfInteger(pageNumber));
		dest.add(new PdfName("FitH"));
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoToR"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		actionMap.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
		topBookmark.appendDict(new PdfDict(actionMap));
		insertAfter(topBookmark);
		return topBookmark;
	}

	/**
	 * Throws ClassCastException if the parent node is not a PdfBookmark.
	 */
	private synchronized PdfBookmark getParentBookmark() {
		return (PdfBookmark) getParent();
	}

	/**
	 * Returns this bookmark itself, not null, when it is the first child; it returns null only if
	 * getChild throws.
	 */
	private synchronized PdfBookmark getPrevious() {
		int position = this.parent.children.indexOf(this) - 1;
		if (position < 0) {
			return this;
		}
		try {
			return (PdfBookmark) this.parent.getChild(position);
		} catch (PdfException e) {
			return null;
		}
	}

	/**
	 * Requires a parent. Returns this bookmark itself when it is the last child, and null only if
	 * getChild throws.
	 */
	public final synchronized PdfBookmark getNext() {
		int position = this.parent.children.indexOf(this) + 1;
		if (position == this.parent.children.size()) {
			return this;
		}
		try {
			return (PdfBookmark) this.parent.getChild(position);
		} catch (PdfException e) {
			return null;
		}
	}

	/**
	 * Removes this node's own first child through the inherited removeChild.
	 */
	private synchronized void removeFirstChild() throws PdfException {
		removeChild(0);
	}

	/**
	 * Does nothing when this is the first child; otherwise removes the sibling just before it.
	 */
	private synchronized void removePrevious() throws PdfException {
		int position = parent.children.indexOf(this) - 1;
		if (position < 0) {
			return;
		}
		parent.removeChild(position);
	}

	/**
	 * Does nothing when this is the last child; otherwise removes the sibling just after it.
	 */
	private synchronized void removeNext() throws PdfException {
		int position = parent.children.indexOf(this) + 1;
		if (position == parent.children.size()) {
			return;
		}
		parent.removeChild(position);
	}

	/**
	 * title takes precedence over titleString; when both are null, the result is null.
	 */
	public final synchronized String getTitle() {
		if (title != null) {
			return title;
		} else if (titleString != null) {
			return titleString.getValue();
		}
		return null;
	}

	/**
	 * Only title is set, and since title takes precedence, an earlier titleString stops being
	 * used. Passing null falls back to titleString.
	 */
	final synchronized void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The child at index 0 must be a PdfBookmark for this cast to succeed.
	 */
	public final synchronized PdfBookmark getFirstChild() throws PdfException {
		return (PdfBookmark) getChild(0);
	}

	//appends the dictionary to the list of actions
	protected final synchronized void appendDict(PdfDict action) {
		// A null action is ignored, and the list is created on demand.
		if (action == null) {
			return;
		}
		if (this.actions == null) {
			this.actions = new ArrayList();
		}
		this.actions.add(action);
	}

	//appends the action definition to the list of actions
	protected final synchronized void appendAction(PdfAction action) {
		// Stores the action object itself, so writeActions rebuilds its dictionary on every write
		// and picks up later changes.
		if (action == null) {
			return;
		}
		if (this.actions == null) {
			this.actions = new ArrayList();
		}
		this.actions.add(action);
	}

	/**
	 * Replaces every GoTo action with one new [/XYZ x y zoom] GoTo for pageNumber; other kinds of
	 * action stay. Zoom is a percentage, as in addXyzBefore.
	 */
	final synchronized void setXyz(int pageNumber, double x, double y,
								   double zoom) throws PdfException {
		removeAllActionsOfType(1);
		this.pageNumber = pageNumber;
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("XYZ"));
		dest.add(new PdfFloat((float) x));
		dest.add(new PdfFloat((float) y));
		if (zoom <= 0) {
			dest.add(new PdfNull()); //zoom is unspecified
		} else {
			dest.add(new PdfFloat((float) (zoom / 100))); //zoom
		}

		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Replaces the GoTo actions with [/FitH 0]; the 0 is a PdfInteger, not a float.
	 */
	final synchronized void setFitH(int pageNumber) throws PdfException {
		this.pageNumber = pageNumber;
		removeAllActionsOfType(1);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("FitH"));
		dest.add(new PdfInteger(0));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Fit codes map to names as in addFitValueBefore. The old GoTo actions are removed before the
	 * code is checked, so an invalid code leaves the bookmark with no GoTo and with pageNumber
	 * already changed.
	 */
	final synchronized void setFitValue(int pageNumber, double value,
										int destType) throws PdfException {
		this.pageNumber = pageNumber;
		removeAllActionsOfType(1);
		ArrayList params = new ArrayList();
		switch (destType) {
			case DEST_FIT_BH:
				params.add(new PdfName("FitBH"));
				break;
			case DEST_FIT_BV:
				params.add(new PdfName("FitBV"));
				break;
			case DEST_FIT_H:
				params.add(new PdfName("FitH"));
				break;
			case DEST_FIT_V:
				params.add(new PdfName("FitV"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		params.add(new PdfFloat((float) value));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(params));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Accepts FitB and Fit; as in setFitValue, the removal happens before the code is checked.
	 */
	private synchronized void setFitBox(int pageNumber, int destType)
			throws PdfException {
		this.pageNumber = pageNumber;
		removeAllActionsOfType(1);
		ArrayList dest = new ArrayList();
		switch (destType) {
			case DEST_FIT_B:
				dest.add(new PdfName("FitB"));
				break;
			case DEST_FIT:
				dest.add(new PdfName("Fit"));
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
		}
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Delegates with the rectangle's edges in the order setFitR's parameters expect.
	 */
	private synchronized void setFitRect(int pageNumber, PdfRect rect)
			throws PdfException {
		setFitR(pageNumber, rect.left(), rect.bottom(), rect.right(), rect.top());
	}

	/**
	 * Replaces the GoTo actions with a /FitR destination followed by the four edge values.
	 */
	final synchronized void setFitR(int pageNumber, double left, double bottom,
									double right, double top) throws PdfException {
		this.pageNumber = pageNumber;
		removeAllActionsOfType(1);
		ArrayList dest = new ArrayList();
		dest.add(new PdfName("FitR"));
		dest.add(new PdfFloat((float) left));
		dest.add(new PdfFloat((float) top));
		dest.add(new PdfFloat((float) right));
		dest.add(new PdfFloat((float) bottom));
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoTo"));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Appends a Launch action without removing earlier ones; NewWindow is set to true for every
	 * action built here.
	 */
	final synchronized void setLaunch(String fileName, boolean printDocument) {
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("Launch"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("O"), printDocument
				? new PdfString("print", false)
				: new PdfString("open", false));
		actionMap.put(new PdfName("NewWindow"), PdfBoolean.TRUE);
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Appends, so repeated calls add several URI actions, which run in list order.
	 */
	final synchronized void setUri(String uri) {
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("URI"));
		actionMap.put(new PdfName("URI"), new PdfString(uri, true));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Same code mapping as addNamedBefore; appended without removing any existing named action.
	 */
	final synchronized void setNamedAction(int action) {
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("S"), new PdfName("Named"));
		switch (action) {
			case 5:
				actionMap.put(new PdfName("N"), new PdfName("NextPage"));
				break;
			case 6:
				actionMap.put(new PdfName("N"), new PdfName("PrevPage"));
				break;
			case 7:
				actionMap.put(new PdfName("N"), new PdfName("FirstPage"));
				break;
			case 8:
				actionMap.put(new PdfName("N"), new PdfName("LastPage"));
				break;
			case 9:
				actionMap.put(new PdfName("N"), new PdfName("Open"));
				break;
			case 10:
				actionMap.put(new PdfName("N"), new PdfName("Print"));
				break;
			case 11:
				actionMap.put(new PdfName("N"), new PdfName("Find"));
				break;
			case 12:
				actionMap.put(new PdfName("N"), new PdfName("AcroSrch:Query"));
				break;
		}
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Appends a JavaScript action; earlier scripts stay in the list.
	 */
	final synchronized void setJavaScript(String script) {
		Map actionMap = new HashMap();
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("JavaScript"));
		actionMap.put(new PdfName("JS"), new PdfString(script, false));
		appendDict(new PdfDict(actionMap));
	}

	/**
	 * Builds a GoToR action whose destination starts with rgoto.pageNumber - 1; for example, page
	 * 3 becomes 2.
	 */
	final synchronized void setRemoteGoTo(String fileName, RemoteGoTo rgoto,
										  boolean newWindow) throws PdfException {
		Map actionMap = new HashMap();
		ArrayList dest = new ArrayList();
		dest.add(new PdfInteger(rgoto.pageNumber - 1));
		// With a fit kind set, FitH, FitBH, FitBV and FitV carry rgoto.zoom as their value and
		// FitB takes none; any other code raises.
		if (rgoto.destType >= 0) {
			switch (rgoto.destType) {
				case DEST_FIT_H:
					dest.add(new PdfName("FitH"));
					dest.add(new PdfFloat((float) rgoto.zoom));
					break;
				case DEST_FIT_BH:
					dest.add(new PdfName("FitBH"));
					dest.add(new PdfFloat((float) rgoto.zoom));
					break;
				case DEST_FIT_BV:
					dest.add(new PdfName("FitBV"));
					dest.add(new PdfFloat((float) rgoto.zoom));
					break;
				case DEST_FIT_V:
					dest.add(new PdfName("FitV"));
					dest.add(new PdfFloat((float) rgoto.zoom));
					break;
				case DEST_FIT_B:
					dest.add(new PdfName("FitB"));
					break;
				default:
					throw new PdfException(PdfMessages.getMessage("invalid_destination_type"));
			}
		} else if (rgoto.destType >= -1) {
			if (rgoto.left == 0 && rgoto.bottom == 0
					&& rgoto.right == 0 && rgoto.top == 0) {
				dest.add(new PdfName("FitH"));
			} else {
				dest.add(new PdfName("FitR"));
				dest.add(new PdfFloat((float) rgoto.left));
				dest.add(new PdfFloat((float) rgoto.bottom));
				dest.add(new PdfFloat((float) rgoto.right));
				dest.add(new PdfFloat((float) rgoto.top));
			}
		}
		actionMap.put(new PdfName("Type"), new PdfName("Action"));
		actionMap.put(new PdfName("S"), new PdfName("GoToR"));
		actionMap.put(new PdfName("F"), new PdfString(fileName, true));
		actionMap.put(new PdfName("D"), new PdfArray(dest));
		actionMap.put(new PdfName("NewWindow"), new PdfBoolean(newWindow));
		appendDict(new PdfDict(actionMap));
	}

	//appends a newly created action to the list of actions
	final synchronized void addAction(PdfAction action) throws PdfException {
		// A type-1 action is cast to PdfGotoAction; it replaces all existing GoTo actions and sets
		// pageNumber from its page. Other types are only appended.
		if (action.getActionType() == 1) {
			removeAllActionsOfType(1);
			this.pageNumber = ((PdfGotoAction) action).getPageNo();
		}
		appendAction(action);
	}

	//returns the list of actions.
	public final synchronized List getAllActions() {
		// Returns only PdfAction entries; raw dictionaries made by the set and add methods are
		// left out. The list is new but holds the same action objects.
		ArrayList actnLst = new ArrayList();
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			Object obj = actions.get(i);
			if (obj instanceof PdfAction) {
				actnLst.add(obj);
			}
		}
		return actnLst;
	}

	//returns the list of actions of a specified type
	final synchronized List getActionsOfType(int actionType)
			throws PdfException {
		// Accepts codes 0, 1, 2, 3, 4 and 13. The code is checked only when a PdfAction entry is
		// met, so if there are none, any code returns an empty list without raising.
		ArrayList actnLst = new ArrayList();
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			Object obj = actions.get(i);
			if (obj instanceof PdfAction) {
				int actType = ((PdfAction) obj).getActionType();
				switch (actionType) {
					case 1:
						if (actType == 1) {
							actnLst.add(obj);
						}
						break;
					case 4:
						if (actType == 4) {
							actnLst.add(obj);
						}
						break;
					case 0:
						if (actType == 0) {
							actnLst.add(obj);
						}
						break;
					case 13:
						if (actType == 13) {
							actnLst.add(obj);
						}
						break;
					case 2:
						if (actType == 2) {
							actnLst.add(obj);
						}
						break;
					case 3:
						if (actType == 3) {
							actnLst.add(obj);
						}
						break;
					default:
						throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
				}
			}
		}
		return actnLst;
	}

	/**
	 * Removes the first GoTo and reports whether it did. A PdfAction without a built dictionary
	 * matches by type 1; otherwise S is compared with GoTo, ignoring case. Every raw dict and
	 * built dictionary must hold S as a name.
	 */
	private boolean removeGoToAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 1) {
						removed = true;
						break;
					} else {
						continue;
					}
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("GoTo")) {
				removed = true;
				break;
			}
		}
		// Removed by index after the loop rather than through the iterator; counter is the index
		// of the match.
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for GoToR, matching type 2 on unbuilt actions.
	 */
	private boolean removeGoToRAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 2) {
						removed = true;
						break;
					} else {
						continue;
					}
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("GoToR")) {
				removed = true;
				break;
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Named-action scan. An unbuilt PdfAction matches when its type is 13 and its named code is 7.
	 * A dictionary matches when S is Named and N is FirstPage, ignoring case; a Named dictionary
	 * must carry N.
	 */
	private boolean removeFirstPageAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 7) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("FirstPage")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 8 and the N value LastPage.
	 */
	private boolean removeLastPageAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 8) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("LastPage")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 5 and the N value NextPage.
	 */
	private boolean removeNextPageAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 5) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("NextPage")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 6 and the N value PrevPage.
	 */
	private boolean removePrevPageAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 6) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("PrevPage")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 9 and the N value Open.
	 */
	private boolean removeOpenAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 9) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("Open")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 10 and the N value Print.
	 */
	private boolean removePrintAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 10) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("Print")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 11 and the N value Find.
	 */
	private boolean removeFindAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj)
								.getNamedAction() == 11) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("Find")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for named code 12 and the N value AcroSrch:Query.
	 */
	private boolean removeAcroSrchAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 13) {
						if (((PdfNamedAction) obj).getNamedAction()
								== 12) {
							removed = true;
							break;
						}
					}
					continue;
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Named")) {
				PdfName name = (PdfName) dict.getEntries()
						.get(new PdfName("N"));
				if (name.getValue().equalsIgnoreCase("AcroSrch:Query")) {
					removed = true;
					break;
				}
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for Launch, matching type 0 on unbuilt actions.
	 */
	private boolean removeLaunchAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 0) {
						removed = true;
						break;
					} else {
						continue;
					}
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("Launch")) {
				removed = true;
				break;
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for URI, matching type 3 on unbuilt actions.
	 */
	private boolean removeUriAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 3) {
						removed = true;
						break;
					} else {
						continue;
					}
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("URI")) {
				removed = true;
				break;
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Same scan for JavaScript, matching type 4 on unbuilt actions.
	 */
	private boolean removeJavaScriptAction() {
		boolean removed = false;
		int counter = -1;
		for (Iterator iter = actions.iterator(); iter.hasNext(); ) {
			PdfDict dict = null;
			counter++;
			Object obj = iter.next();
			if (obj instanceof PdfAction) {
				dict = ((PdfAction) obj).actionDict;
				if (dict == null) {
					if (((PdfAction) obj).getActionType() == 4) {
						removed = true;
						break;
					} else {
						continue;
					}
				}
			} else {
				dict = (PdfDict) obj;
			}
			PdfName actnType = (PdfName) dict.getEntries()
					.get(new PdfName("S"));
			if (actnType.getValue().equalsIgnoreCase("JavaScript")) {
				removed = true;
				break;
			}
		}
		if (removed) {
			actions.remove(counter);
		}
		return removed;
	}

	/**
	 * Drops every action; pageNumber, colour and flags keep their values.
	 */
	final synchronized void clearActions() {
		this.actions = new ArrayList();
	}

	/**
	 * Removes at most one action. Codes 0 to 12 are accepted, with 5 to 12 each naming one kind of
	 * named action; code 13 raises here.
	 */
	final synchronized void removeFirstActionOfType(int actionType)
			throws PdfException {
		switch (actionType) {
			case 1:
				removeGoToAction();
				break;
			case 4:
				removeJavaScriptAction();
				break;
			case 0:
				removeLaunchAction();
				break;
			case 2:
				removeGoToRAction();
				break;
			case 3:
				removeUriAction();
				break;
			case 5:
				removeNextPageAction();
				break;
			case 6:
				removePrevPageAction();
				break;
			case 7:
				removeFirstPageAction();
				break;
			case 8:
				removeLastPageAction();
				break;
			case 9:
				removeOpenAction();
				break;
			case 10:
				removePrintAction();
				break;
			case 11:
				removeFindAction();
				break;
			case 12:
				removeAcroSrchAction();
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
		}
	}

	/**
	 * Calls the matching remover until it finds nothing, and each pass rescans from the start.
	 * Accepts 0 to 4 and 13, where 13 removes named actions of all eight kinds; the individual
	 * named codes 5 to 12 raise.
	 */
	final synchronized void removeAllActionsOfType(int actionType)
			throws PdfException {
		boolean removed = false;
		switch (actionType) {
			case 1:
				while (removed = removeGoToAction()) ;
				break;
			case 4:
				while (removed = removeJavaScriptAction()) ;
				break;
			case 0:
				while (removed = removeLaunchAction()) ;
				break;
			case 13:
				while (removed = removeFirstPageAction()) ;
				while (removed = removeLastPageAction()) ;
				while (removed = removeNextPageAction()) ;
				while (removed = removePrevPageAction()) ;
				while (removed = removeOpenAction()) ;
				while (removed = removePrintAction()) ;
				while (removed = removeFindAction()) ;
				while (removed = removeAcroSrchAction()) ;
				break;
			case 2:
				while (removed = removeGoToRAction()) ;
				break;
			case 3:
				while (removed = removeUriAction()) ;
				break;
			default:
				throw new PdfException(PdfMessages.getMessage("Invalid_Action_type"));
		}
	}

	/**
	 * Delegates to the superclass clone; this class adds no copying of its own fields.
	 */
	protected final Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public final synchronized Color getColor() {
		return color;
	}

	final synchronized void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Returns the raw flag bits, where setFlag defines 1 as italic and 2 as bold.
	 */
	public final synchronized int getStyle() {
		return flags;
	}

	/** Sets or clears a style flag by its name: Italic (1) or Bold (2). */
	final synchronized void setFlag(String tag, boolean value) {
		// Tag matching ignores case. An unknown tag yields bit 0, which leaves flags unchanged
		// whether setting or clearing. Example: with flags 3, setFlag("bold", false) gives 3 & ~2
		// = 1.
		int bit = "Italic".equalsIgnoreCase(tag) ? 1 : "Bold".equalsIgnoreCase(tag) ? 2 : 0;
		flags = value ? flags | bit : flags & ~bit;
	}

	/**
	 * Overwrites every bit, including any beyond italic and bold.
	 */
	final synchronized void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Sets colour and flags together under one lock.
	 */
	private synchronized void setColorAndFlags(Color color, int flags) {
		this.color = color;
		this.flags = flags;
	}

}
