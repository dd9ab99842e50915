/*
 * A section heading in the cover picker. Its title doubles as its id, so two headers with the same
 * title share an id.
 */
package com.belrelix.securedocs.core.model.cover;

public class CoverHeader implements CoverType {

    public final String title;

    public CoverHeader(String title) {
        this.title = title;
    }

    @Override
    public CoverTypeEnum getType() {
        return CoverTypeEnum.HEADER;
    }

    @Override
    public String getId() {
        return title;
    }
}
