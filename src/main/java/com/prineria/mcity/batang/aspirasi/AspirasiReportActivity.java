/*
 * Collects a title and content for one topic and posts them together with the member's stored
 * contact details. The topic comes from the launch extras. readTopic runs again with the result
 * extras when the topic screen returns a pick, replacing id, name and image together. A submit
 * click checks both texts, copies them into fields that getParams reads, and queues a POST. The
 * reply's "status" then decides between showing the tracking number and closing, or showing the
 * server's message.
 */
package com.prineria.mcity.batang.aspirasi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.AspirasiUrls;
import unnamed.SessionManager;

/**
 * Report form for one topic (extras "idCat", "cat", "img"). The topic can be changed through the
 * topic screen in pick mode. The sender's name, email and phone come from the member login.
 */
public class AspirasiReportActivity extends AppCompatActivity {

    /**
     * Matched in onActivityResult so only the topic screen's result changes the topic.
     */
    private static final int REQUEST_PICK_TOPIC = 1;

    /**
     * Topic state, overwritten as a whole by each readTopic call; only categoryId is posted.
     */
    private int categoryId;
    private String categoryName;
    private Uri imageUri;
    private TextView topicText;
    private ImageView attachImage;
    private EditText titleInput, contentInput;
    private String title, content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aspirasi_report);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle("Kirim Aspirasi");

        topicText = (TextView) findViewById(R.id.txt_asp_topic);
        attachImage = (ImageView) findViewById(R.id.img_asp_attach);
        titleInput = (EditText) findViewById(R.id.input_asp_title);
        contentInput = (EditText) findViewById(R.id.input_asp_content);

        readTopic(getIntent().getExtras());

        // Any extra puts the topic screen in pick mode, so it returns the chosen topic here.
        findViewById(R.id.btn_asp_change_topic).setOnClickListener(v -> startActivityForResult(
                new Intent(this, AspirasiKategoriActivity.class).putExtra("pick", true), REQUEST_PICK_TOPIC));
        findViewById(R.id.btn_asp_submit).setOnClickListener(v -> onSubmitClick());
    }

    /**
     * extras must not be null; getInt returns 0 for a missing "idCat", while getString and
     * getParcelable return null, so a topic without an image hides the attachment view.
     */
    private void readTopic(Bundle extras) {
        categoryId = extras.getInt("idCat");
        categoryName = extras.getString("cat");
        imageUri = extras.getParcelable("img");
        topicText.setText(categoryName);
        // Visibility is set in both branches because readTopic can run a second time; without the
        // GONE branch, the previous topic's image would stay on screen after a pick with no image.
        if (imageUri != null) {
            attachImage.setImageURI(imageUri);
            attachImage.setVisibility(View.VISIBLE);
        } else {
            attachImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null result leaves the current topic as it was.
        if (requestCode == REQUEST_PICK_TOPIC && resultCode == Activity.RESULT_OK && data != null) {
            readTopic(data.getExtras());
        }
    }

    private void onSubmitClick() {
        title = titleInput.getText().toString();
        content = contentInput.getText().toString();
        // trim() only decides emptiness; the text is posted untrimmed.
        if (title.trim().equals("")) {
            titleInput.setError(getString(R.string.txt_wajib_input));
            titleInput.requestFocus();
        } else if (content.trim().equals("")) {
            contentInput.setError(getString(R.string.txt_wajib_input));
            contentInput.requestFocus();
        } else {
            sendReport(AspirasiUrls.submitUrl());
        }
    }

    /**
     * Volley delivers both callbacks on the main thread, so the loading indicator shown after
     * queuing is always up before either hides it.
     */
    private void sendReport(String url) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    SessionManager.hideLoading(this);
                    handleSubmitResponse(response);
                },
                error -> {
                    SessionManager.hideLoading(this);
                    AppUtils.showNetworkError(this, error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", String.valueOf(categoryId));
                params.put("title", title);
                params.put("content", content);
                // Sender details are read from preferences when Volley builds the body;
                // getStringFromSP returns "" for a missing key, so a member without a stored email
                // posts an empty "email". The name is read under the key "_preferences".
                params.put("name", AppUtils.getStringFromSP(AspirasiReportActivity.this, "_preferences"));
                params.put("email", AppUtils.getStringFromSP(AspirasiReportActivity.this, "member_email"));
                params.put("telp", AppUtils.getStringFromSP(AspirasiReportActivity.this, "user_telp"));
                params.put("via", "android");
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, "KIRIM ASPIRASI");
        SessionManager.showLoading(this);
    }

    private void handleSubmitResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // getBoolean throws when "status" is missing or not a boolean, and getString throws
            // when "track_id" is missing; either lands in the catch, which shows the failure
            // toast.
            if (reply.getBoolean("status")) {
                AppUtils.showLongToast(this, "Aspirasi terkirim. Nomor lacak: " + reply.getString("track_id"));
                // Closing returns to whichever screen opened the form.
                finish();
            } else {
                AppUtils.showShortToast(this, reply.optString("msg", "Aspirasi gagal dikirim"));
            }
        } catch (JSONException e) {
            // Reached as well when the body is not a JSON object.
            AppUtils.logMessage("AspirasiReportActivity", "handleSubmitResponse : " + e.getMessage());
            AppUtils.showShortToast(this, "Aspirasi gagal dikirim");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
