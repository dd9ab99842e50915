/*
 * Wraps a lower-level failure from file work in a checked exception, keeping it as the cause.
 */
package com.belrelix.securedocs.core.model.exception;

public class MetaFileException extends Exception {

    public MetaFileException(Throwable cause) {
        super(cause);
    }
}
