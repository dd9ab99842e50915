/*
 * Maps each built-in cover to its full and thumbnail drawables and gives the picker an id made
 * from the constant's position.
 */
package com.belrelix.securedocs.core.model.cover;

import com.belrelix.securedocs.R;

/**
 * The built-in album covers. An album stores the ordinal as its coverPhotoId, so constants are only
 * ever added at the end. The cover picker leaves out the last two.
 */
public enum CoverPhoto implements CoverType {
    BLUE(R.drawable.ic_cover_blue, R.drawable.ic_cover_blue_thumb),
    GREEN(R.drawable.ic_cover_green, R.drawable.ic_cover_green_thumb),
    ORANGE(R.drawable.ic_cover_orange, R.drawable.ic_cover_orange_thumb),
    PURPLE(R.drawable.ic_cover_purple, R.drawable.ic_cover_purple_thumb),
    GREY(R.drawable.ic_cover_grey, R.drawable.ic_cover_grey_thumb),
    TEAL(R.drawable.ic_cover_teal, R.drawable.ic_cover_teal_thumb);

    public final int coverResId;
    public final int thumbResId;

    CoverPhoto(int coverResId, int thumbResId) {
        this.coverResId = coverResId;
        this.thumbResId = thumbResId;
    }

    @Override
    public CoverTypeEnum getType() {
        return CoverTypeEnum.PHOTO;
    }

    @Override
    public String getId() {
        // The id is the ordinal as text: for example GREEN yields "1" and TEAL "5".
        return String.valueOf(ordinal());
    }
}
