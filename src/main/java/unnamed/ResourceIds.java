/*
 * Styleable attribute tables. Each int array lists attribute resource ids, and each constant named
 * after an array is a position in it, used to read a value from a TypedArray obtained with that
 * array.
 */
package unnamed;

public final class ResourceIds {

    public static final class StyleableIds {

        public static final int[] FontFamily = {0x7f0101a1, 0x7f0101a2, 0x7f0101a3, 0x7f0101a4, 0x7f0101a5, 0x7f0101a6};

        /**
         * Positions do not follow declaration order, e.g. fontProviderCerts is 3 while
         * fontProviderPackage is 1.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;

        /**
         * Three attributes; fontStyle is read at position 0, font at 1 and fontWeight at 2.
         */
        public static final int[] FontFamilyFont = {0x7f0101a7, 0x7f0101a8, 0x7f0101a9};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;

        /**
         * Ten attributes, with layout_widthPercent at index 0 and layout_aspectRatio at the last
         * index, 9.
         */
        public static final int[] PercentLayout_Layout = {
                0x7f0101f9, 0x7f0101fa, 0x7f0101fb, 0x7f0101fc, 0x7f0101fd, 0x7f0101fe,
                0x7f0101ff, 0x7f010200, 0x7f010201, 0x7f010202};
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
    }
}
