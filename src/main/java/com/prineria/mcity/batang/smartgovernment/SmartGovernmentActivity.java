/*
 * Lists the labels of R.array.menu_list in a RecyclerView with a left-to-right entrance animation;
 * tapping a row opens UndangActivity for that row's category.
 */
package com.prineria.mcity.batang.smartgovernment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.prineria.mcity.batang.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.MenuLabelAdapter;
import unnamed.RecyclerItemClickListener;

public class SmartGovernmentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_government);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Smart Government");

        // Kept as a list so the click handler can look up the tapped label by position.
        ArrayList<String> menuItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu_list)));

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_left_to_right);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(new MenuLabelAdapter(menuItems));
        // Starts the layout animation for the first layout of the newly attached adapter.
        recyclerView.scheduleLayoutAnimation();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (v, position) -> openUndang(menuItems, v, position)));

    }

    /**
     * The row index becomes "kategori", which UndangActivity maps to one of seven endpoints (0 to
     * 6), so the order of menu_list must match that mapping; the label becomes the next screen's
     * title.
     */
    private void openUndang(ArrayList<String> menuItems, View v, int position) {
        Intent intent = new Intent(this, UndangActivity.class);
        intent.putExtra("kategori", position);
        intent.putExtra("text", menuItems.get(position));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
