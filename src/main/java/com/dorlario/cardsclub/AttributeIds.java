package com.dorlario.cardsclub;

/**
 * The custom attributes the outlined and title text views read with obtainStyledAttributes; each
 * array is in ascending id order (as obtainStyledAttributes needs), and a view reads an attribute
 * at its index here.
 */
public class AttributeIds {

    /** Title views (MyTitleTextView): shadow, then gradient end, mid and start, stroke end and start, stroke width. */
    public static final int[] attrGroup108 = {
            R.attr.shadowColor, R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowRadius,
            R.attr.titleGradientEnd, R.attr.titleGradientMid, R.attr.titleGradientStart,
            R.attr.titleStrokeEnd, R.attr.titleStrokeStart, R.attr.titleStrokeWidth};

    /** Outlined views (TextViewOutline, RadioButtonOutline): shadow, then outline colour and size. */
    public static final int[] attrGroup146 = {
            R.attr.shadowColor, R.attr.shadowDx, R.attr.shadowDy, R.attr.shadowRadius,
            R.attr.textOutlineColor, R.attr.textOutlineSize};
}
