// Stand-in for the Weex engine: a component's own measurement, run by WXComponent.layout.
package com.taobao.weex.layout;

import android.view.View;

public abstract class ContentBoxMeasurement {
    /** Size proposed by the layout on entry (NaN when undefined); the measured size on return. */
    protected float mMeasureWidth;
    protected float mMeasureHeight;
    /** Whether the measured height is an exact one. */
    protected boolean mMeasureExactly;

    /**
     * Runs layoutBefore, measureInternal and layoutAfter for the given box. A NaN size comes with
     * mode MeasureSpec.UNSPECIFIED, a defined one with MeasureSpec.EXACTLY.
     */
    public final void measure(float width, float height) {
        int widthMode = Float.isNaN(width) ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        int heightMode = Float.isNaN(height) ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        mMeasureWidth = width;
        mMeasureHeight = height;
        mMeasureExactly = heightMode == View.MeasureSpec.EXACTLY;
        layoutBefore();
        measureInternal(width, height, widthMode, heightMode);
        layoutAfter(mMeasureWidth, mMeasureHeight);
    }

    public float getWidth() {
        return mMeasureWidth;
    }

    public float getHeight() {
        return mMeasureHeight;
    }

    public abstract void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode);

    public abstract void layoutBefore();

    public abstract void layoutAfter(float width, float height);
}
