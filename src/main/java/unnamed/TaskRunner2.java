/*
 * A thread pool executor that only passes its constructor arguments to the superclass. startThread
 * runs a Runnable on a new thread outside the pool and returns it, and reset does nothing.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskRunner2 extends ThreadPoolExecutor {
    public TaskRunner2(int corePoolSize, int maximunPoolSize, 
    		long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximunPoolSize, keepAliveTime, unit, workQueue);
    }
    public Thread startThread(Runnable r) {
    	Thread t = new Thread(r);
    	t.start();
    	return t; 
    }
    
    public void reset() {
    	 
    }
}
