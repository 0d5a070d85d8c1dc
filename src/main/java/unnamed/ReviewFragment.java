/*
 * Shows the user comments for one place or event, fetched as JSON each time the fragment resumes.
 * onCreate reads the category and id from the arguments, and onCreateView finds the progress bar,
 * the empty-state text and the row container. onResume calls loadComments, which picks an endpoint
 * by category and queues a Volley request. A non-empty response replaces the comment list, and
 * showComments rebuilds one row per comment; each row queues its own request for the author's
 * picture.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewFragment extends Fragment {
    private TimeAgoFormatter dateFormatter;
    private int category;
    private int locationId;
    /**
     * Replaced by the parsed list on each non-empty response, and reset to an empty list whenever
     * the view is recreated.
     */
    private List<Comment> comments;
    private TextView noCommentText;
    private ProgressBar progressBar;
    private LinearLayout commentContainer;
    /**
     * Kept from onCreate so that showComments can inflate rows outside onCreateView.
     */
    private LayoutInflater inflater;

    public ReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.category  = getArguments().getInt("cat");
        // The id arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException while the fragment is being created. "cat" is read as an int and
        // is 0 when the key is absent.
        this.locationId = Integer.valueOf(getArguments().getString("id"));
        dateFormatter = new TimeAgoFormatter(getActivity());
        inflater = LayoutInflater.from(getActivity());

        Log.d("ReviewFragment", "category: "+category);
        Log.d("ReviewFragment", "locationID: "+locationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.comments = new ArrayList<>();
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        this.noCommentText = (TextView) view.findViewById(R.id.txt_no_comment_des);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_comment);
        this.commentContainer = (LinearLayout) view.findViewById(R.id.container_komentar);
        return view;
    }

    private void loadComments(){
        if(getArguments() != null){
            // category 88 has its own comment endpoint
            if(this.category!= 88){
                // Any category other than 88, including the default 0, uses the content URL.
                fetchComments(ApiUrl.getContentUrl(this.locationId));
            } else {
                fetchComments(ApiUrl.getEventUrl(this.locationId));
            }
        }
    }

    private void fetchComments(String url){
        AppUtils.logMessage("getKomentar", "URL : "+url);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                // The spinner is hidden before parsing, so it goes away on success, on an empty
                // result and on a parse failure alike.
                progressBar.setVisibility(View.GONE);
                AppUtils.logMessage("getKomentar", "onResponse : "+res.toString());
                try {
                    // A missing "result" key throws JSONException and lands in the catch, which
                    // shows the same no-comment text as an empty array.
                    if (res.getJSONArray("result").length() > 0) {
                        if (comments.size() > 0){
                            AppUtils.logMessage("getKomentar", "onResponse : "+"clear komentar");
                            comments.clear();
                        }
                        comments = JsonHelper.parseComments(res.getJSONArray("result"));
                        showComments(comments);
                        noCommentText.setVisibility(View.GONE);
                    } else {
                        // Removing the old rows matters on refresh: a place whose comments are now
                        // gone would otherwise keep showing the previous list.
                        commentContainer.removeAllViews();
                        noCommentText.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    AppUtils.logMessage("getKomentar", "onResponse : "+e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    noCommentText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.logMessage("getKomentar", "onErrorResponse : "+error.toString());
                AppUtils.showNetworkError(getActivity(), error);
                progressBar.setVisibility(View.GONE);
                noCommentText.setVisibility(View.VISIBLE);
            }
        });
        // The spinner is shown before the request is queued; each listener hides it again.
        progressBar.setVisibility(View.VISIBLE);
        // Tagged "detail", which keeps these requests apart from the per-row picture requests
        // tagged "img".
        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "detail");
    }

    protected void showComments(List<Comment> comments){
        // Clearing first means each resume redraws the list instead of appending a second copy.
        if(commentContainer.getChildCount() > 0) commentContainer.removeAllViews();
        for(Comment comment : comments){
            // Inflating with no parent drops the layout's own root parameters, so the width and
            // height are set by hand below.
            View view = inflater.inflate(R.layout.item_comment_location, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            view.setLayoutParams(params);

            ImageView thumbUser = (ImageView) view.findViewById(R.id.thumb_user_comment);
            TextView username = (TextView) view.findViewById(R.id.comment_username);
            TextView date = (TextView) view.findViewById(R.id.comment_date);
            RatingBar rating = (RatingBar) view.findViewById(R.id.comment_rate);
            TextView commentText = (TextView) view.findViewById(R.id.comment_text);

            username.setText(comment.getUsername());
            date.setText(dateFormatter.getTimeAgo(comment.getTimestamp()));

            // For category 88 the rating bar is hidden, but it still receives the value.
            if(this.category == 88) rating.setVisibility(View.GONE);
            rating.setRating(comment.getRating());
            commentText.setText(comment.getText());

            // load the user's profile photo
            String userImage = ApiUrl.getFacebookPictureUrl(comment.getUserId());
            // One picture request per comment: ten comments start ten requests, and each fills its
            // own row's ImageView whenever it returns, in whatever order they finish.
            loadUserImage(userImage, thumbUser);

            commentContainer.addView(view);
        }
    }

    private void loadUserImage(String url, final ImageView imageView){
        AppUtils.logMessage("DetailLocationActivity", "getImageUserFB : ");
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    // Expects a body shaped like {"data":{"url":...}}; that url is loaded by
                    // Picasso through ImageTransformation.
                    JSONObject data = res.getJSONObject("data");
                    Picasso.get().load(data.getString("url"))
                            .transform(new ImageTransformation())
                            .into(imageView);
                } catch (JSONException e) {
                    // A missing key is only logged, so the ImageView stays as it was inflated.
                    AppUtils.logMessage("DetailLocationActivity.getImageUserFB(...).new Listener() {...}", "onResponse : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Picture failures are only logged; unlike comment failures, no network message is
                // shown to the user.
                AppUtils.logMessage("DetailLocationActivity.getImageUserFB(...).new ErrorListener() {...}", "getImageUserFB : " + error.getMessage());
            }
        });

        BaseApplication.getInstance().addToRequestQueue(jsonRequest, "img");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the comments after the user returns from another
        // screen. By this point the view exists, so the views the listeners use are already set.
        loadComments();
    }


}
