/*
 * Runs page render tasks on its own daemon thread, which the constructor starts. process puts a
 * task into a private one-slot TaskQueue. The loop adds the worker to the shared idle queue, takes
 * the next task, and lists itself in the shared running vector while the task executes. It repeats
 * until stopRequest clears running. canContinueTaskExecution is reset before each task, so an
 * earlier stop doesn't carry over.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.filters.PdfCCITTCode;

import java.util.Vector;

class PoolWorker {
	protected boolean canContinueTaskExecution = true;

	public void stopTaskExecution() {
		canContinueTaskExecution = false;
	}

	public boolean isAlive() {
		return thread.isAlive();
	}

	public void stopRequest() {
		running = false;
		thread.interrupt();
	}

	public synchronized static int getNextWorkerID() {
		// Synchronized on the class, so workers built concurrently get distinct IDs counting up
		// from 0.
		return workerCounter++;
	}

	private void executeTask(Runnable task) {
		try {
			task.run();
		} catch (Exception e) {
		} finally {
			// Clears any interrupt status the task left on this thread before the next loop
			// iteration.
			Thread.interrupted();
		}
	}

	public void process(Runnable task) throws InterruptedException {
		taskQueue.add(task);
	}

	static void runLoop(PoolWorker worker) {
		worker.workLoop();
	}

	private void workLoop() {
		while (running) {
			try {
				idleWorkers.add(this);			
				// Tasks must be PageRenderTask instances, or the cast throws and ends the thread.
				currentTask = (PageRenderTask)taskQueue.remove();
				canContinueTaskExecution = true;
				currentTask.setThreadPoolWorker(this);
				runningWorkers.add(this);				
				executeTask(currentTask);
				runningWorkers.remove(this);
				
			} catch (InterruptedException e) {
				// When stopRequest caused the interrupt, running is already false and the loop
				// ends.
				Thread.currentThread().interrupt();
			}
		}
	}

	public String toString() {
		return ((PdfGraphicsState.decodeText("")) 
				+ workerId + (PdfCCITTCode.decodeString("")) + isAlive());
	}

	public PoolWorker(TaskQueue idleWorkers, Vector runningWorkers) {
		this.idleWorkers = idleWorkers;
		this.runningWorkers = runningWorkers;
		workerId = getNextWorkerID();
		taskQueue = new TaskQueue(1);
		running = true;
		Runnable r = new Runnable() {
			private final PoolWorker worker;			
			{
				worker = PoolWorker.this;
			}
			public void run() {
				try {
					runLoop(worker);
				}
				catch (Exception e) {	
				}
			}
		};
		thread = new Thread(r, PdfGraphicsState
				.decodeText(""));
		thread.setDaemon(true);
		// worker threads start immediately
		thread.start();		
	}

	// one worker could have only one task so queue size is kept at 1
	private TaskQueue taskQueue;
	private Thread thread;
	private TaskQueue idleWorkers;
	private Vector runningWorkers;
	private PageRenderTask currentTask;
	private int workerId;
	private static int workerCounter = 0;
	
	private volatile boolean running;
}
