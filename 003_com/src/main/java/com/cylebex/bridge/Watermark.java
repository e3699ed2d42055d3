/*
 * Builds and applies a text watermark with ImageMagick. createWatermark renders the configured
 * text as a transparent PNG, grey and rotated by 45 degrees, and returns its path or null;
 * applyWatermark composites such an image onto a page with multiply blending, creating a temporary
 * watermark when none is passed in.
 */
package com.cylebex.bridge;

import com.cylebex.utils.FileUtils;

import java.util.ArrayList;

public final class Watermark {

    public static String createWatermark(ConversionBridge job) {

        // add watermarking
        if (job.context.config.watermarkText.length() == 0)
            return null;

        String wtmPath = FileUtils.tempFileName("wtm", ".png");
        ArrayList args = new ArrayList();
        // Grey level is the inverse of the configured opacity: opacity 30 gives fill grey70.
        int opacity = 100 - job.getSettings().config.watermarkOpacity;

        args.add("-background");
        args.add("none");

        args.add("-fill");
        args.add("grey" + opacity);

        args.add("-rotate");
        args.add("-45");

        args.add("-font");
        args.add(job.getSettings().config.watermarkFont);

        args.add("-pointsize");
        args.add(Integer.toString(job.getSettings().config.watermarkSize));

        if (job.getSettings().config.resampleDpi > 0) {
            args.add("-resample");
            args.add(Integer.toString(job.getSettings().config.resampleDpi));
        }

        args.add("-gravity");
        args.add("center");

        args.add("label:" + job.getSettings().config.watermarkText);

        // The empty source argument leaves all inputs to args; the label: operand makes
        // ImageMagick draw the text itself.
        ImageMagickCommand.runProcess(job.getSettings().config.toolTimeout,
                job.getTools().convertPath, "", wtmPath, args);

        if (FileUtils.exists(wtmPath))
            return wtmPath;
        else
            return null;
    }

    public static String applyWatermark(ConversionBridge job, String wtmPath,
            String imagePath, String pngResult) {

        if (job.context.config.watermarkText.length() == 0)
            return null;

        String watermarkPath = wtmPath;
        if (watermarkPath == null || watermarkPath.length() == 0) {
            watermarkPath = Watermark.createWatermark(job);
        }

        // Without an image or output path only the watermark path is returned, and a watermark
        // created by this call is left on disk.
        if (imagePath == null || pngResult == null)
            return watermarkPath;

        ArrayList args = new ArrayList();
        // The Windows variant composites layers after the null: separator and drops the alpha
        // channel; elsewhere a plain -composite on a transparent background is used.
        if (FileUtils.isWindows()) {
            args.add(imagePath);
            args.add("-coalesce");
            args.add("null:");
            args.add(watermarkPath);
            args.add("-gravity");
            args.add("center");
            args.add("-compose");
            args.add("multiply");
            args.add("-layers");
            args.add("composite");
            args.add("-alpha");
            args.add("off");
        } else {
            args.add(imagePath);
            args.add("-background");
            args.add("transparent");
            args.add(watermarkPath);
            args.add("-gravity");
            args.add("center");
            args.add("-compose");
            args.add("multiply");
            args.add("-composite");
        }

        /* append configured extra arguments */
        args.addAll(job.context.config.extraConversionArgs);

        ImageMagickCommand.runProcess(job.getSettings().config.toolTimeout,
                job.getTools().convertPath, "", pngResult, args);

        // Only a watermark created by this call is deleted; a caller-supplied one stays for reuse
        // across pages.
        if (wtmPath == null)
            FileUtils.delete(watermarkPath);

        return pngResult;
    }

}
