/*
 * Fits the display's text to its width by measuring it with a copy of the paint and stepping the
 * size down. The width is learned in onMeasure, and before the first measure onTextChanged leaves
 * the size alone. setTextSize is overridden so that both paths report a real change to the
 * listener, along with the previous size.
 */
package com.belrelix.securedocs.core.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The calculator's display. Its text shrinks, down to half its size from the layout, to fit the
 * width, and a listener hears of each change of size. The keypad types into it, so it does not
 * call up the soft keyboard.
 */
public class CalculatorEditText extends AppCompatEditText {

    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(TextView textView, float oldSize);
    }

    /**
     * The layout's size in pixels, read once in the constructor. Fitting always starts from it, so
     * text that gets shorter grows back.
     */
    private final float maximumTextSize;
    private final float minimumTextSize;
    private final Paint measurePaint = new TextPaint();
    /**
     * The text width available in pixels, or -1 until the first measure; a value that is not
     * positive makes fittingTextSize keep the current size.
     */
    private int widthConstraint = -1;
    private OnTextSizeChangeListener onTextSizeChangeListener;

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        maximumTextSize = getTextSize();
        minimumTextSize = maximumTextSize / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setShowSoftInputOnFocus(false);
        }
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        onTextSizeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize(getText()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (widthConstraint > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fittingTextSize(text));
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        float oldSize = getTextSize();
        super.setTextSize(unit, size);
        // Only a size that actually differs is reported, so a fit that lands on the same value
        // does not call the listener.
        if (onTextSizeChangeListener != null && getTextSize() != oldSize) {
            onTextSizeChangeListener.onTextSizeChanged(this, oldSize);
        }
    }

    private float fittingTextSize(CharSequence text) {
        if (widthConstraint <= 0 || text == null) {
            return getTextSize();
        }
        float size = maximumTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        // Steps down by 10 percent each pass, clamped at the minimum. For example, from 48px it
        // goes 43.2, 38.88, 34.99, 31.49, 28.34, 25.51, then 24 instead of 22.96. It stops as soon
        // as the text fits, and text still too wide at 24px stays at 24px.
        while (size > minimumTextSize && measurePaint.measureText(text, 0, text.length()) > widthConstraint) {
            size = Math.max(size * 0.9f, minimumTextSize);
            measurePaint.setTextSize(size);
        }
        return size;
    }
}
