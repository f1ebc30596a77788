/*
 * Enumerates the two update modes, ON_RECEIVE and MANUAL.
 */
package com.zennomex.abtesting;

public enum UpdateStrategy {
    ON_RECEIVE,
    MANUAL
}
