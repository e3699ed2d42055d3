package com.brinemex.pdfone;

import java.util.Vector;

class PoolWorker
{

  private int workerId;
  private static int nextWorkerId;
  private BlockingFifoQueue taskQueue;
  private BlockingFifoQueue idleWorkers;
  private PoolTask currentTask;
  private Vector runningWorkers;
  private Thread thread;
  private volatile boolean running;
  protected boolean canContinueTaskExecution = true;

  public void stopTaskExecution()
  {
	  canContinueTaskExecution = false;
  }
  
  /**
   * Returns unique, continuous worker-id, starting from zero
   * */
  public static synchronized int getNextWorkerID()
  {
    int tempID = nextWorkerId;
    nextWorkerId++;
    return tempID;
  }

  /**
   * Returns worker object properties in string format
   * */
  public String toString()
  {
    return PdfPatternGraphicsState.decode("") + workerId + PdfSearchItem.decode("") + isAlive();
  }

  /**
   * Calls worker's internal task-execution method to get started
   * */
  static void runWorker(PoolWorker poolWorkerArg)
  {
    poolWorkerArg.runTasks();
  }

  /**
   * Main worker loop, runs tasks until the worker is stopped
   * */
  private void runTasks()
  {
    while (running)
    {
      try
      {
        idleWorkers.add(this);
        currentTask = (PoolTask)(taskQueue.remove());
        canContinueTaskExecution = true;
        currentTask.setThreadPoolWorker(this);
        runningWorkers.add(this);
        runSafely(currentTask);
        runningWorkers.remove(this);
      }
      catch (InterruptedException ie)
      {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Indicates worker's thread status, i.e., if worker's thread is alive or not
   * */
  public boolean isAlive()
  {
    return thread.isAlive();
  }

  /**
   * Queues a task for the worker
   * */
  public void process(Runnable runnable) throws InterruptedException
  {
    taskQueue.add(runnable);
  }

  /**
   * Executes the worker's runnable task (i.e., calls its run method) and 
   * ignores any exception thrown by the task
   * */
  private void runSafely(Runnable run)
  {
    try
    {
      run.run();
    }
    catch (Exception e)
    {
      //ignore exception
    }
    finally
    {
      Thread.interrupted();
    }
  }

  /**
   * Interrupts thread execution and sets running flag to false 
   * */
  public void stopRequest()
  {
    running = false;
    thread.interrupt();
  }

  /**
   * Constructor starts the worker-thread and initializes the worker's properties
   * */
  public PoolWorker(BlockingFifoQueue idleQueue, Vector currentWorkers)
  {
    idleWorkers = idleQueue;
    runningWorkers = currentWorkers;
    workerId = getNextWorkerID();
    taskQueue = new BlockingFifoQueue(1);
    running = true;

    Runnable runnable = new Runnable()
    {
      public void run()
      {
        try
        {
          runWorker(PoolWorker.this);
        }
        catch (Exception e) //catching any exception that may occur
        {
        }
      }
    };

    thread = new Thread(runnable, PdfPatternGraphicsState.decode(""));
    thread.setDaemon(true);
    thread.start();
  }

}
