package com.zenrano.ximporter;

import com.zenrano.xcommon.IConstantsLog;

//
// ---> LogConstants
//

public interface LogConstants extends IConstantsLog
{
}
