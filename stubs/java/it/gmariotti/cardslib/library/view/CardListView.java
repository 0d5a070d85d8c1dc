// Replacement for cardslib's CardListView: a ListView showing cards through an external (wrapping) adapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class CardListView extends ListView {

    public CardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the rows through external, which wraps cardAdapter. */
    public void setExternalAdapter(ListAdapter external, CardArrayAdapter cardAdapter) {
        setAdapter(external);
    }
}
