/*
 * Reads an image object's stream dictionary into fields giving its size, bit depth, filter codes,
 * color space, decode ranges, mask flag, shading, soft mask and interpolation. All the work
 * happens in the constructor, which looks up each value through baseDevice and stores it. Most
 * entries are tried under one key and then under a second key, and the first key found wins. An
 * inline image keeps its stream, while any other image keeps only an indirect reference to it.
 * computeComponents runs only when the last filter code is 6, and an integer in the dictionary can
 * then replace its result.
 */
package com.brinemex.pdfone;


import java.awt.Color;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

class PdfImage {

	/**
	 * Stays 0 when neither width key is present.
	 */
	int width;
	int height;
	int bitsPerComponent;
	int[] filterTypes;
	ColorSpace2 colorSpace;
	double[] decodeArray;
	/**
	 * Set to 1 by the constructor and changed only on the filter-code-6 path.
	 */
	int components;
	PdfDict dict = null;
	SoftMask softMask = null;
	Color fillColor;
	boolean imageMask = false;
	ShadingPattern2 shading = null;
	PdfStream stream;
	boolean flag = false;
	int counter = 0;
	protected ColorSpaceContext baseDevice;
	boolean interpolate = false;
	PdfIndirectReference reference;
	boolean inline = false;

	/**
	 * If image is null or is not a PdfStream, only baseDevice and components are set.
	 * directoInsert chooses between keeping the stream inline and keeping an indirect reference.
	 */
	PdfImage(PdfObject image, boolean directoInsert,
			ColorSpaceContext baseDevice) throws IOException, PdfException {
		this.baseDevice = baseDevice;
		this.components = 1;
		if (image != null) {
		if (image instanceof PdfStream) {
			image = (PdfStream) image;
			dict = ((PdfStream) image).streamDict;
			if (directoInsert) {
				inline = true;
				stream = (PdfStream) image;
			} else {
				reference = new PdfIndirectReference(
						((PdfStream) image).getObjectNumber(),
						((PdfStream) image).getGenerationNumber());
				stream = null;
			}
			PdfObject temp;
			HashMap<PdfObject, PdfObject> hash = (HashMap<PdfObject, PdfObject>) dict.m;
			// A value that is not a PdfInteger leaves bitsPerComponent at 0.
			if (hash.containsKey(new PdfName("BitsPerComponent"))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("BitsPerComponent")));
				if (temp instanceof PdfInteger) {
					bitsPerComponent = ((PdfInteger) temp).getInt();
				}
			}else if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName(CacheFactory.E(""))));
				if (temp instanceof PdfInteger) {
					bitsPerComponent = ((PdfInteger) temp).getInt();
				}
			}
			if (hash.containsKey(new PdfName("Width"))) {
				// Unlike bitsPerComponent, this value is cast to PdfInteger without a type check.
				width = ((PdfInteger) (baseDevice.getObject(hash
						.get(new PdfName("Width"))))).getInt();
			} else if (hash.containsKey(new PdfName(""))) {
				width = ((PdfInteger) (baseDevice
						.getObject(hash.get(new PdfName(""))))).getInt();
			}
			if (hash.containsKey(new PdfName("Height"))) {
				height = ((PdfInteger) (baseDevice.getObject(hash
						.get(new PdfName("Height"))))).getInt();
			} else if (hash.containsKey(new PdfName(""))) {
				height = ((PdfInteger) (baseDevice.getObject(hash
						.get(new PdfName(""))))).getInt();
			}
			if (hash.containsKey(new PdfName("Filter"))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("Filter")));
				this.filterTypes = baseDevice.getDecompFilterType(temp);
			} else if (hash.containsKey(new PdfName(""))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("")));
				this.filterTypes = baseDevice.getDecompFilterType(temp);
			}
			// Used when there is no filter key or getDecompFilterType returns null, so the
			// last-entry read near the end of the constructor never sees a null array.
			if (filterTypes == null) {
				filterTypes = new int[] { 0 };
			}
			// Cleared so the guessing step below can tell whether any color-space key was found.
			temp = null;
			if (hash.containsKey(new PdfName("ColorSpace"))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("ColorSpace")));
				this.colorSpace = baseDevice
						.getViewerColorspace(temp);
			} else if (hash.containsKey(new PdfName(""))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("")));
				if (temp instanceof PdfName) {
					this.colorSpace = baseDevice.readColorSpace(((PdfName) temp)
							.getString());
				} else if (temp instanceof PdfArray) {
					this.colorSpace = baseDevice.getViewerColorspace(temp);
				}
			}
			// No color space given: guess it from the data size
			if (temp == null) {
				if (bitsPerComponent == 8) {
					if (((PdfStream) image).streamBuffer.limit() == width
							* height * 3) {
						temp = new PdfName("DeviceRGB");
					}
					if (((PdfStream) image).streamBuffer.limit() == width
							* height) {
						temp = new PdfName("DeviceGray");
					}
					else if (((PdfStream) image).streamBuffer.limit() == width
							* height * 4) {
						temp = new PdfName("DeviceCMYK");
					}
				}
				else if (bitsPerComponent == 1) {
					temp = new PdfName("DeviceGray");
				}
				this.colorSpace = baseDevice
						.getViewerColorspace(temp); 
			}
			temp = null;
			if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName(CacheFactory.E(""))));
			} else if (hash.containsKey(new PdfName(""))) {
				temp = baseDevice.getObject(hash
						.get(new PdfName("")));
			}
			// Each entry is cast to PdfNumber, so decodeArray ends up the same length as the
			// array.
			if (temp != null) {
				if (temp instanceof PdfArray) {
					PdfArray array = (PdfArray) temp;
					decodeArray = new double[array.getList().size()];
					for (int i = 0; i < array.getList().size(); i++) {
						decodeArray[i] = ((PdfNumber) array.getList().get(i))
								.getVal();
					}
				}
			}
			PdfBoolean boolean1 = null;
			if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				boolean1 = (PdfBoolean) hash
						.get(new PdfName(CacheFactory.E("")));
			} else if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				boolean1 = (PdfBoolean) hash
						.get(new PdfName(CacheFactory.E("")));
			}
			// The fill color is copied from the brush at construction time, so later brush changes
			// do not reach this image.
			if (boolean1 != null) {
				this.imageMask = boolean1.getBooleanValue();
				fillColor = baseDevice.pdfBrush.fillColor;
			}
			if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				temp = baseDevice.getObject((PdfObject) hash
						.get(new PdfName(CacheFactory.E(""))));
				shading = new ShadingPattern2(temp, baseDevice);
			}
			if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt("")))) {
				temp = baseDevice.getObject((PdfObject) hash
						.get(new PdfName(CacheFactory.E(""))));
				// A stream builds the SoftMask with the context and an array builds it without;
				// any other type leaves softMask null.
				if (temp instanceof PdfStream) {
					this.softMask = new SoftMask(temp, baseDevice);
				} else if (temp instanceof PdfArray) {
					this.softMask = new SoftMask(temp);
				}
			}
			if (hash.containsKey(new PdfName(PdfRenderingOptions.decrypt(
					""))))
				interpolate = ((PdfBoolean) hash
						.get(new PdfName(CacheFactory.E(""))))
						.getBooleanValue();
			// This path needs colorSpace to be non-null, because computeComponents reads its
			// fields.
			if (filterTypes[filterTypes.length - 1] == 6) {
				computeComponents();
				if (hash.containsKey(
						new PdfName(PdfRenderingOptions.decrypt("")))) {
					temp = hash
							.get(new PdfName(CacheFactory.E("")));
					// Resolve references until an integer is reached
					Set<PdfObject> visited = Collections
							.newSetFromMap(new IdentityHashMap<PdfObject, Boolean>());
					while (temp != null && !(temp instanceof PdfInteger)
							&& visited.add(temp))
						temp = baseDevice.getObject(temp);
					// If the loop ends on something other than an integer, the value from
					// computeComponents stays.
					if (temp instanceof PdfInteger)
						this.components = ((PdfInteger) temp).getInt();
				}
			}
		}
		}
	}

	/**
	 * Maps colorSpaceType to 1 or 0. For types 23 to 25 the result depends on colorState instead:
	 * type 24 with colorState 11 gives 1, and with colorState 9 it gives 0.
	 */
	private void computeComponents() {
		switch (this.colorSpace.colorSpaceType) {
		case 2:
		case 5:
		case 8:
		case 17:
			components = 1;
			break;
		case 23:
		case 24:
		case 25:
			switch (colorSpace.colorState) {
			case 8:
			case 11:
			case 14:
			case 19:
			case 21:
				components = 1;
				break;
			default:
				components = 0;
				break;
			}
			break;
		default:
			components = 0;
			break;
		}
	}

}
