package belriria.simulation.simulationObjects;

import java.util.concurrent.locks.ReentrantLock;

/**
 * This class executes the pilot commands of a panzer on its own thread.
 * A job is handed over with newJob(); once it is processed, the waiting
 * controller is notified until it confirms that it is no longer waiting.
 */
public class PilotCommandProcessor extends Thread
{	
	/**
	 * a new job complete with panzer to be processed, the current sim time and the controller thread for the current
	 * panzer
	 */
	private Panzer panzer;
	private double simulationTime;
	private Thread controllerThread;
	
	/**
	 * We need some syncronization for this class.
	 */
	public ReentrantLock lock = new ReentrantLock();
	private boolean conIsDoneWaiting;
	
	public void newJob( Panzer panzer, double simulationTime, Thread controllerThread)
	{
		lock.lock();
		try
		{
			this.panzer = panzer;
			if( simulationTime < 0)
			{
				throw new IllegalArgumentException("simulationTime must be >= 0");
			}
			this.simulationTime = simulationTime;
			this.controllerThread = controllerThread;
		}
		finally
		{
			lock.unlock();
		}
	}
	
	@Override
	public void run()
	{
		while(true)
		{
			try
			{
				// Besides testing, this clears conIsDoneWaiting while a job is pending, so the
				// loop below waits for a fresh confirmation from the controller.
				if( !isJobDone())
				{		
					panzer.processPilotCommands( simulationTime);
					
					// Clearing panzer marks the job done for isJobDone().
					panzer = null;
					
					// Notifies repeatedly, because a notify sent before the controller starts
					// waiting would be lost. A next job ends it too: the controller may hand it
					// over, and clear the confirmation, before this loop sees the confirmation.
					while( !conHasDoneWaiting() && isJobDone())
					{
						// the controller is now waiting on us, wake him up!
						synchronized( this)
						{
							notify();
						}
					
						yield();
						
						if( this.isInterrupted())
						{
							return;
						}
					}
					continue;
				}
								
				// Polls without blocking while idle. An interrupt ends the thread.
				yield();
				
				if( this.isInterrupted())
				{
					return;
				}
			}
			catch (Exception e)
			{
				System.err.print("Exception");
				if (this.panzer!=null&&this.panzer.getPilot()!=null) System.err.print(" at "+panzer.getPilot().getClass().getSimpleName());
				System.err.println(": "+e.getClass()+"\n"+e.getMessage());
				e.printStackTrace();
				// Any exception ends the thread, so later jobs are never processed.
				return;
			}
		}
	}
		
	public boolean isJobDone()
	{
		lock.lock();
		boolean result = panzer == null;
		if( result == false )
		{
			// This method is called from the controller. He is waiting, until we say we're done...
			conIsDoneWaiting = false;
		}
		lock.unlock();
		
		return result;
	}
	
	public void confirmNoLongerWaiting()
	{
		lock.lock();
		conIsDoneWaiting = true;
		lock.unlock();
	}
	
	private boolean conHasDoneWaiting()
	{
		lock.lock();
		boolean result = conIsDoneWaiting;
		lock.unlock();
		
		return result;
	}
}
