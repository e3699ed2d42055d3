/*
 * Runs one command-line document conversion, retrying it as a whole until an attempt succeeds or
 * the attempts run out. main calls run, which starts a ConversionTask for each attempt and merges
 * each attempt's Commander status and output lines into this one. execute is one attempt: it
 * parses the arguments and handles proxy, info, validation, library-check and page-count requests.
 * It then dispatches on source extension and output format to ConversionBridge calls, with a
 * Watchdog restarted between phases. Every log line is kept in outputLines, and on failure those
 * lines can be written to a log file. The exit code comes from run's result and a scan of that
 * output.
 */
package com.cylebex;

import com.cylebex.bridge.ConversionBridge;
import com.cylebex.bridge.SwfConverter;
import com.cylebex.convert.Log;
import com.cylebex.convert.ServerConfig;
import com.cylebex.http.HttpStatus;
import com.cylebex.http.ServerRunner;
import com.cylebex.http.ServerRunnerThread;
import com.cylebex.task.ConversionTask;
import com.cylebex.task.Watchdog;
import com.cylebex.utils.ConfigHolder;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;
import com.cylebex.utils.JarLocator;
import com.brinemex.pdfone.PdfDocument;
import com.brinemex.pdfone.PdfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the state of one conversion attempt: parsed settings, the bridge, the watchdog, the
 * collected output and the flags that run reads afterwards to decide whether to retry.
 */
public class Commander
{
    public boolean debug = false;
    /**
     * Seconds waited between attempts by waitForService; copyFrom carries it between instances.
     */
    public int retrySeconds = ServerConfig.defaultRetryDelay;
    /**
     * Upper bound of run's attempt loop. An attempt sets it to unsetValue when retrying cannot
     * help; run then stops, and saveLogOnError writes its file.
     */
    public int maxAttempts = ServerConfig.defaultTaskLoopRetryMax;
    /**
     * Static and shared by all instances; compared with loopCount inside execute and with the
     * attempt index j in run.
     */
    private static int loopLimit = ServerConfig.defaultRetryDelay;

    // converter session specific
    private Watchdog timer = null;
    /**
     * Created in execute only after the same-file check has passed and the arguments are parsed;
     * branches that return earlier never touch it.
     */
    private ConversionBridge converter;
    /**
     * Null until execute or getSettings creates it; saveLogOnError and restartTimer read
     * config.settings directly.
     */
    private ConfigHolder config;

    /**
     * Registered in execute just before the conversion starts; removeShutdownHook2 unregisters it
     * and clears the field.
     */
    private Thread shutdownHook = null;
    /**
     * Switched off wherever the output is a bare value meant to be read by a caller, such as a
     * page count, the usage text or a mail body.
     */
    public boolean prefixTimestamp = true;
    /**
     * Atomic so that a cancel made on another thread is seen by the checks execute makes after
     * connecting and after converting.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    public boolean proxyMode = false;
    /**
     * While true, log drops every message. execute sets it during startup and in the page-count
     * mode, then clears it just before printing the final value.
     */
    private boolean silent = false;
    /**
     * Attempt number set through setLoopCount; compared with loopLimit for late-attempt behaviour
     * and with maxAttempts in saveLogOnError.
     */
    int loopCount = 0;
    /**
     * True when execute reached a final outcome, success or give-up. The connection-failure,
     * watchdog-state and conversion-exception paths leave it false.
     */
    private boolean done = false;
    /**
     * Raw list whose entries are all Strings added by log or copied in by absorbResults;
     * getOutputLines casts each entry back.
     */
    private ArrayList outputLines = new ArrayList();
    public boolean proxyStopped = false;
    /** Set when the service runs the conversion in its own process: a timeout then cancels it rather than ending the process. */
    public boolean quiet = false;

    /**
     * True only for non-null settings that ask for a thumbnail (non-empty name) or a snapshot. For
     * example, thumbnail "" with snapshot false gives false, and null settings give false.
     */
    public static boolean hasSource(Constants settings) {
        if (null == settings || (settings.thumbnail.length() <= 0 && !settings.snapshot)) {
            return false;
        }
        return true;
    }

    public final void setLoopCount(int i) {
        loopCount = i;
    }

    public final boolean isDone() {
        return done;
    }

    /**
     * Returns the live list, not a copy, so callers such as absorbResults read lines as they
     * stand.
     */
    public ArrayList getOutput() {
        return outputLines;
    }

    /**
     * Only raises the flag, whatever the argument; execute polls it through cancelled.get() at
     * fixed points rather than stopping at once.
     */
    public final void cancel(boolean unconditionally)
    {
        cancelled.set(true);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Joins the lines with "\n" and adds no trailing newline. For example, ["a","b"] gives "a\nb"
     * and an empty list gives "".
     */
    public String getOutputLines()
    {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < outputLines.size(); i++) {
            str.append((String)outputLines.get(i));
            if (i < outputLines.size() - 1) {
                str.append("\n");
            }
        }
        return str.toString();
    }

    /**
     * Each accepted line goes both to outputLines and to stdout. saveLogOnError then runs after
     * every line, so once its conditions hold, the log file is rewritten with the whole output on
     * each call.
     */
    public final void log(String message)
    {
        if (silent) return;
        if ((message == null) || (message.length() == 0)) return;

        StringBuffer newMessage = new StringBuffer();
        if (prefixTimestamp) {
            newMessage.append(FileUtils.timestamp()).append(" ").append(message);
        } else {
            newMessage.append(message);
        }

        outputLines.add(newMessage.toString());
        System.out.println(newMessage.toString());

        saveLogOnError();
    }

    /**
     * IllegalStateException is swallowed because Runtime throws it once the JVM is already
     * shutting down. The field is cleared in every case, so a second call does nothing.
     */
    public final void removeShutdownHook2()
    {
        try
        {
            if (null != shutdownHook) {
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            }
        }
        catch (IllegalStateException e) {}
        catch (Exception e)
        {
            log("ERROR while un registering shutdown hook: " + e.toString());
        }

        shutdownHook = null;
    }

    /**
     * With flag true, it produces a thumbnail, snapshot or text extraction and returns early. With
     * flag false, it runs the full image conversion. In both cases a DICOM source is first
     * rendered to a temporary TIFF that replaces the input.
     */
    private void convertThumbnail(boolean flag)
    {
        String str = "";
        String[] arrayOfString = null;

        // Parent directories are created before any tool writes to the target, so a nested target
        // path does not fail on a missing folder.
        FileUtils.createParentDirs(config.settings.targetPath);

        if (ConversionBridge.isDicomFormat(config.settings.sourceExt))
        {
            // str stays "" unless the source is DICOM; the image path deletes it at the end.
            str = FileUtils.createTempFile("dicom", ".tiff");
            log("dicom: creating temporary tiff file");

            String str1 = converter.runImageTool(config.settings.inputPath, str);
            // Success is judged by whether the TIFF file exists, not by the tool's returned text.
            // On failure that text is logged and the conversion continues with the original DICOM
            // input.
            if (FileUtils.exists(str))
            {
                config.settings.inputPath = str;
                config.settings.sourceExt = "tiff";
                log("dicom: using temporary tiff file: " + str);
            }
            else
            {
                log("dicom: ERROR creating temporary tiff file: " + str);
                log(str1);
            }

        }
        if (flag)
        {
            if (config.settings.isTextOutput())
            {
                log("extract text");
                log(converter.convertUrlToText());
            }
            else
            {
                log((config.settings.thumbnail.length() <= 0 ? "snapshot" : "thumbnail") + ": conversion begins " + (
                            config.settings.frames.length() > 0 ? "frames: " : "") + config.settings.frames);
                // Bridge results are two-element arrays whose index 1 holds the message text that
                // is logged.
                arrayOfString = converter.convertMaybeSvg();
                log(arrayOfString[1]);
            }
            // The target path is emptied after a finished thumbnail, the same as in the other
            // finished branches; getTargetFile then reports "".
            config.settings.targetPath = "";
            done = true;

            converter.closeSession();
            log("finished");
            return;
        }

        log("image: conversion begins " + (config.settings.frames.length() > 0 ? "frames: " : "") + config.settings.frames);
        if (config.settings.splitMode > 0) {
            log("info: splitting target file to pages");
        }

        // For PDF output with redaction or e-signing, the first conversion writes to a temporary
        // PDF. The real target is restored and the temporary file becomes the input, so
        // applyRedaction and applyEsign read the temp file and write the final target. These
        // reassignments must stay in this order.
        if ("pdf".equals(config.settings.outputFormat))
        {
            if ((config.settings.redactionSourcePath.length() > 0) || (config.settings.esignOutputPath.length() > 0))
            {
                String esignedFile = FileUtils.createTempFile("redaction", ".pdf");
                String targetFile = config.settings.targetPath;

                config.settings.targetPath = esignedFile;
                arrayOfString = converter.convertToPng();
                config.settings.targetPath = targetFile;
                config.settings.inputPath = esignedFile;

                log(converter.applyRedaction());
                log(converter.applyEsign());
            }
            else
            {
                arrayOfString = converter.convertToPng();
            }

        }
        else
        {
            arrayOfString = converter.convertToImage();
        }

        // Details are logged only when the result string at index 0 is empty or verbose output is
        // on.
        if ((arrayOfString[0].length() == 0) || (config.settings.verbose)) {
            log(arrayOfString[1]);
        }
        // On attempts past loopLimit the target is emptied, the same way as after a finished
        // branch.
        if (loopCount > loopLimit) {
            config.settings.targetPath = "";
        }

        FileUtils.delete(str);
        done = true;

        converter.closeSession();
        log("finished");
    }

    /**
     * Choice order is redaction, then e-sign, then mail body, then attachments, and otherwise full
     * content extraction. Only the first matching setting is used.
     */
    private void convertOutlook()
    {
        log("outlook msg / eml: conversion begins");

        String[] arrayOfString = { "", "" };

        if (config.settings.redactionSourcePath.length() > 0) {
            arrayOfString = converter.redact();
            log(arrayOfString[0]);
        } else if (config.settings.esignOutputPath.length() > 0) {
            arrayOfString = converter.esign();
            log(arrayOfString[0]);
        } else if (config.settings.mailBody) {
            arrayOfString = converter.readMailBody();
            // Earlier output is discarded and timestamps are turned off, so the mail body is the
            // only text left in outputLines.
            outputLines.clear();
            prefixTimestamp = false;
            log(arrayOfString[0]);
        } else if (config.settings.mailAttachments) {
            arrayOfString = converter.extractAttachments();
            log(arrayOfString[0]);
        } else {
            arrayOfString = converter.extractMailContent();
            log(arrayOfString[0]);
        }

        // The detail text at index 1 is never logged in mail-body mode. Otherwise it is logged
        // when index 0 is empty, contains an error, verbose is on, or redaction or e-signing was
        // requested.
        if ((!config.settings.mailBody) && ((arrayOfString[0].length() == 0) || (FileUtils.containsError(arrayOfString[1], false)) || 
                    (config.settings.verbose) || ((config.settings.redactionSourcePath.length() > 0) || (config.settings.esignOutputPath.length() > 0)))) {
            log(arrayOfString[1]);
        }
        done = true;
    }

    /**
     * One full attempt. Every early return leaves done and targetPath set for run's checks, and
     * the order of the branches decides which request wins: proxy, then info or usage, then
     * validation, then library check, then page count, then the conversion itself.
     */
    public final void execute(String[] startupArgs)
    {
        config = new ConfigHolder();
        // restartTimer runs before parseArgs, so it uses the default timeout of a fresh
        // ConfigHolder. silent keeps its log line and Version.initialize's output out of
        // outputLines.
        silent = true;
        restartTimer();

        Version.initialize();

        silent = false;
        config.parseArgs(startupArgs);

        // A non-empty proxy setting turns this process into a server. The watchdog is stopped, a
        // shutdown hook wraps the server, and the method returns only after the polling loop ends.
        if ((config.settings.proxy != null) && (config.settings.proxy.length() > 0))
        {
            done = true;
            silent = true;

            stopTimer();
            proxyMode = true;
            done = true;

            ServerRunner proxyServer = ServerRunner.getInstance(this);
            System.out.println("Proxy Commander starting.");

            try
            {
                Runtime.getRuntime().addShutdownHook(new ServerRunnerThread(proxyServer));

                int returnValue = 0;

                // Polls every 100 ms. The loop exits only once getState() returns 0, so a server
                // already at 0 ends after one sleep.
                do
                {
                    Thread.sleep(100L);
                } while (returnValue != proxyServer.getState());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            proxyStopped = true;

            System.out.println("Proxy Commander stopped.");

            FileUtils.finish(ServerConfig.defaultRetryDelay);
            return;
        }

        String copyrightMessage = "convert2swf - library version 7.0.2018.5676\nCopyright (c) 2013 Example Vendor Ltd. All rights reserved.\n\n";

        // Info takes precedence over usage when both are set. silent is raised afterwards so that
        // nothing further is logged.
        if ((config.settings.showInfo) || (config.settings.showUsage))
        {
            prefixTimestamp = false;
            if (config.settings.showInfo) {
                log(copyrightMessage + FileUtils.getSystemInfo());
            } else {
                log(copyrightMessage + config.settings.getUsage());
            }
            config.settings.targetPath = "";
            silent = true;
            done = true;

            return;
        }

        // Page-count and image-attribute requests silence logging from here on. The branches that
        // later print the single result clear silent and prefixTimestamp first, so only that value
        // appears.
        if (("1".equals(config.settings.countPages)) || ("1".equals(config.settings.countPagesOnly)) || (config.settings.imageAttributes))
        {
            config.settings.targetPath = "";
            done = true;
            silent = true;

            config.setMode(2);
        }

        // validate returns an error text, and a non-empty one ends the attempt. The banner lines
        // are logged without timestamps, with the error text between them.
        String generalError = config.validate();
        if ((generalError != null) && (generalError.length() > 0))
        {
            prefixTimestamp = false;
            config.settings.targetPath = "";
            done = true;

            String bigError = "ERROR: *************************************************************";
            log(bigError);
            log(bigError);
            log(bigError);
            log(generalError);
            log(bigError);
            log(bigError);
            log(bigError);
            config.settings.targetPath = "";
            silent = true;
            done = true;
            return;
        }
        // Library check codes from initLibrary: -1 means the jar path is not valid, -2 means the
        // modules could not be set up, and any other negative value (-99) means an exception
        // occurred.
        if (config.settings.checkLibrary)
        {
            done = true;
            silent = false;
            log("convert2swf - library version 7.0.2018.5676");
            log("Copyright (c) 2013 Example Vendor Ltd. All rights reserved.");
            log("license: " + config.getLicenseMode());
            log(FileUtils.getSystemInfo());
            int tempInt = initLibrary();
            if (tempInt == -1)
            {
                log("ERROR: unable to initialize jar library");
                return;
            }
            if (tempInt == -2)
            {
                log("ERROR: unable to initialize jar modules");
                return;
            }
            if (tempInt < 0)
            {
                log("ERROR: library initialization failed");
                return;
            }
            if (tempInt >= 0) {
                log("info: jar library and modules successfully initialized");
            }
            return;
        }

        // Called here so that a log file can already be written when this attempt starts with
        // loopCount equal to maxAttempts, or after maxAttempts was set to unsetValue.
        saveLogOnError();

        try
        {
            // The hook receives this instance; if registration fails, the field is cleared so
            // removeShutdownHook2 has nothing to remove.
            shutdownHook = new ShutdownHookThread(this);
            Runtime.getRuntime().addShutdownHook(shutdownHook);
        }
        catch (IllegalStateException e) {}
        catch (Exception e)
        {
            shutdownHook = null;
            log("ERROR while registering shutdown hook: " + e.toString());
        }

        // Restarted now that parseArgs has set the real timeout, replacing the watchdog created
        // with the defaults.
        restartTimer();
        this.converter = new ConversionBridge(config);
        // On Windows paths are compared case-insensitively, so "A.doc" and "a.DOC" count as the
        // same file. Elsewhere only an exact match is rejected. No source at all gets the usage below.
        if ((config.settings.inputPath.length() > 0) && (((FileUtils.isWindows()) && (config.settings.inputPath.toLowerCase().equals(config.settings.targetPath.toLowerCase()))) || (config.settings.inputPath.equals(config.settings.targetPath))))
        {
            // An empty inputPath skips the same-file check and reaches the usage branch further
            // down.
            done = true;
            silent = false;
            log("ERROR: source and target files are the same");
            return;
        }

        // A fast page count for PDF, CAD, DGN and image sources. A positive count, a PDF source or
        // a bridge error prints the result at once. Otherwise countPages is forced to "1", so the
        // count is taken later through the service connection.
        if (("1".equals(config.settings.countPagesOnly)) || (("1".equals(config.settings.countPages)) && (
                    ("pdf".equals(config.settings.sourceExt)) || 
                    (ConversionBridge.isCadFormat(config.settings.sourceExt)) || 
                    (ConversionBridge.isDgnFormat(config.settings.sourceExt)) || 
                    (ConversionBridge.isImageFormat(config.settings.sourceExt)))))
        {
            config.settings.targetPath = "";
            done = true;
            boolean excelMode = "xls".equals(config.settings.sourceExt);
            long tempP = converter.getPageCount(config.settings.inputPath);

            if ((tempP > 0L) || ("pdf".equals(config.settings.sourceExt)) || (converter.getError() != null))
            {
                config.settings.targetPath = "";
                silent = false;
                prefixTimestamp = false;
                converter.closeSession();
                log(tempP + "");
                return;
            }
            config.settings.countPages = "1";
        }

        // With no source, the usage text is printed without timestamps and the session is closed.
        if (config.settings.inputPath.isEmpty())
        {
            prefixTimestamp = false;
            log(copyrightMessage + config.settings.getUsage());

            config.settings.targetPath = "";
            silent = true;
            done = true;

            converter.closeSession();
            return;
        }

        // Mail body extraction runs before any service connection; targetPath is cleared because
        // no output file is expected.
        if ((ConversionBridge.isMailFormat(config.settings.sourceExt)) && (config.settings.mailBody) && (config.settings.isMailConversion())) {
            convertOutlook();
            done = true;
            config.settings.targetPath = "";
            return;
        }
        // When convertPdfToSvg leaves settings.status at 410 or 500, the call is repeated after a
        // pause, at most twice, so there are up to three calls. Whatever the last call returned is
        // printed as the result.
        if (config.settings.imageAttributes)
        {
            if (config.settings.verbose) {
                System.out.println("Calculating image attributes from: " + config.settings.inputPath);
            }
            String tempString = converter.convertPdfToSvg(config.settings.inputPath);

            if ((HttpStatus.HTTP_GONE == config.settings.status) || 
                    (HttpStatus.HTTP_INTERNAL_SERVER_ERROR == config.settings.status)) {
                Log.info("retrying to get image attributes (1)...");
                FileUtils.sleep(500, 500);
                tempString = converter.convertPdfToSvg(config.settings.inputPath);

                if ((HttpStatus.HTTP_GONE == config.settings.status) || 
                        (HttpStatus.HTTP_INTERNAL_SERVER_ERROR == config.settings.status)) {
                    Log.info("retrying to get image attributes (2)...");
                    FileUtils.sleep(500, 500);
                    tempString = converter.convertPdfToSvg(config.settings.inputPath);
                }
            }

            config.settings.targetPath = "";
            done = true;
            silent = false;
            prefixTimestamp = false;
            converter.closeSession();
            log(tempString + "");
            return;
        }

        log("loop: " + loopCount);
        log("convert2swf -- mode: " + config.getLicenseMode());
        log("version: 7.0.2018.5676");
        log("source: " + config.settings.inputPath);
        if (config.settings.sourceExt.length() > 0) {
            log("srcext: " + config.settings.sourceExt);
        }
        log("target: " + config.settings.targetPath);
        if (config.settings.splitMode > 0) {
            log("e-paging: " + config.settings.splitMode);
        }
        restartTimer();
        // Removes any file already at tempTarget before this attempt writes there.
        FileUtils.delete(config.settings.tempTarget);

        boolean pdfInput = "pdf".equals(config.settings.sourceExt);

        if (config.settings.watermarkText.length() > 0)
        {
            log("watermark text : " + config.settings.watermarkText);
            log("watermark font : " + config.settings.watermarkFont);
            log("watermark size : " + config.settings.watermarkSize);
            log("watermark alpha: " + config.settings.watermarkOpacity);
        }

        // PDF to PDF needs no conversion: only the watermark, redaction and e-signature steps run
        // on the source, and the attempt ends there.
        if (("pdf".equals(config.settings.sourceExt)) && ("pdf".equals(config.settings.outputFormat)))
        {
            log(converter.createWatermark());
            log("pdf file, encoding: " + config.settings.pdfEncoding);

            // Let's flatten the redaction objects
            log(converter.applyRedaction());
            log(converter.applyEsign());

            done = true;

            converter.closeSession();
            log("finished");
            return;
        }

        // Thumbnails and snapshots of PDF or image sources into non-PDF output take the early path
        // of convertThumbnail. Other image sources take the full image path. Everything else falls
        // through to the document paths below.
        if ((hasSource(getSettings())) && 
                (!"pdf".equals(config.settings.outputFormat)) && (
                    ("pdf".equals(config.settings.sourceExt)) || (ConversionBridge.isImageFormat(config.settings.sourceExt))))
        {
            convertThumbnail(true);
            return;
        }
        if (ConversionBridge.isImageFormat(config.settings.sourceExt))
        {
            convertThumbnail(false);
            return;
        }

        String tempStr = null;
        String[] templateResult = { "", "", "" };

        // When the ODF step yields a path (index 0), that file becomes the input and its extension
        // and URL are updated. All later branches then dispatch on the new extension. tempStr
        // stays null if this step did not run.
        if ((config.settings.convertToOdf) && (ConversionBridge.isOfficeOpenXml(config.settings.sourceExt)) && (!config.settings.skipOdf))
        {
            templateResult = converter.convertToOpenDocument();

            tempStr = templateResult[0];
            if (tempStr.length() > 0)
            {
                log("odf: " + tempStr);
                config.settings.inputPath = tempStr;
                config.settings.sourceExt = FileUtils.getExtension(config.settings.inputPath).toLowerCase();
                config.settings.sourceUrl = FileUtils.toUrl(config.settings.inputPath);
            }
            else if (templateResult[1].length() > 0) {
                log(templateResult[1]);
            }
            if (config.settings.verbose) {
                log(templateResult[1]);
            }
        }

        // done is set here and stays true on most outcomes of this branch; only an unopenable PDF
        // resets it.
        if (("pdf".equals(config.settings.sourceExt)) && ("swf".equals(config.settings.outputFormat)))
        {
            if (config.settings.pages.length() > 0) {
                log("pages: " + config.settings.pages);
            }
            done = true;
            restartTimer();
            boolean good = true;
            // The open test runs only when no password is given; password-protected input goes
            // straight to conversion.
            if (config.settings.password.length() == 0)
            {
                log("info: testing pdf file...");

                try
                {
                    PdfDocument pdd = new PdfDocument();
                    pdd.load(config.settings.inputPath);
                    pdd.close();
                }
                catch (IOException ie)
                {
                    good = false;
                }

                catch (PdfException e)
                {
                    good = false;
                }
            }

            if (!good)
            {
                log("ERROR: cannot open pdf file, it is either broken, encrypted, or its format is unsupported (XFA PDF): " + config.settings.inputPath);

                // done is false and maxAttempts is set to unsetValue; run reads the latter as a
                // reason to stop retrying, and saveLogOnError writes its file.
                done = false;
                maxAttempts = unsetValue;

                return;
            }

            log("info: conversion begins");
            String returnString = converter.convertSource();

            if (FileUtils.hasErrors(returnString))
            {
                // With noticeMode 1 and some output present, the error words are only downgraded,
                // for example "ERROR: x" becomes "NOTICE (e): x"; the replacement is
                // case-sensitive per pattern. Otherwise the source is converted again page by page
                // as images.
                if ((config.settings.noticeMode == 1) && ((FileUtils.exists(config.settings.targetPath)) || (FileUtils.exists(config.settings.pagePattern))))
                {
                    returnString = returnString.replaceAll("warning", "notice (w)");
                    returnString = returnString.replaceAll("error", "notice (e)");
                    returnString = returnString.replaceAll("fatal", "notice (f)");
                    returnString = returnString.replaceAll("WARNING", "NOTICE (w)");
                    returnString = returnString.replaceAll("ERROR", "NOTICE (e)");
                    returnString = returnString.replaceAll("FATAL", "NOTICE (f)");
                }
                else
                {
                    returnString = "info: retrying to convert source file as images...\n" + converter.convertPages();
                }
            }

            // If a bridge error exists, it is appended and the target is cleared only on late
            // attempts. If there is no error text and output exists, the target is cleared.
            // Remaining errors without a bridge error also clear the target. With no errors, no
            // bridge error and no output, the target is kept.
            if ((!FileUtils.hasErrors(returnString)) || (converter.getError() != null))
            {
                if (converter.getError() != null)
                {
                    returnString = returnString + "\nbridge ERROR: " + converter.getError() + "\n";

                    if (loopCount > loopLimit) {
                        config.settings.targetPath = "";
                    }
                }
                else if ((FileUtils.exists(config.settings.targetPath)) || (FileUtils.exists(config.settings.pagePattern)))
                {
                    config.settings.targetPath = "";
                    done = true;
                }
            }
            else
            {
                config.settings.targetPath = "";
                done = true;
            }

            log(returnString);

            converter.closeSession();
            log("finished");

            return;
        }

        if (ConversionBridge.isCadFormat(config.settings.sourceExt))
        {
            // A CAD source without the CAD licence ends with an error and an emptied target, and
            // conversion is not attempted.
            if (config.settings.isCadLicensed())
            {
                log("cad drawing: conversion begins");
                if (config.settings.splitMode > 0) {
                    log("info: splitting target file to pages");
                }

                String[] returnString = converter.convertWithCadConverter();

                if ((returnString[0].length() == 0) || (FileUtils.containsError(returnString[1], false)) || 
                        (config.settings.verbose))
                {
                    log(returnString[1]);
                    if (!FileUtils.exists(config.settings.inputPath)) {
                        log("ERROR: source file not found.");
                    }
                }

                // Redaction and e-signing run on the converted target, which is why the target
                // becomes the input first.
                if (("pdf".equals(config.settings.outputFormat)) && (
                            (config.settings.redactionSourcePath.length() > 0) || 
                            (config.settings.esignOutputPath.length() > 0)))
                {
                    log("redacted pdf file, encoding: " + config.settings.pdfEncoding);

                    config.settings.inputPath = config.settings.targetPath;

                    log(converter.applyRedaction());
                    log(converter.applyEsign());
                }

                done = true;
                converter.closeSession();
                log("finished");

                return;
            }

            Log.error("Software license does not allow to complete this operation, missing AutoCAD feature flag");
            log("ERROR: Software license does not allow to complete this operation, missing AutoCAD feature flag");
            done = true;
            config.settings.targetPath = "";
            return;
        }

        if (ConversionBridge.isDgnFormat(config.settings.sourceExt))
        {
            if (config.settings.isCadLicensed())
            {
                log("dgn drawing: conversion begins");
                if (config.settings.splitMode > 0) {
                    log("info: splitting target file to pages");
                }
                String[] returnString = converter.convertWithDgnConverter();

                if ((returnString[0].length() == 0) || (FileUtils.containsError(returnString[1], false)) || 
                        (config.settings.verbose))
                {
                    log(returnString[1]);
                    if (!FileUtils.exists(config.settings.inputPath)) {
                        log("ERROR: source file not found.");
                    }
                }

                // Unlike the CAD branch, the redaction and e-sign steps run for every PDF output
                // from DGN, whether or not redaction or e-signing was requested.
                if (("pdf".equals(config.settings.outputFormat)))
                {
                    log("redacted pdf file, encoding: " + config.settings.pdfEncoding);

                    config.settings.inputPath = config.settings.targetPath;

                    log(converter.applyRedaction());
                    log(converter.applyEsign());
                }

                done = true;
                converter.closeSession();
                log("finished");

                return;
            }

            Log.error("Software license does not allow to complete this operation, missing AutoCAD feature flag");
            log("ERROR: Software license does not allow to complete this operation, missing AutoCAD feature flag");
            done = true;
            config.settings.targetPath = "";
            return;
        }

        // Attachment extraction also runs before any service connection and clears targetPath.
        if ((ConversionBridge.isMailFormat(config.settings.sourceExt)) && (config.settings.mailAttachments))
        {
            convertOutlook();
            done = true;
            config.settings.targetPath = "";
            return;
        }
        boolean connected = false;
        boolean ok = false;
        restartTimer();
        timer.stop(false);

        // resetPaths returns whether the service connection was made; the cancel flag is checked
        // right after, because connecting can take time.
        connected = converter.resetPaths();
        log("info: connection status: " + connected);
        if (cancelled.get())
        {
            done = true;
            converter.closeSession();
            return;
        }

        // With no connection, a page-count request prints "0" and ends the attempt. Any other
        // request leaves done false, so run may try again.
        if (!connected)
        {
            if ("1".equals(config.settings.countPages))
            {
                done = true;
                silent = false;
                prefixTimestamp = false;
                log("0");
            }
            else
            {
                done = false;
                log("ERROR: unable to connect to the service provider");
            }

            converter.closeSession();
            return;
        }

        log("info: service provider has accepted the connection");
        config.settings.setBridge(converter);

        // A pages value of "0" always ends the attempt. On attempts past loopLimit, any page
        // selection ends it and also raises the cancel flag.
        if (config.settings.pages.length() > 0)
        {
            log("pages: " + config.settings.pages);

            if ("0".equals(config.settings.pages))
            {
                log("page 0 does not exists, exiting conversion");

                done = true;
                converter.closeSession();
                return;
            }
            if (loopCount > loopLimit)
            {
                converter.closeSession();

                log("page does not exists, exiting conversion");
                done = true;
                cancel(true);

                return;
            }
        }

        long l = 0L;
        String returnString = "";

        restartTimer();
        // The page count through the service is reached when the fast count above returned 0 for a
        // listed format, or when countPages was requested for any other format.
        if ("1".equals(config.settings.countPages))
        {
            l = converter.countPages(config.settings.sourceUrl);
            converter.closeSession();
            done = true;
            silent = false;
            prefixTimestamp = false;
            log(l + "");
            return;
        }

        if ((ConversionBridge.isMailFormat(config.settings.sourceExt)) && (config.settings.isMailConversion()))
        {
            convertOutlook();
            done = true;
            config.settings.targetPath = "";

            converter.closeSession();
            return;
        }

        // The output file is deleted first because success is judged later by whether
        // outputDocPath exists; a leftover file would otherwise pass as this attempt's result.
        FileUtils.delete(config.settings.outputDocPath);

        long l1 = FileUtils.now();

        try
        {
            log("info: attempt to convert source url: " + config.settings.sourceUrl + " to target url: " + config.settings.outputDocPath);
            converter.setSourceFilter();
            ok = converter.convert();

            // A watchdog state of 4 after the call makes the attempt a failure: the session is
            // closed and done, silent and ok are all reset.
            if (4 == timer.getState()) {
                converter.closeSession();
                done = false;
                silent = false;
                ok = false;
            }
        }
        catch (ConversionException ce)
        {
            ok = false;
            log(ce.getMessage());

            converter.closeSession();
            FileUtils.sleep(1000, 1000);
            done = false;

            if (!FileUtils.exists(config.settings.inputPath))
            {
                done = true;
                loopCount = maxAttempts;
                log("ERROR: unable to read source file");
                return;
            }
            if (loopCount >= loopLimit)
            {
                if ((ce.getMessage() != null) && (ce.getMessage().indexOf("URL seems to be an unsupported one.") != -1))
                {
                    log("ERROR: the source file seems to be encrypted or corrupted.");

                    maxAttempts = unsetValue;
                    done = true;
                }
            }
            silent = false;
        }

        long l2 = FileUtils.now() - l1;

        log(converter.log.toString());

        // On late attempts, an IllegalArgumentException from the office API, or a
        // ConversionException with code 101, is reported as an encrypted or corrupted source and
        // stops retries.
        if ((loopCount >= loopLimit) && ((converter.hasErrorOfType(com.sun.star.lang.IllegalArgumentException.class)) || (
                        (converter.hasErrorOfType(ConversionException.class)) && (converter.getError().getCode() == 101))))
        {
            log("ERROR: the source file seems to be encrypted or corrupted.");

            maxAttempts = unsetValue;
            done = true;

            converter.closeSession();
            return;
        }

        log("info: service provider has returned the control to the main process");
        log("info: conversion interval: " + FileUtils.formatSeconds(l2) + " seconds");

        // Except in splitMode 3, success means outputDocPath exists. In splitMode 3 the convert()
        // result alone sets done, and the attempt returns before the output-type steps.
        if (config.settings.splitMode != 3)
        {
            ok = FileUtils.exists(config.settings.outputDocPath);
            if (!ok)
            {
                done = false;
                returnString = "unable to access target PDF file or it has 0 length: " + config.settings.outputDocPath;
            }
        }
        else if (config.settings.splitMode == 3)
        {
            FileUtils.delete(tempStr);
            done = ok;
            converter.closeSession();
            return;
        }

        timer.stop(false);

        if (cancelled.get())
        {
            done = true;
            converter.closeSession();
            return;
        }

        FileUtils.delete(tempStr);

        // Failure reporting logs the reason, the last bridge exception and, unless silent, its
        // original stack trace. done keeps its earlier value.
        if ((!ok) || (converter.hasError()))
        {
            if (returnString.length() > 0) {
                log("ERROR: " + returnString);
            }
            if (converter.hasError()) {
                log("last exception:" + converter.getError());
            }

            ConversionException converr = converter.getError();

            if ((!silent) && (converr != null))
            {
                log(converr.toString());
                converr.getOriginalException().printStackTrace();
            }
            converter.closeSession();
            return;
        }

        // Text output needs nothing more. PDF output is post-processed in place, with the target
        // becoming the input. SWF output gets a second stage: a thumbnail or snapshot when
        // hasSource holds, otherwise a full SWF from the source.
        if (config.settings.isTextOutput())
        {
            log("text file created, encoding: " + config.settings.encoding);
        }
        else if (config.settings.isPdfOutput()) {
            config.settings.inputPath = config.settings.targetPath;
            log(converter.createWatermark());
            log("pdf file, encoding: " + config.settings.pdfEncoding);

            // Let's flatten the redaction objects
            log(converter.applyRedaction());
            log(converter.applyEsign());
        } else if (config.settings.isSwfOutput()) {
            restartTimer();

            if (hasSource(getSettings()))
            {
                log("info: " + (config.settings.thumbnail.length() <= 0 ? "snapshot" : "thumbnail") + " conversion begins");
                log(converter.convertMaybeSvg()[1]);
            }
            else
            {
                log("info: swf conversion begins");
                log(converter.convertSource());
            }

        }

        converter.closeSession();
        done = true;
        log("finished");

        return;
    }

    /**
     * Skips unless maxAttempts is unsetValue, or a log file is set and loopCount equals
     * maxAttempts. For example, maxAttempts 3, loopCount 3 and logFile "logs" proceed. It writes
     * only if the filtered, lower-cased output mentions error, warning or exception.
     */
    public final void saveLogOnError()
    {
        if (((config.settings.logFile.length() <= 0) || (loopCount != maxAttempts)) && (maxAttempts != unsetValue)) {
            return;
        }
        String tempStr = FileUtils.filterOutput(getOutputLines()).toLowerCase();
        if (tempStr.length() <= 0) {
            return;
        }
        if ((tempStr.indexOf("error") > -1) || (tempStr.indexOf("warning") > -1) || (tempStr.indexOf("exception") > -1))
        {
            String dstName = "";

            dstName = FileUtils.getFileName(config.settings.logFile);
            boolean format = false;

            // A name containing a dot that is not an existing directory is used as the file.
            // Anything else is treated as a directory, and a file name built from the watchdog's
            // creation time and loopCount is appended.
            if ((dstName.indexOf(".") != -1) && (!FileUtils.isDirectory(config.settings.logFile))) {
                format = true;
            }

            if (!format)
            {
                FileUtils.createParentDirs(config.settings.logFile);
                // logFile is reassigned to the full file name, so later calls see a dotted name
                // and overwrite the same file.
                config.settings.logFile = FileUtils.combinePath(config.settings.logFile, "convert2swf_" + timer.getCreatedTime() + "_" + loopCount + ".log");
            }
            else
            {
                FileUtils.createParentDirs(config.settings.logFile);
            }

            // Delete-then-write replaces the file with the complete current output on every call
            // rather than appending to it.
            FileUtils.delete(config.settings.logFile);
            FileUtils.writeFile(config.settings.logFile, getOutputLines().getBytes());
        }
    }

    /**
     * Synchronized so that stopping and replacing the watchdog cannot interleave with another
     * thread's call. The summary line is logged only with timestamps on and when elapsed time
     * exceeds Constants.defaultTimeout minus 30.
     */
    public final synchronized void stopTimer()
    {
        if (timer != null)
        {
            timer.setState(2);
            if ((prefixTimestamp) && (timer.getElapsed() > Constants.defaultTimeout - 30)) {
                log("info: stopping global timer [" + timer.getCreatedTime() + "], interval: " + 
                        FileUtils.formatSeconds(timer.getElapsed()) + " secs");
            }
        }
    }

    /**
     * A timeout of 0 disables the watchdog entirely and leaves any existing timer untouched.
     * Otherwise the old watchdog is stopped first, so only one runs. setCommander comes before
     * start, so the watchdog is linked to this instance from its first run.
     */
    private void restartTimer()
    {
        if (config.settings.timeout == 0) {
            return;
        }
        stopTimer();
        timer = new Watchdog(config.settings.timeout, true);
        log("info: re-starting global timer [" + timer.getCreatedTime() + "], conversion timeout: " + config.settings.timeout);

        timer.setCommander(this);
        timer.start();
    }

    /**
     * Returns -1 for an invalid jar location, -2 when SwfConverter finds no pdf2swf path or
     * records an error, 0 on success, and -99 if anything throws.
     */
    private int initLibrary()
    {
        try
        {
            String location = JarLocator.locateJar(null);
            log("jar: " + location);

            if (!FileUtils.isValidPath(location)) {
                return -1;
            }
            SwfConverter sc = new SwfConverter(config);

            sc.initPaths(true);
            log("modules: " + config.settings.modulesDir);
            if ((sc.pdf2swfPath == null) || (sc.pdf2swfPath.length() == 0) || (sc.error != null))
            {
                if (sc.error != null) {
                    log(sc.error.toString());
                }
                return -2;
            }
            return 0;
        }
        catch (Exception e) {}

        return -99;
    }

    /**
     * Sentinel stored in maxAttempts to mean "do not retry". run's loop and saveLogOnError both
     * compare against it.
     */
    private static int unsetValue = -1;


    /**
     * Called after every attempt, so status, statusMessage and errorJson end up as those of the
     * last absorbed attempt, while output lines accumulate across all attempts. A null commander
     * is ignored.
     */
    private void absorbResults(Commander other)
    {
        if (other == null) {
            return;
        }
        getSettings().status = other.config.settings.status;
        getSettings().statusMessage = other.config.settings.statusMessage;
        getSettings().errorJson = other.config.settings.errorJson;

        for (int i = 0; i < other.getOutput().size(); i++) {
            outputLines.add(other.getOutput().get(i));
        }
    }

    /**
     * No pause before the first or second attempt's follow-up check (currentRun must exceed 1).
     * For example, retrySeconds 5 calls FileUtils.sleep(4000, 1000).
     */
    private void waitForService(int currentRun, ConversionTask mainTask) {
        if (currentRun > 1) {
            if (mainTask.commander != null) {
                mainTask.commander.log("info: waiting for the sevice to recover... (" + retrySeconds + " secs)");
            }
            FileUtils.sleep(retrySeconds * 1000 - 1000, 1000);
        }
    }

    /**
     * Returns 0 only when an attempt passes the success test; timeouts, exhausted attempts and
     * stop conditions all leave 1.
     */
    public int run(String[] parms)
    {
        int i = 1;

        for (int j = 1; j <= maxAttempts; j++)
        {
            ConversionTask mainTask = new ConversionTask();
            // Each attempt's timeout is the one parsed from the arguments plus 10; the same value
            // appears in the timeout message.
            int timeoutSecs = FileUtils.getTimeout(parms) + 10;

            // The success test that follows accepts any finished task, or a positive status on a
            // stopped task. It also accepts a stopped task that was a library check or had a
            // thumbnail or snapshot source, and status 0 on a stopped task whose target exists or
            // was emptied.
            mainTask.start(parms, j, timeoutSecs, this);

            // the task ended successfully, no further attempt is needed
            if (((mainTask.getStatus() > 0) && ((mainTask.stopped.get()) || (mainTask.isFinished())))
                    || ((mainTask.commander != null) && (mainTask.commander.getSettings().checkLibrary) && (mainTask.stopped.get()))
                    || ((mainTask.commander != null) && (hasSource(mainTask.commander.getSettings())) && (mainTask.stopped.get()))
                    || (mainTask.isFinished())
                    || ((mainTask.getStatus() == 0) && ((mainTask.stopped.get()) || (mainTask.isFinished())) && (
                            ((mainTask.getTargetFile().length() > 0) && (mainTask.targetExists())) || 
                            (mainTask.getTargetFile().length() == 0))))
            {
                i = 0;
                absorbResults(mainTask.commander);
                break;
            }

            // A timed-out attempt logs on its own commander and saves the log there before its
            // lines are absorbed, so the timeout message appears in the merged output.
            if ((mainTask.isTimedOut()) && (mainTask.commander != null))
            {
                mainTask.commander.log("ERROR: main task timeout has occured, trying again (total timeout: " + timeoutSecs + ")");
                mainTask.commander.saveLogOnError();

                i = 1;

                absorbResults(mainTask.commander);

                if (j <= maxAttempts) {
                    waitForService(j, mainTask);
                }
            }
            else
            {

                // Stops retrying when the source is still missing after loopLimit attempts, or
                // when the attempt set maxAttempts to unsetValue (encrypted, corrupted or
                // unopenable source). A missing commander is allowed here.
                if (((j > loopLimit) && (mainTask.getSourceFile().length() > 0) && 
                            ((mainTask.commander == null) || (!FileUtils.exists(mainTask.commander.getSettings().inputPath)))) || 
                        ((mainTask.commander != null) && (mainTask.commander.maxAttempts == unsetValue)))
                {
                    // When the attempt's commander exists, the error is logged and saved on it
                    // before its lines are merged.
                    if (mainTask.commander != null) {
                        mainTask.commander.log("ERROR: unable to open or read source file: " + mainTask.getSourceFile());
                        mainTask.commander.saveLogOnError();
                    }

                    absorbResults(mainTask.commander);

                    break;
                }

                // There is no pause after the last attempt, so a final failure returns without
                // waiting.
                if (j < maxAttempts) {
                    waitForService(j, mainTask);
                }
                // From the fourth attempt on, a status-0 attempt whose target still does not exist
                // is reported in its own output.
                if ((j > 3) && (mainTask.commander != null) && (mainTask.getStatus() == 0) && 
                        (mainTask.getTargetFile().length() > 0) && (!mainTask.targetExists()))
                {
                    mainTask.commander.log("ERROR: target file does not exist: " + mainTask.getTargetFile());
                    mainTask.commander.saveLogOnError();
                }

                absorbResults(mainTask.commander);
            }
        }

        return i;
    }

    /**
     * The process exits 1 not only when run returns 1 but also when any remaining output mentions
     * error, warning or exception, so a successful run with a warning still exits 1.
     */
    public static void main(String[] args)
    {
        Commander runner = new Commander();
        int mainReturnCode = runner.run(args);

        String tempStr = FileUtils.filterOutput(runner.getOutputLines()).toLowerCase();

        if ((mainReturnCode == 1) || ((tempStr.length() > 0) && ((tempStr.indexOf("error") > -1) || (
                            (tempStr.indexOf("warning") > -1) || (tempStr.indexOf("exception") > -1)))))
        {
            System.exit(1);
        }
        else
        {
            System.exit(0);
        }
    }

    /**
     * Copies only the retry settings and the debug flag; settings, output and state are not
     * copied.
     */
    public final void copyFrom(Commander rd2)
    {
        if (rd2 == null) {
            return;
        }
        debug = rd2.debug;
        retrySeconds = rd2.retrySeconds;
        maxAttempts = rd2.maxAttempts;
    }

    /**
     * Creates missing config and settings on demand, so callers such as absorbResults and run's
     * checks never receive null.
     */
    public final Constants getSettings()
    {
        if ((config == null) || (config.settings == null))
        {
            if (config == null) {
                config = new ConfigHolder();
            }
            if (config.settings == null) {
                config.settings = new Constants();
            }
        }
        return config.settings;
    }

    public final String getProxyAddress() {
        return getSettings().proxy;
    }

    public final String getTargetFile()
    {
        return getSettings().targetPath;
    }

    public final String getSourceFile()
    {
        return getSettings().inputPath;
    }

    /**
     * Returns the splitMode setting as is.
     */
    public final int getPageCount()
    {
        return getSettings().splitMode;
    }
}
