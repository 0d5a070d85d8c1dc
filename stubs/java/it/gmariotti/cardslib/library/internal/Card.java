// Replacement for cardslib's Card: a card built from an inner layout, with an optional click listener.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    private final Context context;
    final int innerLayout;
    OnCardClickListener onClickListener;
    private String id;

    public Card(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    /** Binds the inflated inner layout; parent is the card frame that holds it. */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void setOnClickListener(OnCardClickListener listener) {
        onClickListener = listener;
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
