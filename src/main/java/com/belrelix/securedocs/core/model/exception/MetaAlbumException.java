/*
 * Wraps a lower-level failure from album work in a checked exception, keeping it as the cause.
 */
package com.belrelix.securedocs.core.model.exception;

public class MetaAlbumException extends Exception {

    public MetaAlbumException(Throwable cause) {
        super(cause);
    }
}
