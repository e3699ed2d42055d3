/*
 * Blocking first-in, first-out hand-off: put appends an object and wakes one waiting thread, and
 * get blocks until the list has an item, then removes its head. Every method synchronizes on the
 * queue instance, and waiting releases that monitor.
 */
package com.brinemex.pdfone;

import java.util.ArrayList;

class PageObjectQueue {
    public static class PdfEndOfViewerObjects {
        PdfEndOfViewerObjects() {
            super();
        }
    }

    ArrayList items = null;

    public synchronized Object get() {
        waitForItem();
        return items.remove(0);
    }

    private synchronized void waitForItem() {
        // Interrupts are ignored and emptiness is checked again, so get returns only once an item
        // exists.
        while (items.isEmpty()) {
            try {
                synchronized (items) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                // ignore and wait again
            }
        }
    }

    public synchronized void put(Object o) {
        items.add(o);
        this.notify();
    }

    public PageObjectQueue() {
        this.items = new ArrayList();

    }
}
