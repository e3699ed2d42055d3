/*
 * A worker that owns one daemon thread, started in the constructor, which loops over three steps:
 * it adds itself to the shared idle-worker queue, takes the next task from its own pending queue,
 * and runs that task while listed in the shared running-workers vector. Work arrives through
 * process, and stopRequest clears the running flag and interrupts the thread so the loop can end.
 * Worker IDs come from a static counter shared by every instance.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.graphics.PdfPen;

import java.util.Vector;

class PoolWorker {
    private Vector
            runningWorkers;
    private TaskQueue
            pendingTasks,
            idleWorkers;
    private int
            workerId;
    private static int
            nextWorkerId = 0;
    private Thread
            thread;

    private volatile boolean
            running;

    private PoolTask
            currentTask;

    protected boolean
            canContinueTaskExecution;

    public PoolWorker(TaskQueue idleWorkers, Vector runningWorkers) {
        canContinueTaskExecution = true;
        this.idleWorkers = idleWorkers;
        this.runningWorkers = runningWorkers;
        this.workerId = getNextWorkerID();
        pendingTasks = new TaskQueue(1);
        running = true;

        thread = new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            runWorkerLoop(PoolWorker.this);
                        } catch (Exception ex) {
                        }
                    }
                }, com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter.d(""));
        // A daemon thread does not keep the JVM alive once all non-daemon threads have finished.
        thread.setDaemon(true);
        thread.start();
    }

    public void process(Runnable r) throws InterruptedException {
        pendingTasks.add(r);
    }

    static void runWorkerLoop(PoolWorker worker) {
        worker.runTasks();
    }

    private void runTasks() {
        PoolWorker worker = this;
        while (worker.running) {
            try {
                // The worker re-registers as idle on every pass, just before it waits for its next
                // task.
                idleWorkers.add(this);

                // Each queued task must be a PoolTask because of this cast, even though process
                // accepts any Runnable.
                currentTask = (PoolTask) pendingTasks.remove();

                // The flag is reset for each task, so an earlier stopTaskExecution does not carry
                // over to the next one.
                canContinueTaskExecution = true;
                currentTask.setThreadPoolWorker(this);
                runningWorkers.add(this);
                executeTask(currentTask);
                runningWorkers.remove(this);
                worker = this;
            } catch (InterruptedException ie) {
                // This restores the interrupt status; the loop ends here only when stopRequest has
                // already cleared running.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void executeTask(Runnable r) {
        try {
            r.run();
        } catch (Exception t) {
        } finally {
            // Thread.interrupted clears any interrupt aimed at the task, so it cannot break the
            // worker's next wait.
            Thread.interrupted();
        }
    }

    public boolean isAlive() {
        return thread.isAlive();
    }

    public String toString() {
        return com.brinemex.pdfone.filters.PdfCCITT4DecodeFilter.d(
                "") + workerId +
                PdfPen.d("") + isAlive();
    }

    /**
     * It is synchronized so that workers built at the same time get distinct IDs, counting up from
     * 0.
     */
    public static synchronized int getNextWorkerID() {
        return nextWorkerId++;
    }

    public void stopTaskExecution() {
        canContinueTaskExecution = false;
    }

    public void stopRequest() {
        running = false;
        thread.interrupt();
    }
}
