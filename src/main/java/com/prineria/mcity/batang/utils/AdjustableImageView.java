/*
 * An ImageView that sizes itself to its drawable's aspect ratio when adjustViewBounds is on and
 * exactly one measure dimension is exact. onMeasure works out the free side from the drawable's
 * intrinsic size. isInScrollContainer decides whether that side may exceed the size offered by the
 * parent or is capped by it. Every other case uses the stock ImageView measuring.
 */
package com.prineria.mcity.batang.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AdjustableImageView extends ImageView
{
    /**
     * Mirrors the last value passed to setAdjustViewBounds so onMeasure can check it; false until
     * that setter runs.
     */
    boolean adjustViewBounds;
    public AdjustableImageView(Context context)
    {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds)
    {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getDrawable();

        // With no drawable, or one without a positive intrinsic size, there is no aspect ratio,
        // so default measuring is used.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustViewBounds)
        {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            // when only one dimension is exact, derive the other one from the drawable's aspect ratio
            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY)
            {
                // Integer math that truncates: a 400x200 drawable in an exact 300px height gives
                // 300*400/200 = 600px of width.
                int width = heightSize * dw / dh;
                // Inside a scroll container the derived width is kept whole; otherwise it is
                // capped at the offered width size.
                if (isInScrollContainer())
                    setMeasuredDimension(width, heightSize);
                else
                    setMeasuredDimension(Math.min(width, widthSize), Math.min(heightSize, heightSize));
            }
            else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
            {
                // Example: a 400x200 drawable with an exact 300px width gives 300*200/400 = 150px
                // of height, capped by the height size unless inside a scroll container.
                int height = widthSize * dh / dw;
                if (isInScrollContainer())
                    setMeasuredDimension(widthSize, height);
                else
                    setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(height, heightSize));
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Walks up the parent chain and returns true at the first ViewGroup ancestor whose
     * shouldDelayChildPressedState() is true; returns false when the chain ends or reaches a
     * parent that is not a ViewGroup.
     */
    private boolean isInScrollContainer()
    {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup)
        {
            if (((ViewGroup) p).shouldDelayChildPressedState())
            {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
