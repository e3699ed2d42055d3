/*
 * Turns a DGN drawing into raster images and then into the job's target file. convert drives the
 * work: convertDgn runs the external DGN tool to write one bitmap, renderDgnPages turns that
 * bitmap into a PNG with ImageMagick, and convertDgn then overlays a watermark when one is
 * configured. The dgnFiles and images lists are shared fields that convertDgn fills and convert
 * reads, so convertDgn must run first. convert then either converts the PNGs with ImageMagick into
 * the target (one TIFF, one selected page or per-page files) or packs them into SWF with png2swf,
 * and finally deletes the intermediate files.
 */
package com.cylebex.bridge;

import com.cylebex.Commander;
import com.cylebex.ConversionException;
import com.cylebex.convert.Log;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;

import java.util.ArrayList;

/**
 * DGN drawing conversion job
 */
public final class DgnConverter {

    private ConfigHolder settings;
    /**
     * Tool text for convertDgn; the DGN tool call resets it and the later steps append to it, and
     * convertDgn returns it.
     */
    private String output = "";
    private ConversionBridge job;
    /**
     * Bitmaps written by the DGN tool; holds at most one entry and is deleted at the end of
     * convert.
     */
    private ArrayList dgnFiles;
    /**
     * PNG pages made from dgnFiles, later replaced by their watermarked copies; null until
     * convertDgn reaches its rendering step.
     */
    private ArrayList images;
    /**
     * Taken from job.getResolution() and passed as the first argument to every
     * ImageMagickCommand.runProcess call in this class.
     */
    private int format;
    private SwfConverter context;

    /**
     * Reads the job's context, tools and resolution once, at construction time.
     */
    DgnConverter(ConversionBridge job) {
        this.job = job;
        this.settings = job.context;
        this.context = job.getTools();
        this.format = job.getResolution();
    }

    /**
     * Runs the DGN tool on the configured input, renders its bitmap to PNG and watermarks the
     * pages; returns the tools' combined text, with an ERROR line appended when any step throws.
     */
    private String convertDgn() {

        String result = "";
        String dgnFile = settings.config.inputPath;

        // create OS command to render one page
        String bmpFile;
        ArrayList args;

        dgnFiles = new ArrayList();

        try {

            bmpFile = FileUtils.tempFileName("dgnfile", ".bmp");

            // Both bitmap bounds grow linearly with the configured scale and are truncated by the
            // int cast; for scale 10 they are 30 and 23.
            final int maxX = (int) (3.072 * settings.config.scale);
            final int maxY = (int) (2.3040000000000003 * settings.config.scale);
            // Sixth tool argument: both path lengths plus the two bounds, so a 40-character input
            // path, a 30-character bitmap path and scale 10 give 40+30+30+23 = 123.
            final String memSize = Long.toString(dgnFile.length()
                    + bmpFile.length() + maxX + maxY);

            // Tool argument order: tool path, input DGN, output bitmap, width bound, height bound,
            // memSize.
            args = new ArrayList();
            args.add(context.c2sDgnToolPath);
            args.add(dgnFile);
            args.add(bmpFile);
            args.add(maxX + "");
            args.add(maxY + "");
            args.add(memSize);

            String[] cmdArray = new String[args.size()];
            args.toArray(cmdArray);
            // Assignment rather than append, so output starts afresh for this call.
            output = FileUtils.exec(cmdArray);

            // list of rendered images
            images = new ArrayList();

            // the DGN tool produces a single bitmap
            dgnFiles = new ArrayList();
            // Only a bitmap that actually exists is queued; if the tool wrote nothing, dgnFiles
            // stays empty and renderDgnPages returns without adding any image.
            if (FileUtils.exists(bmpFile))
                dgnFiles.add(bmpFile);

            // render the generated bitmap files with ImageMagick
            output += renderDgnPages();

            // add watermark
            String wtmPath = null;
            // createWatermark returns null when no watermark text is set or its image was not
            // produced, and the pages then keep their plain PNGs; otherwise each page is replaced
            // in place by its _wtm.png copy, the plain one is deleted, and the shared watermark
            // image is removed after the loop.
            if ((wtmPath = Watermark.createWatermark(job)) != null) {
                for (int bi = 0; bi < images.size(); bi++) {
                    String imgPath = (String) images.get(bi);
                    String pngResult = imgPath + "_wtm.png";
                    Watermark.applyWatermark(job, wtmPath, imgPath, pngResult);
                    FileUtils.delete(imgPath);
                    images.set(bi, pngResult);
                }
                FileUtils.delete(wtmPath);
            }

        } catch (Exception t) {
            // Code 9999 marks a generic conversion failure; the error goes into the output, so
            // convert stops, and is not rethrown.
            output = FileUtils.nullToEmpty(output) + "ERROR: " + t.getMessage() + "\n";
            // Reports the failure to the job through hasErrorOfType and logs it; the method still
            // returns the output gathered so far.
            job.hasErrorOfType(new ConversionException(t.getMessage(), 9999));
            Log.error("DGN conversion has failed", t);
        }

        result = FileUtils.nullToEmpty(output);
        return result;
    }

    /**
     * Converts each queued bitmap to a new temporary PNG and appends it to images, which
     * convertDgn must already have created; returns the concatenated ImageMagick text, or an empty
     * string when nothing was queued.
     */
    private String renderDgnPages() {

        if (dgnFiles == null || dgnFiles.size() == 0)
            return "";

        String convertPath = context.convertPath;
        String args = "";
        String result = "";

        for (int i = 0; i < dgnFiles.size(); i++) {

            String dgnFile = (String) dgnFiles.get(i);

            // A fresh temporary name per bitmap keeps pages from overwriting each other; args
            // stays empty, so no extra options are passed.
            String tempFile = FileUtils.tempFileName("dgnfile", ".png");

            // run from file
            result += ImageMagickCommand.runProcess(format, convertPath, dgnFile,
                    tempFile, args);

            // The check runs on the accumulated text, so once one page reports an error every
            // later page logs the whole text again.
            if (FileUtils.hasError(result, true))
                Log.warn(result);

            // add resulting page
            if (FileUtils.exists(tempFile)) {
                // A page whose PNG was not written is skipped here; convert notices only when no
                // page at all was produced.
                images.add(tempFile);
            }

        }
        return result;
    }

    /**
     * Converts the DGN source to images and then to the configured target
     * format or to SWF.
     */
    public final String[] convert() {

        // This local output shadows the field; convertDgn's text is appended into it.
        String output = "";
        String result = "";
        String target = settings.config.targetPath;

        try {

            // convert cad source file to image
            // and add watermark to resulting image(s)
            output += convertDgn();

            // Error text from the rasterizing step sends the whole job to the catch below, so no
            // target is written.
            if (FileUtils.containsError(output)) {
                throw new ConversionException("ERROR converting cad2image");
            }

            // check created files
            if (images.size() == 0) {
                throw new ConversionException(
                        "ERROR: unable to convert dgn2image");
            }

            // check if source is used
            if (Commander.hasSource(settings.config)) {

                // tool to use for image conversion
                String convertPath = context.convertPath;
                // Option string shared by every ImageMagick call below; with no extra args, resize
                // 800x600 and monochrome set it ends up as " -quality 90 -depth 8  -resize 800x600
                // -monochrome ".
                String args = "";

                // add settings if not defined by job, else do not use internal
                if (settings.config.extraImageArgs.length() > 0) {
                    // Caller-supplied options replace the built-in quality and depth defaults
                    // instead of adding to them.
                    args += " " + settings.config.extraImageArgs + " ";
                } else {
                    args += " -quality 90 -depth 8 ";
                }

                // add resize arg
                if (settings.config.resizeArgs.length() > 0) {
                    args += " -resize " + settings.config.resizeArgs; // ImageMagick
                }

                // add black and white arg
                if (settings.config.monochrome) {
                    args += " -monochrome ";
                }

                // using ImageMagick, generate single output for all images
                if (settings.config.splitMode == 0
                        && ConversionBridge.isTiffFormat(target)) {

                    // One call receives the whole images list and writes the single TIFF target.
                    output += ImageMagickCommand.runProcess(format, convertPath, images,
                            target, args);

                    if (!FileUtils.exists(target)) {
                        output += "ERROR: converting CAD 2 TIFF, target file not found: "
                                + target;
                    }

                } else {

                    // single image conversion
                    if (settings.config.pages.length() > 0) {

                        // With a page selection only the first rendered image is used; since
                        // dgnFiles holds at most one bitmap, images holds at most one page anyway.
                        String source = "";
                        if (images.size() > 0)
                            source = (String) images.get(0);

                        // With PNG reuse and PNG output the rendered page is moved as is, so
                        // options such as resize or monochrome are not applied.
                        if (settings.config.reusePng
                                && "png".equals(settings.config.outputFormat)) {

                            // use existing image
                            FileUtils.moveFile(source, target);

                        } else {

                            // delete existing target & convert
                            FileUtils.delete(target);
                            // The target was deleted first, so the existence check below reflects
                            // this conversion only.
                            output += ImageMagickCommand.runProcess(format, convertPath,
                                    source, target, args);

                            // verify
                            if (!FileUtils.exists(target)) {
                                output += "ERROR converting: source=" + source
                                        + " target=" + target + "\n";
                            }

                        }

                    } else {

                        // multi-page
                        for (int i = 0; i < images.size(); i++) {

                            // Page files are named from the target with a 1-based page number in
                            // Constants.PAGE_FORMAT; a single page converted for PDF output is
                            // afterwards moved onto targetPath.
                            String source = (String) images.get(i);
                            String thumb = FileUtils.pageFileName(target, (i + 1) + "",
                                    Constants.PAGE_FORMAT);

                            if (settings.config.reusePng
                                    && "png".equals(settings.config.outputFormat)) {

                                // use existing image
                                FileUtils.moveFile(source, thumb);

                            } else {

                                // delete existing target & convert
                                FileUtils.delete(thumb);
                                output += ImageMagickCommand.runProcess(format,
                                        convertPath, source, thumb, args);

                                // verify
                                if (!FileUtils.exists(thumb)) {
                                    output += "ERROR converting: source="
                                            + source + " target=" + thumb
                                            + "\n";
                                } else if (images.size() == 1
                                        && "pdf".equals(settings.config.outputFormat)) {

                                    // replace by PDF
                                    FileUtils.moveFile(thumb, settings.config.targetPath);
                                }

                            }

                        }

                    }

                }

            } else {

                // conversion to shockwave
                ArrayList cmd = new ArrayList();
                // png2swf command head: tool path, -T and the configured flash version; -o, the
                // target and the images follow.
                cmd.add(context.png2swfPath);
                cmd.add("-T");
                cmd.add(settings.config.flashVersion + "");

                ArrayList args;
                String[] cmdArray;
                // A positive splitMode writes one SWF per page, named like the image page files;
                // otherwise all pages go into one SWF.
                if (settings.config.splitMode > 0) {

                    for (int i = 0; i < images.size(); i++) {

                        args = new ArrayList();
                        args.addAll(cmd);

                        String target_ = FileUtils.pageFileName(target,
                                (i + 1) + "", Constants.PAGE_FORMAT);

                        args.add("-o");
                        args.add(target_);
                        args.add(images.get(i));
                        cmdArray = new String[args.size()];
                        args.toArray(cmdArray);

                        output += FileUtils.exec(cmdArray);

                    }

                } else {

                    // multi-page document to single shockwave
                    cmd.add("-o");
                    cmd.add(target);

                    for (int i = 0; i < images.size(); i++) {
                        cmd.add(images.get(i));
                    }
                    cmdArray = new String[cmd.size()];
                    cmd.toArray(cmdArray);

                    // Assignment drops the text gathered so far, so the error check below sees
                    // only this png2swf run.
                    output = FileUtils.exec(cmdArray);

                }

                // Only this branch sets result; after the ImageMagick branch result stays empty.
                if (!FileUtils.hasError(output, true)) {
                    result = target;
                }

            }

            // cleanup intermediate images
            FileUtils.deleteAll(dgnFiles);
            FileUtils.deleteAll(images);

        } catch (Exception e) {
            result = "";
            // Any failure, including the ConversionExceptions thrown above, clears result and is
            // reported to the job; output keeps what was gathered.
            job.hasErrorOfType(new ConversionException(e.getMessage(), 9999));
        }

        // Element 0 is the produced target path or empty, element 1 the collected tool text.
        return new String[] { FileUtils.nullToEmpty(result), FileUtils.nullToEmpty(output) };

    }

}
