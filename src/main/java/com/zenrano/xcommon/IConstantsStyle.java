package com.zenrano.xcommon;

/**
 * Colors and fonts of the user interfaces (none read by name yet).
 */
public interface IConstantsStyle {
}
