package com.brinemex.pdfone;

import java.io.IOException;
import java.util.Vector;

class PageRenderTask implements Runnable{

    private PdfViewer viewer;
    private int pageNum;
    private Vector results;
    private PdfViewerPageRenderer renderer;
    private BlockingObjectQueue objectQueue;
    private PoolWorker threadPoolWorker;

    public void setThreadPoolWorker(PoolWorker threadPool){
        this.threadPoolWorker = threadPool;
    }

    public PageRenderTask(PdfViewer viewer, PdfDocument openDocument, int pageNum) throws IOException, PdfException{
        this.viewer = viewer;
        this.pageNum = pageNum;
        objectQueue = new BlockingObjectQueue();
        results = new Vector();
        renderer = new PdfViewerPageRenderer(pageNum, openDocument, viewer.getRenderErrorHandler(), viewer, objectQueue);		
    }

    public void run(){
        Thread renderThread = new Thread(renderer, PdfPageTextCache.decodeString(""));
        renderThread.setDaemon(true);
        renderThread.start();


        while(true){
            if(threadPoolWorker.canContinueTaskExecution){
                Object object = objectQueue.get();
                results.add(object);
                if(object instanceof BlockingObjectQueue.PdfEndOfViewerObjects){
                    break;
                }
            }else{
                break;
            }
        }
        if(threadPoolWorker.canContinueTaskExecution){
            if(results != null && !results.isEmpty())
                viewer.renderedPageObjects.put(new Integer(pageNum), results);
        }else{
            // task cancelled: stop the renderer and drop what it queued
            if(results != null){
                results.clear();
            }
            renderer.flushContentWriter();
            try{
                renderThread.join();
            }catch(InterruptedException ie){

            }
            objectQueue.queue.clear();
        }
        renderer.dispose();
    }
}
