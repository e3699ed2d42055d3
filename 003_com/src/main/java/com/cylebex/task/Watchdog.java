package com.cylebex.task;

import com.cylebex.Commander;
import com.cylebex.ConversionException;
import com.cylebex.Version;
import com.cylebex.utils.Constants;
import com.cylebex.utils.FileUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Task timeout watchdog helper
 * 
 */
public final class Watchdog implements Runnable {

    /**
     * Runs a background timer that marks the task as timed out (state 4) unless it reports
     * finished (state 2) first.
     */
    private int timeoutSeconds = Constants.TASK_TIMEOUT;
    /**
     * Counter limit of ten ticks per second; with 100 ms sleeps the loop's wall-clock deadline
     * normally ends it first.
     */
    private int timeoutMillis = this.timeoutSeconds * 10;
    private AtomicInteger activeCount = new AtomicInteger(0);
    /** Task state status */
    private AtomicInteger state = new AtomicInteger(0);
    private long elapsed = 0;
    private long startTime = 0;
    private long deadline = 0;
    /** determines if execution should be terminated upon timeout event */
    private boolean abortOnTimeout = false;
    /** determines if thread is running, or terminated */
    private AtomicBoolean running = new AtomicBoolean(false);
    /** watchdog's logical creation time */
    private long created = 0;
    /** watchdog label */
    private String label = null;
    private boolean flag = false;
    private Commander commander = null;

    /**
     * @param commander the commander to set
     */
    public final void setCommander(Commander commander) {
        this.commander = commander;
    }

    /**
     * Return created time.
     */
    public final long getCreatedTime() {
        return created;
    }

    private Watchdog() {
        this.created = FileUtils.now();
    }

    /**
     * Create watchdog instance with a label.
     */
    public Watchdog(int timeoutSeconds, String label) {
        this(timeoutSeconds);
        this.label = label;
    }

    public Watchdog(int timeoutSeconds) {
        this(timeoutSeconds, false);
    }

    public Watchdog(int timeoutSeconds, boolean abortOnTimeout) {

        this();

        this.abortOnTimeout = abortOnTimeout;

        this.timeoutSeconds = timeoutSeconds;
        this.timeoutMillis = timeoutSeconds * 10;

    }

    /**
     * Clears the running flag so the timer loop ends without marking a timeout; blocking is
     * ignored.
     */
    public final void stop(boolean blocking) {
        running.set(false);
    }

    public final void setState(int state) {
        this.state.set(state);
    }

    public final int getState() {
        return this.state.get();
    }

    public final long getElapsed() {
        return this.elapsed;
    }

    public final String getElapsedText() {
        return FileUtils.formatElapsed(elapsed);
    }

    private String timeoutMessage() {
        return "ERROR: global task exec timeout has been reached ("
                + this.timeoutSeconds + " s)";
    }

    @Override
    public final void run() {

        activeCount.set(0);
        startTime = FileUtils.now();
        // The deadline allows 100 ms beyond the timeout: 60 s gives startTime + 60100 ms.
        deadline = startTime + (timeoutSeconds * 1000) + 100;

        long currentTime = FileUtils.now();

        try {

            // loop till timeout
            for (; this.activeCount.incrementAndGet() < this.timeoutMillis + 100
                    && currentTime <= deadline; currentTime = FileUtils.now()) {

                // sleep for 100 milliseconds
                Thread.sleep(100);
                this.elapsed = currentTime - startTime;

                // when conversion is finished (state 2) or the watchdog is stopped, exit
                if (2 == this.state.get() || !this.running.get()) {
                    break;
                }

            }

            this.elapsed = FileUtils.now() - startTime;

            // update state to timeout (4)
            if (2 != this.state.get() && this.running.get())
                setState(4);

            // stop if abort on timeout set to true
            if (this.abortOnTimeout) {

                if (4 == this.state.get()) {

                    final String message = this.timeoutMessage() + ", "
                            + "signalling task to abort execution";
                    if (this.commander == null) {
                        System.out.println(message);
                    } else {
                        this.commander.log(message);
                    }

                    /*
                     * Cancel through the commander when it allows it,
                     * otherwise exit
                     */
                    if (this.commander != null && this.commander.quiet) {
                        this.commander.cancel(true);
                        // State is set to finished before throwing so the state no longer reads as
                        // a timeout.
                        setState(2);
                        throw new ConversionException(this.timeoutMessage(),
                                1001);
                    } else {
                        System.exit(99);
                    }

                }

            }

        } catch (InterruptedException e) {
        } catch (ConversionException te) {
            // rethrow
            if (this.commander != null) {
                this.commander.log(this.timeoutMessage());
                if (Version.logOnError)
                    this.commander.saveLogOnError();
            }
            // The exception is thrown on the watchdog's own thread, so it ends that thread rather
            // than reaching the caller.
            throw (te);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Start current thread.
     */
    public final void start() {

        // reset state to running (1)
        try {
            // State 1 marks running; a restarted watchdog loses any earlier finished or timeout
            // state.
            setState(1);
            running.set(true);
            Thread thread = new Thread(this);
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final String getLabel() {

        if (this.label == null)
            return "";

        return this.label;

    }

}
