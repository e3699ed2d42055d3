/*
 * Background thread that runs one external conversion command and retries it until the target file
 * appears. run first polls for an optional wait file, then loops: it waits until the shared flag
 * is set and the source exists, watermarks the source once, runs the command, and on failure
 * converts the source to JPEG and reruns with jpeg2swf. When the loop ends it stores the last tool
 * output in its slot of the shared result array. start builds the worker, maps the 1-based result
 * index and deletes the old target before launching the thread.
 */
package com.cylebex.bridge;

import com.cylebex.convert.Log;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Runs a conversion command in a separate thread, retrying with a JPEG copy
 * of the source
 */
public final class ImageWorker extends Thread {

    private String source;
    private AtomicBoolean cancelled;
    private String target;
    private String waitPath;
    private ArrayList args;
    private String result;
    private AtomicBoolean done;
    private AtomicReferenceArray resultArray;
    /**
     * Zero-based slot in resultArray, or -1 when the result is not published.
     */
    private int resultIndex = -1;
    private ConversionBridge job = null;
    /** tool execution timeout **/
    private int timeout = Constants.TOOL_TIMEOUT;

    private ImageWorker(AtomicBoolean cancelled, String source, String target,
            String wait, ArrayList args, int timeout) {

        this.cancelled = cancelled;
        this.source = source;
        this.target = target;
        this.waitPath = wait;
        this.args = args;
        this.timeout = timeout;
        result = "";
        done = new AtomicBoolean(false);

    }

    @Override
    public final void run() {

        String[] argsArray = new String[args.size()];
        args.toArray(argsArray);

        // wait for file availability
        if (waitPath != null) {
            // Up to timeout/2 checks 500 ms apart; a timeout of 60 gives at most 30 checks, about
            // 15 seconds, after which work starts even without the file.
            for (int i = 0; i < timeout / 2; ++i) {
                if (FileUtils.exists(waitPath)) {
                    break;
                }
                FileUtils.sleep(500);
            }
        }

        boolean watermarked = false;
        // Each pass is one attempt, and timeout/2 bounds all passes, including those that only
        // sleep while waiting for the flag or the source.
        for (int i = 0; i < timeout / 2; ++i) {

            // Work only proceeds while the cancelled flag is true (the caller sets it once the page
            // images are written) and the source exists; otherwise the loop waits 900 ms and retries.
            if (!cancelled.get() || !FileUtils.exists(source)) {
                FileUtils.sleep(900);
                continue;
            }

            // add watermark to source image
            if (!watermarked && job != null && job.context.config.watermarkText.length() > 0) {

                // The source is overwritten with its watermarked copy, so it is watermarked
                // only once.
                if (FileUtils.exists(job.watermarkPath)) {
                    watermarked = true;

                    String pngResult = source + "_wtm.png";
                    Watermark.applyWatermark(job, job.watermarkPath, source,
                            pngResult);
                    FileUtils.delete(source);

                    FileUtils.copyFile(pngResult, source);
                    FileUtils.delete(pngResult);

                }

            }

            // create image
            result = FileUtils.execWithTimeout(argsArray, timeout);

            // Success needs no error text and an existing target; start deleted the target, so a
            // stale file cannot pass this check.
            if (!FileUtils.containsError(result) && FileUtils.exists(target))
                break;

            // Without a job there are no tool paths for the JPEG fallback, so only the original
            // command is retried.
            if (job == null) {
                FileUtils.sleep(900);
                continue;
            }

            // convert source to JPEG using ImageMagick
            final String convertPath = job.getTools().convertPath;
            final String sourceTmp = source;
            final String targetTmp = FileUtils.tempFileName("temp", "_tmp.jpg");
            final String resizeArg = FileUtils.isWindows() ? "-alpha off -quality 100 -colorspace rgb"
                    : "-quality 100 -colorspace rgb";
            if (!FileUtils.exists(targetTmp))
                ImageMagickCommand.runProcess(timeout, convertPath, sourceTmp,
                        targetTmp, resizeArg);

            // update args to use the JPEG file
            argsArray[0] = job.getTools().jpeg2swfPath;
            // The last argument is taken to be the input image; these edits stay in argsArray, so
            // later passes run the jpeg2swf command directly.
            argsArray[argsArray.length - 1] = targetTmp;

            // retry using Swf command-line
            Log.debug("SwfWorker executing: " + String.join(" ", argsArray));
            result = FileUtils.execWithTimeout(argsArray, timeout);

            if (!FileUtils.containsError(result) && FileUtils.exists(target)) {
                FileUtils.delete(targetTmp);
                break;
            }

            FileUtils.sleep(900);

        }

        // done is set even when every attempt failed; the result is published only for a valid
        // slot.
        done.set(true);

        if (resultIndex >= 0) {
            resultArray.set(resultIndex, result);
        }

    }

    public static void start(AtomicBoolean cancelled, ConversionBridge job,
            String source, String target, String wait, ArrayList args,
            int resultIndex, AtomicReferenceArray resultArray, int timeout) {

        ImageWorker task = new ImageWorker(cancelled, source, target, wait,
                args, timeout);

        task.job = job;
        task.resultArray = resultArray;

        // resultIndex is 1-based: with an array of length 4, values 1 to 4 map to slots 0 to 3,
        // while 0 or 5 disable publishing.
        if (resultArray != null
                && (resultIndex > 0 && resultIndex <= resultArray
                        .length())) {
            task.resultIndex = resultIndex - 1;
        } else {
            task.resultIndex = -1;
        }

        FileUtils.delete(target);

        task.start();

    }

}
