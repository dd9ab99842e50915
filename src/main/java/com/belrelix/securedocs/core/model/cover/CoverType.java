/*
 * Lets the picker list headers, built-in covers and files together, telling them apart by getType
 * and naming each by getId.
 */
package com.belrelix.securedocs.core.model.cover;

/**
 * An entry of the cover picker: a section header, a built-in cover or a file of the album.
 */
public interface CoverType {

    enum CoverTypeEnum {
        HEADER, PHOTO, FILE
    }

    CoverTypeEnum getType();

    String getId();
}
