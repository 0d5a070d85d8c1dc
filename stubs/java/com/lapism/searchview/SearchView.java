// Replacement for the lapism SearchView library's SearchView: a search bar, hidden until opened, that reports queries and opening/closing.
package com.lapism.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public static final int VERSION_MARGINS_MENU_ITEM = 2002;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnOpenCloseListener {
        boolean onClose();

        boolean onOpen();
    }

    private final ImageView navigationIcon;
    private final EditText queryText;
    private OnQueryTextListener queryTextListener;
    private OnOpenCloseListener openCloseListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigationIcon = new ImageView(context);
        navigationIcon.setOnClickListener(v -> close(true));
        addView(navigationIcon);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setOnEditorActionListener((v, actionId, event) -> queryTextListener != null
                && queryTextListener.onQueryTextSubmit(queryText.getText().toString()));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setVisibility(GONE);
    }

    public void setNavigationIcon(int resource) {
        navigationIcon.setImageResource(resource);
    }

    public void setHint(int resource) {
        queryText.setHint(resource);
    }

    /** Only the menu-item margins are known; the bar keeps its layout margins. */
    public void setVersionMargins(int version) {
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnOpenCloseListener(OnOpenCloseListener listener) {
        openCloseListener = listener;
    }

    /**
     * The animate flag is ignored here and the bar appears at once, unlike the lapism library,
     * which plays a reveal animation when animate is true.
     */
    public void open(boolean animate) {
        setVisibility(VISIBLE);
        queryText.requestFocus();
        if (openCloseListener != null) {
            openCloseListener.onOpen();
        }
    }

    /**
     * As with open, animate is ignored and the bar is hidden at once.
     */
    public void close(boolean animate) {
        queryText.setText("");
        setVisibility(GONE);
        if (openCloseListener != null) {
            openCloseListener.onClose();
        }
    }
}
