/*
 * Shows a grid of commodity price cards filled from a remote JSON endpoint whose address is
 * decrypted at run time. onCreate binds the views and loads only when a network is connected,
 * otherwise it shows the no-data panel, and pull-to-refresh repeats the same request. loadPrices
 * runs an asynchronous GET, and when the status is "authorized" it sets the last-updated date,
 * parses the "prices" array into KomoditasItem objects and passes them to showPrices. showPrices
 * wraps each item in a PriceCard and rebuilds the grid adapter, and each card colours itself by
 * comparing its current and previous price.
 */
package com.prineria.mcity.batang.pihps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineria.mcity.batang.BaseApplication;
import com.prineria.mcity.batang.R;

import it.gmariotti.cardslib.library.view.CardGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import unnamed.StringCipher;
import unnamed.SessionManager;
import unnamed.JsonHelper;
import unnamed.LocalDb;
import unnamed.KomoditasItem;
import unnamed.AppUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import cz.msebera.android.httpclient.Header;

public class PIHPSActivity extends AppCompatActivity{

    private ProgressDialog progressDialog;
    private CardGridView cardGridView;
    /**
     * Replaced with a new list by showPrices on every successful load, so old cards are dropped,
     * not merged.
     */
    private List<Card> cards;
    CardGridArrayAdapter gridAdapter;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout dateContainer;
    /**
     * Holds the parsed items of the most recent authorized response only.
     */
    private List<KomoditasItem> prices;
    private ProgressBar loader;
    private LinearLayout noDataLayout;
    private TextView dateText;
    LocalDb pihpsHelper;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pihps);

        cardGridView = (CardGridView) findViewById(R.id.card_grid_view);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        loader = (ProgressBar) findViewById(R.id.loader);
        dateText = (TextView) findViewById(R.id.date);
        dateContainer =(RelativeLayout) findViewById(R.id.containerdate);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);

        getSupportActionBar().setTitle("TPID Solo Raya");

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        cards = new ArrayList<Card>();
        prices = new ArrayList<>();
        pihpsHelper = new LocalDb(this);

        // Without a connection no request is made, and the grid stays empty until a swipe refresh
        // succeeds.
        if(AppUtils.isNetworkConnected(this)){
            loadPrices(StringCipher.decrypt("+E8XJLfMO0tHMT9IWN9yB/oYb58="));
        } else {
            AppUtils.showShortToast(this, "No Internet Connection");
            noDataLayout.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once, because loading feedback comes from
                // SessionManager.showLoading in the request's onStart.
                swipeRefresh.setRefreshing(false);
                loadPrices(StringCipher.decrypt("+E8XJLfMO0tHMT9IWN9yB/oYb58="));
            }
        });
    }

    private void loadPrices(String url) {

        AsyncHttpClient client = new AsyncHttpClient();
        // The handler callbacks run on the thread that created it, here the UI thread, so they can
        // change views directly.
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                SessionManager.showLoading(PIHPSActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                SessionManager.hideLoading(PIHPSActivity.this);
                AppUtils.logMessage("getData", "onSuccess : " + response.toString());

                // These run for any successful HTTP response, before the status check, so a status
                // other than "authorized" leaves the earlier grid and date text in place.
                dateContainer.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);

                try {

                    // A missing "status", "date" or "prices" key throws JSONException, which is
                    // only logged below, and the screen keeps whatever it showed before.
                    if (response.getString("status").equals("authorized")) {

                        // "date" is read as a long timestamp and formatted with the yyyy-MM-dd
                        // pattern by AppUtils.formatTimestamp.
                        dateText.setText("Terakhir diperbaharui: "+AppUtils.formatTimestamp(response.getLong("date"), "yyyy-MM-dd"));
                        // Assigns a new list instead of appending, so a refresh shows only the
                        // latest response.
                        prices = JsonHelper.parseCommodityPrices(response.getJSONArray("prices"));
                        showPrices(prices);
                    }

                } catch (JSONException e) {
                    AppUtils.logMessage("getData", "onResponse : " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                super.onFailure(statusCode, headers, error, response);
                SessionManager.hideLoading(PIHPSActivity.this);
                // Cards from an earlier load stay in the grid, while the no-data layout is shown
                // as well.
                AppUtils.showShortToast(getApplicationContext(), "Gagal Update data");
                noDataLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Builds a new card list and a new adapter on every call. An empty list gives an empty grid,
     * and the no-data layout is not shown for it.
     */
    private void showPrices(List<KomoditasItem> komoditasItems) {

        cards = new ArrayList<>();
        for (KomoditasItem komoditasItem : komoditasItems) {

            PriceCard card = new PriceCard(this, komoditasItem.getTitle(), komoditasItem.getImageUrl(), komoditasItem.getNewPrice(), komoditasItem.getPreviousPrice(), komoditasItem.getUnit());
            cards.add(card);
        }

        gridAdapter = new CardGridArrayAdapter(this, cards);
        // The scale-in wrapper animates cards as they appear, and it needs the list view set on it
        // before the grid receives it.
        AnimationAdapter animCardArrayAdapter = new ScaleInAnimationAdapter(gridAdapter);
        animCardArrayAdapter.setAbsListView(cardGridView);
        // The grid is given both the animating wrapper and the plain adapter under it.
        cardGridView.setExternalAdapter(animCardArrayAdapter, gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up button acts as back.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * One card per commodity, inflated from item_card_pihps, that keeps the values needed to fill
     * its views when the library binds it.
     */
    public class PriceCard extends Card {

        private Context context;
        private String title;
        private String imageUrl;
        /**
         * Prices are whole currency units, and their difference below is plain int subtraction.
         */
        int price;
        int previousPrice;
        private String unit;

        public PriceCard(Context context, String title, String imageUrl, int price, int previousPrice, String unit) {
            super(context, R.layout.item_card_pihps);
            this.context = context;
            this.title = title;
            this.imageUrl = imageUrl;
            this.price = price;
            this.previousPrice = previousPrice;
            this.unit = unit;

            initClickListener();
        }

        private void initClickListener() {

            setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                }
            });
        }

        @Override
        public void setupInnerViewElements(final ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);

            TextView titleText = (TextView) parent.findViewById(R.id.card_title_harga);
            ImageView thumbnail = (ImageView) parent.findViewById(R.id.card_thumbnail_harga);
            TextView jenis_satuan = (TextView) parent.findViewById(R.id.card_jenis_satuan);
            TextView harga = (TextView) parent.findViewById(R.id.card_harga_harga);
            LinearLayout  container = (LinearLayout) parent.findViewById(R.id.container_perubahan_harga);
            LinearLayout  headerbackground = (LinearLayout) parent.findViewById(R.id.header_background);
            TextView  info_perubahan = (TextView) parent.findViewById(R.id.card_info_perubahanharga);

            ImageLoader.getInstance().displayImage(imageUrl, thumbnail,
                    BaseApplication.getDefaultImageOptions());
            titleText.setText(title);
            // unit must not be null, or toUpperCase throws. For example "kg" is shown as "per KG".
            jenis_satuan.setText("per "+unit.toUpperCase());
            harga.setText(AppUtils.formatCurrency(price));

            // Example: price 12000 and previousPrice 10000 take this branch, so both areas get the
            // harga_naik colour and the label ends with 2000 formatted as currency. Equal prices
            // fall through to "Harga Stabil".
            if(price > previousPrice){
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_naik));
                headerbackground.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_naik));
                // String.format with "%.1f" uses the default locale, so the one decimal place may
                // use a comma separator.
                info_perubahan.setText("Naik "+String.format("%.1f",AppUtils.calculatePercentage(previousPrice,price)) +"% - "+AppUtils.formatCurrency(Math.abs(price - previousPrice)));
            } else if(price < previousPrice){
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_turun));
                headerbackground.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_turun));
                // Math.abs keeps the amount positive on a drop, so 9000 against 10000 shows 1000.
                info_perubahan.setText("Turun "+String.format("%.1f",AppUtils.calculatePercentage(previousPrice,price)) +"% - "+AppUtils.formatCurrency(Math.abs(price - previousPrice)));
            } else {
                container.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_stabil));
                headerbackground.setBackgroundColor(ContextCompat.getColor(context, R.color.harga_stabil));
                info_perubahan.setText("Harga Stabil");
            }
        }
    }

}
