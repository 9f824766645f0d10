/*
 * Empty interface that only extends IConstantsLog, adding no members.
 */
package com.zenrano.xcontinuous_integration;

import com.zenrano.xcommon.IConstantsLog;

public interface LogConstantsBase extends IConstantsLog {

}
