/*
 * Fetches a task list from the server and shows it in a RecyclerView with banner ad slots mixed
 * in. When the network is available, onCreate, a swipe to refresh and each activity result call
 * getData. getData posts the user id, shows a progress dialog until Volley answers, and passes the
 * reply to parseJSONResponse. That method rebuilds recyclerViewItems from the parsed tasks, lets
 * addBannerAds insert a LinearLayout at every multiple of ITEMS_PER_AD, and attaches a new
 * adapter. The adapter and addBannerAds rely on the same position rule, and the ad listeners keep
 * Constant.isClickedOnFullScreen true only while an ad is open.
 */
package com.renlanor.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renlanor.Constant;
import com.renlanor.R;
import com.renlanor.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Menus extends AppCompatActivity {

    /**
     * Spacing of ad slots: positions 0, 300, 600 and so on hold ads, so at most 299 tasks sit
     * between two ads. Both addBannerAds and getItemViewType read it, so changing it moves ads and
     * row types together.
     */
    public final int ITEMS_PER_AD = 300;
    /**
     * Tasks and ad containers in display order. parseJSONResponse replaces it with a fresh list on
     * each successful load and hands that list to the adapter it builds.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    private RequestQueue requestQueue;

    /**
     * Puts one banner into the adView1 container and ties its open and close events to the shared
     * full-screen flag. Any exception while building or attaching the banner is printed, and the
     * screen goes on without it.
     */
    private void initAds1() {

        ImageView imageView = findViewById(R.id.imageView1);
        // The image is hidden when Constant.isAdsClickable is true and shown otherwise.
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        // Setting a listener makes the image clickable, so taps on it while it is visible are
        // handled here and do nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = new AdView(Menus.this);
            mAdView.setAdSize(AdSize.BANNER);
            // Every banner in this class uses the first entry of Constant.bannerIds.
            mAdView.setAdUnitId(Constant.bannerIds.getString(0));

            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null) {
                mAdView.loadAd(adRequest);
            }

            LinearLayout layout = findViewById(R.id.adView1);
            layout.addView(mAdView);
            // The flag is set when the ad opens and cleared when it closes, so other code can tell
            // when an opened ad is in front.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Constant.isClickedOnFullScreen = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Constant.isClickedOnFullScreen = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as initAds1 but for imageView2 and the adView2 container; onCreate calls this
     * one.
     */
    private void initAds2() {

        ImageView imageView = findViewById(R.id.imageView2);
        if (Constant.isAdsClickable) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = new AdView(Menus.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(0));

            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null) {
                mAdView.loadAd(adRequest);
            }

            LinearLayout layout = findViewById(R.id.adView2);
            layout.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Constant.isClickedOnFullScreen = true;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Constant.isClickedOnFullScreen = false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows Constant.balance and the title Menu in the toolbar, and makes both a tap anywhere on
     * the toolbar and a tap on its up arrow finish the screen.
     */
    @SuppressWarnings("deprecation")
    private void initToolBar() {

        TextView txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(Constant.balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText("Menu");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The up arrow is shown only if setSupportActionBar installed an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Binds recyclerViewItems to either a task row or an ad slot, chosen by position. It is an
     * inner class because it reads ITEMS_PER_AD and calls showBannerAds and startActivityForResult
     * on the enclosing activity.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<Object> recyclerViewItems;

        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;

        public RecyclerViewAdapter(Context context, List<Object> recyclerViewItems) {
            this.context = context;
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type comes from the position alone, not from the item's class, so it matches the
            // list only while ads sit exactly at multiples of ITEMS_PER_AD. For example, 300 % 300
            // = 0 makes position 300 an ad slot, while 301 gives a task row.
            return (position % ITEMS_PER_AD == 0 || position == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus, parent, false);
                    viewHolder = new MenuItemViewHolder(view);
                    break;
                case BANNER_AD_VIEW_TYPE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                    viewHolder = new AdViewHolder(view);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus, parent, false);
                    viewHolder = new MenuItemViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {

                case MENU_ITEM_VIEW_TYPE:
                    final MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
                    // This cast holds only because the position rule keeps ad containers out of
                    // task positions; an ad container here would throw ClassCastException.
                    final MenusItem.Content taskItem = (MenusItem.Content) recyclerViewItems.get(position);
                    menuItemViewHolder.txtName.setText(taskItem.name);

                    // An isComplete of "1" marks a finished task, which only shows a dialog on tap
                    // and gets a green name. Any other value, including the empty default, opens
                    // the detail screen and gets red.
                    if (taskItem.isComplete.equals("1")) {

                        menuItemViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Constant.showDialog(Menus.this, getString(R.string.app_name), "Already Completed...!");
                            }
                        });

                        menuItemViewHolder.txtStatus.setText("Completed...!");
                        menuItemViewHolder.txtName.setBackgroundColor(ContextCompat.getColor(Menus.this, R.color.colorGreen));

                    } else {

                        // The listener is replaced on every bind because holders are recycled and
                        // must not keep the click target of an earlier task.
                        menuItemViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent taskIntent = new Intent(Menus.this, RecipeMenuDetailActivity.class);
                                taskIntent.putExtra("name", taskItem.name);
                                taskIntent.putExtra("task", "impression");
                                // When the detail screen returns, onActivityResult reloads the
                                // whole list whatever the result.
                                startActivityForResult(taskIntent, 1001);
                            }
                        });

                        menuItemViewHolder.txtStatus.setText("Pending...!");
                        menuItemViewHolder.txtName.setBackgroundColor(ContextCompat.getColor(Menus.this, R.color.colorRed));
                    }

                    break;

                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // A recycled ad holder that already holds a banner keeps it, and only an empty
                    // container gets a new one. Index 0 is passed, so when that banner loads or
                    // fails, showBannerAds goes on to the list's containers at 300, 600 and so on.
                    if (adHolder.adViewLayout.getChildAt(0) == null) {
                        showBannerAds(adHolder.adViewLayout, 0);
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Looks up the row's views once and sizes them from the screen size in Constant. For
         * example, with screenW 1080 the icon is 216 by 216 and the status strip is 1080 by 83
         * (1080 / 13 with integer division). With screenH 1920 the name is 640 high.
         */
        public class MenuItemViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout linearLayout;
            private TextView txtName, txtStatus;
            private ImageView ivImage, ivImageStatus;

            @SuppressWarnings("deprecation")
            MenuItemViewHolder(View view) {
                super(view);

                linearLayout = view.findViewById(R.id.linearLayout);

                ivImage = view.findViewById(R.id.ivImage);
                ivImage.getLayoutParams().width = Constant.screenW / 5;
                ivImage.getLayoutParams().height = Constant.screenW / 5;

                ivImageStatus = view.findViewById(R.id.ivImageStatus);
                ivImageStatus.getLayoutParams().width = Constant.screenW;
                ivImageStatus.getLayoutParams().height = Constant.screenW / 13;

                txtName = view.findViewById(R.id.txtName);
                txtName.setTypeface(Constant.font, Typeface.BOLD);
                txtName.getLayoutParams().height = Constant.screenH / 3;

                txtStatus = view.findViewById(R.id.txtStatus);
                txtStatus.setTypeface(Constant.font, Typeface.BOLD);
            }
        }

        /**
         * Holds the container that onBindViewHolder fills with a banner.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout adViewLayout;

            AdViewHolder(View view) {
                super(view);
                adViewLayout = view.findViewById(R.id.adViewLayout);
            }
        }
    }

    /**
     * Builds the screen, then starts the first load. The typefaces are set after the load has been
     * queued, which is fine because the reply is handled later on the main thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menus);

        initAds2();
        initToolBar();

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner is cleared at once, in the listener as well, and getData's progress
        // dialog shows the wait instead.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                if (Constant.isNetworkAvailable(Menus.this)) {
                    try {
                        // The URL is whatever Constant.getAPI returns with getTaskData appended.
                        // If getAPI throws, the error is printed and no request is sent, so the
                        // old list stays.
                        getData(Constant.getAPI(SplashActivity.API_PATH, getString(R.string.key)) + "getTaskData");
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constant.showDialog(Menus.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
                }
            }
        });

        // First load on opening. Without a network only the error dialog appears, and the list
        // stays empty until a later refresh.
        if (Constant.isNetworkAvailable(Menus.this)) {
            try {
                getData(Constant.getAPI(SplashActivity.API_PATH, getString(R.string.key)) + "getTaskData");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Constant.showDialog(Menus.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }

        TextView txtTask = findViewById(R.id.txtTask);
        txtTask.setTypeface(Constant.font, Typeface.BOLD);

        TextView txtImpression = findViewById(R.id.txtImpression);
        txtImpression.setTypeface(Constant.font, Typeface.BOLD);

        TextView txtClick = findViewById(R.id.txtClick);
        txtClick.setTypeface(Constant.font, Typeface.BOLD);

        TextView txtVideo = findViewById(R.id.txtVideo);
        txtVideo.setTypeface(Constant.font, Typeface.BOLD);
    }

    /**
     * Turns the reply into tasks and shows them. An empty reply parses to null and is ignored. A
     * status other than "success" leaves the screen unchanged with no dialog. A missing status
     * throws NullPointerException, which the catch turns into the error dialog, as it does for
     * malformed JSON.
     */
    private void parseJSONResponse(final String response) {

        try {
            Gson gson = new Gson();
            MenusItem menusItem = gson.fromJson(response, MenusItem.class);
            if (menusItem != null && menusItem.content != null) {
                if (menusItem.status.equals("success")) {

                    // A fresh list is built each time, and a new adapter is attached below, so no
                    // adapter is left pointing at the old list.
                    recyclerViewItems = new ArrayList<>();
                    recyclerViewItems.addAll(menusItem.content);
                    // Ads must be inserted before the adapter exists, so that item positions
                    // already follow the ad rule when the first bind happens.
                    addBannerAds();

                    RecyclerView recyclerView = findViewById(R.id.recycler_view);
                    recyclerView.setHasFixedSize(true);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(layoutManager);
                    RecyclerViewAdapter adapter = new RecyclerViewAdapter(Menus.this, recyclerViewItems);
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constant.showDialog(Menus.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
        }
    }

    /**
     * Shows a blocking progress dialog, posts the user id as a form field to url, and dismisses
     * the dialog on either outcome. A reply goes to parseJSONResponse and a failure shows the
     * error dialog.
     */
    @SuppressWarnings("deprecation")
    private void getData(String url) {

        final Dialog progressDialog = new Dialog(Menus.this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Whether a back press can close the dialog is decided by Constant.isDialogCancelable.
        progressDialog.setCancelable(Constant.isDialogCancelable);

        if (progressDialog.getWindow() != null) {
            // With a transparent window background, only the custom layout of the dialog shows
            // over the screen.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The dialog is dismissed before parsing, so an error dialog from
                        // parseJSONResponse is not left under it.
                        progressDialog.dismiss();
                        parseJSONResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Constant.showDialog(Menus.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", Constant.userId);
                return map;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // The initial timeout is set to 0 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // One request queue serves every load of this screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Reloads the task list after any child activity returns, whatever its request code or result.
     * A task finished on the detail screen then shows as completed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Constant.isNetworkAvailable(Menus.this)) {
            try {
                getData(Constant.getAPI(SplashActivity.API_PATH, getString(R.string.key)) + "getTaskData");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Constant.showDialog(Menus.this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Add banner ad containers to the list of items.
     */
    private void addBannerAds() {
        int itemsPosition = 0;
        // Using <= lets the loop append at the end. With 299 tasks, ads go at 0 and then at 300,
        // giving a list of 301. With 5 tasks, one ad goes at 0. An empty list still gets one ad.
        // Each step reads the size after the last insert, so the shift from earlier ads is
        // counted.
        while (itemsPosition <= recyclerViewItems.size()) {
            LinearLayout adContainerView = new LinearLayout(Menus.this);
            recyclerViewItems.add(itemsPosition, adContainerView);
            itemsPosition += ITEMS_PER_AD;
        }
    }

    /**
     * Sets up and loads the banner ad.
     */
    private void loadBannerAds(int index) {

        // Stop once past the end of the items list.
        if (index >= recyclerViewItems.size()) {
            return;
        }

        Object item = recyclerViewItems.get(index);
        // An item other than a container at an ad index means the list no longer follows the
        // multiples-of-ITEMS_PER_AD layout. The exception is not caught in this method.
        if (!(item instanceof LinearLayout)) {
            throw new ClassCastException("Expected item at index " + index + " to be a banner ad ad.");
        }
        final LinearLayout adContainerView = (LinearLayout) item;
        showBannerAds(adContainerView, index);
    }

    /**
     * Creates one banner in the given container. Once it loads or fails, the listener moves on to
     * the container ITEMS_PER_AD positions later, so the stored containers fill one at a time
     * until loadBannerAds passes the list's end. For example, a call with index 0 on a 302-item
     * list fills index 300 next and then stops at 600.
     */
    private void showBannerAds(final LinearLayout adContainerView, final int index) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView mAdView = new AdView(Menus.this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(0));
            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null) {
                mAdView.loadAd(adRequest);
            }
            // The banner is added to the container whether or not loading succeeds. Any exception
            // while building it is printed, and it also ends the chain for the later containers.
            adContainerView.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The previous banner ad loaded successfully, call this method again to
                    // load the next ad in the items list.
                    loadBannerAds(index + ITEMS_PER_AD);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The previous banner ad failed to load. Call this method again to load
                    // the next ad in the items list.
                    super.onAdFailedToLoad(errorCode);
                    loadBannerAds(index + ITEMS_PER_AD);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
