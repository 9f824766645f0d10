package com.zenrano.xcommon.type.descriptor;

/**
 * The base of the values read from a database row.
 */
public class CDescriptor {
}
