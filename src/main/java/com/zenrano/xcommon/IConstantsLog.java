package com.zenrano.xcommon;

/**
 * Logging constants (none read by name yet).
 */
public interface IConstantsLog {
}
