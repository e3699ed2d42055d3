/*
 * Runs one external command on a separate thread with its own temporary directory, environment and
 * timeout. execute prepares the state (output buffer, shutdown hook, temp dir, environment), then
 * starts a Watchdog and a worker thread whose run starts the process, drains its streams through
 * two reader threads and waits for it. finish moves the task to state 2, stops the watchdog and
 * deletes the temp dir; terminate reaches the same end early, for example from the shutdown hook.
 * Callers poll isFinished and isTimedOut and read getOutput; the setters must be called before
 * execute.
 */
package com.cylebex.task;

import com.cylebex.convert.ServerConfig;
import com.cylebex.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local process execution task helper
 * 
 */
public final class ProcessTask implements Runnable {

    private String[] command = null;
    /**
     * Child environment as NAME=value entries; null lets Runtime.exec pass the JVM's own
     * environment.
     */
    private String[] env = null;
    private String tempDir = null;
    /**
     * Log for the whole task; the reader threads append to it concurrently, which StringBuffer
     * synchronizes per call.
     */
    private StringBuffer output = null;
    /**
     * the internal state for this process task
     */
    private AtomicInteger state = new AtomicInteger(0);
    private Runtime runtime = null;
    /**
     * Package-visible so the stream readers can reach the child's streams; terminate sets it to
     * null.
     */
    Process process = null;
    private Watchdog watchdog = null;
    private Thread shutdownHook = null;
    private long startTime = 0;
    /**
     * Read by OutputStreamReader to choose line-by-line logging.
     */
    boolean quiet = false;
    /** whether the temp folder should be cleaned */
    private boolean cleanTemp = true;
    private String workDir = null;

    public final void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    public final void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public final void setCleanTemp(boolean cleanTemp) {
        this.cleanTemp = cleanTemp;
    }

    private void setState(int state) {
        this.state.set(state);
    }

    /**
     * Valid only after execute has created the buffer; before that output is null and this throws
     * NullPointerException.
     */
    public final String getOutput() {
        return output.toString();
    }

    /**
     * Reads false while state is 1, which execute sets at start; after finish the state is 2 and
     * this returns true.
     */
    public final boolean isFinished() {
        return (2 == this.state.get());
    }

    /**
     * The watchdog sets state 4 when its time ran out before the task reached state 2; the one
     * execute builds does not abort, so the process keeps running.
     */
    public final boolean isTimedOut() {
        return (this.watchdog != null && 4 == this.watchdog
                .getState());
    }

    public final String logPrefix() {
        return "T-" + Long.toString(startTime) + ": ";
    }

    @Override
    public final void run() {

        /*
         * Create temp folder (if it does not exist)
         */
        try {

            // create marker file
            String markerFile = null;

            // The marker write is tried at most 19 times, because errorCount reaches 20 before a
            // 20th write; with the 100 ms pauses a missing folder costs about 2 seconds.
            int errorCount = 0;
            int threshold = 20;

            byte[] buffer;

            buffer = new byte[] { 't', 'e', 'm', 'p' };
            markerFile = FileUtils.joinPath(this.tempDir + "/",
                    this.startTime + ".tmp");

            // A successful write proves the folder usable, and the marker is removed right away.
            while (this.tempDir != null) {

                errorCount += 1;

                if (errorCount >= threshold)
                    break;

                if (FileUtils.writeFile(markerFile, buffer)) {
                    FileUtils.delete(markerFile);
                    break;
                }

                // try to recreate folder
                FileUtils.createDir(this.tempDir);

                // sleep for a while
                FileUtils.sleep(100);

            }

            // An unreachable folder is only logged; the command still runs.
            if (this.tempDir != null && !FileUtils.isAccessible(this.tempDir)) {
                log("ERROR: unable to access temporary directory: "
                        + this.tempDir);
            }

            // The command line is recorded before the Unix pass below, so the log shows the
            // arguments as passed in.
            this.output.append(this.logPrefix() + "task exec: ");
            for (int i = 0; i < this.command.length; i++) {
                this.output.append(this.command[i]).append(" ");
            }
            this.output.append(("\n"));

            // execute process
            this.runtime = Runtime.getRuntime();

            // escape spaces in command args on unix
            for (int i = 0; FileUtils.isUnix() && i < this.command.length; i++) {
                // Only arguments holding a space or a tab go through the replacement.
                if (this.command[i].indexOf(' ') == -1
                        && this.command[i].indexOf('\t') == -1)
                    continue;
                this.command[i] = this.command[i].replaceAll(" ", "\\ ");
            }

            // workDir, when set, becomes the child's current directory.
            if (this.workDir != null) {
                this.process = this.runtime.exec(this.command, this.env,
                        new File(this.workDir));
            } else {
                this.process = this.runtime.exec(this.command, this.env);
            }

            // Both streams are drained concurrently while waitFor blocks, so a child writing much
            // to either pipe does not stall.
            Thread osr = new Thread(new OutputStreamReader(this));
            Thread esr = new Thread(new ErrorStreamReader(this));
            osr.start();
            esr.start();

            try {
                // A nonzero exit code is logged; exitValue repeats the waitFor result.
                if (this.process != null
                        && this.process.waitFor() != 0) {

                    int exitValue = -99;
                    if ((exitValue = this.process.exitValue()) != 0) {
                        log("task exit value: " + exitValue);
                    }

                } else {
                    log("task exit");
                }
                // Joining the readers puts all child output in the log before finish reports.
                osr.join();
                esr.join();

            } catch (InterruptedException e) {
                log("task ERROR: " + e.toString());
            }

        } catch (Exception te) {
            log("task ERROR: " + te.toString());
        } finally {
            // try to terminate gently
            FileUtils.destroy(this.process);
        }

        // Runs after the finally block has destroyed the process, whether it exited, failed to
        // start or was interrupted.
        this.finish();

        try {
            // IllegalStateException here means the JVM is already shutting down, so the hook
            // cannot be removed and the task is ended directly.
            if (this.shutdownHook != null) {
                Runtime.getRuntime().removeShutdownHook(this.shutdownHook);
            }
        } catch (IllegalStateException e1) {
            this.terminate();
        } catch (Exception e2) {
            System.out.println(this.logPrefix()
                    + "ERROR while unregistering shutdown hook: "
                    + e2.toString());
        }

        this.shutdownHook = null;

    }

    /**
     * A call when the state is already 2, from run or terminate, returns at once without logging
     * or deleting again.
     */
    private void finish() {

        // check if already finished
        if (2 == this.state.get())
            return;

        setState(2);
        // Setting the watchdog to 2 makes its loop end without marking a timeout.
        if (this.watchdog != null)
            this.watchdog.setState(2);

        // report
        log("task execution time: "
                + (this.watchdog != null ? this.watchdog.getElapsedText() : "0")
                + " seconds");

        cleanup();

    }

    private void cleanup() {
        // cleanup local temp folder
        if (cleanTemp) {
            // Skipped when setCleanTemp(false) was called.
            FileUtils.deleteDir(this.tempDir);
        }
    }

    public final void log(String txt) {
        this.output.append(this.logPrefix()).append(txt).append(("\n"));
    }

    /**
     * Serializes callers; after destroying the process it pauses, then finishes the task and
     * deletes the temp folder twice, 500 ms apart.
     */
    public final synchronized void terminate() {

        // terminate prematurely
        try {

            if (this.process != null) {

                FileUtils.destroy(this.process);

                int attempts = 0;

                // ++attempts runs from 1 to 9 below 10, so this waits nine times 100 ms.
                while (++attempts < 10) {
                    FileUtils.sleep(100);
                }

            }

        } catch (Exception e) {
        }

        // Clearing process makes a later terminate skip the destroy step.
        this.process = null;

        // abort and finish
        this.finish();

        // cleanup local temp folder
        cleanup();

        // sleep
        FileUtils.sleep(500);

        // cleanup local temp folder
        cleanup();

        // report
        log("task has been terminated");

    }

    /**
     * Get command line information.
     */
    public final String getCommandLine() {

        // Returns the arguments as stored, including any changes run made to them on Unix.
        if (command != null) {
            return FileUtils.join(command, " ");
        }

        return "";

    }

    /**
     * Executes command line process.
     */
    public final void execute(String[] command, int timeoutSeconds) {

        // The array is kept by reference, so edits in run also change the caller's array.
        this.command = command;
        this.output = new StringBuffer();

        // State 1 keeps isFinished false from here until finish.
        setState(1);
        FileUtils.pause(5, 5);

        // calculate start time
        this.startTime = FileUtils.now();
        // Parent folder of the executable, put at the front of PATH below.
        String pathArg = FileUtils.parentDir(command[0]);

        // shutdown hook creation
        try {
            // The hook terminates the task if the JVM exits while it runs; when shutdown has
            // already begun the hook stays in the field unregistered.
            this.shutdownHook = new ShutdownHookThread(this);
            Runtime.getRuntime().addShutdownHook(this.shutdownHook);
        } catch (IllegalStateException e1) {
            // already in termination
            // sequence
        } catch (Exception e2) {
            this.shutdownHook = null;
            System.out.println(this.logPrefix()
                    + "ERROR while registering shutdown hook: " + e2.toString());
        }

        // create local temp folder
        try {

            // An empty path skips the environment block and leaves env null.
            this.tempDir = FileUtils.createTempDir("exec", ".tmp", this.startTime
                    + "");

            if (this.tempDir.length() > 0) {

                // List environment variables
                Map env = System.getenv();
                String[] vars = (String[]) env.keySet().toArray(new String[] {});

                String var = "";
                String val = "";

                List environment = new ArrayList();
                List environmentKeys = new ArrayList();

                for (int v = 0; v < vars.length; v++) {

                    var = vars[v];

                    // Inherited temp variables are dropped so the task's own values, added below,
                    // take their place.
                    if (var == null || var.length() == 0
                            || "temp".equalsIgnoreCase(var)
                            || "tmp".equalsIgnoreCase(var))
                        continue;

                    // PATH is matched case-insensitively and prefixed with the current directory
                    // and the tool folder; for /opt/tools/conv on Unix it becomes ./:/opt/tools:
                    // followed by the old value.
                    if ("path".equalsIgnoreCase(var)) {

                        val = FileUtils.nullToEmpty((String) env.get(var));
                        // add dir to tools path
                        if (FileUtils.isWindows()) {
                            pathArg = pathArg.replace('/', '\\');
                            val = ".\\;" + pathArg + ";" + val;
                        } else {
                            val = "./:" + pathArg + ":" + val;
                        }

                        environmentKeys.add(var);
                        environment.add(val);

                        continue;

                    }

                    val = (String) env.get(var);

                    val = FileUtils.nullToEmpty(val);

                    environmentKeys.add(var);
                    environment.add(val);

                }

                // add all temp environment variables
                environmentKeys.add("TEMP");
                // The same task folder is given under all four spellings.
                environment.add(this.tempDir);
                environmentKeys.add("TMP");
                environment.add(this.tempDir);
                environmentKeys.add("temp");
                environment.add(this.tempDir);
                environmentKeys.add("tmp");
                environment.add(this.tempDir);

                // ImageMagick resource limits and temp path come from the shared ServerConfig.
                ServerConfig config = ServerConfig.getInstance();

                // add ImageMagick settings
                environmentKeys.add("MAGICK_MEMORY_LIMIT");
                environment.add(config.imageMemoryLimit);
                environmentKeys.add("MAGICK_MAP_LIMIT");
                environment.add(config.imageMapLimit);
                environmentKeys.add("MAGICK_DISK_LIMIT");
                environment.add(config.imageDiskLimit);
                environmentKeys.add("MAGICK_TEMPORARY_PATH");
                environment.add(config.imageTempPath);
                environmentKeys.add("MAGICK_TMPDIR");
                environment.add(config.imageTempPath);

                // fontconfig
                if (config.svgTempPath != null) {
                    environmentKeys.add("FONTCONFIG_FILE");
                    environment.add(config.svgTempPath);
                }

                // configure for this task
                this.env = (String[]) environmentKeys
                        .toArray(new String[environmentKeys.size()]);

                // list env
                for (int m = 0; m < this.env.length; m++) {
                    // Keys and values were kept in parallel lists at matching indexes; this pairs
                    // them into NAME=value entries.
                    this.env[m] = (String) environmentKeys.get(m) + "="
                            + (String) environment.get(m);
                }
            }

            // start watchdog
            this.watchdog = new Watchdog(timeoutSeconds);
            // The timer starts before the worker, so elapsed time counts from here.
            this.watchdog.start();

            // start thread
            Thread worker = new Thread(this);
            // execute returns at once; the process runs on this thread, and completion is seen
            // through isFinished.
            worker.start();

        } catch (Exception e) {
            // If setup throws here, the watchdog or worker may not have started and the state
            // stays 1.
            e.printStackTrace();
        }

    }

}
