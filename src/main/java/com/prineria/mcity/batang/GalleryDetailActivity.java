/*
 * Shows one gallery photo with its uploader, like and comment totals and a paged comment list, and
 * lets a user logged in through Facebook like, unlike, comment on and share it. onCreate reads the
 * gallery id from the intent and queues Volley requests: a like check when the "islogin"
 * preference is set, the detail request, and an uploader picture lookup. The detail request fills
 * the totals and, when commentCount is positive, starts loadComments at page 0. A like from the
 * button or from a double tap on the photo updates likeCount, liked and the labels on screen
 * before sendLike tells the server. The Facebook Session and UiLifecycleHelper are forwarded the
 * activity lifecycle callbacks, and an opened session marks the user logged in, stores fb_id and
 * username, then re-reads the id and checks the like again.
 */
package com.prineria.mcity.batang;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.capricorn.RayMenu;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.prineria.mcity.batang.utils.AdjustableImageView;
import com.like.LikeButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiUrl;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import unnamed.Comment;
import unnamed.JsonHelper;
import unnamed.AppUtils;
import unnamed.AnalyticsTracker;
import unnamed.TimeAgoFormatter;
import com.like.OnLikeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import unnamed.ImageTransformation;

import xcod.dev.mcitylibs.fab.FloatingActionButton;

public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView uploaderProfileImageView;
    /**
     * Set from the "img" extra; it is shown at once and is also the picture handed to both
     * Facebook share paths.
     */
    String photoUrl;
    private AdjustableImageView photoImage;
    private TextView uploadedByView;
    private EditText commentInput;
    private TextView totalLikeView;
    private TextView totalCommentView;
    private TextView statLikeView;
    /**
     * Forwards every touch on the photo to gestureDetector so DoubleTapListener can turn a double
     * tap into a like or an unlike.
     */
    View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;
    private Bundle intentExtras;
    FloatingActionButton commentButton;
    LikeButton likeButton;
    private TextView viewMoreView;

    private TextView noCommentView;

    private ProgressBar photoLoader;
    private ProgressBar commentLoader;
    private String fbId;
    private String fbPhotoId;
    /**
     * Local like state. checkLiked, the like button and the double tap all write it, and the
     * double tap reads it to choose between liking and unliking.
     */
    private boolean liked = false;
    /**
     * Comes from the "idGal" extra in readIntentExtras and goes into every like, detail, comment
     * and paging URL.
     */
    private int galleryId;
    /**
     * Holds the most recent parsed page of comments, not all the comments rendered so far.
     */
    private List<Comment> comments;
    private TimeAgoFormatter timeFormatter;
    private LinearLayout commentContainer;
    private LayoutInflater inflater;

    private UiLifecycleHelper fbUiHelper;
    /**
     * Shared by the Session restore, open and login calls, and attached and detached in onStart
     * and onStop, so every session change runs updateLoginState.
     */
    private Session.StatusCallback sessionCallback = new SessionStatusListener();

    /**
     * Starts at the server's totalLikes and then moves by one for each like or unlike made here,
     * never going below zero.
     */
    private int likeCount = 0;
    /**
     * Starts at the server's totalComment and grows by one after each successful post;
     * renderComments subtracts the rendered rows from it to size the "more" link.
     */
    private int commentCount = 0;
    private boolean dialogPending = false;
    String uploaderName;
    private boolean loadPending = false;
    /**
     * Holds a suffix with a leading space, so the count and the label can be joined directly, e.g.
     * 3 + " Likes" gives "3 Likes".
     */
    private String likeLabel;
    private String commentLabel;
    /**
     * Page index passed to getItemPageUrl. It starts at 0, loadMoreComments increments it, and a
     * successful post resets it to 0.
     */
    private int commentPage = 0;
    /**
     * Shown only while a comment upload is in flight; both upload callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    private HashMap<String, String> uploadParams;
    Bitmap shareBitmap;

    /**
     * The order is significant: the RayMenu click handler switches on the index, so 0 shares text,
     * 1 shares the image and 2 shares to Facebook.
     */
    private static final int[] menuIcons = {
            R.drawable.ic_news_arc,
            R.drawable.ic_photo_arc,
            R.drawable.ic_fb_arc
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        /*tracker*/
        AnalyticsTracker.trackScreen("Gallery Detail Activity");

        setContentView(R.layout.activity_gallery_detail);

        // The helper has no session callback of its own. It still needs each lifecycle forward
        // below so that the share dialog tracked through it can report back in onActivityResult.
        fbUiHelper = new UiLifecycleHelper(GalleryDetailActivity.this, null);
        fbUiHelper.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        // A "bahasa" value of "id" selects Indonesian text; updateLikeLabel, updateCommentLabel
        // and renderComments repeat the same test.
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            getSupportActionBar().setTitle("Rincian Foto");
        } else {
            getSupportActionBar().setTitle("Photo Details");
        }

        timeFormatter = new TimeAgoFormatter(getApplicationContext());

        /*init progressBar*/
        progressDialog = new ProgressDialog(GalleryDetailActivity.this);
        progressDialog.setMessage("Loading...");

        inflater = LayoutInflater.from(this);

        // Has to run before the URLs below are built, because it sets galleryId and fbId.
        readIntentExtras();

        photoImage = (AdjustableImageView) findViewById(R.id.img_gallery_detail);
        commentContainer = (LinearLayout) findViewById(R.id.container_komentar_photo);
        commentButton = (FloatingActionButton) findViewById(R.id.btnKomenPhoto);
        photoLoader = (ProgressBar) findViewById(R.id.loader_img);
        uploadedByView = (TextView) findViewById(R.id.uploaded_by_detail);
        totalLikeView = (TextView) findViewById(R.id.total_like);
        totalCommentView = (TextView) findViewById(R.id.total_comment);

        noCommentView = (TextView) findViewById(R.id.txt_no_comment_gal);

        statLikeView = (TextView) findViewById(R.id.stat_like);
        commentInput = (EditText) findViewById(R.id.et_komen);
        likeButton = (LikeButton) findViewById(R.id.img_like);

        uploaderProfileImageView = (ImageView) findViewById(R.id.thumb_user_uploaded_gallery);

        commentLoader = (ProgressBar) findViewById(R.id.progress_comment_photo);
        viewMoreView = (TextView) findViewById(R.id.txt_more_comment_gal);

        viewMoreView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                loadMoreComments();
            }
        });

        /*check login state*/
        if (AppUtils.getBooleanFromSP(GalleryDetailActivity.this, "islogin")) {
            String uri = ApiUrl.getGalleryCheckLikeUrl(galleryId, fbId);
            checkLiked(uri);
        }

        // The detail response fills the uploader, the totals and the photo, and it decides whether
        // any comments are requested.
        String url = ApiUrl.getDetailUrl( galleryId );
        loadGalleryDetail( url );

        /*facebook session*/
        Session session = Session.getActiveSession();


        // A session is restored or created only when none is active. A token cached from an
        // earlier login (CREATED_TOKEN_LOADED) is opened without UI, and sessionCallback then runs
        // updateLoginState.
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(GalleryDetailActivity.this, null, sessionCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session(GalleryDetailActivity.this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(GalleryDetailActivity.this).setCallback(sessionCallback));
            }
        }

        /*
        Get intent Data
         */
        intentExtras = getIntent().getExtras();
        // The "img" and "upload" extras show the photo and the uploader name straight away while
        // the detail request is in flight; the detail response overwrites both when it carries
        // "name" or "gallery_photo".
        if (intentExtras != null) {

            if (intentExtras.getString("img") != null) {
                photoUrl = intentExtras.getString("img");
                uploaderName = intentExtras.getString("upload");
                ImageLoader.getInstance().displayImage(photoUrl, photoImage, BaseApplication.getDefaultImageOptions());
                uploadedByView.setText(uploaderName);
            }

            // "idFb" is the uploader's Facebook id; it looks up the round profile picture next to
            // the uploader name.
            fbPhotoId = intentExtras.getString("idFb");
        }

        String imageUrl = ApiUrl.getFacebookPictureUrl(fbPhotoId);
        loadUserImage(imageUrl, uploaderProfileImageView);

        commentButton.setOnClickListener( this );

        AppUtils.logMessage( "ID IMAGE", galleryId+"" );

        // Sets the labels for the zero counts held before any response arrives, so the later
        // setText calls have a non-null suffix.
        updateLikeLabel();
        updateCommentLabel();

        // Measures with UNSPECIFIED specs and lays out the view so that it has a size and can
        // build a drawing cache before the first real layout pass; shareImage copies that cache.
        photoImage.setDrawingCacheEnabled( true );
        photoImage.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        photoImage.layout(0, 0, photoImage.getMeasuredWidth(), photoImage.getMeasuredHeight());
        photoImage.buildDrawingCache( true );

        // Fires when the heart is tapped. When logged in, the UI and counter change first and the
        // request follows. When not logged in, the handler shows a toast and starts the Facebook
        // login instead.
        likeButton.setOnLikeListener(new OnLikeListener()
        {
            @Override
            public void liked(LikeButton button)
            {

                if( AppUtils.getBooleanFromSP( GalleryDetailActivity.this, "islogin" ) ) {
                    /*tracker*/
                    AnalyticsTracker.trackEvent("user interaction", "tap icon like", "icon");
                    likeButton.setLiked(true);
                    statLikeView.setText("Liked");
                    likeCount++;
                    updateLikeLabel();
                    // Counts above 999 show as "999+ ". For example, 1 gives "1 Like" and 2 gives
                    // "2 Likes".
                    String likeStr = likeCount > 999 ? "999+ " : String.valueOf( likeCount );
                    totalLikeView.setText( likeStr + likeLabel );
                    liked = true;
                    String uri = ApiUrl.getGalleryLikeUrl( galleryId, fbId );
                    sendLike( uri );
                } else {
                    AppUtils.showShortToast( getApplicationContext(), getResources().getString( R.string.login_req ) );
                    openFacebookLogin();
                }

            }

            @Override
            public void unLiked(LikeButton button)
            {
                if( AppUtils.getBooleanFromSP( GalleryDetailActivity.this, "islogin" ) ) {
                    /*tracker*/
                    AnalyticsTracker.trackEvent("user interaction", "tap icon unlike", "icon");
                    likeButton.setLiked(false);
                    statLikeView.setText( "Like" );
                    // Keeps the counter from going negative when the server reported no likes.
                    if (likeCount != 0)
                        likeCount--;
                    updateLikeLabel();
                    updateCommentLabel();
                    String likeStr = likeCount > 999 ? "999+ " : String.valueOf( likeCount );
                    totalLikeView.setText( likeStr + likeLabel );
                    liked = false;
                    String uri = ApiUrl.getGalleryUnlikeUrl( galleryId, fbId );
                    sendLike( uri );
                } else {
                    AppUtils.showShortToast( getApplicationContext(), getResources().getString( R.string.login_req ) );
                    openFacebookLogin();
                }

            }
        });

        // One ImageView is added per icon, and the loop index is copied into a final local so that
        // each click listener keeps its own position.
        RayMenu rayMenu = (RayMenu) findViewById( R.id.ray_menu );
        final int itemCount = menuIcons.length;

        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView( this );
            item.setImageResource( menuIcons[i] );

            final int position = i;
            rayMenu.addItem(item, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    switch (position) {
                        case 0:
                            /*tracker*/
                            AnalyticsTracker.trackEvent("user interaction", "tap icon share info", "icon");
                            shareText();
                            break;

                        case 1:
                            /*tracker*/
                            AnalyticsTracker.trackEvent("user interaction", "tap icon share photo", "icon");
                            shareImage();
                            break;

                        case 2:
                            /*tracker*/
                            AnalyticsTracker.trackEvent("user interaction", "tap icon share to facebook", "icon");
                            /*check if user login*/
                            if (AppUtils.getBooleanFromSP(GalleryDetailActivity.this, "islogin")) {

                                // The native share dialog is used when the installed Facebook app
                                // supports it; otherwise shareViaFacebookFeed opens the web feed
                                // dialog.
                                if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                                        FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                                    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder( GalleryDetailActivity.this )
                                            .setLink("https://play.google.com/store/apps/details?id=com.prineria.mcity.batang")
                                            .setName( getResources().getString( R.string.app_name ) + getResources().getString( R.string.app_tagline ) )
                                            .setCaption("Photo by " + uploaderName)
                                            .setPicture( photoUrl )
                                            .setDescription("Be the first to comment and like this photo. Get in Google Play Now")
                                            .build();
                                    // Registers the dialog call with the helper so that its
                                    // result, which comes back through onActivityResult, reaches
                                    // the callback given there.
                                    fbUiHelper.trackPendingDialogCall(shareDialog.present());

                                } else {
                                    shareViaFacebookFeed();
                                }
                            } else {
                                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                                openFacebookLogin();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } );
        }

        // Detects double taps on the photo. Because DoubleTapListener returns true from onDown,
        // the photo keeps receiving the rest of each gesture.
        gestureDetector = new GestureDetector( GalleryDetailActivity.this, new DoubleTapListener() );

        touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return gestureDetector.onTouchEvent( motionEvent );
            }
        };
        photoImage.setOnTouchListener( touchListener );

    }

    /*
    Intent Data Grabber
     */
    private void readIntentExtras()
    {
        // getExtras is called on the bundle without a null check, so the activity needs an intent
        // that carries extras. A missing "idGal" reads as 0.
        intentExtras = getIntent().getExtras();

        /*grab data from intent extras*/
        galleryId = intentExtras.getInt( "idGal" );
        // fbId comes from preferences rather than the intent, so calling this again after
        // fetchUserData picks up a newly saved id.
        fbId = AppUtils.getStringFromSP(getApplicationContext(), "fb_id");


        AppUtils.logMessage("ID FB", fbId);
    }

    /**
     * English pluralises only above one: 0 and 1 give " Like" and 2 gives " Likes". Indonesian
     * uses one form for every count.
     */
    private void updateLikeLabel()
    {
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            likeLabel = " Menyukai";
        } else {
            likeLabel = likeCount > 1 ? " Likes" : " Like";
        }

    }

    /**
     * Follows the same rule as updateLikeLabel: 1 comment gives " Comment" and 5 gives "
     * Comments".
     */
    private void updateCommentLabel()
    {
        if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
            commentLabel = " Komentar";
        } else {
            commentLabel = commentCount > 1 ? " Comments" : " Comment";
        }

    }

    /**
     * Expects {"result":[{...}]} and reads only the first element. Any of "name", "totalLikes",
     * "totalComment" and "gallery_photo" that is missing leaves the current value in place. A
     * missing or empty array throws JSONException, which is logged, and none of the fields after
     * the failing read are applied.
     */
    private void loadGalleryDetail(String uri)
    {
        JsonObjectRequest photoRequest = new JsonObjectRequest(Method.GET, uri, null, new Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {


                AppUtils.logMessage("GalleryDetailActivity.getImageByID", "getImageByID : " + response.toString());
                try {
                    JSONObject result = response.getJSONArray("result").getJSONObject(0);

                    if (result.has("name"))
                        uploadedByView.setText(result.getString("name"));

                    if (result.has("totalLikes"))
                        likeCount = result.getInt("totalLikes");

                    updateLikeLabel();
                    totalLikeView.setText(String.valueOf(likeCount) + likeLabel);

                    if (result.has("totalComment")) {
                        commentCount = result.getInt("totalComment");
                    }

                    updateCommentLabel();
                    totalCommentView.setText(String.valueOf(commentCount) + commentLabel);

                    if (result.has("gallery_photo")) {
                        // The server sends a file name, and ApiUrl.getGalleryFileUrl turns it into
                        // the full image URL.
                        String galleryPhotoUrl = ApiUrl.getGalleryFileUrl(result.getString("gallery_photo"));

                        // Both completion and failure hide photoLoader, so the spinner does not
                        // stay over a photo that failed to load.
                        ImageLoader.getInstance().displayImage(galleryPhotoUrl, photoImage, BaseApplication.getDefaultImageOptions(), new SimpleImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                            {
                                photoLoader.setVisibility( View.GONE );
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                photoLoader.setVisibility( View.GONE );
                            }
                        });



                    }

                    // Comments are requested only when the server reports some, starting from the
                    // current commentPage. With zero, the empty-state text is shown and the
                    // comment spinner is hidden.
                    if (commentCount > 0) {
                        noCommentView.setVisibility( View.GONE );
                        String uri = ApiUrl.getItemPageUrl( galleryId, commentPage );
                        loadComments( uri );
                    } else {
                        commentLoader.setVisibility( View.GONE );

                        noCommentView.setVisibility( View.VISIBLE );
                    }



                } catch (JSONException e) {
                    AppUtils.logMessage("GalleryDetailActivity.getImageByID", "onResponse : " + e.getMessage());
                }
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressDialog.dismiss();
            }
        });

        // The comment spinner is shown before the request is queued, because the detail response
        // decides whether comments load.
        commentLoader.setVisibility( View.VISIBLE );
        BaseApplication.getInstance().addToRequestQueue( photoRequest, "GalleryDetail" );

    }

    /**
     * Serves both like and unlike; the URL passed in decides which. The screen has already
     * changed, so the response is only parsed and nothing is rolled back.
     */
    private void sendLike(String uri)
    {
        AppUtils.logMessage("Set Like", uri);

        JsonObjectRequest likeRequest = new JsonObjectRequest(Method.GET, uri, null, new Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    JSONObject result = response.getJSONArray("result").getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });

        BaseApplication.getInstance().addToRequestQueue( likeRequest, "like" );

    }

    /**
     * Expects a "result" object holding a boolean "response". True sets liked, the heart and
     * "Liked"; false clears all three. A missing key is logged, and the state stays unchanged.
     */
    private void checkLiked(String uri)
    {
        JsonObjectRequest checkLikedRequest = new JsonObjectRequest(Method.GET, uri, null, new Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                AppUtils.logMessage("GalleryDetailActivity", "cekLiked : " + response.toString());
                try {
                    JSONObject result = response.getJSONObject("result");

                    if (!result.getBoolean("response")) {
                        liked = false;
                        likeButton.setLiked(false);
                        statLikeView.setText( "Like" );
                    } else {
                        liked = true;
                        likeButton.setLiked(true);
                        statLikeView.setText( "Liked" );
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

            }
        });

        BaseApplication.getInstance().addToRequestQueue(checkLikedRequest, "ceklike");
    }

    /**
     * Appends one row per comment to commentContainer without clearing it, so each page adds to
     * the ones already shown. It then updates the "more" link from commentCount and the total row
     * count.
     */
    private void renderComments(List<Comment> comments)
    {
        // The total from the server plus any comments posted here; rows already rendered are
        // subtracted from it below.
        int totalComment = commentCount;


        for (Comment comment : comments) {

            // Inflated without a parent, so the layout params, including the 10 px bottom margin,
            // are set by hand before the row is added.
            View commentView = inflater.inflate(R.layout.item_comment_gallery, null);
            LinearLayout.LayoutParams commentViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentViewParam.setMargins(0, 0, 0, 10);
            commentView.setLayoutParams(commentViewParam);

            TextView senderView = (TextView) commentView.findViewById(R.id.sender_com_gallery);
            TextView timeView = (TextView) commentView.findViewById(R.id.time_com_gallery);
            TextView contentView = (TextView) commentView.findViewById(R.id.coment_gallery);
            ImageView commentImageProfile = (ImageView) commentView.findViewById( R.id.thumb_com_gallery );

            senderView.setText(comment.getSenderName());
            timeView.setText(timeFormatter.getTimeAgo(comment.getCreatedAt()));
            contentView.setText(comment.getText());

            // Each commenter's picture is a separate lookup keyed by that comment's user id.
            String url = ApiUrl.getFacebookPictureUrl( comment.getUserId() );
            loadUserImage( url, commentImageProfile );

            commentContainer.addView(commentView);
        }

        // For example, with commentCount 12 and 10 rows the link reads "view 2 more comments",
        // with 11 rows it reads "view 1 more comment", and with 12 rows it is hidden.
        int remainingComments = totalComment - commentContainer.getChildCount();
        viewMoreView.setVisibility( View.VISIBLE );
        if (remainingComments > 1) {

            if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                viewMoreView.setText("lihat " + remainingComments + " komentar lainnya");
            } else {
                viewMoreView.setText("view " + remainingComments + " more comments");
            }

        } else if (remainingComments == 1) {

            if (AppUtils.getStringFromSP(getApplicationContext(), "bahasa").equalsIgnoreCase("id")) {
                viewMoreView.setText("lihat " + remainingComments + " komentar lainnya");
            } else {
                viewMoreView.setText("view " + remainingComments + " more comment");
            }

        } else {
            // Hidden once every reported comment is shown, until a reload leaves some unshown.
            viewMoreView.setVisibility( View.GONE );
        }

        commentLoader.setVisibility( View.GONE );

    }

    /**
     * Every click through this listener is tracked first. Only the comment button then acts, and
     * only when logged in and the input is not empty; an empty input does nothing.
     */
    @Override
    public void onClick(View view)
    {
        /*tracker*/
        AnalyticsTracker.trackEvent("user interaction", "tap button comment gallery", "button");

        if (view == commentButton) {

            if (AppUtils.getBooleanFromSP(GalleryDetailActivity.this, "islogin")) {
                if( !TextUtils.isEmpty( commentInput.getText().toString() ) ) {
                    String uri = ApiUrl.getGalleryCommentUrl();
                    uploadComment( uri );
                }
            } else {
                AppUtils.showShortToast(getApplicationContext(), getResources().getString(R.string.login_req));
                openFacebookLogin();
            }
        }
    }

    /**
     * Posts the comment from commentInput as a form. A success bumps the local total and reloads
     * the first page; a failure dismisses the dialog and shows a network error.
     */
    private void uploadComment(String uri)
    {
        // The form body of the POST comes from getParams below.
        StringRequest commentUploadRequest = new StringRequest( Method.POST, uri, new Listener<String>() {
            @Override
            public void onResponse(String response){
                progressDialog.dismiss();
                /*clear comment box*/
                commentInput.setText( "" );
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the soft keyboard opened for commentInput once the post has succeeded.
                inputManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                AppUtils.logMessage("GalleryDetailActivity.uploadComment", "uploadComment : " + response );

                // The total is raised locally rather than fetched again, so the label and the
                // "more" count include the new comment straight away.
                commentCount++;
                updateCommentLabel();
                String commentStr = commentCount > 999 ? "999+ " : String.valueOf( commentCount );
                totalCommentView.setText( commentStr + commentLabel );

                // The container is emptied before reloading, so the list is rebuilt from the
                // first page and not appended after the existing rows; "more" then pages on from
                // there.
                if( commentContainer.getChildCount() > 0 )
                    commentContainer.removeAllViews();
                commentPage = 0;

                String url = ApiUrl.getItemPageUrl( galleryId, commentPage );
                loadComments( url );

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                AppUtils.logMessage("GalleryDetailActivity.uploadComment", "uploadComment : " + error );
                AppUtils.showNetworkError( GalleryDetailActivity.this, error );

            }
        })
        {
            // Volley reads the params when it builds the request body, so the comment text is
            // taken from the input at send time rather than when the request was created.
            @Override
            public Map<String, String> getParams() throws AuthFailureError
            {
                uploadParams = new HashMap<>();

                String name = AppUtils.getStringFromSP(GalleryDetailActivity.this, "username");

                // The gallery id is sent as a string, and the user id and name are the ones stored
                // by fetchUserData.
                uploadParams.put( "gallery_id", "" + galleryId );
                uploadParams.put( "user_id", AppUtils.getStringFromSP( GalleryDetailActivity.this, "fb_id" ));
                uploadParams.put( "name", name );
                AppUtils.logMessage("GalleryDetailActivity.uploadComment", "getParams : " + commentInput.getText().toString());

                uploadParams.put( "comment", "" + commentInput.getText().toString());

                return uploadParams;
            }
        };

        // The dialog appears before queuing, and both response paths dismiss it.
        progressDialog.show();
        BaseApplication.getInstance().addToRequestQueue(commentUploadRequest, "upload");
    }

    /**
     * Loads one page of comments. A non-empty "result" array is parsed by
     * JsonHelper.parsePhotoComments and rendered. An empty array only hides the spinner and the
     * empty-state text and adds no rows. A failed request shows the empty-state text.
     */
    private void loadComments(String uri)
    {
        JsonObjectRequest photoRequest = new JsonObjectRequest(Method.GET, uri, null, new Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {

                // Both indicators are hidden before parsing, so a bad body still clears the
                // spinner.
                commentLoader.setVisibility( View.GONE );
                noCommentView.setVisibility( View.GONE );

                AppUtils.logMessage("GalleryDetailActivity.getKomen", "onResponse : " + response.toString());
                try {
                    JSONArray results = response.getJSONArray("result");
                    if (results.length() > 0) {
                        if( comments != null && comments.size() > 0 )
                            comments.clear();

                        comments = JsonHelper.parsePhotoComments( response.getJSONArray( "result" ) );
                        renderComments( comments );
                    }

                } catch (JSONException e) {
                    AppUtils.logMessage("GalleryDetailActivity.getKomen", "onResponse : " + e.getMessage());
                }
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

                commentLoader.setVisibility( View.GONE );
                noCommentView.setVisibility( View.VISIBLE );

                AppUtils.logMessage("GalleryDetailActivity.getKomen", "getKomen : " + error.getMessage());
            }
        });

        // Shows the spinner and hides the empty-state text for each request, including each extra
        // page.
        commentLoader.setVisibility( View.VISIBLE );
        noCommentView.setVisibility( View.GONE );

        BaseApplication.getInstance().addToRequestQueue( photoRequest, "comment" );
    }

    /**
     * Loads a profile picture in two steps: the JSON at uri must carry data.url, and Picasso then
     * loads that URL into targetView through ImageTransformation. A response without "data" or
     * "url" is logged, and the view keeps its current image.
     */
    private void loadUserImage(String uri, final ImageView targetView)
    {
        AppUtils.logMessage("DetailLocationActivity", "getImageUserFB : ");

        JsonObjectRequest imageRequest = new JsonObjectRequest(Method.GET, uri, null, new Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try {
                    JSONObject data = response.getJSONObject("data");
                    AppUtils.logMessage("GalleryDetailActivity.getImageUserFB", "onResponse : " + data.getString( "url" ) );

                    Picasso.get()
                            .load(data.getString( "url" ))
                            .transform(new ImageTransformation())
                            .into(targetView);


                } catch (JSONException e) {
                    AppUtils.logMessage("DetailLocationActivity.getImageUserFB", "onResponse : " + e.getMessage());
                }
            }
        }, new ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                AppUtils.logMessage("DetailLocationActivity.getImageUserFB", "getImageUserFB : " + error.getMessage());
            }
        });

        BaseApplication.getInstance().addToRequestQueue( imageRequest, "img" );

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The up arrow in the action bar is handled as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState)
    {
        super.onSaveInstanceState(savedState);

        // The Facebook session is stored in the bundle, which lets onCreate pass it to
        // Session.restoreSession when the activity is recreated.
        Session session = Session.getActiveSession();
        Session.saveSession(session, savedState);
        fbUiHelper.onSaveInstanceState(savedState);

    }

    @Override
    public void onResume()
    {
        // Offline, both the login refresh and the helper's resume are skipped, and only the super
        // call runs.
        if (AppUtils.isNetworkConnected(GalleryDetailActivity.this)) {

            updateLoginState();
            fbUiHelper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        fbUiHelper.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        fbUiHelper.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the removal in onStop, so session changes reach this activity only while it
        // is started.
        Session.getActiveSession().addCallback( sessionCallback );
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Session.getActiveSession().removeCallback( sessionCallback );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
       // The session gets the result first so that a login started from here can finish; the
       // helper then handles any pending share dialog result and logs its outcome.
       Session.getActiveSession().onActivityResult( GalleryDetailActivity.this, requestCode, resultCode, data );
        fbUiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                String TAG = "Activity";
                Log.e(TAG, String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                String TAG = "Activity";
                Log.i(TAG, "Success!");
            }
        });
    }

    /**
     * Runs updateLoginState on every session state change, whatever the state or any exception.
     */
    class SessionStatusListener implements Session.StatusCallback {

        private SessionStatusListener() {}

        @Override
        public void call(Session session, SessionState sessionState, Exception e) {
            updateLoginState();
        }

    }

    /*
        Session State Grabber
     */
    public void updateLoginState()
    {
        // Only an opened session acts: it sets "islogin" and fetches the profile. Other states
        // leave the stored flag as it is.
        Session session = Session.getActiveSession();
        if( session.isOpened() ) {
            AppUtils.logMessage("GalleryDetailActivity", "updateState : User Logged");
            AppUtils.saveBoolean( GalleryDetailActivity.this, "islogin", true );
            fetchUserData( session );
        }
    }

    /**
     * Lets a double tap on the photo do the same as the heart button, choosing a like or an unlike
     * from the current liked flag.
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
    {

        private DoubleTapListener() {}

        @Override
        public boolean onDoubleTap(MotionEvent e)
        {
            if( AppUtils.getBooleanFromSP( GalleryDetailActivity.this, "islogin" ) ) {
                // Not yet liked, so this tap likes; it uses the same steps as the button's liked
                // callback.
                if( !liked ) {
                    /*tracker*/
                    AnalyticsTracker.trackEvent("user interaction", "tap icon like", "icon");
                    likeButton.setLiked(true);
                    statLikeView.setText("Liked");
                    likeCount++;
                    updateLikeLabel();
                    String likeStr = likeCount > 999 ? "999+ " : String.valueOf( likeCount );
                    totalLikeView.setText( likeStr + likeLabel );
                    liked = true;
                    String uri = ApiUrl.getGalleryLikeUrl( galleryId, fbId );
                    sendLike( uri );

                } else {
                    /*tracker*/
                    AnalyticsTracker.trackEvent("user interaction", "tap icon unlike", "icon");
                    likeButton.setLiked(false);
                    statLikeView.setText( "Like" );
                    // Keeps the counter at zero or above, as in the button's unLiked callback.
                    if( likeCount != 0)
                        likeCount--;

                    updateLikeLabel();
                    updateCommentLabel();
                    String likeStr = likeCount > 999 ? "999+ " : String.valueOf( likeCount );
                    totalLikeView.setText( likeStr + likeLabel );
                    liked = false;
                    String uri = ApiUrl.getGalleryUnlikeUrl( galleryId, fbId );
                    sendLike( uri );

                }
            } else {
                AppUtils.showShortToast( getApplicationContext(), getResources().getString( R.string.login_req ) );
                openFacebookLogin();
            }

            // Returning true marks the double tap as handled.
            return true;
        }

        /**
         * Returning true from onDown makes the touch listener claim the gesture, which the
         * detector needs in order to see the second tap.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

    }

    /**
     * A session that is neither opened nor closed, such as a freshly created one, is opened for
     * reading in place. Otherwise a new active session is opened with the login UI allowed; both
     * paths report back through sessionCallback.
     */
    private void openFacebookLogin()
    {
        Session session = Session.getActiveSession();
        if( !session.isOpened() && !session.isClosed() ) {
            AppUtils.logMessage("GalleryDetailActivity", "loginFB : ");
            session.openForRead(new Session.OpenRequest( GalleryDetailActivity.this )
                    .setCallback(sessionCallback));
        } else {
            Session.openActiveSession( GalleryDetailActivity.this, true, sessionCallback );
        }
    }

    /**
     * Asks the Graph API for "/me" with the given session. On success it stores the user's "id"
     * and "name" as fb_id and username, reloads fbId and checks the like again under that id. An
     * error response changes nothing.
     */
    private void fetchUserData(Session session)
    {
        Request userDataRequest = new Request(session, "/me", null, HttpMethod.GET, new Request.Callback()
        {
            @Override
            public void onCompleted(Response response)
            {
                AppUtils.logMessage("getUserData ", "onCompleted : " + response);

                if (response.getError() == null) {
                    try {
                        // The graph object is copied into a plain JSONObject before the "id" and
                        // "name" fields are read.
                        JSONObject user = new JSONObject(response.getGraphObject().getInnerJSONObject().toString());
                        AppUtils.logMessage("getUserData ", "onCompleted : " + user.toString());
                        AppUtils.saveString(GalleryDetailActivity.this, "fb_id", user.getString("id"));
                        AppUtils.saveString(GalleryDetailActivity.this, "username", user.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Re-reads the extras so that fbId picks up the fb_id just saved before the
                    // like check URL is built.
                    readIntentExtras();

                    String uri = ApiUrl.getGalleryCheckLikeUrl(galleryId, fbId);
                    checkLiked(uri);
                }
            }
        });

        userDataRequest.executeAsync();
    }

    /**
     * The fallback when the native share dialog is not available. It opens the web feed dialog on
     * the active session with the same name, caption, description and picture as the native
     * dialog, and reports the result in a toast.
     */
    private void shareViaFacebookFeed()
    {
        Bundle fbParams = new Bundle();

        String tagline = getResources().getString( R.string.app_tagline ).equals( "" ) ? "" : getResources().getString( R.string.app_tagline );
        fbParams.putString("name", getResources().getString( R.string.app_name )+tagline );
        fbParams.putString("caption", "Photo by " + uploaderName);
        fbParams.putString("description", "Be the first to comment and like this photo. Get in Google Play Now");
        fbParams.putString("link", "https://play.google.com/store/apps/details?id=com.prineria.mcity.batang");
        fbParams.putString("picture", photoUrl);

        WebDialog feedDialog =
                (
                        new WebDialog.FeedDialogBuilder( GalleryDetailActivity.this, Session.getActiveSession(), fbParams ))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                if (error == null) {
                                    // A post id means the story was posted
                                    final String postId = values.getString("post_id");
                                    if (postId != null) {
                                        AppUtils.showLongToast(getApplicationContext(), "Success Post Story");
                                    } else {
                                        AppUtils.showLongToast(getApplicationContext(), "Cancelled Post Story");
                                    }
                                } else if (error instanceof FacebookOperationCanceledException) {
                                    // Dialog was cancelled
                                    AppUtils.showLongToast(getApplicationContext(), "Cancelled Post Story");
                                } else {
                                    // Any other failure
                                    AppUtils.showLongToast(getApplicationContext(), "Failed Post Story");
                                }
                            }

                        })
                        .build()
                ;
        feedDialog.show();
    }

    private Intent shareImage()
    {
        Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareBitmap = Bitmap.createBitmap( photoImage.getDrawingCache() );
        String path = MediaStore.Images.Media.insertImage(getContentResolver(),shareBitmap,"mcity",null);
        // MediaStore.Images.Media.insertImage returns the new image's URI as a string, which is
        // parsed here for EXTRA_STREAM.
        Uri screenShotUri = Uri.parse(path);

        shareIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra( Intent.EXTRA_STREAM, screenShotUri );
        shareIntent.setType("image/*");
        startActivity(shareIntent);

        return shareIntent;
    }

    /**
     * Sends a plain-text ACTION_SEND with a subject built from the app name and a body naming the
     * uploader.
     */
    private Intent shareText()
    {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString( R.string.app_name ) + " - Please Like This Photo");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Take a look\n" +
                "Photo By : " + uploaderName + "\n" +
                "Get In Google Play\n" +
                "https://play.google.com/store/apps/details?id=com.prineria.mcity.batang");
        GalleryDetailActivity.this.startActivity(shareIntent);

        return shareIntent;
    }

    /**
     * Requests the next page; for example, a move from page 0 to page 1. Because renderComments
     * appends, the new rows go below the current ones.
     */
    private void loadMoreComments()
    {
        commentPage++;

        String uri = ApiUrl.getItemPageUrl( galleryId, commentPage );
        loadComments( uri );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Removes every rendered comment row once the super call has run.
        if( commentContainer.getChildCount() > 0 )
            commentContainer.removeAllViews();
    }
}
