/*
 * Gathers what is needed to draw one image from its stream dictionary: size, bits per component,
 * filter codes, color space, decode array, mask settings, profile and a decode flag. Everything is
 * read once, in the constructor, through the PdfContentRenderer, which resolves indirect objects
 * and builds color space objects. Inline images keep their stream, while other images keep only an
 * indirect reference built from the object and generation numbers. Most entries are looked up
 * under one name and, if that is absent, under a second one.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter;

import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;

class ImageContext {

	boolean alphaFlag;
	int bitsPerComponent;
	PdfStream stream;
	int width;
	int height;
	/**
	 * Filter codes from getDecompFilterType. A single 0 is used when no filter entry is found, and
	 * only the last code is tested later.
	 */
	int filters[];
	BaseColorSpace colorSpace;
	/**
	 * Stays null unless the dictionary holds an array here. It then gets one double per element.
	 */
	double decode[];
	boolean imageMask = false;
	boolean skipDecode;
	Color fillColor;
	PdfDict dict;
	ImageStreamData shading;

	PdfIndirectReference reference;
	Glyph profile;
	int stride;
	/**
	 * Starts at 1. Only when the last filter code is 6 is it recomputed from the color space, and
	 * an integer from the dictionary may then override it.
	 */
	int decodeFlag;
	boolean inlineData;
	protected PdfContentRenderer baseDevice;

	// sets decodeFlag to 1 or 0 depending on the color space code and type
	private void computeDecodeFlag() {
		boolean usedColorSpace = false;
		switch (colorSpace.colorSpaceCode) {
		case 2:
		case 5:
		case 8:
		case 17: {
			usedColorSpace = true;
			break;
		}
		// For codes 23 to 25 the result depends on colorSpaceType instead: code 24 with type 11
		// gives 1, code 24 with type 3 gives 0, and any unlisted code gives 0.
		case 23:
		case 24:
		case 25: {
			switch (((BaseColorSpace) colorSpace).colorSpaceType) {
			case 8:
			case 11:
			case 14:
			case 19:
			case 21: {
				usedColorSpace = true;
				break;
			}
			}
		}
		}
		decodeFlag = (usedColorSpace) ? 1 : 0;
	}

	ImageContext(PdfObject pdfObject, boolean inlineFlag, PdfContentRenderer bd)
			throws IOException, PdfException {
		skipDecode = false;
		profile = null;
		shading = null;
		stride = 0;
		alphaFlag = false;
		decodeFlag = 1;
		inlineData = false;
		this.baseDevice = bd;
		// Any object that is not a PdfStream leaves only the defaults set above, with colorSpace,
		// filters and dict still null.
		if (pdfObject != null && pdfObject instanceof PdfStream) {
			dict = ((PdfStream) pdfObject).streamDict;
			if (inlineFlag) {
				inlineData = true;
				this.stream = (PdfStream) pdfObject;
			} else {
				reference = new PdfIndirectReference(
						((PdfStream) pdfObject).getObjectNumber(),
						((PdfStream) pdfObject).getGenerationNumber());
				this.stream = null;
			}
			// Most values taken from this map go through bd.getObject, so indirect references are
			// resolved before the type checks.
			HashMap m = (HashMap) dict.m;

			if (m.containsKey(new PdfName("BitsPerComponent"))) {
				PdfObject bitspercomp = bd.getObject((PdfObject) m
						.get(new PdfName("BitsPerComponent")));
				if (bitspercomp instanceof PdfInteger)
					this.bitsPerComponent = ((PdfInteger) bitspercomp).getInt();
			} else if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString("")))) {
				PdfObject bitspercomp = bd
						.getObject((PdfObject) m
								.get(new PdfName(
										PdfCCITT4DecodeFilter
												.unscrambleString(""))));
				if (bitspercomp instanceof PdfInteger)
					this.bitsPerComponent = ((PdfInteger) bitspercomp).getInt();
			}

			// Width and height are cast straight to PdfInteger, so a non-integer value throws
			// ClassCastException. A missing entry leaves the dimension at 0.
			if (m.containsKey(new PdfName("Width")))
				this.width = ((PdfInteger) bd.getObject((PdfObject) m
						.get(new PdfName("Width")))).getInt();
			else if (m.containsKey(new PdfName("")))
				this.width = ((PdfInteger) bd.getObject((PdfObject) m
						.get(new PdfName("")))).getInt();
			if (m.containsKey(new PdfName("Height")))
				this.height = ((PdfInteger) bd.getObject((PdfObject) m
						.get(new PdfName("Height")))).getInt();
			else if (m.containsKey(new PdfName("")))
				this.height = ((PdfInteger) bd.getObject((PdfObject) m
						.get(new PdfName("")))).getInt();

			if (m.containsKey(new PdfName("Filter"))) {
				filters = bd.getDecompFilterType(bd
						.getObject((PdfObject) m.get(new PdfName("Filter"))));
			} else if (m.containsKey(new PdfName(""))) {
				filters = bd.getDecompFilterType(bd
						.getObject((PdfObject) m.get(new PdfName(""))));
			}
			// A single 0 code stands for no filter, so filters[filters.length - 1] below always
			// has an element.
			if (filters == null)
				filters = new int[] { 0 };
			PdfObject rawColorSpace = null;
			if (m.containsKey(new PdfName("ColorSpace"))) {
				rawColorSpace = bd.getObject((PdfObject) m.get(new PdfName(
						"ColorSpace")));
				this.colorSpace = bd.getViewerColorspace(rawColorSpace);
			} else if (m.containsKey(new PdfName(""))) {
				rawColorSpace = bd.getObject((PdfObject) m.get(new PdfName("")));
				if (rawColorSpace instanceof PdfName) {
					BaseColorSpace viewerColorSpace = bd
							.readColorSpace(((PdfName) rawColorSpace)
									.getString());
					colorSpace = viewerColorSpace;
				} else if (rawColorSpace instanceof PdfArray) {
					this.colorSpace = bd.getViewerColorspace(rawColorSpace);
				}
			}

			// With no color space entry, it is inferred from bitsPerComponent and the stream
			// buffer length. For an 8-bit 10x10 image, 300 bytes gives DeviceRGB, 100 gives
			// DeviceGray and 400 gives DeviceCMYK. Every 1-bit image gets DeviceGray.
			if (rawColorSpace == null) {
				PdfObject defaultColorSpace = null;
				if (bitsPerComponent == 8) {
					if (((PdfStream) pdfObject).streamBuffer.limit() == width
							* height * 3)// default
						// colorspace
						// DeviceRGB
						defaultColorSpace = new PdfName("DeviceRGB");
					if (((PdfStream) pdfObject).streamBuffer.limit() == width
							* height)// default colorspace DeviceGray
						defaultColorSpace = new PdfName("DeviceGray");
					else if (((PdfStream) pdfObject).streamBuffer.limit() == width
							* height * 4)
						// default colorspace DeviceCMYK
						defaultColorSpace = new PdfName("DeviceCMYK");
				} else if (bitsPerComponent == 1) {
					defaultColorSpace = new PdfName("DeviceGray");
				}
				this.colorSpace = bd.getViewerColorspace(defaultColorSpace);
			}
			// pdfObject is reused as a scratch variable from here on, since the stream has already
			// been captured above.
			pdfObject = null;
			if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString(""))))
				pdfObject = bd
						.getObject((PdfObject) m
								.get(new PdfName(
										PdfCCITT4DecodeFilter
												.unscrambleString(""))));
			else if (m.containsKey(new PdfName("")))
				pdfObject = bd.getObject((PdfObject) m.get(new PdfName("")));
			// Every element of the array must be a PdfNumber, or the cast throws.
			if (pdfObject != null && pdfObject instanceof PdfArray) {
				decode = new double[((PdfArray) pdfObject).getList().size()];
				for (int i = 0; i < ((PdfArray) pdfObject).getList().size(); i++) {
					decode[i] = ((PdfNumber) ((PdfArray) pdfObject).getList()
							.get(i)).getVal();
				}
			}
			PdfBoolean imagemask = null;
			if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString(""))))
				imagemask = (PdfBoolean) m.get(new PdfName(
						PdfCCITT4DecodeFilter.unscrambleString("")));
			else if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString(""))))
				imagemask = (PdfBoolean) m.get(new PdfName(
						PdfCCITT4DecodeFilter.unscrambleString("")));
			// For image masks, the renderer brush's current fill color is captured at construction
			// time, not at drawing time.
			if (imagemask != null) {
				imageMask = imagemask.getBooleanValue();
				fillColor = bd.pdfBrush.fillColor;
			}
			if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString("")))) {
				pdfObject = bd
						.getObject((PdfObject) m.get((new PdfName(
								PdfCCITT4DecodeFilter.unscrambleString("")))));
				// The value is resolved first, then wrapped in an ImageStreamData that also gets
				// the renderer.
				shading = new ImageStreamData(pdfObject, bd);
			}

			if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString("")))) {
				pdfObject = bd
						.getObject((PdfObject) m.get(new PdfName(
								PdfCCITT4DecodeFilter.unscrambleString(""))));
				// A stream becomes a Glyph with access to the renderer and an array is passed on
				// its own. Any other type leaves profile null.
				if (pdfObject instanceof PdfStream)
					profile = new Glyph(pdfObject, bd);
				else if (pdfObject instanceof PdfArray)
					profile = new Glyph(pdfObject);
			}

			// This value is cast to PdfBoolean without resolving it first, so it must be a direct
			// boolean.
			if (m.containsKey(new PdfName(PdfExtGraphicState
					.decodeString(""))))
				alphaFlag = ((PdfBoolean) m.get(new PdfName(
						PdfCCITT4DecodeFilter.unscrambleString("")))).getBooleanValue();

			// The decode flag is derived only when the last filter code is 6. Otherwise it stays
			// at 1.
			if (filters[filters.length - 1] == 6) {
				computeDecodeFlag();
				// The break makes this loop run at most once, so it acts as an if.
				while (m.containsKey(new PdfName(
						PdfExtGraphicState.decodeString("")))) {
					PdfObject decodeparam = (PdfObject) m
							.get(new PdfName(
									PdfCCITT4DecodeFilter.unscrambleString("")));
					if (decodeparam instanceof PdfIndirectReference)
						decodeparam = bd.getObject(decodeparam);
					// A value that is not an integer keeps the flag from computeDecodeFlag.
					if (decodeparam instanceof PdfInteger)
						this.decodeFlag = ((PdfInteger) decodeparam).getInt();
					break;
				}
			}
		}
	}
}
