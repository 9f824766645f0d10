package com.zenrano.xdatabase_shifter;

import com.zenrano.xcommon.IConstantsLog;

/**Database Shifter logging constants*/
public interface ShifterLogConstants extends IConstantsLog {
	
	//You can use any constants of IConstantsLog interface

}
