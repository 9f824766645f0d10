package com.zenrano.xstudio.patch;

import com.zenrano.xcommon.thread.CThread;

/**
 * A patch that brings the database from one version of its schema to the next (CPatch_<from>_<to>).
 */
public interface DbPatch {

	/** the thread that applies the patch (to report its progress) */
	void setThread(CThread thread);

	/** @return the result of the patch's last statement: negative when one failed and the patch stopped there */
	int apply();
}
