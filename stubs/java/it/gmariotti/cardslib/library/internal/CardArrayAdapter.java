// Replacement for cardslib's CardArrayAdapter: one card frame per Card, with the card's inner layout bound in it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

    public CardArrayAdapter(Context context, List<Card> cards) {
        super(context, 0, cards);
    }

    /**
     * This ignores convertView and builds a new frame for every row, where cardslib reuses
     * recycled card views.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        CardView frame = new CardView(parent.getContext());
        frame.setUseCompatPadding(true);
        View inner = LayoutInflater.from(parent.getContext()).inflate(card.innerLayout, frame, false);
        frame.addView(inner);
        card.setupInnerViewElements(frame, inner);
        if (card.onClickListener != null) {
            frame.setOnClickListener(v -> card.onClickListener.onClick(card, v));
        }
        return frame;
    }
}
