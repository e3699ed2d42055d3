/*
 * One pool thread that loops: it puts itself in the shared idle FIFO, blocks for a task from its
 * own queue, and runs the task while listed in the shared running Vector. process hands it the
 * next task. stopTaskExecution only clears a flag, while stopRequest ends the loop and interrupts
 * the thread. The constructor starts the thread as a daemon.
 */
package com.brinemex.pdfone;

import com.brinemex.pdfone.readers.TtcReader;

import java.util.Vector;

class ThreadPoolWorker {
	/**
	 * Shared by every worker. getNextWorkerID is synchronized so ids stay distinct across threads.
	 */
	private static int workerCount = 0;

	private int workerId;
	
	/**
	 * Reset to true before each task, so a stop only applies to the task running at the time.
	 */
	protected boolean canContinueTaskExecution = true;

	private Thread thread;

	private PdfViewerThreadPoolFIFO idleWorkers; 

	private Vector runningWorkers;

	private PdfViewerThreadPoolFIFO taskQueue;

	private PageRenderer2 currentTask;

	/**
	 * volatile so the loop thread sees stopRequest's write.
	 */
	private volatile boolean running; 
	
	public static synchronized int getNextWorkerID()
	{
		return workerCount++;
	}
	
	public void process(Runnable task) throws InterruptedException
	{
		taskQueue.add(task);
	}

	public void stopTaskExecution()
	{
		canContinueTaskExecution = false;
	}
	
	static void runWorkLoop( final ThreadPoolWorker newWorker ) {
    	newWorker.workLoop( );		
    }
    
    public String toString(){
		return new StringBuffer().insert( 0, PdfSearchItem.decodeString( "" ) ).append( workerId ).append( TtcReader.decodeString( "" ) ).append( isAlive() ).toString();
	}
	
	public ThreadPoolWorker( PdfViewerThreadPoolFIFO idlePageRenderers, Vector runningPageRenderers )  
	{
		idleWorkers = idlePageRenderers; 
		runningWorkers = runningPageRenderers;
		workerId = getNextWorkerID();
		taskQueue = new PdfViewerThreadPoolFIFO(1); 
		running = true;
		// Any exception escaping the work loop is swallowed here, and the thread then ends.
		thread = new Thread( new Runnable() {
            private final ThreadPoolWorker worker;
            {
                worker = ThreadPoolWorker.this;
            }
            public void run() {
            	try{
					ThreadPoolWorker.runWorkLoop( worker );
            	}catch(Exception e){
            	}
            }
		}, PdfSearchItem.decodeString( "" ) );
		// A daemon thread does not keep the JVM alive while it waits for work.
		thread.setDaemon( true );
		thread.start( );
	}
	public boolean isAlive() {
		return thread.isAlive();
	}
	private void runTask( Runnable task )
	{
		try
		{
			task.run();			
		}
		catch(Exception e){
		}
		finally
		{
			// An interrupt that arrives during a task is cleared here. The loop then ends only if
			// running is already false.
			Thread.interrupted(); //clear any pending interrupt() on this thread.
		}
	}
	private void workLoop() {
		while ( running ) {
			try {
				// The worker joins the idle FIFO before blocking, so whoever takes it from there
				// can call process.
				idleWorkers.add( this );
				// Every task must be a PageRenderer2. Any other task throws ClassCastException,
				// which is not caught here and ends the thread.
				currentTask = (PageRenderer2)taskQueue.remove( ); 
				canContinueTaskExecution = true; 

				currentTask.setThreadPoolWorker(this);

				runningWorkers.add( this );
				runTask( currentTask );
				runningWorkers.remove( this );
			} catch ( InterruptedException e ) {
				Thread.currentThread( ).interrupt( );
			}
		}
	}
	public void stopRequest(){
		running= false;
		thread.interrupt( );
	}
}
