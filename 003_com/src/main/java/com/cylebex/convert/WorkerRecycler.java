package com.cylebex.convert;

/**
 * Adds workers into the pool.
 */
public final class WorkerRecycler extends Thread {	
		
	private SessionFactory pool = null;
	private ConverterProcess worker = null;
	
	/**
	 * Worker recycler.
	 * @param work
	 * @param pool
	 */
	public WorkerRecycler(ConverterProcess work, SessionFactory pool) {
		
		this.worker = work;
		this.pool = pool;
	}
	
	/**
	 * Recycles.
	 */
	@Override
	public final void run() {
		
		try {
			
			// ensure the instance to be fully functional
			if (worker.ensureHealthy() == false) {
				Log.error("could not restart worker " + worker);
				return;
			}
			
			pool.addWorker(worker);			
			Log.info(pool.getPoolSize() + " <- " + worker +  " re-enters the process pool");
			
		} catch (Exception ex) {
			
			Log.error("unable to add Office Document Converter application instance into the process pool");
		}
	}	
}
