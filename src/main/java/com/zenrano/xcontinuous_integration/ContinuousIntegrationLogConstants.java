/*
 * Empty interface that only extends LogConstantsBase, adding no members.
 */
package com.zenrano.xcontinuous_integration;

public interface ContinuousIntegrationLogConstants extends LogConstantsBase {

}
