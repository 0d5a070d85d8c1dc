/*
 * Adds nothing to AppCompatActivity; FavoritedActivity and GalleryActivity extend it.
 */
package com.prineria.mcity.batang;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
