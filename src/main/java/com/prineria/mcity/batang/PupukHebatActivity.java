/*
 * Shows the activity_pupuk_hebat layout and does nothing else.
 */
package com.prineria.mcity.batang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PupukHebatActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pupuk_hebat);
        }
}
