/*
 * Renders one page on a daemon thread and hands the output to the viewer's page cache. run starts
 * the PdfRenderDevice, which fills objectQueue, and drains that queue into results until an
 * end-of-objects marker arrives or the pool worker's canContinueTaskExecution turns false.
 * setThreadPoolWorker must be called before run, which reads that flag without a null check.
 */
package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Vector;

class PageRenderTask implements Runnable{

    private PdfViewer viewer;
    private int pageNum;
    private Vector results;
    private PdfRenderDevice renderer;
    private SyncQueue objectQueue;
    private PoolWorker threadPoolWorker;

    public void setThreadPoolWorker(PoolWorker threadPool){
        this.threadPoolWorker = threadPool;
    }

    public PageRenderTask(PdfViewer viewer, PdfDocument openDocument, int pageNum) throws IOException, PdfException{
        this.viewer = viewer;
        this.pageNum = pageNum;
        objectQueue = new SyncQueue();
        results = new Vector();
        // The renderer is given objectQueue to produce into, and run consumes from the same queue.
        renderer = new PdfRenderDevice(pageNum, openDocument, viewer.getRenderErrorHandler(), viewer, objectQueue);		
    }

    public void run(){
        Thread renderThread = new Thread(renderer, PdfException.decodeString(""));
        renderThread.setDaemon(true);
        renderThread.start();


        // The flag is checked before each get, so cancellation is noticed between items; the end
        // marker is itself added to results before the loop stops.
        while(true){
            if(threadPoolWorker.canContinueTaskExecution){
                Object object = objectQueue.get();
                results.add(object);
                if(object instanceof SyncQueue.PdfEndOfViewerObjects){
                    break;
                }
            }else{
                break;
            }
        }
        if(threadPoolWorker.canContinueTaskExecution){
            if(results != null && !results.isEmpty())
                viewer.pageBufferCache.put(new Integer(pageNum), results);
        }else{
            // task cancelled: stop the renderer and drop what it queued
            if(results != null){
                results.clear();
            }
            // Processing is stopped before the join, and the queue is cleared only after the
            // thread has ended, so items queued up to its exit are removed as well.
            renderer.tokenProcessor.stopProcessing();
            try{
                renderThread.join();
            }catch(InterruptedException ie){

            }
            objectQueue.items.clear();
        }
        // Reached on both the finished and the cancelled path.
        renderer.dispose();
    }
}
