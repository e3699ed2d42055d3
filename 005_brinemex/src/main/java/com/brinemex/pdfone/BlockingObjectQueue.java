/*
 * A first-in, first-out queue shared between threads: put appends an object and wakes one waiting
 * thread, while get blocks until the list holds an item and then removes and returns the oldest
 * one.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

class BlockingObjectQueue {
    ArrayList items = null;
    
    public static class PdfEndOfViewerObjects{
        PdfEndOfViewerObjects(){
        }
    }

    public BlockingObjectQueue() {
        items = new ArrayList();
    }

    public synchronized Object get() {
        this.awaitItems();
        return this.items.remove(0);
    }

    public synchronized void put(Object val) {
        this.items.add(val);
        this.notify();
    }

    /**
     * Interrupts are caught and the loop goes on waiting, so a blocked get returns only after some
     * item has been put.
     */
    private synchronized void awaitItems() {
        while (this.items.isEmpty()) {
            try {
                synchronized (items) {
                    wait();
                }
            } catch (InterruptedException e) {
                // keep waiting until an item arrives
            }
        }
    }
}
