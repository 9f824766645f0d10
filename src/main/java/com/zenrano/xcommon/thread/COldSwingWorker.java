/*
 * Runs a subclass's construct() on its own thread, then calls finished() on the Swing event
 * thread. The thread runs a ConstructCallback, which stores the result through setValue, clears
 * threadVar in a finally block, then schedules finished(). get() joins the held thread until
 * threadVar yields null and then returns the stored value.
 */
package com.zenrano.xcommon.thread;

import com.zenrano.xcommon.IConstants;

public abstract class COldSwingWorker implements IConstants
{
    private Object            value;  // see getValue(), setValue()
    final ThreadVar           threadVar;

    protected synchronized Object getValue() {
        return value;
    }

    synchronized void setValue(Object x) {
        value = x;
    }

    public abstract Object construct();
    public void finished() {}
    
    public COldSwingWorker() {
        final Runnable finishedCallback = new Runnable() {
            public void run() {
                finished();
            }
        };

        final ConstructCallback doConstruct = new ConstructCallback(COldSwingWorker.this, finishedCallback);
        Thread t = new Thread(doConstruct);

        this.threadVar = new ThreadVar(t);
    }

    public COldSwingWorker(ThreadGroup tg) {
        final Runnable finishedCallback = new Runnable() {
            public void run() {
                finished();
            }
        };

        final ConstructCallback doConstruct = new ConstructCallback(COldSwingWorker.this, finishedCallback);
        Thread t;
        // A null group is accepted and falls back to the plain Thread constructor.
        if (tg != null)
            t = new Thread(tg, doConstruct);
        else
            t = new Thread(doConstruct);

        this.threadVar = new ThreadVar(t);
    }
    
    public void interrupt() {
        Thread t = threadVar.get();
        if (t != null)
            t.interrupt();
        
        // Clearing lets a later get() return at once with whatever value is stored, possibly null.
        this.threadVar.clear();
    }
    
    public Object get() {
        while (true) {  
            Thread t = this.threadVar.get();
            if (t == null)
                return getValue();
            try {
                t.join();
            }
            catch (InterruptedException e) {
                // An interrupted caller gets null, the same result as a construct() that returned
                // null.
                Thread.currentThread().interrupt(); // propagate
                return null;
            }
        }
    }
    
    public void start() {
        Thread t = this.threadVar.get();
        if (t != null)
            t.start();
    }
}
