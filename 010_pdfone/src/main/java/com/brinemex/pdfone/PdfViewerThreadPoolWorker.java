package com.brinemex.pdfone;

import java.util.Vector;

/**
 * A pool thread that runs one PdfViewerPageBufferer at a time, handed in through a single-slot
 * queue.
 */
class PdfViewerThreadPoolWorker {

	private static int nextWorkerId = 0;

	private PdfViewerThreadPoolFIFO taskQueue;

	private PdfViewerThreadPoolFIFO pool;

	private Vector busyWorkers;

	private Thread thread;

	private int workerId;

	private volatile boolean running;

	private PdfViewerPageBufferer currentTask;

	protected boolean taskExecutionEnabled = true;

	@SuppressWarnings("unused")
	private PdfViewerThreadPoolWorker() {
	}

	public PdfViewerThreadPoolWorker(PdfViewerThreadPoolFIFO workerPool,
			Vector busyWorkers) {

		this.pool = workerPool;
		this.busyWorkers = busyWorkers;

		workerId = getNextWorkerID();
		// Capacity 1: process blocks while a task is still waiting to be picked up.
		taskQueue = new PdfViewerThreadPoolFIFO(1);

		running = true;
		Runnable task = new Runnable() {
			public void run() {
				try {
					workerLoop(PdfViewerThreadPoolWorker.this);
				}//end try

				catch (Exception exception) {
				}
			}//end run
		};//end anonymous Runnable implementor

		thread = new Thread(task);
		thread.start();

	}//end constructor

	/**
	 * Synchronized so that workers made on different threads get distinct ids.
	 */
	public static synchronized int getNextWorkerID() {
		return nextWorkerId++;
	}

	/**
	 * Only PdfViewerPageBufferer tasks may be queued. Any other type fails the cast in workerLoop,
	 * and that exception ends the worker thread.
	 */
	public void process(Runnable runnable) throws InterruptedException {
		taskQueue.add(runnable);
	}

	private void runLoop() {
		while (running) {
			try {
				pool.add(this);
				currentTask = (PdfViewerPageBufferer) taskQueue.remove();
				taskExecutionEnabled = true;

				currentTask.setThreadPoolWorker(this);
				busyWorkers.add(this);
				try {
					currentTask.run();
				}//end try

				catch (Exception exception) {
					// do nothing special
				}//end catch

				finally {
					// clear the interrupt status if the thread was interrupted
					Thread.interrupted();
				}//end finally
				busyWorkers.remove(this);
			}//end try

			catch (InterruptedException interruptedException) {
				Thread.currentThread().interrupt();
			}//end catch
		}//end while
	}

	private static void runSafely(Runnable task) {
		try {
			task.run();
		}//end try

		catch (Exception exception) {
			// do nothing special
		}//end catch

		finally {
			// clear the interrupt status if the thread was interrupted
			Thread.interrupted();
		}//end finally
	}

	/**
	 * The interrupt wakes the thread from a blocking remove, and the cleared running flag ends the
	 * loop.
	 */
	public void stopRequest() {
		running = false;
		thread.interrupt();
	}

	/**
	 * Affects only the current task; the flag is set back to true when the next task starts.
	 */
	public void stopTaskExecution() {
		taskExecutionEnabled = false;
	}

	public boolean isAlive() {
		return thread.isAlive();
	}

	public String toString() {
		return "WokerID: " + workerId + ", isAlive: " + isAlive();
	}

	static void workerLoop(PdfViewerThreadPoolWorker worker) {

		while (worker.running) {
			try {
				// The worker re-registers as idle in the pool before blocking for its next task.
				worker.pool.add(worker);
				worker.currentTask = (PdfViewerPageBufferer) worker.taskQueue.remove();
				worker.taskExecutionEnabled = true;

				worker.currentTask.setThreadPoolWorker(worker);
				// busyWorkers holds this worker only while a task runs; the removal below happens
				// even if the task throws.
				worker.busyWorkers.add(worker);
				try {
					worker.currentTask.run();
				}//end try

				catch (Exception exception) {
					// do nothing special
				}//end catch

				finally {
					// clear the interrupt status if the thread was interrupted
					Thread.interrupted();
				}//end finally
				worker.busyWorkers.remove(worker);
			}//end try

			catch (InterruptedException interruptedException) {
				// Keeps the interrupt status set; the loop then exits only if running has been
				// cleared.
				Thread.currentThread().interrupt();
			}//end catch
		}//end while
	}
}
