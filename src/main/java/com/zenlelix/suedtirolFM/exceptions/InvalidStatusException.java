/*
 * Checked exception with no message or cause, since only the implicit no-argument constructor
 * exists.
 */
package com.zenlelix.suedtirolFM.exceptions;

public class InvalidStatusException extends Exception {
    private static final long serialVersionUID = 7817038742558434922L;
}
