package com.zenrano.xcommon.thread;

/**
 * Thread constants (none read by name yet).
 */
public interface IConstantsThread {
}
