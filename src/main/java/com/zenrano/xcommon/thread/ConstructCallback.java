package com.zenrano.xcommon.thread;

import javax.swing.SwingUtilities;

// Runs construct() on the worker thread, then schedules the finished callback on the event thread.
class ConstructCallback implements Runnable
 {
    final COldSwingWorker  worker;
    final Runnable         callback;

    ConstructCallback(COldSwingWorker worker, Runnable callback) {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            worker.setValue(worker.construct());
        }
        finally {
            // This is cleared in finally so get() stops waiting even when construct() throws. In
            // that case finished() is never scheduled.
            worker.threadVar.clear();
        }

        SwingUtilities.invokeLater(callback);
    }
}
