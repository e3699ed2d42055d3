/*
 * Runs tasks on a fixed set of workers: idle workers wait in workQueue, execute takes one out and
 * hands it a task, and every worker shares workQueue and taskQueue with the pool. Tasks are not
 * run until setCanProcessRequests(true) is called, because canProcess starts false. The stop
 * methods end idle workers, ask running workers to stop their tasks, or do both.
 */
package com.brinemex.pdfone;

import java.util.Vector;

class ThreadPool {

    private PdfViewerThreadPoolFIFO workQueue;
    private PdfViewerThreadPoolWorker[] workers;
    private Vector taskQueue;
    private boolean canProcess;
    
    /**
     * When processing is disabled, the worker taken is put back and the task is dropped.
     */
    public void execute(Runnable r) throws InterruptedException {        
        PdfViewerThreadPoolWorker worker = (PdfViewerThreadPoolWorker) workQueue.remove();
        if(canProcess) {
            worker.process(r);
        }
        else {
            workQueue.add(worker); 
        }
    }

    public void stopRequestRunningWorkers() {
        try {
            // A copy is iterated because taskQueue is shared with the workers; clearing the copy
            // leaves the shared queue untouched.
            Vector tempTaskQueue = (Vector) taskQueue.clone();
            
            for(int i = 0; i < tempTaskQueue.size(); i++) {
                PdfViewerThreadPoolWorker worker = (PdfViewerThreadPoolWorker) tempTaskQueue.get(i);
                worker.stopTaskExecution();
            }
            
            tempTaskQueue.clear();

            workQueue.waitUntilFull();
        }
        catch(InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void setCanProcessRequests(boolean canProcess) {
        this.canProcess = canProcess;
    }

    public void stopRequestIdleWorkers() {
        try {
            Object[] idleWorkers = workQueue.removeAll();
            for (int i = 0; i < idleWorkers.length; i++) {
                ((PdfViewerThreadPoolWorker) idleWorkers[i]).stopRequest();
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public ThreadPool(int numThreads) {
        // At least one worker is made, so ThreadPool(0) still has one.
        numThreads = Math.max(1, numThreads);
        workQueue = new PdfViewerThreadPoolFIFO(numThreads);
        taskQueue = new Vector();
        workers = new PdfViewerThreadPoolWorker[numThreads];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new PdfViewerThreadPoolWorker(workQueue, taskQueue);
        }
    }
    
    public void stopRequestAllWorkers() {
        stopRequestIdleWorkers();
        try {
            // The pause gives idle workers time to stop before each worker still alive gets its
            // own stop request.
            Thread.sleep(250);
        }
        catch (InterruptedException ignoreIfFound) { }

        for (int i = 0; i < workers.length; i++) {
            if(workers[i].isAlive()) 
                workers[i].stopRequest();
        }
    }
}
