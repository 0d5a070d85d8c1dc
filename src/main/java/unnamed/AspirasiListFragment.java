/*
 * Shows the aspirasi entries of the manager's units as an animated card list with pull-to-refresh
 * and paging on scroll. A posted runnable loads page 1 once the view exists. fetchPage and
 * fetchFirstPage issue Volley GET requests, parse the "result" array through AspirasiJsonParser
 * and append AspirasiCard objects through addCards. onScroll calls loadNextPage when the last row
 * is visible, guarded by the shared isLoading and noMoreData flags, while refreshList resets the
 * page and flags. Tapping a card opens the detail activity with the card's fields as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;
import com.prineria.mcity.batang.aspirasi.AspirasiDetailActivityOld;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Fragment listing the aspirasi of the manager's units
 *
 * */
public class AspirasiListFragment extends Fragment implements AbsListView.OnScrollListener{

    private CardListView cardListView;
    private CardArrayAdapter cardAdapter;
    /**
     * The adapter's backing list; it is cleared together with aspirasiList and the adapter so the
     * three stay in step.
     */
    private List<Card> cards;
    /**
     * Holds only the most recently parsed page, replaced on each response, while cards keeps
     * accumulating across pages.
     */
    private List<AspirasiModel> aspirasiList;

    ImageLoader imageLoader;

    /**
     * Read from the fragment arguments and appended to each page URL as the units parameter.
     */
    private String unitFilter;
    /**
     * Set true by loadNextPage before a request and reset when a response arrives. While true,
     * onScroll does nothing.
     */
    private boolean isLoading = false;
    /**
     * Set when a page comes back empty, which stops further paging until refreshList clears it.
     */
    private boolean noMoreData = false;
    private int scrollOffset = 0;
    /**
     * Number of the last page requested, starting at 1 and incremented by loadNextPage.
     */
    private int page = 1;
    RelativeLayout emptyView;
    SwipeRefreshLayout swipeRefresh;
    ProgressBar progressBar;
    TimeAgoFormatter dateFormatter;

    /**
     * The filter is stored with a trailing space. The URL then ends in "&units=" plus the filter
     * plus a space; for example "5" is sent as "5 ".
     */
    public static AspirasiListFragment newInstance(String typeFilter){
        AspirasiListFragment fragment = new AspirasiListFragment();
        Bundle args = new Bundle();
        args.putString("unitFilter", typeFilter +" ");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daftar_aspirasi, container, false);
        unitFilter = getArguments().getString("unitFilter");

        cardListView = (CardListView) view.findViewById(R.id.listAspirasi);
        emptyView = (RelativeLayout) view.findViewById(R.id.layEmpty);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout_aspirasi);
        progressBar = (ProgressBar) view.findViewById(R.id.pbarLoad);
        cards = new ArrayList<>();
        aspirasiList = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        dateFormatter = new TimeAgoFormatter(getActivity());
        swipeRefresh.setColorSchemeResources(R.color.red_500, R.color.orange_500, R.color.green_500);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        // The runnable runs after onCreateView returns, so cardAdapter, created further down,
        // already exists when clear() is called. Running it then also lets the refresh indicator
        // show.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                if (!cards.isEmpty()){
                    cards.clear();
                    aspirasiList.clear();
                    cardAdapter.clear();
                }
                // Requests page 1, matching the initial value of page, through fetchPage, so an
                // empty first page also sets noMoreData.
                String allUrl = AspirasiUrls.aspirasiByUnitUrl(unitFilter, 1);
                fetchPage(allUrl);
            }
        });
        cardListView.setOnScrollListener(this);
        // The animation adapter wraps cardAdapter. setExternalAdapter gives the list view both, so
        // cards added to the plain adapter are shown with a fade-in.
        cardAdapter = new CardArrayAdapter(getActivity(), cards);
        AnimationAdapter animCardArrayAdapter = new AlphaInAnimationAdapter(cardAdapter);
        animCardArrayAdapter.setAbsListView(cardListView);
        cardListView.setExternalAdapter(animCardArrayAdapter, cardAdapter);
        cardAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Pull-to-refresh handler: empties the list and reloads page 1.
     */
    protected void refreshList() {
        if (!cards.isEmpty()){
            cards.clear();
            aspirasiList.clear();
            cardAdapter.clear();
        }
        // Resetting page and noMoreData lets scrolling load further pages again after an earlier
        // empty page had stopped it.
        page=1;
        noMoreData = false;
        AppUtils.logMessage("onRefresh", "Do Refresh");
        String allUrl = AspirasiUrls.aspirasiByUnitUrl(unitFilter, page);
        // Uses fetchFirstPage, which, unlike fetchPage, shows the empty view for any empty result
        // and leaves noMoreData false.
        fetchFirstPage(allUrl);
    }

    /**
     * One card per aspirasi entry, holding copies of the model's fields for display and for the
     * detail screen.
     */
    class AspirasiCard extends Card{

        private int aspirasiId;
        private String track;
        private String title;
        private String description;
        private String status;
        private String category;
        private  String image;
        private long timestamp;

        private String date, time, name, email, phone, delegate, media, unit;



        /**
         * The kategori argument is stored as category. image must already be a full URL (addCards
         * passes it through AspirasiUrls.buildUrl).
         */
        public AspirasiCard(Context context, int aspId, String trackid, String title, String desc, String status, String kategori, long timestamp, String imgUrl,
                            String date, String time, String name, String email, String phone, String delegate,
                            String media, String unit) {
            super(context, R.layout.item_card_aspirasi);
            this.aspirasiId = aspId;
            this.track = trackid;
            this.title = title;
            this.description = desc;
            this.status = status;
            this.image = imgUrl;
            this.timestamp = timestamp;
            this.date = date;
            this.time = time;
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.delegate = delegate;
            this.media = media;
            this.unit = unit;
            this.category = kategori;
            setupClickListener();
        }


        public void setupClickListener(){

            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    // These extra keys are what the detail screen receives; renaming one here
                    // means renaming it where that screen reads it.
                    Bundle dataPutExtra = new Bundle();
                    dataPutExtra.putInt("idAsp", aspirasiId);
                    dataPutExtra.putString("cat", category);
                    dataPutExtra.putString("track", track);
                    dataPutExtra.putString("titleAsp", title);
                    dataPutExtra.putString("desAsp", description);
                    dataPutExtra.putString("status", status);
                    dataPutExtra.putLong("timeStamp", timestamp);
                    dataPutExtra.putString("image", image);
                    dataPutExtra.putString("date", date);
                    dataPutExtra.putString("time", time);
                    dataPutExtra.putString("name", name);
                    dataPutExtra.putString("email", email);
                    dataPutExtra.putString("phone", phone);
                    dataPutExtra.putString("delegate", delegate);
                    dataPutExtra.putString("media", media);
                    dataPutExtra.putString("unit",  unit);
                    startActivity(new Intent(getActivity(), AspirasiDetailActivityOld.class).putExtras(dataPutExtra));
                }
            });
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            TextView txtdesc = (TextView) view.findViewById(R.id.txtDeskripsi);
            TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            TextView txtKategori = (TextView) view.findViewById(R.id.txtKategori);
            TextView txtWaktu = (TextView) view.findViewById(R.id.txtTime);
            ImageView thumbImage = (ImageView) view.findViewById(R.id.thumb);
            txtTitle.setText(title);
            // Jsoup keeps only the text of the HTML description; for example "<p>Road
            // <b>damaged</b></p>" shows as "Road damaged".
            txtdesc.setText(Jsoup.parse(description).text());
            // Status text maps to a badge colour, ignoring case: "open" is green, "didelegasikan"
            // orange, "ditutup" red, and anything else blue.
            int colorBack = R.color.blue_500;
            if (status.equalsIgnoreCase("open")){
                colorBack = R.color.green_500;
            } else if (status.equalsIgnoreCase("didelegasikan")){
                colorBack = R.color.orange_500;
            } else if (status.equalsIgnoreCase("ditutup")){
                colorBack = R.color.red_500;
            }
            txtStatus.setBackgroundResource(colorBack);
            txtStatus.setText(status);
            txtKategori.setText(category);
            // The long timestamp is shown as relative text through TimeAgoFormatter.
            txtWaktu.setText(dateFormatter.getTimeAgo(timestamp));
            // Loads the thumbnail with the application's default options. The failure callback is
            // empty, so a load error gets no extra handling.
            ImageLoader.getInstance().displayImage(image, thumbImage, BaseApplication.getDefaultImageOptions(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });


        }
    }

    /**
     * Appends one AspirasiCard per model in list order. The caller must call notifyDataSetChanged
     * afterwards for the list to show the new cards.
     */
    private void addCards(List<AspirasiModel> listAspirasi){
        for (int a = 0; a < listAspirasi.size(); a++){
            // Both branches keep the model's image value, so an entry with no attachment also goes
            // through buildUrl as "x".
            String url = "x";
            if (listAspirasi.get(a).getImage().equals("x")){
                url = "x";
            } else {
                url = listAspirasi.get(a).getImage();
            }
            String urlImage = AspirasiUrls.buildUrl(url);
            cards.add(new AspirasiCard(getActivity(), listAspirasi.get(a).getAspirasiId(), listAspirasi.get(a).getTrackId(), listAspirasi.get(a).getTitle(),
                    listAspirasi.get(a).getDescription(), listAspirasi.get(a).getStatus(), listAspirasi.get(a).getCategory(),
                    listAspirasi.get(a).getTimestamp(), urlImage, listAspirasi.get(a).getDate(), listAspirasi.get(a).getTime(),
                    listAspirasi.get(a).getName(), listAspirasi.get(a).getEmail(), listAspirasi.get(a).getPhone(), listAspirasi.get(a).getDelegate(),
                    listAspirasi.get(a).getMedia(), listAspirasi.get(a).getUnit()));
            // Runs once per added card, so isLoading is cleared here only when the page had at
            // least one entry.
            isLoading = false;
        }

    }

    /**
     * Used for the initial load and for later pages. It appends to the existing cards rather than
     * replacing them.
     */
    private void fetchPage(String url){
        JsonObjectRequest getAspirasi = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleAspirasiResponse(response);
            }

            public void handleAspirasiResponse(JSONObject aspResponse){
                // Clearing isLoading first lets a later scroll request the next page even if
                // parsing fails.
                isLoading = false;
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                AppUtils.logMessage("Onrespon", "getAspirsi:" + aspResponse);
                try {
                    // A missing "result" array jumps to the catch below; a bad entry inside it
                    // only shortens the parsed list.
                    aspirasiList = AspirasiJsonParser.parseAspirasiList(aspResponse.getJSONArray("result"));
                    progressBar.setVisibility(View.GONE);
                    AppUtils.logMessage("Panjang Max", ""+aspirasiList.size());
                    // An empty page ends paging. The empty view appears only if no cards were
                    // loaded yet, so cards from earlier pages stay on screen.
                    if (aspirasiList.size()== 0){
                        noMoreData = true;
                        if (cards.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    addCards(aspirasiList);
                    cardAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtils.showNetworkError(getActivity(), error);
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        });

        BaseApplication.getInstance().addToRequestQueue(getAspirasi, "GET ALL ASPIRASI");
    }


    /**
     * Refresh variant of fetchPage. It sets isLoading false only after a response has been
     * handled, and its error path leaves isLoading as it was.
     */
    private void fetchFirstPage(String url){
        JsonObjectRequest getAspirasi = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleAspirasiResponse(response);
            }

            public void handleAspirasiResponse(JSONObject aspResponse){
                swipeRefresh.setRefreshing(false);
                AppUtils.logMessage("Onrespon", "getAspirsi:" + aspResponse);
                emptyView.setVisibility(View.GONE);
                try {
                    aspirasiList = AspirasiJsonParser.parseAspirasiList(aspResponse.getJSONArray("result"));
                    progressBar.setVisibility(View.GONE);
                    addCards(aspirasiList);
                    cardAdapter.notifyDataSetChanged();
                    // Checked after adding, so an empty page 1 shows the empty view; noMoreData is
                    // not set here.
                    if (aspirasiList.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                AppUtils.showNetworkError(getActivity(), error);
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        });
        BaseApplication.getInstance().addToRequestQueue(getAspirasi, "GET ALL ASPIRASI");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is visible. For example, first visible 15 plus 5 visible equals a
        // total of 20. The non-zero check keeps an empty list from triggering a load.
        if ((firstVisibleItem+ visibleItemCount)==totalItemCount && totalItemCount != 0 ){
            // A request is still in flight, so a repeated callback while the user stays at the
            // bottom does not start another one.
            if(isLoading){
                // DO NOTHING;
            } else {
                if (noMoreData){
                }else {
                    AppUtils.logMessage("Loading Status", "isLoading on Scroll = "+isLoading);
                    // Shown here and hidden by fetchPage's success and error handlers.
                    progressBar.setVisibility(View.VISIBLE);
                    AppUtils.logMessage("Do Load More", "Reach Last Item and ready loadmore");
                    isLoading = false;
                    loadNextPage();
                }

            }
        }
    }

    /**
     * Moves to the next page, e.g. from 1 to 2, and sets isLoading before sending the request.
     * Further onScroll callbacks while it is pending therefore fall into the do-nothing branch.
     */
    private void loadNextPage(){
        page = page+1;
        isLoading = true;
        String allUrl = AspirasiUrls.aspirasiByUnitUrl(unitFilter, page);
        fetchPage(allUrl);
        cardAdapter.notifyDataSetChanged();
    }
}
