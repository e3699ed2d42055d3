package com.brinemex.pdfone;

import java.util.Vector;

class ThreadPool {

    private TaskQueue workQueue;
    private PoolWorker[] workers;
    private Vector taskQueue;
    private boolean canProcess;
    
    public void execute(Runnable r) throws InterruptedException {        
        PoolWorker worker = (PoolWorker) workQueue.remove();
        if(canProcess) {
            worker.process(r);
        }
        else {
            workQueue.add(worker); 
        }
    }

    public void stopRequestRunningWorkers() {
        try {
            Vector tempTaskQueue = (Vector) taskQueue.clone();
            
            for(int i = 0; i < tempTaskQueue.size(); i++) {
                PoolWorker worker = (PoolWorker) tempTaskQueue.get(i);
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
                ((PoolWorker) idleWorkers[i]).stopRequest();
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public ThreadPool(int numThreads) {
        numThreads = Math.max(1, numThreads);
        workQueue = new TaskQueue(numThreads);
        taskQueue = new Vector();
        workers = new PoolWorker[numThreads];

        for (int i = 0; i < workers.length; i++) {
            workers[i] = new PoolWorker(workQueue, taskQueue);
        }
    }
    
    public void stopRequestAllWorkers() {
        stopRequestIdleWorkers();
        try {
            Thread.sleep(250);
        }
        catch (InterruptedException ignoreIfFound) { }

        for (int i = 0; i < workers.length; i++) {
            if(workers[i].isAlive()) 
                workers[i].stopRequest();
        }
    }
}
