/*
 * Shows a fixed menu of recipe categories read from a string array resource and opens the detail
 * screen for the tapped entry. onCreate sets up two banners and the toolbar, asks DatabaseHelper
 * to copy its database, then loads the array into menuItems and attaches MenuAdapter. The adapter
 * reads menuItems directly, reuses row views through ViewHolder tags, colours each row by its
 * position, and passes a 1-based menu id and the entry text to RecipeMenuDetailActivity. While an
 * ad is open, the banner listeners set the shared Constant.isClickedOnFullScreen flag, and they
 * clear it on close.
 */
package com.renlanor.menu;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlanor.Constant;
import com.renlanor.DatabaseHelper;
import com.renlanor.R;
import com.renlanor.utils.TextDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecipeMenuActivity extends AppCompatActivity {

    private ListView listView;
    /**
     * Holds the menu entries in display order. onCreate replaces it with the resource array before
     * setAdapter runs.
     */
    private List<String> menuItems = new ArrayList<>();

    /**
     * Puts one banner into adView1 and ties its open and close events to the shared full-screen
     * flag. The image is shown only when Constant.isAdsClickable is false, and its empty listener
     * takes the taps it receives. Any exception is printed and the banner is skipped.
     */
    private void initAds1() {

        ImageView imageView = findViewById(R.id.imageView1);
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
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(0));

            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null) {
                mAdView.loadAd(adRequest);
            }

            LinearLayout layout = findViewById(R.id.adView1);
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
     * Same steps as initAds1, for imageView2 and the adView2 container.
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
            AdView mAdView = new AdView(this);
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
     * Shows the balance and the recipe menu title. A tap on the toolbar or on its up arrow
     * finishes the screen.
     */
    @SuppressWarnings("deprecation")
    private void initToolBar() {

        TextView txtBalance = findViewById(R.id.txtBalance);
        txtBalance.setTypeface(Constant.font, Typeface.NORMAL);
        txtBalance.setText(Constant.balance);

        TextView txtName = findViewById(R.id.txtName);
        txtName.setTypeface(Constant.font, Typeface.NORMAL);
        txtName.setText(R.string.recipe_menu);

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

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * setContentView must come first, because the ad, toolbar and list setup all look up views in
     * this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_menu);

        initAds1();
        initAds2();
        initToolBar();

        listView = findViewById(R.id.listView);

        try {
            // A failed copy is only printed, and the menu is still shown, since the list comes
            // from resources and not from the database.
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            databaseHelper.CopyDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The array is copied into a new ArrayList, so the list the adapter reads is built only
        // from the resource.
        menuItems = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu)));
        setAdapter();
    }

    private class ViewHolder {
        private CardView cardView;
        private ImageView imageView;
        private TextView txtTitle;
        private LinearLayout linearLayout;
    }

    /**
     * Keeps no data of its own: every call reads the activity's menuItems field, and an item's id
     * is its position.
     */
    private class MenuAdapter extends BaseAdapter {
        MenuAdapter() {
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated and set up only once. Reused rows keep their sizes and fonts
            // and get only new text, colour and listener below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_recipe_menu, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.cardView = convertView.findViewById(R.id.cardView);

                viewHolder.linearLayout = convertView.findViewById(R.id.linearLayout);

                viewHolder.imageView = convertView.findViewById(R.id.imageView);
                viewHolder.imageView.getLayoutParams().width = Constant.screenW / 6;
                viewHolder.imageView.getLayoutParams().height = Constant.screenW / 6;
                // The image is sized to a sixth of the screen width, for example 180 when screenW
                // is 1080, but is then hidden, so it takes no space.
                viewHolder.imageView.setVisibility(View.GONE);

                viewHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
                // The title height is a twelfth of the screen height, for example 160 when screenH
                // is 1920.
                viewHolder.txtTitle.getLayoutParams().height = Constant.screenH / 12;
                viewHolder.txtTitle.setTypeface(Constant.fontHindi, Typeface.NORMAL);
                viewHolder.txtTitle.setSingleLine(true);
                // A marquee scrolls only in a single-line view that is selected, so
                // setSelected(true) starts the scrolling for long names.
                viewHolder.txtTitle.setSelected(true);
                viewHolder.txtTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.txtTitle.setText(menuItems.get(position));

            TextDrawable textDrawable = null;
            // Colours cycle in fours by position: 0 green, 1 red, 2 blue, 3 yellow. For example,
            // position 5 gives 5 % 4 = 1, so red. Each is a round rectangle with no text and a
            // radius argument of 500.
            if (position % 4 == 0) {
                textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(RecipeMenuActivity.this, R.color.googleGreen), 500);
            } else if (position % 4 == 1) {
                textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(RecipeMenuActivity.this, R.color.googleRed), 500);
            } else if (position % 4 == 2) {
                textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(RecipeMenuActivity.this, R.color.googleBlue), 500);
            } else if (position % 4 == 3) {
                textDrawable = TextDrawable.builder().buildRoundRect("", ContextCompat.getColor(RecipeMenuActivity.this, R.color.googleYellow), 500);
            }
            viewHolder.txtTitle.setBackgroundDrawable(textDrawable);

            // The listener is set again on every call, because a reused row must open the entry
            // now at this position.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(RecipeMenuActivity.this, RecipeMenuDetailActivity.class);
                    // The menu id is 1-based, so the first entry sends 1, and the entry text goes
                    // with it under the key name.
                    intent.putExtra("menuId", (position + 1));
                    intent.putExtra("name", menuItems.get(position));
                    startActivityForResult(intent, 100);
                }
            });

            return convertView;
        }
    }

    private void setAdapter() {
        MenuAdapter menuAdapter = new MenuAdapter();
        listView.setAdapter(menuAdapter);
    }
}
