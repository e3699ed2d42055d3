package com.brinemex.pdfone;

import java.util.Vector;

// This worker is continuously running and executing task as they arrive to the queue. 
class PoolWorker {
    private static int nextWorkerId = 0;
    private int workerId; 
    
    private volatile boolean running; 
    private Thread thread; 
    
    // When we mark ourself idle, we add ourself to this BoundedQueue.
    private PdfViewerThreadPoolFIFO idleWorkers; 
    private Vector runningWorkers; 
    
    // WorkQueue for assigning us task.
    // Size is one task, because at a time this worker will be working on 1 task.
    private PdfViewerThreadPoolFIFO taskQueue; 
    private PageRenderTask currentTask;
    
    protected boolean canContinueTaskExecution = true; 
    
    public PoolWorker(PdfViewerThreadPoolFIFO idleWorkers, Vector runningWorkers) {
        this.idleWorkers = idleWorkers;
        this.runningWorkers = runningWorkers; 
        
        workerId = getNextWorkerID();
        
        // Client will assign task to this worker using this work queue.
        taskQueue = new PdfViewerThreadPoolFIFO(1);
        
        running = true;
        thread = new Thread(new Runnable() { public void run() { 
            try { workLoop(); } catch(Exception ex) {}
        } }, PdfGraphicsState.decode(""));
        thread.setDaemon(true);
        thread.start(); 
    }
    
    public String toString() {
        return PdfGraphicsState.decode("")+workerId+PdfExtGraphicState.decode("")+isAlive();
    }
    
    // Loops until stopRequest() clears the running flag and interrupts the thread.
    private void workLoop() {
        while(running) { 
            try { 
                idleWorkers.add(this); // mark pool worker as idle
                currentTask = (PageRenderTask) taskQueue.remove(); // wait for assign any task
                canContinueTaskExecution = true;
                currentTask.setThreadPoolWorker(this);
                
                // While the task runs, this worker is listed as running so that its
                // execution can be stopped through stopTaskExecution().
                runningWorkers.add(this); 
                
                runSafely((PageRenderTask) currentTask);
                
                runningWorkers.remove(this);
            } catch(InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
    
    private void runSafely(Runnable task) {
        try { 
            task.run(); 
        } 
        catch(Exception ex) { }
        finally { 
            Thread.interrupted(); // clear the interrupted status
        }
    }    
    
    public boolean isAlive() {
        return thread.isAlive(); 
    }
    
    public void stopTaskExecution() {
        canContinueTaskExecution = false; 
    } 
    
    public static synchronized int getNextWorkerID() {
        return nextWorkerId++;
    }
    
    public void stopRequest() {
        running = false; 
        thread.interrupt();
    }
    
    public void process(Runnable r) throws InterruptedException {
        taskQueue.add(r);
    }
}
