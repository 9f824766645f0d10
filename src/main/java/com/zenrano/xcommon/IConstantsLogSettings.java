package com.zenrano.xcommon;

/**
 * Log settings constants (none read by name yet).
 */
public interface IConstantsLogSettings {
}
