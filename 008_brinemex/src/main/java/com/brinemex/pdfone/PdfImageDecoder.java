/*
 * Decodes the sample data of a PDF image into java.awt BufferedImages and draws them onto a
 * Graphics2D. render applies the renderer's fill alpha and calls constructImage to load and
 * decompress the image stream into the stream field. It then draws either a single image or a run
 * of horizontal patches listed in patchHeights, each fetched through getImage. The builder methods
 * read stream.streamBuffer and the palette in params.colorSpace.stream, so constructImage has to
 * run before any of them. getIndexedBufferedImage picks a builder by bits per component and by the
 * mask fields of params, and CMYK samples are turned into RGB by two weighted-corner tables.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTDecodeFilter;
import com.brinemex.pdfone.filters.PdfFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A brush that keeps one image's parameters and its decoded stream between calls; the stream and
 * streamDecompressed fields let later constructImage calls reuse a stream that is already decoded.
 */
class PdfImageDecoder extends AbstractBrush implements Serializable
{

	private static final long serialVersionUID = 1;

	/**
	 * Set once decompByFilters has run on stream; constructImage checks it so a stream resolved
	 * from a reference is not decompressed again, while an inline image is decompressed on its
	 * first pass.
	 */
	boolean streamDecompressed = false;
	boolean ready = true;
	/**
	 * Image description (width, height, bits per component, color space, masks, decode array,
	 * stream location); several methods also write back into it, such as fillColor in render and
	 * softMask in create1BPCIndexImage.
	 */
	ImageInfo params;
	/**
	 * Decoded image stream, null until constructImage assigns it; every builder reads its
	 * streamBuffer, so a builder called before constructImage fails with a NullPointerException.
	 */
	PdfStream stream;
	/**
	 * True once this image has been drawn while markRendered was set and the transform had nonzero
	 * X and Y scales.
	 */
	boolean rendered;

	int offset = 0;

	protected static final int ONE_BPC_GRAYIMAGE = 1;
	protected static final int EIGHT_BPC_GRAYIMAGE = 2;
	protected static final int FOUR_BPC_RGBIMAGE = 3;
	protected static final int EIGHT_BPC_RGBIMAGE = 4;
	protected static final int EIGHT_BPC_CMYKIMAGE = 5;
	protected static final int FOUR_BPC_CMYKIMAGE = 6;

	/**
	 * Only stores the parameters; the stream is loaded later by constructImage.
	 */
	PdfImageDecoder(ImageInfo params)
	{
		this.params = params;
	}

	/**
	 * Draws into the unit square of the current transform and restores the composite, and the
	 * interpolation hint when one was saved, before returning.
	 */
	public void render(Graphics2D g2d, PageRenderer pageRenderer)
	{
		PdfRenderingOptions options;
		BufferedImage bimg = null;

		options = pageRenderer.renderingOptions;

		// Marking needs a nonzero X and Y scale, so an image drawn under a collapsed transform is
		// not reported as rendered.
		if (pageRenderer.markRendered == true)
		{
			if (g2d.getTransform().getScaleX() != 0
					&& g2d.getTransform().getScaleY() != 0)
			{
				rendered = true;
			}
		}

		// An inline image takes over the renderer's pending fill color.
		if (params.inline && pageRenderer.fillColor != null)
		{
			params.fillColor = pageRenderer.fillColor;
			// Clearing it means the color is consumed by this image, and the renderer's next check
			// finds no pending color.
			pageRenderer.fillColor = null;
		}
		// Saved here and put back at the end, so the fill alpha set next does not carry over to
		// later drawing on the same Graphics2D.
		Composite previousComp = g2d.getComposite();

		// SRC_OVER with the renderer's fillAlpha, so for example a fillAlpha of 0.5 draws the
		// image half transparent over what is already there.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				pageRenderer.fillAlpha));

		// Runs before either drawing path, because getImage and the builders read the stream it
		// loads.
		bimg = constructImage();

		AffineTransform trf;
		if (patchHeights != null)
		{
			// Worked example for the patch loop: height 100, patches [40, 40, 20], scaleY 200,
			// translateY 500. Patch 1 gets patchScaleY 80 and patchTY 500 - 1.5 * 80 = 380. Patch
			// 2 gets 80 and 500 - 0.5 * 80 = 460. Patch 3 gets 40 and 500 - 0 = 500. Each patch
			// spans patchTY - patchScaleY to patchTY, so together they fill 300 to 500, the same
			// span as the whole image.
			trf = g2d.getTransform();
			AffineTransform originTransform = trf;
			double currentTY = trf.getTranslateY();
			double patchHeightScaleY = trf.getScaleY();
			int previousPatchesHeight = 0;
			for (int i = 0; i < patchHeights.size(); i++)
			{
				int imgPatchHeight = (Integer)patchHeights.get(i);
				// previousPatchesHeight only grows inside the null check, so each patch's offset
				// counts only the patches drawn before it.
				bimg = getImage(imgPatchHeight);
				if (bimg != null)
				{
					double patchScaleY = patchHeightScaleY
							* imgPatchHeight
							/ params.height;

					previousPatchesHeight = previousPatchesHeight
							+ imgPatchHeight;
					double factor = ((double)(params.height - previousPatchesHeight))
							/ imgPatchHeight;
					double patchTY = currentTY - factor * (patchScaleY);

					// The new transform keeps the original X scale and X translation plus the
					// patch's own Y scale and translation; shear terms of the original are not
					// carried over.
					trf = new AffineTransform(originTransform.getScaleX(), 0,
							0, patchScaleY, originTransform.getTranslateX(),
							patchTY);
					Image img = bimg;
					// With smoothing on, the patch is rescaled to its size in device pixels, with
					// the scale truncated to int, using the options' smoothing algorithm.
					if (options.isImageSmoothing())
						img = bimg.getScaledInstance(
								(int)trf.getScaleX(),
								(int)trf.getScaleY(),
								options.getImageSmoothingAlgorithm());
					g2d.setTransform(trf);
					// Drawing at (0, -1) with size 1 by 1 fills the unit square just above the
					// origin, which the transform stretches onto the image area; the single-image
					// path below uses the same call.
					g2d.drawImage(img, 0, -1, 1, 1, null);
					// References are dropped for each patch so a decoded strip can be collected
					// before the next one is built.
					bimg = null;
					img = null;

				}
			}
			// Restores the transform taken before the loop, undoing the per-patch transforms.
			g2d.setTransform(originTransform);
		}
		else if (bimg != null)
		{
			Image image = bimg;

			// The hint to restore is read from the rendering options rather than from g2d, and it
			// is put back only when the options hold one.
			Object saveHints = options
					.getRenderingHint(RenderingHints.KEY_INTERPOLATION);

			// When each image pixel covers more than one device unit in both directions, for
			// example a 50 by 50 image drawn at 400 by 400, nearest-neighbor interpolation is set
			// so the enlarged pixels keep sharp edges.
			if (g2d.getTransform().getScaleX() > bimg.getWidth()
					&& g2d.getTransform().getScaleY() > bimg.getHeight())
			{
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			}

			if (options.isImageSmoothing())
			{
				try
				{
					// getScaledInstance throws IllegalArgumentException for a width or height of
					// zero, which happens when a scale between -1 and 1 truncates to 0; the catch
					// then leaves the unscaled image to be drawn.
					image = bimg.getScaledInstance(
							(int)g2d.getTransform().getScaleX(),
							(int)g2d.getTransform().getScaleY(),
							options.getImageSmoothingAlgorithm());
				}
				catch (Exception e1)
				{
					// the unscaled image is drawn instead
				}
			}
			g2d.drawImage(image, 0, -1, 1, 1, null);
			bimg = null;
			image = null;
			// The interpolation hint is touched only on this single-image path; the patch path
			// never sets it.
			if (saveHints != null)
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						saveHints);
		}

		// Runs on both paths, including when nothing was drawn.
		g2d.setComposite(previousComp);
	}

	/* Loads and decompresses the image stream and the color space stream. */
	public BufferedImage constructImage()
	{
		BufferedImage bimg = null;

		try
		{
			// ref is null for images with no indirect reference; baseDevice supplies the
			// decompressor and the page's document reader.
			PdfIndirectReference ref = params.reference;
			PdfContentRenderer reader = params.baseDevice;

			// Reuse case: a stream is already held or the image is inline, and either there is no
			// reference or the stream is already decompressed. Inside, params.stream is
			// decompressed only if nothing is held yet or an inline image has not been
			// decompressed; otherwise the held stream is kept as is. For example, a second call
			// after a referenced stream was decoded passes both outer tests and fails the inner
			// one, so nothing is redone.
			if ((stream != null || params.inline) && (ref == null || streamDecompressed))
			{
				if (stream == null || (params.inline && !streamDecompressed))
				{
					stream = params.stream;
					reader.decompByFilters(params.filterTypes, stream);
					streamDecompressed = true;
				}
			}
			else
			{
				// Every other case resolves the indirect reference through the page's document
				// reader and decompresses the result; a resolved object that is not a PdfStream
				// raises ClassCastException, which the outer catch reports.
				stream = (PdfStream)reader.page.originDoc.reader.resolveReference(ref);
				reader.decompByFilters(params.filterTypes, stream);
				streamDecompressed = true;
			}
			try
			{
				// The color space's stream is decompressed on every call; the builders read its
				// streamBuffer as palette bytes.
				PdfFilter.decompress(params.colorSpace.stream);
			}
			catch (Exception e)
			{
				// errors on the color space stream are ignored
			}
		}
		catch (Exception e)
		{
			// Failures are reported to the base device instead of being thrown, so render
			// continues with whatever stream state was reached.
			params.baseDevice.sendRenderError(e);
		}

		return bimg;
	}

	/**
	 * Combines srcImage's colors with per-pixel alpha in a TYPE_4BYTE_ABGR image, whose bytes for
	 * each pixel are alpha, blue, green, red; the source's three bytes per pixel are copied in
	 * their own order into the last three slots.
	 */
	protected BufferedImage getSoftMaskedImage(BufferedImage srcImage)
			throws IOException
	{
		BufferedImage imgToBeSoftMasked = null;
		BufferedImage softMaskImage = null;
		// Used when the mask is given as an image object rather than as raw samples; the mask
		// image is built by its own constructImage.
		if (params.mask.samples == null && params.mask.image != null)
		{
			/*In this case srcImage is RGB and softMaskImage is 
			 * having SoftMask data in the primary raster*/
			imgToBeSoftMasked = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			softMaskImage = params.mask.image.constructImage();

			Raster primaryRaster = null;
			// Equal sizes let the source raster be read directly; otherwise the source is first
			// drawn into a mask-sized TYPE_3BYTE_BGR image so that source pixel j and mask pixel j
			// refer to the same position.
			if (params.mask.width == params.width
					&& params.mask.height == params.height)
			{
				primaryRaster = srcImage.getRaster();
			}
			else
			{
				BufferedImage scaledImg = new BufferedImage(params.mask.width,
						params.mask.height, BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D g2d = scaledImg.createGraphics();
				g2d.drawImage(srcImage, 0, 0, params.mask.width,
						params.mask.height, null);
				g2d.dispose();
				primaryRaster = scaledImg.getRaster();
			}
			DataBuffer primaryRasterDataBuffer = primaryRaster.getDataBuffer();
			DataBuffer imgToBeSoftMaskedDataBuffer = (imgToBeSoftMasked.getRaster())
					.getDataBuffer();
			DataBuffer softMaskGrayImageDataBuffer = (softMaskImage.getRaster())
					.getDataBuffer();
			// Pixels are copied only when the source and mask buffers are both byte-backed; in
			// other cases the returned image stays all zero, which is transparent black.
			if (primaryRasterDataBuffer instanceof DataBufferByte)
			{
				byte[] primaryRasterDataBufferByte = ((DataBufferByte)primaryRasterDataBuffer)
						.getData();
				if ((softMaskGrayImageDataBuffer instanceof DataBufferByte))
				{
					byte[] softMaskGrayImageDataBufferByte = ((DataBufferByte)softMaskGrayImageDataBuffer)
							.getData();
					byte[] imgToBeSoftMaskedDataBufferByte = ((DataBufferByte)imgToBeSoftMaskedDataBuffer)
							.getData();

					for (int j = 0; j < (params.mask.width * params.mask.height); j++)
					{
						// A mask byte of exactly 1 makes the pixel transparent and any other value
						// makes it opaque; mask bytes 0, 1 and 255 give alpha 255, 0 and 255.
						int shades = softMaskGrayImageDataBufferByte[j] & 0xFF;

						if (shades == 1)
						{
							imgToBeSoftMaskedDataBufferByte[4 * j] = 0x0;
						}
						else
							imgToBeSoftMaskedDataBufferByte[4 * j] = (byte)255;

						// Source pixel j occupies bytes 3j to 3j+2 and output pixel j occupies
						// bytes 4j to 4j+3; the three color bytes follow the alpha byte in the
						// same order.
						imgToBeSoftMaskedDataBufferByte[4 * j + 1] = primaryRasterDataBufferByte[3 * j];
						imgToBeSoftMaskedDataBufferByte[4 * j + 2] = primaryRasterDataBufferByte[3 * j + 1];
						imgToBeSoftMaskedDataBufferByte[4 * j + 3] = primaryRasterDataBufferByte[3 * j + 2];
					}
				}

			}

		}
		else
		{
			// The mask samples are copied whole, with a rewind before and after, so the buffer is
			// left at position 0 for other readers.
			byte[] softMaskData = new byte[params.mask.samples
					.limit()];
			params.mask.samples.rewind();
			params.mask.samples.get(softMaskData);
			params.mask.samples.rewind();
			// Here the output and the scaled source both take the mask's size, so the result has
			// the mask's resolution rather than the image's.
			imgToBeSoftMasked = new BufferedImage(params.mask.width,
					params.mask.height, BufferedImage.TYPE_4BYTE_ABGR);
			BufferedImage scaledSrcImg = new BufferedImage(params.mask.width,
					params.mask.height, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2dsa = scaledSrcImg.createGraphics();
			g2dsa.drawImage(srcImage, 0, 0, params.mask.width,
					params.mask.height, null);
			g2dsa.dispose();
			Raster primaryRaster = scaledSrcImg.getRaster();
			DataBuffer primaryRasterDataBuffer = primaryRaster.getDataBuffer();
			DataBuffer imgToBeSoftMaskedDataBuffer = imgToBeSoftMasked
					.getRaster().getDataBuffer();

			if (primaryRasterDataBuffer instanceof DataBufferByte)
			{
				byte[] imgToBeSoftMaskedDataBufferByte = ((DataBufferByte)imgToBeSoftMaskedDataBuffer)
						.getData();
				byte[] primaryRasterDataBufferByte = ((DataBufferByte)primaryRasterDataBuffer)
						.getData();
				for (int i = 0; i < (params.mask.width * params.mask.height); i++)
				{
					// The mask sample is used as the alpha byte unchanged, so a sample of 128
					// gives alpha 128.
					imgToBeSoftMaskedDataBufferByte[4 * i] = softMaskData[i];

					imgToBeSoftMaskedDataBufferByte[4 * i + 1] = primaryRasterDataBufferByte[3 * i];
					imgToBeSoftMaskedDataBufferByte[4 * i + 2] = primaryRasterDataBufferByte[3 * i + 1];
					imgToBeSoftMaskedDataBufferByte[4 * i + 3] = primaryRasterDataBufferByte[3 * i + 2];
				}

			}

		}

		return imgToBeSoftMasked;
	}

	/**
	 * Builds a params-sized ABGR image from a raster's first three bands, with the mask samples as
	 * alpha; the raster must cover at least params.width by params.height.
	 */
	protected BufferedImage getSoftMaskedImage(WritableRaster raster)
			throws IOException
	{
		// Absolute get(i) reads the samples without moving the buffer position; there is one alpha
		// per pixel, so setSamples below needs at least width * height mask bytes.
		int[] alpha = new int[params.mask.samples.limit()];
		for (int i = 0; i < params.mask.samples.limit(); i++)
		{
			alpha[i] = params.mask.samples.get(i) & 0xFF;
		}
		BufferedImage img = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		// each color channel is taken from the matching band of the source
		// (a one-band gray source gives band 0 to all three)
		int[] redSamples = raster.getSamples(0, 0, params.width,
				params.height, 0, (int[])null);
		int[] greenSamples = raster.getSamples(0, 0, params.width,
				params.height, raster.getNumBands() > 1 ? 1 : 0, (int[])null);
		int[] blueSamples = raster.getSamples(0, 0, params.width,
				params.height, raster.getNumBands() > 2 ? 2 : 0, (int[])null);
		// In a TYPE_4BYTE_ABGR raster, band 0 is red and band 3 is alpha even though the bytes are
		// stored alpha first, so these calls address bands, not byte offsets.
		img.getRaster().setSamples(0, 0, params.width, params.height, 0,
				redSamples);
		img.getRaster().setSamples(0, 0, params.width, params.height, 1,
				greenSamples);
		img.getRaster().setSamples(0, 0, params.width, params.height, 2,
				blueSamples);
		img.getRaster().setSamples(0, 0, params.width, params.height, 3,
				alpha);
		return img;
	}

	/**
	 * Returns no patch; render skips null patches, so the patch path draws only where a subclass
	 * returns images.
	 */
	protected BufferedImage getImage(int imgPatchHeight)
	{
		return null;
	}

	/**
	 * Heights of the horizontal strips, top strip first; null selects the single-image path in
	 * render.
	 */
	ArrayList patchHeights;

	/**
	 * Splits params.height into strips of patchHeight with the remainder last: height 100 with
	 * patch 40 gives [40, 40, 20], and height 80 gives [40, 40]. The strict greater-than leaves
	 * the last full strip to the remainder check, height 0 gives an empty list, and patchHeight
	 * has to be positive for the loop to end.
	 */
	public void createImageHeightToPatches(int patchHeight)
	{
		int residue = params.height;
		patchHeights = new ArrayList();
		while (residue - patchHeight > 0)
		{
			patchHeights.add(new Integer(patchHeight));
			residue = residue - patchHeight;
		}
		if (residue != 0)
			patchHeights.add(new Integer(residue));
	}

	/* Builds the image for an indexed color space, chosen by bits per component. */
	protected BufferedImage getIndexedBufferedImage()
	{
		BufferedImage final_bimg = null;
		if (params.bitsPerComponent == 1)
		{
			final_bimg = create1BPCIndexImage();
			return final_bimg;

		}
		else if (params.bitsPerComponent == 2)
		{
			// At 2 bits per component with a mask, createEmptyImage is used, and it returns null.
			if (params.mask != null)
			{
				final_bimg = createEmptyImage();
				return final_bimg;
			}
			else
			{
				final_bimg = get2BPCIndexedRGBImage();
				return final_bimg;
			}
		}
		else if (params.bitsPerComponent == 4)
		{
			if (params.mask != null)
			{
				final_bimg = get4BPCIndexedRGBAImage();
				return final_bimg;
			}
			else
			{
				final_bimg = get4BPCIndexedRGBImage();
				return final_bimg;
			}
		}

		else if (params.bitsPerComponent == 8)
		{
			// At 8 bits, the palette's numComponents chooses gray or color. Color images then
			// prefer the mask, then a soft mask with filterTypes, then a soft mask with a color
			// key range.
			int numComponents = ((ColorSpace2)params.colorSpace).numComponents;
			if (numComponents == 1)
			{
				final_bimg = get8BPCIndexedGrayImage();
				return final_bimg;
			}

			else
			{
				if (params.mask != null)
				{
					final_bimg = get8BPCIndexedRGBAImage();
					return final_bimg;
				}
				else if (params.softMask != null)
				{
					// A soft mask with neither filterTypes nor hasOverride leaves final_bimg null,
					// as does any bits-per-component value other than 1, 2, 4 or 8.
					if (params.softMask.filterTypes != null)
					{
						final_bimg = get8BPCMaskIndexedRGBA();
						return final_bimg;
					}
					else if (params.softMask.hasOverride != null)
					{
						final_bimg = get8BPCColorKeyMaskIndexedImage();
						return final_bimg;
					}
				}
				else
				{
					final_bimg = get8BPCIndexedRGBImage();
				}
			}
		}
		return final_bimg;
	}

	private BufferedImage createEmptyImage()
	{
		return null;
	}

	/**
	 * Wraps the 8-bit indices directly as an indexed raster with the palette as its
	 * IndexColorModel, so no per-pixel lookup is done here.
	 */
	protected BufferedImage get8BPCIndexedRGBImage()
	{
		BufferedImage bimg = null;
		try
		{
			ByteBuffer binaryData = stream.streamBuffer;
			binaryData.position(0); //take the pointer to the start position
			ByteBuffer clrSpaceStreamBuff = params.colorSpace.stream.streamBuffer;
			ByteBuffer clrSpaceStream = clrSpaceStreamBuff;
			clrSpaceStreamBuff.position(0);
			// One byte per pixel. With fewer stream bytes, such as 80 for a 10 by 10 image, the
			// last 20 pixels stay 0 and show palette entry 0; extra stream bytes are ignored.
			byte[] pixelDataBuffer = new byte[params.width * params.height];
			if (pixelDataBuffer.length < binaryData.limit())
				binaryData.get(pixelDataBuffer, 0, pixelDataBuffer.length);
			else
				binaryData.get(pixelDataBuffer, 0, binaryData.limit());
			DataBufferByte dba = new DataBufferByte(pixelDataBuffer,
					pixelDataBuffer.length);
			// One band, pixel stride 1 and scanline stride params.width, so byte y * width + x is
			// the index of pixel (x, y).
			PixelInterleavedSampleModel pism = new PixelInterleavedSampleModel(
					DataBuffer.TYPE_BYTE, params.width, params.height, 1,
					params.width, new int[] { 0 });
			WritableRaster raster = WritableRaster
					.createWritableRaster(pism, dba, null);

			byte[] bi = new byte[clrSpaceStream.limit()];
			clrSpaceStream.get(bi);

			// This constructor reads RGB triples from the table; the entry count is the palette
			// length divided by numComponents, so 768 bytes / 3 gives 256 entries.
			IndexColorModel colorModel = new IndexColorModel(8, bi.length
					/ ((ColorSpace2)params.colorSpace).numComponents, bi, 0,
					false);
			bimg = new BufferedImage(colorModel, raster, false, null);
			return bimg;
		}
		catch (Exception e)
		{
			// bimg is assigned only at the end of the try, so any exception here yields null.
			return bimg;
		}
	}

	/**
	 * Maps CMYK in 0..1 to RGB in 0..255 by blending fixed RGB values at the 16 corners of the
	 * CMYK cube: each cN term is the multilinear weight of one corner, and the all-ink corner adds
	 * nothing, so it is black. All zeros leave only the first term and give 255, 255, 255; C = 1
	 * alone leaves c8 = 1 and gives red 0, green 0.6784 * 255 = 172 and blue 0.9373 * 255 = 239.
	 */
	protected int[] convertCMYK2RGB(float C, float M, float Y, float K)
	{
		float[] rgb = new float[3];
		double c = 1f - C;
		double m = 1f - M;
		double y = 1f - Y;
		double k = 1f - K;

		double red = c * m * y * k;
		double green = red;
		double blue = red;

		double c1 = c * m * y * K;
		red = red + .1373 * c1;
		green = green + .1216 * c1;
		blue = blue + .1255 * c1;

		double c2 = c * m * Y * k;
		red = red + c2;
		green = green + 0.9490 * c2;

		double c3 = c * m * Y * K;
		red = red + .1098 * c3;
		green = green + 0.102 * c3;

		double c4 = c * M * y * k;
		red = red + .9255 * c4;
		blue = blue + 0.5490 * c4;

		double c5 = c * M * y * K;
		red = red + .1412 * c5;

		double c6 = c * M * Y * k;
		red = red + .9294 * c6;
		green = green + 0.1098 * c6;
		blue = blue + 0.1412 * c6;

		double c7 = c * M * Y * K;
		red = red + .1333 * c7;

		double c8 = C * m * y * k;
		green = green + .6784 * c8;
		blue = blue + 0.9373 * c8;

		double c9 = C * m * y * K;
		green = green + .0588 * c9;
		blue = blue + 0.1412 * c9;

		double c10 = C * m * Y * k;
		green = green + .651 * c10;
		blue = blue + 0.3137 * c10;

		double c11 = C * m * Y * K;
		green = green + .0745 * c11;

		double c12 = C * M * y * k;
		red = red + .1804 * c12;
		green = green + 0.1922 * c12;
		blue = blue + 0.5725 * c12;

		double c13 = C * M * y * K;
		blue = blue + .0078 * c13;

		double c14 = C * M * Y * k;
		red = red + .2118 * c14;
		green = green + 0.2119 * c14;
		blue = blue + 0.2235 * c14;

		// Sums are clamped to 0..1 before scaling, and the int cast truncates, so 0.999 becomes
		// 254.
		rgb[0] = clamp(red);
		rgb[1] = clamp(green);
		rgb[2] = clamp(blue);

		int[] rgbInt = new int[] { (int)(rgb[0] * 255), (int)(rgb[1] * 255),
				(int)(rgb[2] * 255) };

		return rgbInt;
	}

	/**
	 * Limits a channel to 0..1; NaN fails both tests, is returned as NaN, and becomes 0 in the
	 * later int cast.
	 */
	private float clamp(double color)
	{
		if (color < 0)
		{
			return 0;
		}
		else if (color > 1)
		{
			return 1;
		}
		else
		{
			return (float)color;
		}
	}

	/**
	 * Builds an ABGR image from 8-bit indices where a mask image decides, pixel by pixel, between
	 * the palette color and opaque white; index bytes are read relative to the current position of
	 * stream.streamBuffer.
	 */
	protected BufferedImage get8BPCMaskIndexedRGBA()
	{
		BufferedImage maskImage;
		BufferedImage indexedImage = null;
		try
		{
			// The mask image comes from the constructImage of the object held in
			// softMask.filterTypes.
			maskImage = params.softMask.filterTypes.constructImage();

			byte[] pixels = { 0, 0, 0, 0 };
			indexedImage = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);

			ByteBuffer binaryData = stream.streamBuffer;

			ByteBuffer clrSpaceStreamBuff = params.colorSpace.stream.streamBuffer;
			ByteBuffer clrSpaceStream = clrSpaceStreamBuff;
			clrSpaceStreamBuff.position(0);
			int numComponents = ((ColorSpace2)params.colorSpace).numComponents;

			// An indexed mask is tested by its raw element value, where zero selects the palette
			// color; any other mask is tested by its packed ARGB value, where nonzero selects it.
			if (maskImage.getColorModel() instanceof IndexColorModel)
			{
				byte[] maskpixel = new byte[1];
				for (int y = 0; y < params.height; y++)
				{
					for (int x = 0; x < params.width; x++)
					{
						int bi = binaryData.get() & 0xFF;
						if (bi < 0)
						{
							bi = 0;
						}
						else if (bi > params.colorSpace.indexValue)
						{
							// Indices above indexValue are clamped to it, so 200 with an
							// indexValue of 15 reads entry 15.
							bi = params.colorSpace.indexValue;
						}
						maskImage.getRaster().getDataElements(y, x, maskpixel);
						if (maskpixel[0] == 0)
						{
							// The palette entry starts at bi * numComponents, so index 4 with 3
							// components starts at byte 12; its bytes fill the first slots of
							// pixels, which setDataElements takes in band order red, green, blue,
							// alpha.
							clrSpaceStream.position(bi * numComponents);
							clrSpaceStream.get(pixels, 0, numComponents);
							indexedImage.getRaster().setDataElements(x, y,
									pixels);
						}
						else
						{
							// pixels starts as all zeros and is replaced here by an all-0xFF
							// array, so its alpha slot is 0 until the first white pixel and 255
							// afterwards.
							pixels = new byte[] { (byte)0xFF, (byte)0xFF,
									(byte)0xFF, (byte)0xFF };
							indexedImage.getRaster().setDataElements(y, x,
									pixels);
						}

					}
				}
			}
			else
			{
				for (int y = 0; y < params.height; y++)
				{
					for (int x = 0; x < params.width; x++)
					{
						int bi = binaryData.get() & 0xFF;
						if (bi < 0)
						{
							bi = 0;
						}
						else if (bi > params.colorSpace.indexValue)
						{
							bi = params.colorSpace.indexValue;
						}
						int rgb = maskImage.getRGB(y, x);
						if (rgb != 0)
						{
							clrSpaceStream.position(bi * numComponents);
							clrSpaceStream.get(pixels, 0, numComponents);
							indexedImage.getRaster().setDataElements(x, y,
									pixels);
						}
						else
						{
							pixels = new byte[] { (byte)0xFF, (byte)0xFF,
									(byte)0xFF, (byte)0xFF };
							indexedImage.getRaster().setDataElements(y, x,
									pixels);
						}
					}
				}
			}

		}
		catch (BufferUnderflowException e)
		{
			// Running out of index bytes returns the image as filled so far; other failures are
			// reported, and the partial image is still returned.
			return indexedImage;
		}
		catch (Exception e)
		{
			params.baseDevice.sendRenderError(e);
		}
		return indexedImage;
	}

	/* Indices inside the color key range become transparent white. */
	protected BufferedImage get8BPCColorKeyMaskIndexedImage()
	{
		// hasOverride[0] and hasOverride[1] bound the masked index range inclusively: with a range
		// of 5 to 9, index 7 becomes transparent white and index 12 gets its palette color at full
		// alpha. Errors are reported, and the partly filled image is returned.
		BufferedImage indexedImage = null;
		try
		{
			indexedImage = new BufferedImage(params.width, params.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			byte[] pixels = new byte[4];
			ByteBuffer binaryData = stream.streamBuffer;
			// Both buffers are reset to 0 so that reads by an earlier builder do not shift the
			// pixels.
			binaryData.position(0);
			ByteBuffer clrSpaceStream = params.colorSpace.stream.streamBuffer;
			clrSpaceStream.position(0);
			int numComponents = ((ColorSpace2)params.colorSpace).numComponents;
			for (int y = 0; y < params.height; y++)
			{
				for (int x = 0; x < params.width; x++)
				{
					int bi = binaryData.get() & 0xFF;
					if (bi < 0)
					{
						bi = 0;
					}
					else if (bi > params.colorSpace.indexValue)
					{
						bi = params.colorSpace.indexValue;
					}
					if (bi >= params.softMask.hasOverride[0]
							&& bi <= params.softMask.hasOverride[1])
					{
						pixels = new byte[] { (byte)0xFF, (byte)0xFF,
								(byte)0xFF, 0 };
						indexedImage.getRaster().setDataElements(x, y, pixels);
					}
					else
					{
						clrSpaceStream.position(bi * numComponents);
						clrSpaceStream.get(pixels, 0, numComponents);
						// Palette bytes fill the first numComponents slots; slot 3 is alpha in
						// band order and is set opaque every time, because the transparent branch
						// replaces the array.
						pixels[3] = (byte)0xFF;
						indexedImage.getRaster().setDataElements(x, y, pixels);
					}
				}
			}
		}
		catch (Exception e)
		{
			params.baseDevice.sendRenderError(e);
		}
		return indexedImage;
	}

	/**
	 * Gray form of the palette lookup, used when the palette has one component; it writes
	 * single-band TYPE_BYTE_GRAY pixels.
	 */
	protected BufferedImage get8BPCIndexedGrayImage()
	{
		ByteBuffer binaryData = stream.streamBuffer;
		binaryData.position(0);
		ByteBuffer clrSpaceStreamBuff = params.colorSpace.stream.streamBuffer;
		ByteBuffer clrSpaceStream = clrSpaceStreamBuff;
		clrSpaceStreamBuff.position(0);
		int numComponents = ((ColorSpace2)params.colorSpace).numComponents;
		byte[] pixels = new byte[numComponents];
		BufferedImage bimg = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < params.height; y++)
		{
			// Stops at the end of the index data; rows or pixels that are not reached stay 0,
			// which is black.
			if (binaryData.position() >= binaryData.limit())
				return bimg;
			for (int x = 0; x < params.width
					&& binaryData.position() < binaryData.limit(); x++)
			{
				int bi = binaryData.get() & 0xFF;
				if (bi < 0)
				{
					bi = 0;
				}
				else if (bi > params.colorSpace.indexValue)
				{
					bi = params.colorSpace.indexValue;
				}
				// With one component, entry bi is the single palette byte at position bi.
				clrSpaceStream.position(bi * numComponents);
				clrSpaceStream.get(pixels, 0, numComponents);
				bimg.getRaster().setDataElements(x, y, pixels);
			}
		}
		return bimg;
	}

	protected BufferedImage getIndexedBufferedImageGray()
	{
		BufferedImage final_bimg = null;
		// Always null.
		return final_bimg;
	}

	/*
	 * Builds an ABGR image from 8-bit indices, taking the alpha of each pixel from the mask.
	 * */
	protected BufferedImage get8BPCIndexedRGBAImage()
	{
		BufferedImage img = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_4BYTE_ABGR);

		byte[] dataBuffer = ((DataBufferByte)img.getRaster().getDataBuffer())
				.getData();
		// Mask and index bytes are copied whole, with positions reset to 0 afterwards. Both need
		// at least width * height bytes, or the loop below throws ArrayIndexOutOfBoundsException.
		params.mask.samples.position(0);
		byte[] alphaData = new byte[params.mask.samples.limit()];
		params.mask.samples.get(alphaData);
		params.mask.samples.position(0);

		ByteBuffer binaryData = stream.streamBuffer;
		binaryData.position(0);
		byte[] pixelData = new byte[binaryData.limit()];
		binaryData.get(pixelData);
		binaryData.position(0);
		ByteBuffer clrSpaceStreamBuff = params.colorSpace.stream.streamBuffer;
		ByteBuffer clrSpaceStream = clrSpaceStreamBuff;
		clrSpaceStreamBuff.position(0);
		byte[] clrSpaceStreamData = new byte[clrSpaceStream.limit()];
		clrSpaceStream.get(clrSpaceStreamData);
		clrSpaceStream.position(0);
		int numComponents = ((ColorSpace2)params.colorSpace).numComponents;
		int count = 0;
		int i = 0;
		while (count < (params.width * params.height))
		{
			int indexValue = pixelData[count] & 0xFF;
			if (indexValue < 0)
			{
				indexValue = 0;
			}
			else if (indexValue > params.colorSpace.indexValue)
			{
				// Indices above indexValue are clamped to the last palette entry.
				indexValue = params.colorSpace.indexValue;
			}
			i = count;
			// The ABGR buffer stores pixel i at bytes 4i (alpha), 4i+1 (blue), 4i+2 (green) and
			// 4i+3 (red), so the palette's red goes last. Pixel 2 with index 5 and 3 components
			// takes red from palette byte 15 into byte 11, green from 16 into byte 10, blue from
			// 17 into byte 9, and its mask byte into byte 8.
			dataBuffer[i * 4 + 3] = clrSpaceStreamData[indexValue
					* numComponents];
			dataBuffer[i * 4 + 2] = clrSpaceStreamData[indexValue
					* numComponents + 1];
			dataBuffer[i * 4 + 1] = clrSpaceStreamData[indexValue
					* numComponents + 2];
			dataBuffer[i * 4] = alphaData[count++];
		}

		return img;
	}

	protected BufferedImage create1BPCIndexImage()
	{
		// The special case applies only when the mask is larger than the image in both width and
		// height; the result then has the mask's size.
		if (params.mask != null && params.width < params.mask.width
				&& params.height < params.mask.height)
		{
			return create1BPCIndexImage_Specialcase();
		}
		BufferedImage bimg = null;

		ByteBuffer imageDataStream = stream.streamBuffer;
		imageDataStream.position(0);

		byte[] colorData = null;
		// The whole palette is copied; the branches below read two entries from it, so it needs at
		// least 2 bytes for gray, 6 for RGB and 8 for CMYK.
		ByteBuffer clrspc = params.colorSpace.stream.getBuffer();
		colorData = new byte[clrspc.limit()];
		clrspc.position(0);
		clrspc.get(colorData, 0, clrspc.limit());

		byte[] rgb1 = null;
		byte[] rgb2 = null;

		// color space type 4: gray palette, 5: RGB palette, 6: CMYK palette
		if (params.colorSpace.colorSpaceType == 4)
		{
			if (params.mask != null)
			{
				// With a mask, each entry gets a fourth slot for alpha; the masked loop below
				// overwrites that slot with a mask byte for every pixel.
				bimg = new BufferedImage(params.width, params.height,
						BufferedImage.TYPE_4BYTE_ABGR);
				byte c1 = colorData[0];
				rgb1 = new byte[] { c1, c1, c1, (byte)0xFF };
				byte c2 = colorData[1];
				rgb2 = new byte[] { c2, c2, c2, 0x0 };
			}
			else
			{
				byte c1 = colorData[0];
				rgb1 = new byte[] { c1, c1, c1 };
				byte c2 = colorData[1];
				rgb2 = new byte[] { c2, c2, c2 };
			}
		}
		else if (params.colorSpace.colorSpaceType == 5)
		{
			if (params.mask != null)
			{
				bimg = new BufferedImage(params.width, params.height,
						BufferedImage.TYPE_4BYTE_ABGR);
				rgb1 = new byte[4];
				rgb1[0] = colorData[0];
				rgb1[1] = colorData[1];
				rgb1[2] = colorData[2];
				rgb1[3] = (byte)0xFF;
				rgb2 = new byte[4];
				rgb2[0] = colorData[3];
				rgb2[1] = colorData[4];
				rgb2[2] = colorData[5];
				rgb2[3] = 0x0;
			}
			else
			{
				bimg = new BufferedImage(params.width, params.height,
						BufferedImage.TYPE_3BYTE_BGR);
				rgb1 = new byte[3];
				rgb1[0] = colorData[0];
				rgb1[1] = colorData[1];
				rgb1[2] = colorData[2];
				rgb2 = new byte[3];
				rgb2[0] = colorData[3];
				rgb2[1] = colorData[4];
				rgb2[2] = colorData[5];
			}

		}
		else if (params.colorSpace.colorSpaceType == 6)
		{
			if (params.mask != null)
			{
				bimg = new BufferedImage(params.width, params.height,
						BufferedImage.TYPE_4BYTE_ABGR);
				params.mask.samples.position(0);
				rgb1 = new byte[4];
				int[] rgb = convertCMYK2RGB(colorData[0], colorData[1],
						colorData[2], colorData[3]);
				rgb1[0] = (byte)rgb[0];
				rgb1[1] = (byte)rgb[1];
				rgb1[2] = (byte)rgb[2];
				rgb1[3] = (byte)255;
				rgb2 = new byte[4];
				rgb = convertCMYK2RGB(colorData[4], colorData[5],
						colorData[6], colorData[7]);
				rgb2[0] = (byte)rgb[0];
				rgb2[1] = (byte)rgb[1];
				rgb2[2] = (byte)rgb[2];
				rgb2[3] = (byte)0;
			}
			else
			{
				rgb1 = new byte[3];
				int[] rgb = convertCMYK2RGB(colorData[0], colorData[1],
						colorData[2], colorData[3]);
				rgb1[0] = (byte)rgb[0];
				rgb1[1] = (byte)rgb[1];
				rgb1[2] = (byte)rgb[2];

				rgb = convertCMYK2RGB(colorData[4], colorData[5],
						colorData[6], colorData[7]);
				rgb2 = new byte[3];
				rgb2[0] = (byte)rgb[0];
				rgb2[1] = (byte)rgb[1];
				rgb2[2] = (byte)rgb[2];
			}
		}

		// For masked images each index bit picks rgb1 (bit 0) or rgb2 (bit 1), and one mask sample
		// byte per bit is stored as that pixel's alpha.
		if (params.mask != null)
		{
			params.mask.samples.position(0);
			WritableRaster raster = bimg.getRaster();
			for (int y = 0; y < params.height
					&& imageDataStream.position() < imageDataStream
							.limit(); y++)
			{
				int x = 0;
				while (x < params.width
						&& imageDataStream.position() < imageDataStream
								.limit())
				{
					int bi = imageDataStream.get() & 0xFF;
					int[] idxValues = new int[8];
					// Bits are taken most significant first, so 0xA0 (1010 0000) gives pixels 1,
					// 0, 1, 0, 0, 0, 0, 0.
					idxValues[0] = (bi & 0x80) >> 7;
					idxValues[1] = (bi & 0x40) >> 6;
					idxValues[2] = (bi & 0x20) >> 5;
					idxValues[3] = (bi & 0x10) >> 4;
					idxValues[4] = (bi & 0x08) >> 3;
					idxValues[5] = (bi & 0x04) >> 2;
					idxValues[6] = (bi & 0x02) >> 1;
					idxValues[7] = bi & 0x01;
					for (int k = 0; k < idxValues.length; k++)
					{
						byte alphabit = params.mask.samples.get();
						rgb1[3] = alphabit;
						rgb2[3] = alphabit;
						// A row that ends mid-byte drops the remaining bits, so every row starts
						// on a new byte; width 10 uses 2 bytes per row.
						if (x >= params.width)
						{
							break;
						}
						if (idxValues[k] == 0)
						{
							raster.setDataElements(x, y, rgb1);
						}
						else
						{
							raster.setDataElements(x, y, rgb2);
						}
						x++;
					}
				}
			}

		}
		else
		{
			// Without a mask, the bits are unpacked into one byte per pixel and wrapped in a 1-bit
			// IndexColorModel.
			byte[] byteData = new byte[params.width * params.height];
			imageDataStream.position(0);
			int dataFromByte = 0;
			int dataCount = 0;
			try
			{
				for (int y = 0; y < params.height; y++)
				{
					int x = 0;
					while (x < params.width
							&& dataCount < (params.width * params.height))
					{
						int bi = imageDataStream.get() & 0xFF;
						int bitMask = 0x80;
						// bitMask halves from 0x80 to 0x01 while bitNum counts down from 7 to 0,
						// so each shift brings the tested bit down to 0 or 1.
						for (int bitNum = 7; bitNum >= 0; bitNum--)
						{
							// At the end of a row, x is reset and the rest of the byte is skipped;
							// the while loop goes on with the next row, so rows stay byte-aligned,
							// and it ends once width * height values are stored. For example,
							// width 10 uses two bytes per row and skips the last six bits of the
							// second.
							if (x >= params.width)
							{
								x = 0;
								break;
							}
							dataFromByte = (byte)((bi & bitMask) >> bitNum);
							x++;
							byteData[dataCount++] = (byte)dataFromByte;
							bitMask = bitMask / 2;
						}
					}
				}
			}
			catch (BufferUnderflowException e)
			{
				// the image data ended early; the rest stays 0
			}

			DataBufferByte dbb = new DataBufferByte(byteData, byteData.length);
			// The pixel mask 255 takes each whole byte as the pixel's index.
			SinglePixelPackedSampleModel smodel = new SinglePixelPackedSampleModel(
					DataBuffer.TYPE_BYTE, params.width, params.height,
					params.width, new int[] { 255 });
			WritableRaster raster = WritableRaster.createWritableRaster(smodel,
					dbb, null);
			IndexColorModel imgClrspc = null;

			if (params.softMask != null)
			{
				// A color key range of [0, 0] clears softMask on params itself, so later calls see
				// no soft mask either.
				if (params.softMask.hasOverride != null && (params.softMask.hasOverride[0] == 0 && params.softMask.hasOverride[1] == 0))
				{
					params.softMask = null;
				}
			}

			if (params.imageMask || params.mask != null)
			{
				// The two entries are joined with rgb1 first, giving the table entry for index 0
				// and then for index 1.
				byte[] rgbAlpha = new byte[rgb1.length + rgb2.length];

				System.arraycopy(rgb1, 0, rgbAlpha, 0, rgb1.length);

				System.arraycopy(rgb2, 0, rgbAlpha, rgb1.length, rgb2.length);

				imgClrspc = new IndexColorModel(1, 2, rgbAlpha, 0, false);
			}
			else
			{
				if (params.softMask != null)
				{
					if (params.softMask.hasOverride != null)
					{
						byte[] rgbAlpha = new byte[rgb1.length + rgb2.length
								+ 2];

						System.arraycopy(rgb1, 0, rgbAlpha, 0, rgb1.length);

						System.arraycopy(rgb2, 0, rgbAlpha, rgb1.length,
								rgb2.length);

						// Bytes 6 and 7 receive the color key bounds, and hasAlpha true makes the
						// model read four bytes per entry.
						rgbAlpha[6] = (byte)params.softMask.hasOverride[0];
						rgbAlpha[7] = (byte)params.softMask.hasOverride[1];
						imgClrspc = new IndexColorModel(1, 2, rgbAlpha, 0, true);
					}

				}
				else
				{
					byte[] rgbAlpha = new byte[rgb1.length + rgb2.length];
					System.arraycopy(rgb1, 0, rgbAlpha, 0, rgb1.length);

					System.arraycopy(rgb2, 0, rgbAlpha, rgb1.length,
							rgb2.length);
					imgClrspc = new IndexColorModel(1, 2, rgbAlpha, 0, false);
				}
			}
			// imgClrspc is still null here when a soft mask has no hasOverride.
			bimg = new BufferedImage(imgClrspc, raster, false, null);
		}
		return bimg;
	}

	/*
	 * Decodes 2-bit indices (0 to 3) into an RGB image.
	 * Only RGB palettes are filled in.*/
	private BufferedImage get2BPCIndexedRGBImage()
	{
		BufferedImage im = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_3BYTE_BGR);
		byte[] dataBuffer = ((DataBufferByte)im.getRaster().getDataBuffer())
				.getData();
		int dataPos = 0;
		ByteBuffer binaryData = stream.streamBuffer;
		// Buffers are reset to 0 so that reading starts at the first index byte and the first
		// palette byte.
		binaryData.position(0);
		ByteBuffer clrSpaceStreamBuff = params.colorSpace.stream.getBuffer();
		ByteBuffer clrSpaceStream = clrSpaceStreamBuff;
		clrSpaceStreamBuff.position(0);
		byte[] clrSpaceStreamData = new byte[clrSpaceStream.limit()];
		clrSpaceStream.get(clrSpaceStreamData, 0, clrSpaceStream.limit());
		int dataFromByte = 0;
		int dataCount = 0;
		try
		{
			for (int y = 0; y < params.height; y++)
			{
				int x = 0;
				while (x < params.width
						&& dataCount < (params.width * params.height))
				{
					int bi = binaryData.get() & 0xFF;
					// bitMask steps through 0xC0, 0x30, 0x0C, 0x03 as bitNum goes 6, 4, 2, 0, so
					// 0xB4 (10 11 01 00) gives indices 2, 3, 1, 0.
					int bitMask = 0xC0;
					for (int bitNum = 6; bitNum >= 0; bitNum = bitNum - 2)
					{
						// As in the 1-bit builder, a row that ends mid-byte drops the remaining
						// pairs; width 5 uses two bytes per row and skips three pairs of the
						// second.
						if (x >= params.width)
						{
							x = 0;
							break;
						}
						dataFromByte = (byte)((bi & bitMask) >> bitNum);
						if (params.colorSpace.colorSpaceType == 5)
						{
							// Entry n is the triple at palette bytes 3n to 3n+2, written in
							// reverse because TYPE_3BYTE_BGR stores blue first; index 2 copies
							// bytes 8, 7 and 6.
							dataBuffer[dataPos++] = clrSpaceStreamData[dataFromByte * 3 + 2];
							dataBuffer[dataPos++] = clrSpaceStreamData[dataFromByte * 3 + 1];
							dataBuffer[dataPos++] = clrSpaceStreamData[dataFromByte * 3];
						}
						x++;
						bitMask = bitMask / 0x04;
						dataCount++;
					}
				}
			}
		}
		catch (BufferUnderflowException e)
		{
			// the image data ended early; the rest stays black
		}
		return im;

	}

	protected BufferedImage get4BPCIndexedRGBImage()
	{
		ByteBuffer binaryData = stream.streamBuffer;

		int arrayPos = 0;
		int counter = 2;
		int width = params.width;
		// look for a padded row width that matches the stream length
		if ((params.width * params.height) < (2 * binaryData.limit()))
		{
			// Worked example: width 5, height 4 and 12 stream bytes. 20 nibbles is less than 24,
			// so the loop tries 5 + 5 % 2 = 6, and 6 * 4 / 2 = 12 matches and ends the search.
			// rowPadding then becomes 1, and that many bytes are skipped after each row.
			while (width * params.height / 2 != binaryData.limit()
					&& (width * params.height) < (2 * binaryData.limit()))
			{
				width = params.width + params.width % counter;
				counter += 2;
			}
		}

		// Padding applies only when the search found an exact match; otherwise rows are read back
		// to back.
		int rowPadding = 0;
		if (width >= params.width && width * params.height / 2 == binaryData
				.limit())
			rowPadding = width - params.width;
		byte imgData[] = new byte[params.width * params.height];
		try
		{
			binaryData.position(0);
			for (int y = 0; y < params.height; y++)
			{
				for (int x = 0; x < params.width; x++)
				{
					// Each byte read stores its high nibble and then its low nibble as two
					// consecutive indices; reading stops at the first underflow or when imgData is
					// full, keeping what was stored.
					int bi = binaryData.get() & 0xFF;
					imgData[arrayPos++] = (byte)((bi & 0xF0) >> 4);
					imgData[arrayPos++] = (byte)(bi & 0x0F);
				}
				binaryData.position(rowPadding + binaryData.position());
			}
		}
		catch (BufferUnderflowException | ArrayIndexOutOfBoundsException e)
		{
			// keep the indices read so far
		}
		DataBufferByte dba = new DataBufferByte(imgData, imgData.length);

		PixelInterleavedSampleModel smodel = new PixelInterleavedSampleModel(
				DataBuffer.TYPE_BYTE, params.width, params.height, 1,
				params.width, new int[] { 0 });
		WritableRaster raster = WritableRaster.createWritableRaster(smodel,
				dba, null);
		ByteBuffer colorData = params.colorSpace.stream.streamBuffer;
		ByteBuffer data = colorData;
		colorData.position(0);
		// The palette holds indexValue + 1 entries, for example 16 entries of 3 bytes = 48 bytes;
		// a shorter stream is copied as far as it goes, and the rest of bc stays 0, which is
		// black.
		int nSplsEntries = ((ColorSpace2)params.colorSpace).numComponents
				* (params.colorSpace.indexValue + 1);
		byte[] bc = new byte[nSplsEntries];
		if (colorData.limit() >= nSplsEntries)
		{
			data.get(bc, 0, bc.length);
		}
		else
		{
			data.get(bc, 0, data.limit());
		}

		// The entry count bc.length / numComponents equals indexValue + 1, and the 4-bit model
		// covers indices 0 to 15.
		IndexColorModel imgClrspc = new IndexColorModel(4, bc.length
				/ ((ColorSpace2)params.colorSpace).numComponents, bc, 0, false);
		return new BufferedImage(imgClrspc, raster, false, null);
	}

	/**
	 * Uses the same padded-width search as the 4-bit RGB builder; each palette lookup reads 3
	 * bytes at index * 3 and takes the next mask sample as alpha. Underflow or an index error ends
	 * the loop, and the image is returned as written.
	 */
	private BufferedImage get4BPCIndexedRGBAImage()
	{

		ByteBuffer binaryData = stream.streamBuffer;
		binaryData.position(0);

		ByteBuffer clrSpaceStream = params.colorSpace.stream.streamBuffer;
		int counter = 2;
		int width = params.width;
		if ((params.width * params.height) < (2 * binaryData.limit()))
		{
			while (width * params.height / 2 != binaryData.limit()
					&& (width * params.height) < (2 * binaryData.limit()))
			{
				width = params.width + params.width % counter;
				counter += 2;
			}
		}
		int rowPadding = 0;
		if (width >= params.width && width * params.height / 2 == binaryData
				.limit())
			rowPadding = width - params.width;

		BufferedImage bimg = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		WritableRaster raster = bimg.getRaster();

		// The mask is reset so alpha starts with its first sample.
		params.mask.samples.position(0);

		byte[] rgb = new byte[] { 0, 0, 0, 0 };
		int[] idxValues = new int[2];
		int h = 0;
		int v = 0;
		try
		{

			for (int y = 0; y < params.height; y++)
			{
				for (int x = 0; x < params.width; x++)
				{

					int bi = binaryData.get() & 0xFF;
					idxValues[0] = (bi & 0x0F) >> 4;
					idxValues[1] = (bi & 0xF0);

					for (int k = 0; k < idxValues.length; k++)
					{
						clrSpaceStream.position(idxValues[k] * 3);
						clrSpaceStream.get(rgb, 0, 3);
						byte a = params.mask.samples.get();
						rgb[3] = a;
						raster.setDataElements(h, v, rgb);

					}
				}
				binaryData.position(rowPadding + binaryData.position());
			}
		}
		catch (BufferUnderflowException e)
		{
			return bimg;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// keep the pixels written so far
		}

		return bimg;
	}

	/**
	 * Unpacks 4-bit indices as the RGB builder does, expands each index to its four palette bytes,
	 * and passes the CMYK data to convertCMYKtoRGB.
	 */
	protected BufferedImage get4BPCIndexedCMYKBufferedImage()
	{
		ByteBuffer binaryData = stream.streamBuffer;
		binaryData.position(0);
		int arrayPos = 0;
		int width = params.width;
		int counter = 2;
		if ((params.width * params.height) < (2 * binaryData.limit()))
		{
			while (width * params.height / 2 != binaryData.limit()
					&& (width * params.height) < (2 * binaryData.limit()))
			{
				width = params.width + params.width % counter;
				counter += 2;
			}
		}
		int rowPadding = 0;
		if (width >= params.width && width * params.height / 2 == binaryData
				.limit())
			rowPadding = width - params.width;
		byte[] imgData = new byte[params.width * params.height];
		try
		{
			binaryData.position(0);
			for (int y = 0; y < params.height; y++)
			{
				for (int x = 0; x < params.width; x++)
				{
					int bi = binaryData.get() & 0xFF;
					imgData[arrayPos++] = (byte)((bi & 0xF0) >> 4);
					imgData[arrayPos++] = (byte)(bi & 0x0F);
				}
				binaryData.position(rowPadding + binaryData.position());
			}
		}
		catch (BufferUnderflowException | ArrayIndexOutOfBoundsException e)
		{
			// keep the indices read so far
		}
		ByteBuffer indexData = ByteBuffer.wrap(imgData);
		indexData.position(0);
		ByteBuffer clrSpaceStream = params.colorSpace.stream.streamBuffer;
		clrSpaceStream.position(0);
		int maxIndex = params.colorSpace.indexValue;
		// Four CMYK bytes per index; indices above maxIndex are read as maxIndex, so with maxIndex
		// 7 an index of 12 reads palette bytes 28 to 31.
		byte[] cmykData = new byte[indexData.limit() * 4];
		int dataPos = 0;
		for (int i = 0; i < indexData.limit(); i++)
		{
			int bi = indexData.get() & 0xFF;
			if (bi <= maxIndex)
				clrSpaceStream.position(bi * 4);
			else
				clrSpaceStream.position(maxIndex * 4);
			clrSpaceStream.get(cmykData, dataPos, 4);
			dataPos += 4;
		}
		return convertCMYKtoRGB(ByteBuffer.wrap(cmykData, 0, cmykData.length),
				params.width, params.height);
	}

	/**
	 * Looks up four palette bytes for every index byte in the stream, with no clamping, so every
	 * index bi needs bi * 4 + 4 palette bytes; cmykData holds 4 bytes per stream byte.
	 */
	protected BufferedImage getIndexedCMYKBufferedImage()
	{
		ByteBuffer binaryData = stream.streamBuffer;
		binaryData.position(0);
		ByteBuffer clrSpaceStream = params.colorSpace.stream.streamBuffer;
		clrSpaceStream.position(0);
		byte[] cmykData = new byte[binaryData.limit() * 4];
		int dataPos = 0;
		for (int i = 0; i < binaryData.limit(); i++)
		{
			int bi = binaryData.get() & 0xFF;
			clrSpaceStream.position(bi * 4);
			clrSpaceStream.get(cmykData, dataPos, 4);
			dataPos += 4;
		}
		return convertCMYKtoRGB(ByteBuffer.wrap(cmykData, 0, cmykData.length),
				params.width, params.height);
	}

	/* Converts 8-bit CMYK samples to RGB, with alpha from the mask when present. */
	protected BufferedImage convertCMYKtoRGB(ByteBuffer cmykData, int width,
			int height)
	{
		// These start at -1, which no normalized component can equal, so the first pixel always
		// converts.
		float prevCyan = -1;
		float prevMagenta = -1;
		float prevYellow = -1;
		float prevKey = -1;
		// Inversion computes 255 - value on a signed byte, which still holds modulo 256: a stored
		// 200 reads as -56, 255 + 56 = 311, and the byte cast keeps 55.
		boolean invert = false;
		// a Decode array of [1 0 ...] inverts every sample
		if (params.decode != null)
		{
			if (params.decode.length == 8)
			{
				if (params.decode[0] == 1.0 && params.decode[1] == 0.0
						&& params.decode[2] == 1.0 && params.decode[3] == 0.0
						&& params.decode[4] == 1.0 && params.decode[5] == 0.0
						&& params.decode[6] == 1.0 && params.decode[7] == 0.0)
				{
					invert = true;
				}
			}
			else if (params.decode.length == 2 && params.decode[0] == 1.0
					&& params.decode[1] == 0.0)
			{
				invert = true;
			}
		}
		BufferedImage img;
		int readPos = 0;
		int dataPos = 0;
		// With validColors, only the components named in cmykList are read for each pixel, in C,
		// M, Y, K order; unnamed ones keep their defaults of 0 for cyan, magenta and yellow and 1
		// for key.
		if (params.colorSpace.validColors)
		{
			boolean b_isC = false;
			boolean b_isM = false;
			boolean b_isY = false;
			boolean b_isK = false;
			for (int i = 0; i < params.colorSpace.cmykList.size(); i++)
			{
				// Entries of cmykList are matched against four names from
				// PdfCCITTDecodeFilter.decodeString to set the component flags; the first match in
				// the chain wins.
				if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
				{
					b_isC = true;
				}
				else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
				{
					b_isM = true;
				}
				else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
				{
					b_isY = true;
				}
				else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
				{
					b_isK = true;
				}
			}
			float yellow = 0;
			float magenta = 0;
			float cyan = 0;
			float key = 1;
			// When mask samples are present they give one alpha byte per pixel, and the output
			// switches to ABGR.
			if (params.mask != null && params.mask.samples != null)
			{
				img = new BufferedImage(width, height,
						BufferedImage.TYPE_4BYTE_ABGR);
				byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer())
						.getData();
				params.mask.samples.position(0);
				byte[] pixel = new byte[4];
				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						if (b_isC)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							cyan = (value & 0xFF) / 255f;
						}
						if (b_isM)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							magenta = (value & 0xFF) / 255f;
						}
						if (b_isY)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							yellow = (value & 0xFF) / 255f;
						}
						if (b_isK)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							key = (value & 0xFF) / 255f;
						}
						// Conversion runs only when a component differs from the previous pixel,
						// so a run of one color costs a single conversion.
						if (cyan != prevCyan || magenta != prevMagenta
								|| yellow != prevYellow || key != prevKey)
						{
							System.arraycopy(convertCMYKToRgbBytes(cyan,
									magenta, yellow, key), 0, pixel, 0, 3);
							prevCyan = cyan;
							prevMagenta = magenta;
							prevYellow = yellow;
							prevKey = key;
						}
						// pixel holds red, green and blue from the converter and alpha in slot 3;
						// they are written in the buffer's alpha, blue, green, red order.
						pixel[3] = params.mask.samples.get();
						db[dataPos++] = pixel[3];
						db[dataPos++] = pixel[2];
						db[dataPos++] = pixel[1];
						db[dataPos++] = pixel[0];
					}
				}
			}
			else
			{
				img = new BufferedImage(width, height,
						BufferedImage.TYPE_3BYTE_BGR);
				byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer())
						.getData();
				byte[] rgb = new byte[3];
				for (int y = 0; y < height; y++)
				{
					for (int x = 0; x < width; x++)
					{
						if (b_isC)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							cyan = (value & 0xFF) / 255f;
						}
						if (b_isM)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							magenta = (value & 0xFF) / 255f;
						}
						if (b_isY)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							yellow = (value & 0xFF) / 255f;
						}
						if (b_isK)
						{
							byte value = cmykData.get(readPos++);
							if (invert)
								value = (byte)(255 - value);
							key = (value & 0xFF) / 255f;
						}
						if (cyan != prevCyan || magenta != prevMagenta
								|| yellow != prevYellow || key != prevKey)
						{
							rgb = convertCMYKToRgbBytes(cyan, magenta, yellow,
									key);
							prevCyan = cyan;
							prevMagenta = magenta;
							prevYellow = yellow;
							prevKey = key;
						}
						// TYPE_3BYTE_BGR stores blue first, so the converted triple is written in
						// reverse.
						db[dataPos++] = rgb[2];
						db[dataPos++] = rgb[1];
						db[dataPos++] = rgb[0];
					}
				}
			}
		}
		else if (params.mask != null && params.mask.samples != null)
		{
			img = new BufferedImage(width, height,
					BufferedImage.TYPE_4BYTE_ABGR);
			byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer())
					.getData();
			params.mask.samples.position(0);
			byte[] pixel = new byte[4];
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					byte value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float cyan = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float magenta = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float yellow = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float key = (value & 0xFF) / 255f;
					if (cyan != prevCyan || magenta != prevMagenta
							|| yellow != prevYellow || key != prevKey)
					{
						System.arraycopy(convertCMYKToRgbBytes(cyan, magenta,
								yellow, key), 0, pixel, 0, 3);
						prevCyan = cyan;
						prevMagenta = magenta;
						prevYellow = yellow;
						prevKey = key;
					}
					pixel[3] = params.mask.samples.get();
					db[dataPos++] = pixel[3];
					db[dataPos++] = pixel[2];
					db[dataPos++] = pixel[1];
					db[dataPos++] = pixel[0];
				}
			}
		}
		else
		{
			img = new BufferedImage(width, height,
					BufferedImage.TYPE_3BYTE_BGR);
			byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer())
					.getData();
			byte[] rgb = new byte[3];
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					byte value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float cyan = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float magenta = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float yellow = (value & 0xFF) / 255f;
					value = cmykData.get(readPos++);
					if (invert)
						value = (byte)(255 - value);
					float key = (value & 0xFF) / 255f;
					if (cyan != prevCyan || magenta != prevMagenta
							|| yellow != prevYellow || key != prevKey)
					{
						rgb = convertCMYKToRgbBytes(cyan, magenta, yellow, key);
						prevCyan = cyan;
						prevMagenta = magenta;
						prevYellow = yellow;
						prevKey = key;
					}
					db[dataPos++] = rgb[2];
					db[dataPos++] = rgb[1];
					db[dataPos++] = rgb[0];
				}
			}
		}
		return img;
	}

	/* Converts packed 4-bit CMYK samples to an RGB image. */
	protected BufferedImage convert4BPCCMYKtoRGB(ByteBuffer tempStream,
			int width, int height)
	{
		// Each pixel takes two bytes: cyan and magenta in the high and low nibbles of the first,
		// yellow and key in the second. Nibbles are divided by 15, so the bytes 0xF0, 0x05 give
		// cyan 1.0, magenta 0, yellow 0 and key 0.333.
		int prevCyan = -1;
		int prevMagenta = -1;
		int prevYellow = -1;
		int prevKey = -1;
		int[] rgb = new int[3];
		int updatePos = 0;
		int currPixel = 0;
		// TYPE_INT_RGB packs each pixel into one int; Color.getRGB supplies that packed value with
		// alpha 255, which the RGB model ignores.
		BufferedImage img = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB);
		DataBuffer db = img.getRaster().getDataBuffer();
		// The DataBufferInt check guards the cast; otherwise the image is returned blank.
		if (db instanceof DataBufferInt)
		{
			int[] dataBuffer = ((DataBufferInt)db).getData();
			for (int i = 0; i < height; i++)
			{
				for (int j = 0; j < width; j++)
				{
					// read out the CYAN color space
					int cyan = (tempStream.get(updatePos) & 0xF0) >> 4;

					int magenta = tempStream.get(updatePos) & 0x0F;
					updatePos++;

					int yellow = (tempStream.get(updatePos) & 0xF0) >> 4;

					int key = tempStream.get(updatePos) & 0xf;
					updatePos++;

					// run optimization to reduce converstion
					if (cyan != prevCyan || magenta != prevMagenta
							|| yellow != prevYellow || key != prevKey)
					{
						rgb = convertCMYK2RGB(((float)cyan) / ((float)0xF),
								((float)magenta) / ((float)0xF),
								((float)yellow) / ((float)0xF),
								((float)key) / ((float)0xF));
						prevCyan = cyan;
						prevMagenta = magenta;
						prevYellow = yellow;
						prevKey = key;
					}

					Color c = new Color(rgb[0], rgb[1], rgb[2]);

					dataBuffer[currPixel++] = c.getRGB();
				}
			}
		}
		return img;
	}

	/**
	 * Chooses one of four raster converters from validColors and whether a mask is present; the
	 * masked ones produce ABGR and the others BGR.
	 */
	protected BufferedImage convertCMYK2RGB(WritableRaster raster)
	{
		BufferedImage bimg = null;
		if (params.colorSpace.validColors)
		{
			if (params.mask != null)
			{
				bimg = convertCMYKRasterValid(raster);
				return bimg;
			}
			else
			{
				bimg = convertCMYKRasterSimple(raster);
				return bimg;
			}
		}
		else
		{
			if (params.mask != null)
			{
				bimg = convertCMYKRasterWithMask(raster);
				return bimg;
			}
			else
			{
				bimg = convertCMYKtoRGBthroughDataBuffer(raster);
				return bimg;
			}
		}
	}

	/**
	 * Reads the source as four bytes per pixel in C, M, Y, K order and converts only when a value
	 * differs from the previous pixel. The loop runs over the whole source buffer, so the
	 * destination must hold 3 bytes for every 4 source bytes.
	 */
	protected BufferedImage convertCMYKtoRGBthroughDataBuffer(
			WritableRaster sourceRaster)
	{
		BufferedImage dstImg = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_3BYTE_BGR);
		DataBuffer sourceDB = sourceRaster.getDataBuffer();
		Raster destRaster = dstImg.getRaster();
		DataBuffer destDB = destRaster.getDataBuffer();

		if (sourceDB instanceof DataBufferByte && destDB instanceof DataBufferByte)
		{
			byte[] destDBByte = ((DataBufferByte)destDB).getData();
			byte[] sourceDBByte = ((DataBufferByte)sourceDB).getData();
			byte[] rgb = new byte[3];
			float C = -1;
			float M = -1;
			float Y = -1;
			float K = -1;
			int currPixel = 0;
			int updatePos = 0;
			while (updatePos < sourceDBByte.length)
			{
				float cyan = ((int)(sourceDBByte[updatePos] & 0xFF)) / 255f;
				float magenta = ((int)(sourceDBByte[updatePos + 1] & 0xFF)) / 255f;
				float yellow = ((int)(sourceDBByte[updatePos + 2] & 0xFF)) / 255f;
				float key = ((int)(sourceDBByte[updatePos + 3] & 0xFF)) / 255f;
				// run optimization to reduce converstion
				if (cyan != C || magenta != M || yellow != Y || key != K)
				{
					C = cyan;
					M = magenta;
					Y = yellow;
					K = key;
					rgb = convertCMYKToRgbBytes(C, M, Y, K);
				}

				destDBByte[currPixel++] = rgb[2];
				destDBByte[currPixel++] = rgb[1];
				destDBByte[currPixel++] = rgb[0];
				updatePos = updatePos + 4;
			}

		}
		return dstImg;
	}

	/**
	 * Converts each source pixel, read as four CMYK bytes, and writes it with the next mask sample
	 * as alpha.
	 */
	private BufferedImage convertCMYKRasterWithMask(WritableRaster sourceRaster)
	{
		int prevCyan = -1;
		int prevMagenta = -1;
		int prevYellow = -1;
		int prevKey = -1;
		byte[] rgb = new byte[3];
		int curr = 0;
		byte pixel[] = new byte[4];
		BufferedImage img = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer()).getData();
		// The mask is reset so alpha starts with its first sample.
		params.mask.samples.position(0);

		for (int h = 0; h < params.height; h++)
		{
			for (int v = 0; v < params.width; v++)
			{
				sourceRaster.getDataElements(v, h, pixel);
				// read out the CYAN color space
				float cyan = (int)(pixel[0] & 0xFF) / 255f;
				float magenta = (int)(pixel[1] & 0xFF) / 255f;
				float yellow = (int)(pixel[2] & 0xFF) / 255f;
				float key = (int)(pixel[3] & 0xFF) / 255f;
				if (cyan != prevCyan || magenta != prevMagenta
						|| yellow != prevYellow || key != prevKey)
				{
					rgb = convertCMYKToRgbBytes(cyan, magenta, yellow, key);
				}

				db[curr++] = params.mask.samples.get();
				db[curr++] = rgb[2];
				db[curr++] = rgb[1];
				db[curr++] = rgb[0];
			}
		}
		return img;
	}

	/**
	 * Selects components the same way as the validColors path of convertCMYKtoRGB, reads the
	 * source bytes directly, and writes ABGR with alpha from the mask.
	 */
	private BufferedImage convertCMYKRasterValid(WritableRaster sourceRaster)
	{
		float C = -1;
		float M = -1;
		float Y = -1;
		float K = -1;

		boolean b_isC = false;
		boolean b_isM = false;
		boolean b_isY = false;
		boolean b_isK = false;
		byte[] rgb = new byte[3];

		BufferedImage img = null;

		float f_c = 0;
		float f_m = 0;
		float f_y = 0;
		float f_k = 1;

		int i_size = params.colorSpace.cmykList.size();

		for (int i = 0; i < i_size; i++)
		{
			if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isC = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isM = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isY = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isK = true;
			}

		}

		img = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer()).getData();
		int dataPos = 0;
		params.mask.samples.position(0);
		byte[] dataBuffer = ((DataBufferByte)sourceRaster.getDataBuffer()).getData();
		int nDataBufferPos = 0;
		for (int h = 0; h < params.height; h++)
		{
			for (int v = 0; v < params.width; v++)
			{
				// only the components present in the color space are read
				if (b_isC == true)
				{
					f_c = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isM == true)
				{
					f_m = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isY == true)
				{
					f_y = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isK == true)
				{
					f_k = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}

				if (f_c != C || f_m != M || f_y != Y || f_k != K)
				{
					rgb = convertCMYKToRgbBytes(f_c, f_m, f_y, f_k);
				}

				db[dataPos++] = params.mask.samples.get();
				db[dataPos++] = rgb[2];
				db[dataPos++] = rgb[1];
				db[dataPos++] = rgb[0];
			}
		}
		return img;
	}

	/**
	 * Unmasked counterpart of convertCMYKRasterValid, writing BGR output.
	 */
	private BufferedImage convertCMYKRasterSimple(WritableRaster sourceRaster)
	{
		float C = -1;
		float M = -1;
		float Y = -1;
		float K = -1;

		boolean b_isC = false;
		boolean b_isM = false;
		boolean b_isY = false;
		boolean b_isK = false;
		byte[] rgb = new byte[3];

		BufferedImage img = null;

		float f_c = 0;
		float f_m = 0;
		float f_y = 0;
		float f_k = 1;

		int i_size = params.colorSpace.cmykList.size();

		for (int i = 0; i < i_size; i++)
		{
			if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isC = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isM = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isY = true;
			}
			else if (params.colorSpace.cmykList.get(i).equals(PdfCCITTDecodeFilter.decodeString("")))
			{
				b_isK = true;
			}

		}

		img = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_3BYTE_BGR);
		byte[] db = ((DataBufferByte)img.getRaster().getDataBuffer()).getData();
		int dataPos = 0;
		byte[] dataBuffer = ((DataBufferByte)sourceRaster.getDataBuffer()).getData();
		int nDataBufferPos = 0;
		for (int h = 0; h < params.height; h++)
		{
			for (int v = 0; v < params.width; v++)
			{
				// only the components present in the color space are read
				if (b_isC == true)
				{
					f_c = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isM == true)
				{
					f_m = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isY == true)
				{
					f_y = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}
				if (b_isK == true)
				{
					f_k = (dataBuffer[nDataBufferPos++] & 0xFF) / 255f;
				}

				if (f_c != C || f_m != M || f_y != Y || f_k != K)
				{
					rgb = convertCMYKToRgbBytes(f_c, f_m, f_y, f_k);
				}

				db[dataPos++] = rgb[2];
				db[dataPos++] = rgb[1];
				db[dataPos++] = rgb[0];
			}
		}
		return img;
	}

	/**
	 * Builds the 1-bit image at its own size, draws it scaled into a mask-sized ABGR image, and
	 * then sets alpha from 1-bit mask samples.
	 */
	protected BufferedImage create1BPCIndexImage_Specialcase()
	{
		BufferedImage bimg = null;

		ByteBuffer imageDataStream = stream.streamBuffer;
		imageDataStream.position(0);

		byte[] colorData = null;
		ByteBuffer clrspc = params.colorSpace.stream.getBuffer();
		colorData = new byte[clrspc.limit()];

		clrspc.position(0);
		clrspc.get(colorData, 0, clrspc.limit());

		byte[] rgb1 = null;
		byte[] rgb2 = null;

		// color space type 4: gray palette, 5: RGB palette, 6: CMYK palette
		if (params.colorSpace.colorSpaceType == 4)
		{
			byte c1 = colorData[0];
			rgb1 = new byte[] { c1, c1, c1 };
			byte c2 = colorData[1];
			rgb2 = new byte[] { c2, c2, c2 };
		}
		else if (params.colorSpace.colorSpaceType == 5)
		{
			rgb1 = new byte[3];
			rgb1[0] = colorData[0];
			rgb1[1] = colorData[1];
			rgb1[2] = colorData[2];
			rgb2 = new byte[3];
			rgb2[0] = colorData[3];
			rgb2[1] = colorData[4];
			rgb2[2] = colorData[5];
		}
		else if (params.colorSpace.colorSpaceType == 6)
		{
			rgb1 = new byte[3];
			int[] rgb = convertCMYK2RGB(colorData[0], colorData[1],
					colorData[2], colorData[3]);
			rgb1[0] = (byte)rgb[0];
			rgb1[1] = (byte)rgb[1];
			rgb1[2] = (byte)rgb[2];

			rgb = convertCMYK2RGB(colorData[4], colorData[5], colorData[6],
					colorData[7]);
			rgb2 = new byte[3];
			rgb2[0] = (byte)rgb[0];
			rgb2[1] = (byte)rgb[1];
			rgb2[2] = (byte)rgb[2];
		}

		bimg = new BufferedImage(params.width, params.height,
				BufferedImage.TYPE_3BYTE_BGR);
		byte[] byteData = ((DataBufferByte)bimg.getRaster().getDataBuffer())
				.getData();

		// Bits are consumed continuously across rows, with no row padding, and each bit writes one
		// BGR triple.
		for (int i = 0; i < byteData.length;)
		{
			int bi = imageDataStream.get() & 0xFF;
			int[] idxValues = new int[8];
			idxValues[0] = (bi & 0x80) >> 7;
			idxValues[1] = (bi & 0x40) >> 6;
			idxValues[2] = (bi & 0x20) >> 5;
			idxValues[3] = (bi & 0x10) >> 4;
			idxValues[4] = (bi & 0x08) >> 3;
			idxValues[5] = (bi & 0x04) >> 2;
			idxValues[6] = (bi & 0x02) >> 1;
			idxValues[7] = bi & 0x01;

			int count = 8;

			// Near the end, fewer than eight pixels may remain; with 6 bytes left, count is 2, so
			// only the first two bits of the last byte are used.
			if (((byteData.length - i) / 3) < 8)
			{
				count = ((byteData.length - i) / 3);
			}

			for (int k = 0; k < count; k++)
			{
				if (idxValues[k] == 0)
				{
					byteData[i++] = rgb1[2];
					byteData[i++] = rgb1[1];
					byteData[i++] = rgb1[0];
				}
				else
				{
					byteData[i++] = rgb2[2];
					byteData[i++] = rgb2[1];
					byteData[i++] = rgb2[0];
				}
			}
		}

		BufferedImage im = new BufferedImage(params.mask.width, params.mask.height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = im.createGraphics();
		// drawImage scales the base image up to the mask size.
		g2d.drawImage(bimg, 0, 0, params.mask.width, params.mask.height, null);
		g2d.dispose();
		byte[] dataBuffer = ((DataBufferByte)im.getRaster().getDataBuffer())
				.getData();
		int a = 0;
		int count = 0;
		// The mask is copied whole and its position reset, so other readers find it at 0.
		byte[] alphaBuff = new byte[params.mask.samples.limit()];
		params.mask.samples.position(0);
		params.mask.samples.get(alphaBuff);
		params.mask.samples.position(0);
		int C = 0;
		byte b_alpha = 0;
		// one mask bit per pixel, written into the alpha byte of each ABGR pixel
		for (int y = 0; y < params.mask.height; y++)
		{
			for (int x = 0; x < params.mask.width; x++)
			{
				// A new mask byte starts at every eighth column, and because x restarts on each
				// row, rows begin on a byte boundary; width 10 uses two bytes per row.
				C = x % 8;
				if (C == 0)
				{
					b_alpha = alphaBuff[count++];
				}
				// 2 to the power 7 - C selects bit C counting from the top, so C = 3 gives 16
				// (0x10); a set bit makes the pixel opaque and a clear bit makes it transparent.
				int bitMask1 = (int)Math.pow(2, (7 - C));
				int mask1 = (b_alpha & bitMask1) >> (7 - C);
				if (mask1 == 1)
				{
					dataBuffer[a] = (byte)0xFF;
				}
				else
				{

					dataBuffer[a] = (byte)0;
				}
				// a steps by 4 because byte 4i is pixel i's alpha in the ABGR buffer; the color
				// bytes keep what drawImage produced.
				a += 4;

			}

		}

		return im;
	}

	/**
	 * Float version of the double converter, without clamping. The narrowing cast goes through int
	 * and keeps the low 8 bits, so 1.0 gives 255, stored as -1 and read back as 255 with & 0xFF. K
	 * = 1 alone leaves c1 = 1 and gives 35, 31, 32.
	 */
	private byte[] convertCMYKToRgbBytes(float C, float M, float Y, float K)
	{
		float c = 1 - C;
		float m = 1 - M;
		float y = 1 - Y;
		float k = 1 - K;

		float red = c * m * y * k;
		float green = red;
		float blue = red;

		float c1 = c * m * y * K;
		red = red + .1373f * c1;
		green = green + .1216f * c1;
		blue = blue + .1255f * c1;

		float c2 = c * m * Y * k;
		red = red + c2;
		green = green + .9490f * c2;

		float c3 = c * m * Y * K;
		red = red + .1098f * c3;
		green = green + .1020f * c3;

		float c4 = c * M * y * k;
		red = red + .9255f * c4;
		blue = blue + .5490f * c4;

		float c5 = c * M * y * K;
		red = red + .1412f * c5;

		float c6 = c * M * Y * k;
		red = red + .9294f * c6;
		green = green + .1098f * c6;
		blue = blue + .1412f * c6;

		float c7 = c * M * Y * K;
		red = red + .1333f * c7;

		float c8 = C * m * y * k;
		green = green + .6784f * c8;
		blue = blue + .9373f * c8;

		float c9 = C * m * y * K;
		green = green + .0588f * c9;
		blue = blue + .1412f * c9;

		float c10 = C * m * Y * k;
		green = green + .6510f * c10;
		blue = blue + .3137f * c10;

		float c11 = C * m * Y * K;
		green = green + .0745f * c11;

		float c12 = C * M * y * k;
		red = red + .1804f * c12;
		green = green + .1922f * c12;
		blue = blue + .5725f * c12;

		float c13 = C * M * y * K;
		blue = blue + .0078f * c13;

		float c14 = C * M * Y * k;
		red = red + .2118f * c14;
		green = green + .2119f * c14;
		blue = blue + .2235f * c14;

		byte[] rgbValues = new byte[3];
		rgbValues[0] = (byte)(red * 255);
		rgbValues[1] = (byte)(green * 255);
		rgbValues[2] = (byte)(blue * 255);

		return rgbValues;
	}

}
