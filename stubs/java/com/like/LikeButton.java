// Replacement for the Like Button library's LikeButton: a tap toggles the liked state (shown as selected) and tells the listener.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            StateListDrawable icon = new StateListDrawable();
            icon.addState(new int[]{android.R.attr.state_selected}, dot(Color.rgb(0xE5, 0x39, 0x35)));
            icon.addState(new int[0], dot(Color.LTGRAY));
            setImageDrawable(icon);
        }
        // A tap flips the state with no burst animation, unlike the Like Button library, which
        // animates the icon when it becomes liked.
        setOnClickListener(v -> {
            setLiked(!isSelected());
            if (listener != null) {
                if (isSelected()) {
                    listener.liked(this);
                } else {
                    listener.unLiked(this);
                }
            }
        });
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setLiked(Boolean liked) {
        setSelected(liked);
    }

    private GradientDrawable dot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        dot.setSize(size, size);
        return dot;
    }
}
