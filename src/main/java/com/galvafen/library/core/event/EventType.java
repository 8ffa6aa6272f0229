/*
 * Outcome an ActionEvent reports: success or failure.
 */
package com.galvafen.library.core.event;

public enum EventType {
    SUCCESS,
    FAILURE
}
