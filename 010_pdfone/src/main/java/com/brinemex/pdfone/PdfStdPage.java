/*
 * Models one PDF page. It can build a new page dictionary from a paper code or an explicit size,
 * which sets Type and MediaBox. It can also read an existing page dictionary through
 * initFromDocument, filling in inheritable attributes from ancestor nodes and deriving page size,
 * crop size, origin, margins and rotation. Sizes, margins, paddings and insets are held in points;
 * the transform, clip and fit helpers convert caller values to points, offset them by padding,
 * inset and margin, and convert back. Annotations are built on demand from annotRefs, which
 * initFromDocument fills together with document, so that call must come before the annotation
 * methods return anything.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfBrush;
import com.brinemex.pdfone.graphics.PdfPen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PdfStdPage extends PdfNode implements Usable {

	/**
	 * This and the five flag fields below get distinct single-bit values in the static block (1,
	 * 2, 4, 16, 32, 64), so they can be combined with | and tested with & without overlapping.
	 */
	private static int invisibleFlag;

	private static int hiddenFlag;

	private static int printFlag;

	private static int noRotateFlag;

	private static int noViewFlag;

	private static int readOnlyFlag;

	private int mode;

	private static boolean enabledByDefault;

	private static boolean disabledByDefault;

	private static int zeroMode;

	private static int oneMode;

	private static final int modeZero = 0;

	private static final int modeOne = 1;

	private static PdfName contentsName;

	private static PdfName fontName;

	private static PdfName xObjectName;

	private static PdfName pageType;

	private static PdfName procSetName;

	private static PdfName annotsName;

	private static PdfName mediaBoxName;

	private static PdfName cropBoxName;

	private static PdfName resourcesName;

	private static int pageCounter;

	/**
	 * Only containsKey is called on this map. Its keys are plain strings matched against
	 * PdfName.getValue(), and its PdfNull values are not read in the shown code.
	 */
	private static HashMap skippedKeys;

	/**
	 * Page attributes that inheritAttributes copies down from ancestor nodes when the page's own
	 * dictionary lacks them. They are looked up in list order.
	 */
	private static ArrayList inheritableKeys;

	static {
		invisibleFlag = 1;
		hiddenFlag = 2;
		printFlag = 4;
		noRotateFlag = 16;
		noViewFlag = 32;
		readOnlyFlag = 64;
		enabledByDefault = true;
		disabledByDefault = false;
		zeroMode = 0;
		oneMode = 1;
		new PdfName("Contents");
		new PdfName("Font");
		new PdfName("XObject");
		pageType = new PdfName("Page");
		new PdfName("ProcSet");
		new PdfName("Annots");
		new PdfName("MediaBox");
		new PdfName("CropBox");
		new PdfName("Resources");
		skippedKeys = new HashMap();
		skippedKeys.put("Contents", PdfNull.INSTANCE);
		skippedKeys.put("Annots", PdfNull.INSTANCE);
		skippedKeys.put("Parent", PdfNull.INSTANCE);
		skippedKeys.put("Type", PdfNull.INSTANCE);
		inheritableKeys = new ArrayList();
		inheritableKeys.add(new PdfName("Resources"));
		inheritableKeys.add(new PdfName("MediaBox"));
		inheritableKeys.add(new PdfName("CropBox"));
		inheritableKeys.add(new PdfName("BleedBox"));
		inheritableKeys.add(new PdfName("TrimBox"));
		inheritableKeys.add(new PdfName("ArtBox"));
		inheritableKeys.add(new PdfName("Rotate"));
	}

	/**
	 * Set to 1 by either constructor and to 2 when initFromDocument attaches a document to a page
	 * that had none.
	 */
	int state;

	private boolean hasContent;

	private double scale;

	/**
	 * Page height in points. After initFromDocument it is swapped with width when the rotation is
	 * not a multiple of 180.
	 */
	protected double height;

	protected double width;

	/**
	 * Margins are in points and stay 0 unless initFromDocument finds a CropBox that differs from
	 * the MediaBox. They are then turned to follow the page rotation.
	 */
	protected double leftMargin;

	private double topMargin;

	protected double rightMargin;

	protected double bottomMargin;

	/**
	 * Crop size in points. It equals the page size unless the CropBox differs from the MediaBox or
	 * only a CropBox is present.
	 */
	protected double cropBoxWidth;

	protected double cropBoxHeight;

	private int index;

	private PdfByteOutputStream contentBuffer;

	private PdfByteOutputStream tempBuffer;

	private PdfByteOutputStream streamBuffer;

	private ArrayList streamList;

	private ArrayList extraList;

	private PdfDict resourceDict;

	private PdfDict infoDict;

	private PdfDict fontDict;

	private PdfDict extGStateDict;

	private List pendingAnnots;

	private List savedAnnots;

	private PdfDict pageDict;

	/**
	 * Unit code passed to PdfMeasurement by the transform and clip helpers that take no unit
	 * argument; only the constructors set it.
	 */
	protected int unit;

	private PdfPen defaultPen;

	private PdfPen alternatePen;

	private PdfBrush defaultBrush;

	private PdfBrush alternateBrush;

	private boolean flagged;

	private ArrayList pageRefs;

	/**
	 * Items of the page's Annots array, filled by initFromDocument. The annotation methods remove
	 * entries as they turn them into annotations, so each entry is built at most once.
	 */
	private ArrayList annotRefs;

	private ArrayList extraRefs;

	/**
	 * Entry map of the resolved Resources dictionary, set by initFromDocument.
	 */
	protected HashMap resources;

	private double spareA;

	private double spareB;

	private double spareC;

	private double spareD;

	private boolean dirtyFlag;

	/**
	 * Normalized when read from the dictionary, so for example -90 is stored as 270.
	 */
	protected int rotation;

	private ArrayList boxes;

	/**
	 * Lower-left MediaBox corner in points, taken as the smaller of each coordinate pair. It stays
	 * 0 when no MediaBox was read.
	 */
	protected double originX;

	protected double originY;

	/**
	 * Paddings and insets are converted to points by the constructors and added to the margins in
	 * the transform, clip and fit helpers.
	 */
	private double leftPadding;

	private double bottomPadding;

	private double rightPadding;

	private double topPadding;

	private double bottomInset;

	private double topInset;

	private double spareE;

	private double spareF;

	private double spareG;

	private double spareH;

	private double spareI;

	private double spareJ;

	private ArrayList fontList;

	private ArrayList imageList;

	/**
	 * Resolved attributes kept by initFromDocument: MediaBox, CropBox, and every key that has no
	 * specific case and is not in skippedKeys.
	 */
	private HashMap otherAttributes = new HashMap();

	private HashMap extraEntries;

	private HashMap lookupCache;

	private ArrayList operations;

	private ArrayList commands;

	/**
	 * Annotations built so far. The list is created on first use and only appended to, so it grows
	 * as annotRefs shrinks.
	 */
	private List annotationCache;

	protected boolean visible;

	/**
	 * Walks up the node chain, checking each node's own dictionary before its parent's. Returns
	 * the first value found for the name, or null once the chain runs past the root.
	 */
	private PdfObject findInherited(PdfNode node, PdfName name) {
		PdfObject obj = null;
		if (node == null)
			return obj;
		obj = node.dict.getEntry(name);
		if (obj == null)
			obj = findInherited(node.parent, name);
		return obj;
	}

	/**
	 * Puts inherited values straight into this page's own entry map, so afterwards the dictionary
	 * holds both its own and its inherited keys. Lookup starts at parent rather than this node,
	 * because the containsKey test already covers the page's own entries.
	 */
	private void inheritAttributes() {
		Map attrs = dict.getEntries();
		int numProps = inheritableKeys.size();
		for (int i = 0; i < numProps; i++) {
			PdfName name = (PdfName) inheritableKeys.get(i);
			if (!attrs.containsKey(name)) {
				PdfObject obj = findInherited(parent, name);
				if (obj != null)
					attrs.put(name, obj);
			}
		}
	}

	/**
	 * Fills the fields from this page's dictionary in this order: attach the document, drop
	 * Parent, inherit missing attributes, resolve and sort each entry, derive sizes from the
	 * boxes, register with doc, then apply rotation to sizes and margins. The rotation step must
	 * come after the box step, which ignores rotation.
	 */
	protected final void initFromDocument(PdfStdDocument doc)
			throws IOException, PdfException {
		PdfObject obj;
		PdfObject value;
		PdfName key;
		// A page that already has a document keeps it and its state. The resolver used below then
		// comes from that document, while registration still uses doc.
		if (document == null) {
			document = doc;
			state = 2;
		}
		double[] mediaBoxArr = null;
		double[] cropBoxArr = null;
		Map attrs = dict.getEntries();
		// Removed before the loop so the Parent reference is neither resolved nor kept among the
		// attributes; inheritance follows the parent field instead.
		attrs.remove(parentKey);
		inheritAttributes();

		for (Iterator iter = attrs.keySet().iterator(); iter.hasNext();) {
			key = (PdfName) iter.next();
			// Each value is passed through the document's resolver before the switch sees it, and
			// entries that resolve to PdfNull are skipped altogether.
			if ((value = document.resolver.resolve((PdfObject) attrs.get(key))) instanceof PdfNull)
				continue;
			switch (PdfDictAttributeConstants.getAttributeCode(key.getValue())) {
			case 1: { // MediaBox
				// toBox returns zeros for an array of fewer than four items, and the size logic
				// below then treats that as a real box.
				mediaBoxArr = toBox((PdfArray) value);
				otherAttributes.put(key, value);
				break;
			}
			case 2: { // CropBox
				cropBoxArr = toBox((PdfArray) value);
				otherAttributes.put(key, value);
				break;
			}
			case 3: { // Resources
				resources = (HashMap) ((PdfDict) value).getEntries();
				if (resources != null) {
					if ((value = (PdfObject) resources.get(new PdfName(
							"ExtGState"))) != null) {
						obj = document.resolver.resolve(value);
						if (obj != null)
							((PdfDict) obj).getEntries();
					}
				}
				break;
			}
			case 4: { // Rotate
				int angle = (int) ((PdfNumber) value).getVal();
				// Adding 360 before the remainder maps -90 to 270 and 450 to 90. Java's remainder
				// keeps the dividend's sign, so -450 gives -90.
				angle = (360 + angle) % 360;
				rotation = angle;
				break;
			}
			case 5: { // Annots
				// The cast requires getItems to return an ArrayList. Items stay unresolved until
				// an annotation method resolves them.
				annotRefs = (ArrayList) ((PdfArray) value).getItems();
				break;
			}
			default: {
				if (!(skippedKeys.containsKey(key.getValue()))) {
					otherAttributes.put(key, value);
				}

			}
			}
		}

		// With only a MediaBox, page and crop size are its extent; [0 0 612 792] gives 612 by 792
		// with origin (0, 0). abs and min make a reversed box such as [612 792 0 0] give the same
		// values.
		if (mediaBoxArr != null && cropBoxArr == null) {
			width = Math.abs(mediaBoxArr[2] - mediaBoxArr[0]);
			height = Math.abs(mediaBoxArr[3] - mediaBoxArr[1]);
			cropBoxWidth = width;
			cropBoxHeight = height;
			originX = Math.min(mediaBoxArr[0], mediaBoxArr[2]);
			originY = Math.min(mediaBoxArr[1], mediaBoxArr[3]);
		} else if (mediaBoxArr != null && cropBoxArr != null) {
			// Identical boxes are handled exactly like the MediaBox-only case. arraysEqual needs
			// every value to match exactly.
			if (arraysEqual(cropBoxArr, mediaBoxArr)) {
				width = Math.abs(mediaBoxArr[2] - mediaBoxArr[0]);
				height = Math.abs(mediaBoxArr[3] - mediaBoxArr[1]);
				cropBoxWidth = width;
				cropBoxHeight = height;
				originX = Math.min(mediaBoxArr[0], mediaBoxArr[2]);
				originY = Math.min(mediaBoxArr[1], mediaBoxArr[3]);
			} else {
				// Margins are measured from the box corners. For example, media [0 0 612 792] with
				// crop [36 36 576 756] gives 36 on every side. bottomMargin is taken from the crop's
				// second value.
				leftMargin = cropBoxArr[0];
				rightMargin = mediaBoxArr[2] - cropBoxArr[2];
				topMargin = mediaBoxArr[3] - cropBoxArr[3];
				bottomMargin = cropBoxArr[1];
				width = Math.abs(mediaBoxArr[2] - mediaBoxArr[0]);
				height = Math.abs(mediaBoxArr[3] - mediaBoxArr[1]);
				originX = Math.min(mediaBoxArr[0], mediaBoxArr[2]);
				originY = Math.min(mediaBoxArr[1], mediaBoxArr[3]);
				// Crop size is the CropBox extent, so the example above gives 540 by 720.
				cropBoxWidth = Math.abs(cropBoxArr[2] - cropBoxArr[0]);
				cropBoxHeight = Math.abs(cropBoxArr[3] - cropBoxArr[1]);
			}
		} else if (cropBoxArr != null && mediaBoxArr == null) {
			// With only a CropBox, width and height are taken without abs while the crop sizes use
			// abs, so a reversed box makes the two pairs differ in sign. originX and originY keep
			// their previous values.
			width = cropBoxArr[2] - cropBoxArr[0];
			height = cropBoxArr[3] - cropBoxArr[1];
			cropBoxWidth = Math.abs(cropBoxArr[2] - cropBoxArr[0]);
			cropBoxHeight = Math.abs(cropBoxArr[3] - cropBoxArr[1]);
		} else {
			// With neither box, the page and crop size fall back to 612 by 792 points.
			width = 612;
			height = 792;
			cropBoxWidth = 612;
			cropBoxHeight = 792;
		}
		// Registration happens before the swap below, so at this point width and height still hold
		// the unrotated sizes.
		doc.registerPage(this);
		// Any normalized angle that is not a multiple of 180 swaps the sizes, such as 90, 270 or
		// 45. Only 90, 180 and 270 also move the margins below.
		if (rotation != 0 && rotation % 180 != 0) {
			double currentWidth = width;
			width = height;
			height = currentWidth;
			double currentCropWidth = cropBoxWidth;
			cropBoxWidth = cropBoxHeight;
			cropBoxHeight = currentCropWidth;
		}
		double pos = 0.0;
		// Margins turn with the page. For 90, left 10, bottom 20, right 30 and top 40 become
		// bottom 10, left 40, top 30 and right 20. The same margins at 270 give bottom 30, right
		// 40, top 10 and left 20, and 180 swaps opposite sides.
		switch (rotation) {
		case 90:
			pos = bottomMargin;
			bottomMargin = leftMargin;
			leftMargin = topMargin;
			topMargin = rightMargin;
			rightMargin = pos;
			break;
		case 180:
			pos = leftMargin;
			leftMargin = rightMargin;
			rightMargin = pos;
			pos = topMargin;
			topMargin = bottomMargin;
			bottomMargin = pos;
			break;
		case 270:
			pos = bottomMargin;
			bottomMargin = rightMargin;
			rightMargin = topMargin;
			topMargin = leftMargin;
			leftMargin = pos;
			break;
		}
	}

	/**
	 * Compares doubles element by element with exact equality. Arrays of different length are
	 * never equal.
	 */
	private static boolean arraysEqual(double[] array1, double[] array2) {
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; i++)
			if (array1[i] != array2[i])
				return false;
		return true;
	}

	/**
	 * Always returns four values. Each of the first four items that is a PdfNumber is copied to
	 * its slot, and a non-number item leaves 0. Items past the fourth are ignored, and an array
	 * with fewer than four items gives all zeros.
	 */
	protected static double[] toBox(PdfArray array) {
		PdfObject item;
		double[] box = new double[4];
		List items = array.getItems();
		if (items.size() >= 4) {
			for (int i = 0; i < 4; i++) {
				if ((item = (PdfObject) items.get(i)) instanceof PdfNumber)
					box[i] = ((PdfNumber) item).getVal();
			}
		}
		return box;
	}

	/**
	 * Moves a point from the content area to page coordinates. Both coordinates go to points in
	 * the page unit; x gains left padding plus left margin, and y gains bottom padding, bottom
	 * inset and bottom margin. The result goes back to the page unit, so with left padding 10 and
	 * left margin 36 points, x = 0 points becomes 46 points.
	 */
	private PdfPoint transformPoint(PdfPoint p) {
		int unit = this.unit;
		double x = PdfMeasurement.toPoints(unit, p.x);
		double y = PdfMeasurement.toPoints(unit, p.y);
		x = x + (leftPadding + leftMargin);
		y = y + (bottomPadding + bottomInset + bottomMargin);
		return new PdfPoint(PdfMeasurement.fromPoints(unit, x), PdfMeasurement
				.fromPoints(unit, y));
	}

	/**
	 * Same shift as the one-argument transformPoint, but converting with the caller's unit instead
	 * of this page's unit.
	 */
	private PdfPoint transformPoint(PdfPoint p, int unitHint) {
		int unit = unitHint;
		double x = PdfMeasurement.toPoints(unit, p.x);
		double y = PdfMeasurement.toPoints(unit, p.y);
		x = x + (leftPadding + leftMargin);
		y = y + (bottomPadding + bottomInset + bottomMargin);
		return new PdfPoint(PdfMeasurement.fromPoints(unit, x), PdfMeasurement
				.fromPoints(unit, y));
	}

	/**
	 * Only the first corner (x1, y1) is shifted by padding, inset and margin. x2 and y2 are
	 * converted to points and back with no offset.
	 */
	final PdfRect transformRect(PdfRect r) {
		int unit = this.unit;
		double x2 = PdfMeasurement.toPoints(unit, r.x2);
		double y2 = PdfMeasurement.toPoints(unit, r.y2);
		double x1 = PdfMeasurement.toPoints(unit, r.x1);
		double y1 = PdfMeasurement.toPoints(unit, r.y1);
		y1 = y1 + (bottomPadding + bottomInset + bottomMargin);
		x1 = x1 + (leftPadding + leftMargin);
		x1 = PdfMeasurement.fromPoints(unit, x1);
		y1 = PdfMeasurement.fromPoints(unit, y1);
		x2 = PdfMeasurement.fromPoints(unit, x2);
		y2 = PdfMeasurement.fromPoints(unit, y2);
		return new PdfRect(x1, y1, x2, y2);
	}

	/**
	 * Same as the one-argument transformRect, using the caller's unit.
	 */
	private PdfRect transformRect(PdfRect r, int unitHint) {
		int unit = unitHint;
		double x2 = PdfMeasurement.toPoints(unit, r.x2);
		double y2 = PdfMeasurement.toPoints(unit, r.y2);
		double x1 = PdfMeasurement.toPoints(unit, r.x1);
		double y1 = PdfMeasurement.toPoints(unit, r.y1);
		y1 = y1 + (bottomPadding + bottomInset + bottomMargin);
		x1 = x1 + (leftPadding + leftMargin);
		x1 = PdfMeasurement.fromPoints(unit, x1);
		y1 = PdfMeasurement.fromPoints(unit, y1);
		x2 = PdfMeasurement.fromPoints(unit, x2);
		y2 = PdfMeasurement.fromPoints(unit, y2);
		return new PdfRect(x1, y1, x2, y2);
	}

	/**
	 * Clamps x1 and y1 to at least 0 and shifts them like transformRect. It then limits x2 and y2
	 * to the room left between the shifted corner and the right and top edges, less padding, inset
	 * and margin. With width 612, 36-point margins, no padding and x1 100, x1 becomes 136 and the
	 * limit is 612 - 136 - 36 = 440, so x2 500 becomes 440.
	 */
	private PdfRect clipToPage(PdfRect r) {
		int unit = this.unit;
		double x2 = PdfMeasurement.toPoints(unit, r.x2);
		double y2 = PdfMeasurement.toPoints(unit, r.y2);
		double x1 = PdfMeasurement.toPoints(unit, r.x1);
		double y1 = PdfMeasurement.toPoints(unit, r.y1);
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		y1 = y1 + (bottomPadding + bottomInset + bottomMargin);
		x1 = x1 + (leftPadding + leftMargin);
		// The room is measured in points from the shifted corner, and x2 and y2 are compared with
		// it while still in points, before the conversion back.
		double x = width - rightPadding - x1 - rightMargin;
		double y = height - topPadding - topInset - y1 - topMargin;
		if (x2 > x)
			x2 = x;
		if (y2 > y)
			y2 = y;
		x1 = PdfMeasurement.fromPoints(unit, x1);
		y1 = PdfMeasurement.fromPoints(unit, y1);
		x2 = PdfMeasurement.fromPoints(unit, x2);
		y2 = PdfMeasurement.fromPoints(unit, y2);
		return new PdfRect(x1, y1, x2, y2);
	}

	/**
	 * Shifts and clamps the first corner like clipToPage. When fitToPrintArea is false, x2 and y2
	 * are only round-tripped through points. With splitUp they are clipped to the room left;
	 * otherwise both are scaled by one factor so the pair fits while keeping its ratio.
	 */
	private PdfRect fitRect(PdfRect r, int unitHint, boolean fitToPrintArea,
			boolean splitUp) {
		int unit = unitHint;
		double x2 = PdfMeasurement.toPoints(unit, r.x2);
		double y2 = PdfMeasurement.toPoints(unit, r.y2);
		double x1 = PdfMeasurement.toPoints(unit, r.x1);
		double y1 = PdfMeasurement.toPoints(unit, r.y1);
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		y1 = y1 + (bottomPadding + bottomInset + bottomMargin);
		x1 = x1 + (leftPadding + leftMargin);
		double x = width - rightPadding - x1 - rightMargin;
		double y = height - topPadding - topInset - y1 - topMargin;
		if (fitToPrintArea) {
			if (splitUp) {
				if (x2 > x)
					x2 = x;
				if (y2 > y)
					y2 = y;
			} else {
				// x and y become ratios and the smaller one is applied to both. Room 440 by 600
				// with x2 880 and y2 600 gives 0.5 and 1.0, so x2 becomes 440 and y2 becomes 300.
				// A pair that already fits is not enlarged.
				if (x2 > x || y2 > y) {
					x /= x2;
					y /= y2;
					if (x < y)
						y = x;
					else
						x = y;
					x2 *= x;
					y2 *= y;
				}
			}
		}
		x1 = PdfMeasurement.fromPoints(unit, x1);
		y1 = PdfMeasurement.fromPoints(unit, y1);
		x2 = PdfMeasurement.fromPoints(unit, x2);
		y2 = PdfMeasurement.fromPoints(unit, y2);
		return new PdfRect(x1, y1, x2, y2);
	}

	/**
	 * Same clipping as the one-argument clipToPage, using the caller's unit.
	 */
	private PdfRect clipToPage(PdfRect r, int unitHint) {
		int unit = unitHint;
		double x2 = PdfMeasurement.toPoints(unit, r.x2);
		double y2 = PdfMeasurement.toPoints(unit, r.y2);
		double x1 = PdfMeasurement.toPoints(unit, r.x1);
		double y1 = PdfMeasurement.toPoints(unit, r.y1);
		if (x1 < 0)
			x1 = 0;
		if (y1 < 0)
			y1 = 0;
		y1 = y1 + (bottomPadding + bottomInset + bottomMargin);
		x1 = x1 + (leftPadding + leftMargin);
		double x = width - rightPadding - x1 - rightMargin;
		double y = height - topPadding - topInset - y1 - topMargin;
		if (x2 > x)
			x2 = x;
		if (y2 > y)
			y2 = y;
		x1 = PdfMeasurement.fromPoints(unit, x1);
		y1 = PdfMeasurement.fromPoints(unit, y1);
		x2 = PdfMeasurement.fromPoints(unit, x2);
		y2 = PdfMeasurement.fromPoints(unit, y2);
		return new PdfRect(x1, y1, x2, y2);
	}

	/**
	 * Default page of 612 by 792 in unit code 1, with no insets or padding.
	 */
	protected PdfStdPage() {
		this(612.0d, 792.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 1);
	}

	/**
	 * Builds a new page dictionary from a paper code. The switch fills width and height in points,
	 * converting most sizes from unit code 3 or 4 and setting code 1 directly; a code with no
	 * case, such as 8 or 39, leaves both at 0. Insets and paddings are converted with unitHint,
	 * and a MediaBox of [0 0 width height] is written into the dictionary.
	 */
	protected PdfStdPage(int paper, double insetBottom, double insetTop,
			double padLeft, double padBottom, double padRight, double padTop,
			int unitHint) {
		switch (paper) {
		case 0:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11.0d);
			break;
		case 2:
			width = PdfMeasurement.toPoints(3, 8.27d);
			height = PdfMeasurement.toPoints(3, 11.69d);
			break;
		case 9:
			width = PdfMeasurement.toPoints(3, 16.5354d);
			height = PdfMeasurement.toPoints(3, 23.3858d);
			break;
		case 1:
			width = 841.8888d;
			height = 1190.5488d;
			break;
		case 3:
			width = PdfMeasurement.toPoints(3, 8.27d);
			height = PdfMeasurement.toPoints(3, 5.83d);
			break;
		case 4:
			width = PdfMeasurement.toPoints(3, 9.5d);
			height = PdfMeasurement.toPoints(3, 4.12d);
			break;
		case 5:
			width = PdfMeasurement.toPoints(3, 8.66d);
			height = PdfMeasurement.toPoints(3, 4.33d);
			break;
		case 6:
			width = PdfMeasurement.toPoints(3, 9.02d);
			height = PdfMeasurement.toPoints(3, 6.38d);
			break;
		case 7:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 14.0d);
			break;
		case 10:
			width = PdfMeasurement.toPoints(3, 12.6771d);
			height = PdfMeasurement.toPoints(3, 17.5196d);
			break;
		case 11:
			width = PdfMeasurement.toPoints(4, 322.0d);
			height = PdfMeasurement.toPoints(4, 445.0d);
			break;
		case 12:
			width = PdfMeasurement.toPoints(4, 420.0d);
			height = PdfMeasurement.toPoints(4, 297.0d);
			break;
		case 13:
			width = PdfMeasurement.toPoints(4, 297.0d);
			height = PdfMeasurement.toPoints(4, 420.0d);
			break;
		case 14:
			width = PdfMeasurement.toPoints(4, 236.0d);
			height = PdfMeasurement.toPoints(4, 322.0d);
			break;
		case 15:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 330.0d);
			break;
		case 16:
			width = PdfMeasurement.toPoints(4, 297.0d);
			height = PdfMeasurement.toPoints(4, 210.0d);
			break;
		case 17:
			width = PdfMeasurement.toPoints(3, 8.2677d);
			height = PdfMeasurement.toPoints(3, 11.6929d);
			break;
		case 18:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 297.0d);
			break;
		case 19:
			width = PdfMeasurement.toPoints(4, 174.0d);
			height = PdfMeasurement.toPoints(4, 235.0d);
			break;
		case 20:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 148.0d);
			break;
		case 21:
			width = PdfMeasurement.toPoints(4, 148.0d);
			height = PdfMeasurement.toPoints(4, 210.0d);
			break;
		case 22:
			width = PdfMeasurement.toPoints(4, 105.0d);
			height = PdfMeasurement.toPoints(4, 148.0d);
			break;
		case 23:
			width = PdfMeasurement.toPoints(4, 148.0d);
			height = PdfMeasurement.toPoints(4, 105.0d);
			break;
		case 25:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 26:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 27:
			width = PdfMeasurement.toPoints(4, 364.0d);
			height = PdfMeasurement.toPoints(4, 257.0d);
			break;
		case 28:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 9.8425d);
			break;
		case 29:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 9.8425d);
			break;
		case 30:
			width = PdfMeasurement.toPoints(4, 201.0d);
			height = PdfMeasurement.toPoints(4, 276.0d);
			break;
		case 31:
			width = PdfMeasurement.toPoints(4, 257.0d);
			height = PdfMeasurement.toPoints(4, 182.0d);
			break;
		case 24:
			width = PdfMeasurement.toPoints(4, 227.0d);
			height = PdfMeasurement.toPoints(4, 356.0d);
			break;
		case 32:
			width = PdfMeasurement.toPoints(4, 182.0d);
			height = PdfMeasurement.toPoints(4, 257.0d);
			break;
		case 33:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 4.9212d);
			break;
		case 34:
			width = PdfMeasurement.toPoints(4, 128.0d);
			height = PdfMeasurement.toPoints(4, 182.0d);
			break;
		case 35:
			width = PdfMeasurement.toPoints(4, 182.0d);
			height = PdfMeasurement.toPoints(4, 128.0d);
			break;
		case 36:
			width = PdfMeasurement.toPoints(4, 305.0d);
			height = PdfMeasurement.toPoints(4, 487.0d);
			break;
		case 37:
			width = PdfMeasurement.toPoints(3, 12.7559d);
			height = PdfMeasurement.toPoints(3, 18.0314d);
			break;
		case 38:
			width = PdfMeasurement.toPoints(3, 9.0157d);
			height = PdfMeasurement.toPoints(3, 12.7559d);
			break;
		case 40:
			width = PdfMeasurement.toPoints(3, 4.4881d);
			height = PdfMeasurement.toPoints(3, 9.0157d);
			break;
		case 41:
			width = PdfMeasurement.toPoints(3, 4.4881d);
			height = PdfMeasurement.toPoints(3, 6.3779d);
			break;
		case 42:
			width = PdfMeasurement.toPoints(3, 17.0d);
			height = PdfMeasurement.toPoints(3, 22.0d);
			break;
		case 43:
			width = PdfMeasurement.toPoints(3, 22.0d);
			height = PdfMeasurement.toPoints(3, 34.0d);
			break;
		case 44:
			width = PdfMeasurement.toPoints(3, 34.0d);
			height = PdfMeasurement.toPoints(3, 44.0d);
			break;
		case 45:
			width = PdfMeasurement.toPoints(3, 7.25d);
			height = PdfMeasurement.toPoints(3, 10.5d);
			break;
		case 46:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 13.0d);
			break;
		case 47:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 13.0d);
			break;
		case 48:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 49:
			width = PdfMeasurement.toPoints(4, 220.0d);
			height = PdfMeasurement.toPoints(4, 220.0d);
			break;
		case 50:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 51:
			width = PdfMeasurement.toPoints(3, 4.3307d);
			height = PdfMeasurement.toPoints(3, 9.0551d);
			break;
		case 52:
			width = PdfMeasurement.toPoints(3, 17d);
			height = PdfMeasurement.toPoints(3, 11.0d);
			break;
		case 53:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 15.0d);
			break;
		case 54:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 55:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 56:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 12.69d);
			break;
		case 57:
			width = PdfMeasurement.toPoints(3, 11d);
			height = PdfMeasurement.toPoints(3, 8.5d);
			break;
		case 58:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 59:
			width = PdfMeasurement.toPoints(3, 8.275d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 60:
			width = PdfMeasurement.toPoints(3, 3.875d);
			height = PdfMeasurement.toPoints(3, 7.5d);
			break;
		case 61:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 62:
			width = PdfMeasurement.toPoints(3, 4.125d);
			height = PdfMeasurement.toPoints(3, 9.5d);
			break;
		case 63:
			width = PdfMeasurement.toPoints(3, 4.5d);
			height = PdfMeasurement.toPoints(3, 10.375d);
			break;
		case 64:
			width = PdfMeasurement.toPoints(3, 4.75d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 65:
			width = PdfMeasurement.toPoints(3, 5.0d);
			height = PdfMeasurement.toPoints(3, 11.5d);
			break;
		case 66:
			width = PdfMeasurement.toPoints(3, 3.875d);
			height = PdfMeasurement.toPoints(3, 8.875d);
			break;
		case 67:
			width = PdfMeasurement.toPoints(3, 3.625d);
			height = PdfMeasurement.toPoints(3, 6.5d);
			break;
		case 68:
			width = PdfMeasurement.toPoints(3, 8.4645d);
			height = PdfMeasurement.toPoints(3, 10.8267d);
			break;
		case 69:
			width = PdfMeasurement.toPoints(3, 5.5d);
			height = PdfMeasurement.toPoints(3, 8.5d);
			break;
		case 70:
			width = PdfMeasurement.toPoints(3, 11d);
			height = PdfMeasurement.toPoints(3, 17d);
			break;
		case 71:
			width = PdfMeasurement.toPoints(3, 11.69d);
			height = PdfMeasurement.toPoints(3, 18d);
			break;
		case 72:
			width = PdfMeasurement.toPoints(3, 14.875d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		}
		// Both constructors set Type to Page, so every dictionary they build carries it.
		dict.getEntries().put(typeKey, pageType);
		unit = unitHint;
		bottomPadding = PdfMeasurement
				.toPoints(unitHint, padBottom);
		leftPadding = PdfMeasurement
				.toPoints(unitHint, padLeft);
		rightPadding = PdfMeasurement
				.toPoints(unitHint, padRight);
		topPadding = PdfMeasurement.toPoints(unitHint,
				padTop);
		bottomInset = PdfMeasurement.toPoints(unitHint,
				insetBottom);
		topInset = PdfMeasurement.toPoints(unitHint, insetTop);
		List mediaBoxVals = new ArrayList();
		mediaBoxVals.add(new PdfInteger(0));
		mediaBoxVals.add(new PdfInteger(0));
		// Width and height are narrowed to float for the MediaBox, while the fields keep double
		// precision.
		mediaBoxVals.add(new PdfFloat((float) width));
		mediaBoxVals.add(new PdfFloat((float) height));
		dict.getEntries().put(new PdfName("MediaBox"), new PdfArray(mediaBoxVals));
		// State 1 marks a page built by a constructor; initFromDocument sets 2 only if no document
		// was attached yet.
		state = 1;
	}

	/**
	 * Builds a page of explicit size. pageWidth and pageHeight are converted from unitHint to
	 * points, like the insets and paddings, before the MediaBox is written.
	 */
	protected PdfStdPage(double pageWidth, double pageHeight,
			double insetBottom, double insetTop, double padLeft,
			double padBottom, double padRight, double padTop, int unitHint) {
		dict.getEntries().put(typeKey, pageType);
		unit = unitHint;
		height = PdfMeasurement
				.toPoints(unitHint, pageHeight);
		width = PdfMeasurement.toPoints(unitHint,
				pageWidth);
		bottomPadding = PdfMeasurement
				.toPoints(unitHint, padBottom);
		leftPadding = PdfMeasurement
				.toPoints(unitHint, padLeft);
		rightPadding = PdfMeasurement
				.toPoints(unitHint, padRight);
		topPadding = PdfMeasurement.toPoints(unitHint,
				padTop);
		bottomInset = PdfMeasurement.toPoints(unitHint,
				insetBottom);
		topInset = PdfMeasurement.toPoints(unitHint, insetTop);
		List mediaBoxVals = new ArrayList();
		mediaBoxVals.add(new PdfInteger(0));
		mediaBoxVals.add(new PdfInteger(0));
		mediaBoxVals.add(new PdfFloat((float) width));
		mediaBoxVals.add(new PdfFloat((float) height));
		dict.getEntries().put(new PdfName("MediaBox"), new PdfArray(mediaBoxVals));
		state = 1;
	}

	/**
	 * Uses the same paper table as the paper-code constructor but only sets width and height. The
	 * MediaBox already in the dictionary is left as it is, and an unlisted code keeps the previous
	 * size.
	 */
	private void setPaperSize(int paper) {
		switch (paper) {
		case 0:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11.0d);
			break;
		case 2:
			width = PdfMeasurement.toPoints(3, 8.27d);
			height = PdfMeasurement.toPoints(3, 11.69d);
			break;
		case 9:
			width = PdfMeasurement.toPoints(3, 16.5354d);
			height = PdfMeasurement.toPoints(3, 23.3858d);
			break;
		case 1:
			width = 841.8888d;
			height = 1190.5488d;
			break;
		case 3:
			width = PdfMeasurement.toPoints(3, 8.27d);
			height = PdfMeasurement.toPoints(3, 5.83d);
			break;
		case 4:
			width = PdfMeasurement.toPoints(3, 9.5d);
			height = PdfMeasurement.toPoints(3, 4.12d);
			break;
		case 5:
			width = PdfMeasurement.toPoints(3, 8.66d);
			height = PdfMeasurement.toPoints(3, 4.33d);
			break;
		case 6:
			width = PdfMeasurement.toPoints(3, 9.02d);
			height = PdfMeasurement.toPoints(3, 6.38d);
			break;
		case 7:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 14.0d);
			break;
		case 10:
			width = PdfMeasurement.toPoints(3, 12.6771d);
			height = PdfMeasurement.toPoints(3, 17.5196d);
			break;
		case 11:
			width = PdfMeasurement.toPoints(4, 322.0d);
			height = PdfMeasurement.toPoints(4, 445.0d);
			break;
		case 12:
			width = PdfMeasurement.toPoints(4, 420.0d);
			height = PdfMeasurement.toPoints(4, 297.0d);
			break;
		case 13:
			width = PdfMeasurement.toPoints(4, 297.0d);
			height = PdfMeasurement.toPoints(4, 420.0d);
			break;
		case 14:
			width = PdfMeasurement.toPoints(4, 236.0d);
			height = PdfMeasurement.toPoints(4, 322.0d);
			break;
		case 15:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 330.0d);
			break;
		case 16:
			width = PdfMeasurement.toPoints(4, 297.0d);
			height = PdfMeasurement.toPoints(4, 210.0d);
			break;
		case 17:
			width = PdfMeasurement.toPoints(3, 8.2677d);
			height = PdfMeasurement.toPoints(3, 11.6929d);
			break;
		case 18:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 297.0d);
			break;
		case 19:
			width = PdfMeasurement.toPoints(4, 174.0d);
			height = PdfMeasurement.toPoints(4, 235.0d);
			break;
		case 20:
			width = PdfMeasurement.toPoints(4, 210.0d);
			height = PdfMeasurement.toPoints(4, 148.0d);
			break;
		case 21:
			width = PdfMeasurement.toPoints(4, 148.0d);
			height = PdfMeasurement.toPoints(4, 210.0d);
			break;
		case 22:
			width = PdfMeasurement.toPoints(4, 105.0d);
			height = PdfMeasurement.toPoints(4, 148.0d);
			break;
		case 23:
			width = PdfMeasurement.toPoints(4, 148.0d);
			height = PdfMeasurement.toPoints(4, 105.0d);
			break;
		case 25:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 26:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 27:
			width = PdfMeasurement.toPoints(4, 364.0d);
			height = PdfMeasurement.toPoints(4, 257.0d);
			break;
		case 28:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 9.8425d);
			break;
		case 29:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 9.8425d);
			break;
		case 30:
			width = PdfMeasurement.toPoints(4, 201.0d);
			height = PdfMeasurement.toPoints(4, 276.0d);
			break;
		case 31:
			width = PdfMeasurement.toPoints(4, 257.0d);
			height = PdfMeasurement.toPoints(4, 182.0d);
			break;
		case 24:
			width = PdfMeasurement.toPoints(4, 227.0d);
			height = PdfMeasurement.toPoints(4, 356.0d);
			break;
		case 32:
			width = PdfMeasurement.toPoints(4, 182.0d);
			height = PdfMeasurement.toPoints(4, 257.0d);
			break;
		case 33:
			width = PdfMeasurement.toPoints(3, 6.9291d);
			height = PdfMeasurement.toPoints(3, 4.9212d);
			break;
		case 34:
			width = PdfMeasurement.toPoints(4, 128.0d);
			height = PdfMeasurement.toPoints(4, 182.0d);
			break;
		case 35:
			width = PdfMeasurement.toPoints(4, 182.0d);
			height = PdfMeasurement.toPoints(4, 128.0d);
			break;
		case 36:
			width = PdfMeasurement.toPoints(4, 305.0d);
			height = PdfMeasurement.toPoints(4, 487.0d);
			break;
		case 37:
			width = PdfMeasurement.toPoints(3, 12.7559d);
			height = PdfMeasurement.toPoints(3, 18.0314d);
			break;
		case 38:
			width = PdfMeasurement.toPoints(3, 9.0157d);
			height = PdfMeasurement.toPoints(3, 12.7559d);
			break;
		case 40:
			width = PdfMeasurement.toPoints(3, 4.4881d);
			height = PdfMeasurement.toPoints(3, 9.0157d);
			break;
		case 41:
			width = PdfMeasurement.toPoints(3, 4.4881d);
			height = PdfMeasurement.toPoints(3, 6.3779d);
			break;
		case 42:
			width = PdfMeasurement.toPoints(3, 17d);
			height = PdfMeasurement.toPoints(3, 22d);
			break;
		case 43:
			width = PdfMeasurement.toPoints(3, 22d);
			height = PdfMeasurement.toPoints(3, 34d);
			break;
		case 44:
			width = PdfMeasurement.toPoints(3, 34d);
			height = PdfMeasurement.toPoints(3, 44d);
			break;
		case 45:
			width = PdfMeasurement.toPoints(3, 7.25d);
			height = PdfMeasurement.toPoints(3, 10.5d);
			break;
		case 46:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 13.0d);
			break;
		case 47:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 13.0d);
			break;
		case 48:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 49:
			width = PdfMeasurement.toPoints(4, 220.0d);
			height = PdfMeasurement.toPoints(4, 220.0d);
			break;
		case 50:
			width = PdfMeasurement.toPoints(3, 9.8425d);
			height = PdfMeasurement.toPoints(3, 13.8976d);
			break;
		case 51:
			width = PdfMeasurement.toPoints(3, 4.3307d);
			height = PdfMeasurement.toPoints(3, 9.0551d);
			break;
		case 52:
			width = PdfMeasurement.toPoints(3, 17d);
			height = PdfMeasurement.toPoints(3, 11.0d);
			break;
		case 53:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 15.0d);
			break;
		case 54:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 55:
			width = PdfMeasurement.toPoints(3, 9.275d);
			height = PdfMeasurement.toPoints(3, 12.0d);
			break;
		case 56:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 12.69d);
			break;
		case 57:
			width = PdfMeasurement.toPoints(3, 11d);
			height = PdfMeasurement.toPoints(3, 8.5d);
			break;
		case 58:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 59:
			width = PdfMeasurement.toPoints(3, 8.275d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 60:
			width = PdfMeasurement.toPoints(3, 3.875d);
			height = PdfMeasurement.toPoints(3, 7.5d);
			break;
		case 61:
			width = PdfMeasurement.toPoints(3, 8.5d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 62:
			width = PdfMeasurement.toPoints(3, 4.125d);
			height = PdfMeasurement.toPoints(3, 9.5d);
			break;
		case 63:
			width = PdfMeasurement.toPoints(3, 4.5d);
			height = PdfMeasurement.toPoints(3, 10.375d);
			break;
		case 64:
			width = PdfMeasurement.toPoints(3, 4.75d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		case 65:
			width = PdfMeasurement.toPoints(3, 5.0d);
			height = PdfMeasurement.toPoints(3, 11.5d);
			break;
		case 66:
			width = PdfMeasurement.toPoints(3, 3.875d);
			height = PdfMeasurement.toPoints(3, 8.875d);
			break;
		case 67:
			width = PdfMeasurement.toPoints(3, 3.625d);
			height = PdfMeasurement.toPoints(3, 6.5d);
			break;
		case 68:
			width = PdfMeasurement.toPoints(3, 8.4645d);
			height = PdfMeasurement.toPoints(3, 10.8267d);
			break;
		case 69:
			width = PdfMeasurement.toPoints(3, 5.5d);
			height = PdfMeasurement.toPoints(3, 8.5d);
			break;
		case 70:
			width = PdfMeasurement.toPoints(3, 11d);
			height = PdfMeasurement.toPoints(3, 17d);
			break;
		case 71:
			width = PdfMeasurement.toPoints(3, 11.69d);
			height = PdfMeasurement.toPoints(3, 18d);
			break;
		case 72:
			width = PdfMeasurement.toPoints(3, 14.875d);
			height = PdfMeasurement.toPoints(3, 11d);
			break;
		}
	}

	/**
	 * Returns link annotations, or an empty list when no document or resolver is attached or the
	 * page had no Annots array. Synchronized because it removes entries from annotRefs and appends
	 * to annotationCache, which getAllAnnotations also changes.
	 */
	public synchronized List getAllLinkAnnotations(int flags)
			throws PdfException, IOException {
		List result;
		if (document == null || document.resolver == null)
			return new ArrayList();
		if (annotRefs == null) {
			return new ArrayList();
		}
		if (annotationCache == null) {
			annotationCache = new ArrayList();
		}

		// Links are taken out of annotRefs, so buildAnnotations appends each one to
		// annotationCache only once. When new links are found, the cache itself is returned
		// without the flag filter.
		ArrayList cachedList = collectLinkAnnotations();
		// When nothing new was extracted, the answer is a fresh filtered list rather than the
		// cache itself.
		if (cachedList == null || cachedList.isEmpty()) {
			result = new ArrayList();
			for (int i = 0; i < annotationCache.size(); i++) {
				PdfAnnot annot = (PdfAnnot) annotationCache.get(i);
				// Keeps an annotation only when all of its flag bits are present in flags. With
				// flags 6, an annotation flagged 4 passes, one flagged 1 does not, and one flagged
				// 0 always passes.
				if ((flags & annot.flags) == annot.flags) 
					result.add(annot);
			}
			return result;
		}
		buildAnnotations(cachedList, annotationCache, this);
		return annotationCache;
	}

	/**
	 * Resolves each remaining annotRefs entry and collects the dictionaries whose Subtype is Link.
	 * Returns null rather than an empty list when none match.
	 */
	private ArrayList collectLinkAnnotations() throws IOException,
			PdfException {
		ArrayList list = new ArrayList();
		PdfDict dict;
		int code;
		PdfObject obj;
		PdfName keyName = new PdfName("Subtype");

		for (int i = 0; i < annotRefs.size(); i++) {
			// Entries that do not resolve to a dictionary stay in annotRefs and are checked again
			// on the next call.
			if ((obj = document.resolver.resolve((PdfObject) annotRefs.get(i))) instanceof PdfDict) {
				dict = (PdfDict) obj;
				// Passing 1024 makes the bit test in matchesLinkFlag always pass, so only the
				// Subtype decides here. Like extractAnnotations, matched entries are removed from
				// annotRefs.
				code = matchesLinkFlag(dict.getEntry(keyName), 1024);
				if (code == 0) {
					list.add(obj);
					// i-- keeps the loop on the same index after the removal, so the entry that
					// slides into this place is not skipped.
					annotRefs.remove(i--);
				}
			}
		}

		return list.isEmpty() ? null : list;
	}

	// Returns 0 when the subtype is "Link" and the link bit (0x400) is set in the flags
	private static int matchesLinkFlag(PdfObject obj, int flag) {
		int code = 1;
		String val;
		if (obj instanceof PdfName) {
			val = ((PdfName) obj).getValue();
			if (val.equals("Link")
					&& ((flag & 0x400) == 1024)) {
				code = 0;
			}
		}
		return code;
	}

	/**
	 * Turns dictionaries into annotations and appends them to annots. A Subtype name of Link
	 * creates a PdfLinkAnnot that reads the dictionary together with the page. Any other Subtype
	 * name skips the item, and items that are not dictionaries are ignored.
	 */
	private static void buildAnnotations(List items, List annots,
			PdfStdPage page) throws IOException, PdfException {
		PdfAnnot annot;
		int size;
		PdfObject tmp;
		PdfName keyName;
		size = items.size();
		PdfDict dict;
		annot = null;

		for (int i = 0; i < size; i++) {
			tmp = (PdfObject) items.get(i);
			if (tmp instanceof PdfDict) {
				dict = (PdfDict) tmp;
				tmp = null;
				keyName = new PdfName("Subtype");
				if (dict.entries.containsKey(keyName)) {
					tmp = (PdfObject) dict.entries.get(keyName);
					if (tmp instanceof PdfName) {
						if (((PdfName) tmp).getValue().equals("Link")) {
							annot = new PdfLinkAnnot();
						} else {
							continue;
						}
					}
				}
				annot.readDict(dict, page);
				annots.add(annot);
			}
		}
	}

	private double getTopMargin() {
		return topMargin;
	}

	private double getLeftMargin() {
		return leftMargin;
	}

	private double getRightMargin() {
		return rightMargin;
	}

	private double getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * The size getters return points, after any swap initFromDocument made for a rotation that is
	 * not a multiple of 180.
	 */
	final double getHeight() {
		return height;
	}

	public double getCropBoxHeight() {
		return cropBoxHeight;
	}

	final double getWidth() {
		return width;
	}

	public double getCropBoxWidth() {
		return cropBoxWidth;
	}

	final int getRotation() {
		return rotation;
	}

	/**
	 * Uses the same caching scheme as getAllLinkAnnotations, but flags also go to matchesLinkFlag.
	 * New annotations are therefore extracted only when flags has bit 0x400 set; otherwise the
	 * cached annotations are just filtered by flags.
	 */
	public synchronized List getAllAnnotations(int flags)
			throws PdfException, IOException {
		List result;
		if (document == null || document.resolver == null)
			return new ArrayList();
		if (annotRefs == null) {
			return new ArrayList();
		}
		if (annotationCache == null) {
			annotationCache = new ArrayList();
		}

		ArrayList cachedList = extractAnnotations(flags, true);
		if (cachedList == null || cachedList.isEmpty()) {
			result = new ArrayList();
			for (int i = 0; i < annotationCache.size(); i++) {
				PdfAnnot annot = (PdfAnnot) annotationCache.get(i);
				// Same subset test as in getAllLinkAnnotations: every bit of annot.flags must be
				// present in flags.
				if ((flags & annot.flags) == annot.flags)
					result.add(annot);
			}
			return result;
		}
		buildAnnotations(cachedList, annotationCache, this);
		return annotationCache;
	}

	/**
	 * Like collectLinkAnnotations, but it uses the caller's flags. Each matched dictionary also
	 * removes its Popup entry from annotRefs when that entry is in the list, so the popup is not
	 * visited later.
	 */
	private ArrayList extractAnnotations(int flags, boolean withPopups)
			throws IOException, PdfException {
		ArrayList list = new ArrayList();
		PdfDict dict;
		int code;
		PdfObject obj;
		PdfName keyName;
		PdfName popupName;
		keyName = new PdfName("Subtype");
		popupName = new PdfName("Popup");
		for (int i = 0; i < annotRefs.size(); i++) {
			if ((obj = document.resolver.resolve((PdfObject) annotRefs.get(i))) instanceof PdfDict) {
				dict = (PdfDict) obj;
				code = matchesLinkFlag(dict.getEntry(keyName), flags);
				if (code == 0) {
					list.add(obj);
					PdfObject popupRef;
					int idx;
					annotRefs.remove(i--);
					popupRef = dict.getEntry(popupName);
					// indexOf and remove both match the Popup value by equality, so only its first
					// occurrence is removed. A missing Popup gives null, which is found only if
					// the list holds null.
					if ((idx = annotRefs.indexOf(popupRef)) != -1) {
						annotRefs.remove(popupRef);
						// If the removed popup sat before position i, i is lowered as well. For
						// [P, A, L] with L's Popup P: removing L makes i 1, removing P at 0 makes
						// i 0, and the loop resumes at 1, past A, which was already visited.
						if (idx < i)
							i--;
					}
				}
			}
		}

		return list.isEmpty() ? null : list;
	}
}
