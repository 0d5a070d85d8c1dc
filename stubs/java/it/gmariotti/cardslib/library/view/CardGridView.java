// Replacement for cardslib's CardGridView: a GridView showing cards through an external (wrapping) adapter.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;

public class CardGridView extends GridView {

    public CardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the rows through external, which wraps cardAdapter. */
    public void setExternalAdapter(ListAdapter external, CardGridArrayAdapter cardAdapter) {
        setAdapter(external);
    }
}
