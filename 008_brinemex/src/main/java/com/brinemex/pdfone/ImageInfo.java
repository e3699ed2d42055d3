/*
 * Builds an image description from a PDF stream dictionary, resolving each entry through the
 * render device: bit depth, size, decode filters, colour space, decode array, mask settings,
 * interpolation and a skip flag. A non-stream or null object returns at once with default fields.
 * Inline images keep their stream, while others keep only an object and generation reference.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

class ImageInfo {

	protected RenderDevice baseDevice;

	IndexedColorSpace colorSpace;

	PdfIndirectReference reference;
	int width;
	int height;
	int[] filterTypes;
	int bitsPerComponent;
	double[] decodeArray;
	boolean imageMask = false;
	Color fillColor;
	PdfDict streamDict;

	boolean inline;
	PdfStream stream;
	boolean hasOverride = false;

	SoftMask softMask = null;
	ColorMask mask = null;
	int state = 0;

	boolean interpolate = false;
	/**
	 * Set by updateSkipFlag from the colour space, and can then be replaced by an integer entry;
	 * it is only touched when the last filter type is 6.
	 */
	int skipFlag = 1;

	ImageInfo(PdfObject object, boolean isInline, RenderDevice device)
			throws IOException, PdfException {
		PdfObject obj;
		baseDevice = device;
		if ((object == null) || (!(object instanceof PdfStream))) {
			return;
		}
		stream = (PdfStream) object;
		streamDict = stream.streamDict;

		if (isInline) {
			inline = true;
			stream = (PdfStream) object;
		} else {
			reference = new PdfIndirectReference(stream.getObjectNumber(),
					stream.getGenerationNumber());
			// For a non-inline image only the reference survives, so the stream buffer is not
			// held.
			stream = null;
		}
		HashMap map = (HashMap) streamDict.dictMap;
		if (map.containsKey(new PdfName("BitsPerComponent"))) {
			obj = device.getObject((PdfObject) map.get(new PdfName(
					"BitsPerComponent")));
			if (obj instanceof PdfInteger) {
				bitsPerComponent = ((PdfInteger) obj).getInt();
			}
		} else if (map.containsKey(new PdfName(PdfAction
				.decodeString(""))))
		{
			obj = device.getObject((PdfObject) map
					.get(new PdfName(PdfFilter
							.decodeString(""))));
			if (obj instanceof PdfInteger) {
				bitsPerComponent = ((PdfInteger) obj).getInt();
			}
		}
		if (map.containsKey(new PdfName("Width"))) {
			width = ((PdfInteger) device.getObject((PdfObject) map.get(new PdfName(
					"Width")))).getInt();
		} else if (map.containsKey(new PdfName(
				""))) {
			width = ((PdfInteger) device.getObject((PdfObject) map.get(new PdfName(
					"")))).getInt();
		}
		if (map.containsKey(new PdfName("Height"))) {
			height = ((PdfInteger) device.getObject((PdfObject) map.get(new PdfName(
					"Height")))).getInt();
		} else if (map.containsKey(new PdfName(
				""))) {
			height = ((PdfInteger) device
					.getObject((PdfObject) map.get(new PdfName(
							""))))
					.getInt();
		}
		if (map.containsKey(new PdfName("Filter"))) {
			obj = device.getObject((PdfObject) map.get(new PdfName("Filter")));
			filterTypes = device.getDecompFilterType(obj);
		} else if (map.containsKey(new PdfName(
				""))) {
			obj = device.getObject((PdfObject) map.get(new PdfName(
					"")));
			filterTypes = device.getDecompFilterType(obj);
		}
		// Defaulting to {0} keeps the last-element check at the end of the constructor from
		// reading a null array.
		if (filterTypes == null) {
			filterTypes = new int[] { 0 };
		}
		obj = null;
		if (map.containsKey(new PdfName("ColorSpace"))) {
			obj = device.getObject((PdfObject) map.get(new PdfName("ColorSpace")));
			this.colorSpace = device.getViewerColorspace(obj);
		} else if (map.containsKey(new PdfName(
				""))) {
			obj = device
					.getObject((PdfObject) map
							.get(new PdfName(
									"")));
			if (obj instanceof PdfName) {
				this.colorSpace = device
						.readColorSpace(((PdfName) obj).getString());
			} else if (obj instanceof PdfArray) {
				this.colorSpace = device.getViewerColorspace(obj);
			}
		}
		// Only 8-bit and 1-bit images are guessed. For a 10x10 8-bit image, a 300-byte buffer
		// gives DeviceRGB, 100 gives DeviceGray and 400 gives DeviceCMYK. If no size matches, obj
		// stays null when it is passed to getViewerColorspace.
		if (obj == null) {
			// No colour space given: guess it from the buffer size
			if (bitsPerComponent == 8) {
				if (((PdfStream) object).streamBuffer.limit() == width * height * 3) {
					obj = new PdfName("DeviceRGB");
				}
				if (((PdfStream) object).streamBuffer.limit() == width * height) {
					obj = new PdfName("DeviceGray");
				} else if (((PdfStream) object).streamBuffer.limit() == width * height * 4) {
					obj = new PdfName("DeviceCMYK");
				}
			} else if (bitsPerComponent == 1) {
				obj = new PdfName("DeviceGray");
			}
			this.colorSpace = device.getViewerColorspace(obj);
		}
		obj = null;
		if (map.containsKey(new PdfName(PdfAction
				.decodeString(""))))
		{
			obj = device.getObject((PdfObject) map
					.get(new PdfName(PdfFilter
							.decodeString(""))));
		} else if (map.containsKey(new PdfName(""))) {
			obj = device.getObject((PdfObject) map.get(new PdfName("")));
		}
		if ((obj != null) && (obj instanceof PdfArray)) {
			decodeArray = new double[((PdfArray) obj).getList().size()];
			// i and j advance together, so the array mirrors the list in order; every element must
			// be a PdfNumber or the cast throws.
			for (int i = 0, j = 0; i < ((PdfArray) obj).getList().size(); ++i) {
				decodeArray[j++] = ((PdfNumber) ((PdfArray) obj).getList().get(
						i)).getVal();
			}
		}
		PdfBoolean pdfBool = null;
		if (map.containsKey(new PdfName(PdfAction
				.decodeString(""))))
		{
			pdfBool = (PdfBoolean) map.get(new PdfName(PdfFilter
					.decodeString("")));
		} else if (map.containsKey(new PdfName(PdfAction
				.decodeString("")))) {
			pdfBool = (PdfBoolean) map.get(new PdfName(PdfFilter.decodeString("")));
		}
		if (pdfBool != null) {
			imageMask = ((PdfBoolean) pdfBool).getBooleanValue();
			// The fill colour is taken from the device brush at construction time, so later brush
			// changes do not affect this image.
			fillColor = device.pdfBrush.fillColor;
		}
		obj = null;
		if (map.containsKey(new PdfName(PdfAction.decodeString(""))))
		{
			obj = device.getObject((PdfObject) map.get(new PdfName(PdfFilter.decodeString(""))));
			mask = new ColorMask(obj, device);
		}
		obj = null;
		if (map.containsKey(new PdfName(PdfAction.decodeString(""))))
		{
			obj = device.getObject((PdfObject) map.get(new PdfName(PdfFilter.decodeString(""))));
			if (obj instanceof PdfStream) {
				softMask = new SoftMask(obj, device);
			} else if (obj instanceof PdfArray) {
				softMask = new SoftMask(obj);
			}
		}

		if (map.containsKey(new PdfName(PdfAction.decodeString(""))))
		{
			interpolate = ((PdfBoolean) map.get(new PdfName(PdfFilter.decodeString(""))))
					.getBooleanValue();
		}
		// Extra handling when the last decode filter is of type 6
		if (this.filterTypes[this.filterTypes.length - 1] == 6) {
			updateSkipFlag();
			if (map.containsKey(new PdfName(PdfAction.decodeString("")))) {
				PdfObject PdfTempObj = (PdfObject) map.get(new PdfName(
						PdfFilter.decodeString("")));
				obj = PdfTempObj;
				// A direct integer is used as is. Otherwise getObject is applied repeatedly until
				// an integer appears or it returns its own input, which stops an endless resolve
				// loop.
				while ((obj != null) && !(obj instanceof PdfInteger)) {
					obj = device.getObject(PdfTempObj);
					if (obj == PdfTempObj) {
						break;
					}
					PdfTempObj = obj;
				}
				if (obj instanceof PdfInteger)
					skipFlag = ((PdfInteger) obj).getInt();
			}
		}
	}
	

	/**
	 * Colour space types 2, 5, 8 and 17 give 1. Types 23 to 25 give 1 only when colorKind is 8,
	 * 11, 14, 19 or 21, and otherwise fall through to 0, as every other type does.
	 */
	private void updateSkipFlag() {
		switch (colorSpace.colorSpaceType) {
		case 2:
		case 5:
		case 8:
		case 17:
			skipFlag = 1;
			return;

		case 23:
		case 24:
		case 25:
			switch (((IndexedColorSpace) colorSpace).colorKind) {
			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
				skipFlag = 1;
				return;
			default:
				break;
			}
			// falls through
		default:
			skipFlag = 0;
			break;
		}
	}
}
