/*
 * Runs PageRenderTasks on a daemon thread that the constructor starts. Each pass of the loop adds
 * the worker to the shared idle queue, then blocks until process hands it a task. While the task
 * runs, the worker is listed in the shared running vector. stopRequest clears running and
 * interrupts the thread to end the loop. stopTaskExecution only clears canContinueTaskExecution,
 * which is set back to true before each task starts.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class ThreadPoolWorker {

    private WorkQueue idleWorkers;
    private PageRenderTask currentTask;
    /**
     * The task gets this worker through setThreadPoolWorker; the field is cleared by
     * stopTaskExecution and set back to true for each new task.
     */
    protected boolean canContinueTaskExecution = true;
    private Vector runningWorkers;
    private WorkQueue taskQueue;
    private Thread thread;
    private volatile boolean running;
    private int workerId;
    private static int nextWorkerId = 0;
    
    public boolean isAlive() {
        return this.thread.isAlive();
    }
    
    public void stopTaskExecution() {
        this.canContinueTaskExecution = false;
    }

    public ThreadPoolWorker(WorkQueue idleWorkers, Vector runningWorkers) {
        this.idleWorkers = idleWorkers;
        this.runningWorkers = runningWorkers;
        // Ids come from a synchronized static counter, so each worker gets a distinct number
        // starting from 0.
        workerId = getNextWorkerID();
        taskQueue = new WorkQueue(1);
        running = true;
        Runnable r = new Runnable() {
            public void run() {
                try {
                    runWorker(ThreadPoolWorker.this);
                } catch (Exception x) {
                    // ignored
                }
            }
        };
        thread = new Thread(r,
            PdfRect.unscramble(""));
        thread.setDaemon(true);
        // The thread starts last, after every field that workLoop reads has been set.
        thread.start();
    }

    public void stopRequest() {
        running = false;
        thread.interrupt();
    }

    /**
     * The Runnable must be a PageRenderTask. Any other type causes a ClassCastException in
     * workLoop, which the loop does not catch, so the worker's thread ends.
     */
    public void process(Runnable r) throws InterruptedException {
        this.taskQueue.add(r);
    }

    public String toString() {
        return new StringBuffer().insert(0,
            PdfTextFormatter.decodeString("")).append(workerId).append(PdfRect.unscramble("")).append(
            this.isAlive()).toString();
    }

    private void runTask(Runnable task) {
        /*
         * We don't want any exceptions here to kill the worker
         */
        try {
            task.run();
        } catch (Exception x) {
            // ignored
        } finally {
            // clear the interrupted status
            Thread.interrupted();
        }
    }

    static void runWorker(ThreadPoolWorker worker) {

        worker.workLoop();
    }

    private void workLoop() {

        while (running) {
            try {
                idleWorkers.add(this);
                // Blocks here until a task arrives; an interrupt while waiting lands in the catch
                // below.
                currentTask = (PageRenderTask) taskQueue.remove();
                canContinueTaskExecution = true;
                currentTask.setThreadPoolWorker(this);
                this.runningWorkers.add(this);
                runTask(currentTask);
                // This line is skipped if runTask does not return normally, but runTask catches
                // every Exception.
                this.runningWorkers.remove(this);
            } catch (InterruptedException x) {
                // reset interrupted status
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized static int getNextWorkerID() {
        return nextWorkerId++;
    }
}
