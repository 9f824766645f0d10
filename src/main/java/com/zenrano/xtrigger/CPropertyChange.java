package com.zenrano.xtrigger;

/**
 * One change of an object's property, as handed to a trigger's on...Updated hooks.
 */
public class CPropertyChange {
}
