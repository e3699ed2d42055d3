package com.brinemex.pdfone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * PdfDocument's rendering members (getPageAsBufferedImage, getPageAsImageIcon, renderOnGraphics,
 * saveAsImage, saveDocAsTiffImage), kept out of the build with the renderer: they draw through PageRenderer,
 * which needs PdfViewer and PdfPrinter. When the renderer builds, these members go into
 * PdfProDocument as they stand here (with the field "PdfResources resources;" the render device
 * reads), and this file goes.
 */
abstract class PdfDocumentRendering extends PdfStdDocument {

    abstract PdfSaveAsImageHandler getSaveAsImageHandler();

    abstract Vector parsePageRange(String pageRange) throws PdfException;


    /**
     * Returns the page, counted from 1, drawn on a picture of the given size in pixels; the page
     * is stretched to fill it.
     */
    public BufferedImage getPageAsBufferedImage(int pageNumber, int width, int height)
            throws IOException, PdfException {
        if (width <= 0 || height <= 0) {
            throw new PdfException(PdfMessages.getString("Invalid_width_or_height_to_save_as_image"));
        }
        PdfPage page = getPage(pageNumber);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        drawOnImage(image, pageNumber, width / page.getWidth(), height / page.getHeight());
        return image;
    }

    /**
     * Returns the page, counted from 1, as a picture width pixels wide (the height keeps the
     * page's proportions), turned clockwise by the rotation in degrees (a multiple of 90).
     */
    public javax.swing.ImageIcon getPageAsImageIcon(int pageNumber, int width, int rotation)
            throws IOException, PdfException {
        PdfPage page = getPage(pageNumber);
        boolean sideways = ((rotation / 90) % 2) != 0;
        double pageWidth = sideways ? page.getHeight() : page.getWidth();
        double pageHeight = sideways ? page.getWidth() : page.getHeight();
        int height = Math.max(1, (int) Math.round(width * pageHeight / pageWidth));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            graphics.translate(width / 2.0, height / 2.0);
            graphics.rotate(Math.toRadians(rotation));
            double scale = width / pageWidth;
            new PageRenderer(pageNumber, (PdfDocument) this).render(graphics,
                    new Point2D.Double(-page.getWidth() * scale / 2, -page.getHeight() * scale / 2), scale, scale);
        } finally {
            graphics.dispose();
        }
        return new javax.swing.ImageIcon(image);
    }

    /**
     * Draws the page, counted from 1, on the graphics: its top left corner at the point, one
     * point of the page as scale units of the graphics.
     */
    public void renderOnGraphics(int pageNumber, Graphics2D graphics, Point2D origin, double scale)
            throws IOException, PdfException {
        new PageRenderer(pageNumber, (PdfDocument) this).render(graphics, origin, scale, scale);
    }

    /**
     * Saves each page of the range as an image file of the format (an ImageIO writer name such
     * as "png" or "jpg") at the resolution in dots per inch: named fileName + "_" + the page
     * number in outputDir, unless the save-as-image handler renames it. quality (0 to 1) is the
     * compression quality of formats that compress.
     */
    public void saveAsImage(String format, String pageRange, String fileName, float quality, String outputDir,
            int dpi) throws IOException, PdfException {
        if (format == null || !javax.imageio.ImageIO.getImageWritersByFormatName(format).hasNext()) {
            throw new PdfException(format + ": " + PdfMessages.getString("Unsupported_image_file_format"));
        }
        Vector pages = imagePageRange(pageRange, quality, dpi);
        File directory = new File(outputDir == null ? "" : outputDir).getAbsoluteFile();
        for (int i = 0; i < pages.size(); i++) {
            int pageNumber = ((Integer) pages.get(i)).intValue();
            StringBuffer name = new StringBuffer(fileName + "_" + pageNumber);
            PdfSaveAsImageHandler handler = getSaveAsImageHandler();
            if (handler != null) {
                handler.onSaveAsImage((PdfDocument) this, pageNumber, name, new StringBuffer(directory.getPath()));
            }
            BufferedImage image = renderAtResolution(pageNumber, -1, -1, BufferedImage.TYPE_3BYTE_BGR, dpi);
            javax.imageio.ImageWriter writer = (javax.imageio.ImageWriter) javax.imageio.ImageIO
                    .getImageWritersByFormatName(format).next();
            javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO
                    .createImageOutputStream(new File(directory, name + "." + format));
            try {
                writer.setOutput(out);
                writer.write(null, new javax.imageio.IIOImage(image, null, null), writeParam(writer, -1, quality));
            } finally {
                writer.dispose();
                out.close();
            }
        }
    }

    /**
     * Saves the pages of the range as one multi-page TIFF file at the resolution in dots per
     * inch. compression is an index in the TIFF writer's compression types; 0 to 2 (the CCITT
     * codings) make black-and-white pages.
     */
    public void saveDocAsTiffImage(String path, String pageRange, int compression, float quality, int dpi)
            throws IOException, PdfException {
        saveDocAsTiffImage(path, pageRange, -1, -1, compression, quality, dpi);
    }

    /**
     * Saves the pages of the range as one multi-page TIFF file, each page drawn on a picture of
     * width x height pixels at the resolution; see saveDocAsTiffImage(String, String, int, float,
     * int).
     */
    public void saveDocAsTiffImage(String path, String pageRange, int width, int height, int compression,
            float quality, int dpi) throws IOException, PdfException {
        Vector pages = imagePageRange(pageRange, quality, dpi);
        Iterator writers = javax.imageio.ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            throw new PdfException(PdfMessages.getString("Tiff_Exception"));
        }
        javax.imageio.ImageWriter writer = (javax.imageio.ImageWriter) writers.next();
        javax.imageio.ImageWriteParam param = writeParam(writer, compression, quality);
        int imageType = compression >= 0 && compression <= 2 ? BufferedImage.TYPE_BYTE_BINARY
                : BufferedImage.TYPE_3BYTE_BGR;
        javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(new File(path));
        try {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < pages.size(); i++) {
                int pageNumber = ((Integer) pages.get(i)).intValue();
                BufferedImage image = renderAtResolution(pageNumber, width, height, imageType, dpi);
                writer.writeToSequence(new javax.imageio.IIOImage(image, null, null), param);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
            out.close();
        }
    }

    private Vector imagePageRange(String pageRange, float quality, int dpi) throws PdfException {
        if (dpi < 10 || dpi > 4800) {
            throw new PdfException(PdfMessages.getString("Invalid_Resolution_value"));
        }
        if (quality < 0 || quality > 1) {
            throw new PdfException(PdfMessages.getString("Invalid_compression_level"));
        }
        Vector pages = parsePageRange(pageRange);
        if (pages == null || pages.isEmpty()) {
            throw new PdfException(PdfMessages.getString("Invalid_page_range") + " " + pageRange);
        }
        return pages;
    }

    /**
     * Draws the page on a picture of the page's size (or width x height points) scaled to the
     * resolution.
     */
    private BufferedImage renderAtResolution(int pageNumber, int width, int height, int imageType, int dpi)
            throws IOException, PdfException {
        PdfPage page = getPage(pageNumber);
        double w = width > 0 ? width : page.getWidth();
        double h = height > 0 ? height : page.getHeight();
        double scale = dpi / 72.0;
        BufferedImage image = new BufferedImage((int) Math.ceil(w * scale), (int) Math.ceil(h * scale), imageType);
        drawOnImage(image, pageNumber, w / page.getWidth() * scale, h / page.getHeight() * scale);
        return image;
    }

    private void drawOnImage(BufferedImage image, int pageNumber, double scaleX, double scaleY)
            throws IOException, PdfException {
        Graphics2D graphics = image.createGraphics();
        try {
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            new PageRenderer(pageNumber, (PdfDocument) this).render(graphics, new Point2D.Double(0, 0), scaleX,
                    scaleY);
        } finally {
            graphics.dispose();
        }
    }

    /** The writer's parameters with the compression type (an index, -1 for its own) and quality. */
    private static javax.imageio.ImageWriteParam writeParam(javax.imageio.ImageWriter writer, int compression,
            float quality) {
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        if (param.canWriteCompressed()) {
            param.setCompressionMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
            String[] types = param.getCompressionTypes();
            if (types != null && types.length > 0) {
                param.setCompressionType(types[compression >= 0 && compression < types.length ? compression : 0]);
            }
            if (!param.isCompressionLossless() || param.getCompressionType() == null
                    || param.getCompressionType().equals("Deflate") || param.getCompressionType().equals("ZLib")) {
                param.setCompressionQuality(quality);
            }
        }
        return param;
    }
}
