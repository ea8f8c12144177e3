package com.renlanor.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renlanor.AppReceiver;
import com.renlanor.Constant;
import com.renlanor.R;
import com.renlanor.SplashActivity;
import com.renlanor.utils.TextDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewRecipeDetailActivity extends AppCompatActivity {

    private TextView txtMessage;
    private ImageView ivTimer;
    private long totalTimeInMil = 0;
    private boolean isCompleteTask = false;
    private String task = "", name, method, ingredient;
    private ImageView imageView1, imageView2, imageView3;
    private boolean isClicked = false, isClickedOnVideo = false;
    private String video_status = "";
    private TextView txtFullScreen;
    private FloatingActionButton fab;
    private boolean isVideoWatched = false;
    private CountDownTimer countDownTimer;

    public static boolean isClickedOnInterstitial, isClickedOnBanner;
    public static String strName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_recipe_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strName = bundle.getString("name1");
            name = bundle.getString("name");
            method = bundle.getString("method");
            ingredient = bundle.getString("ingredient");
        }

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.getLayoutParams().height = Constant.screenH / 3;

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle("");

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(name);
        collapsingToolbarLayout.setCollapsedTitleTypeface(Constant.fontHindi);
        collapsingToolbarLayout.setExpandedTitleTypeface(Constant.fontHindi);

        TextView lblMethod = findViewById(R.id.lblMethod);
        lblMethod.setText(R.string.method);
        lblMethod.setTypeface(Constant.fontHindi, Typeface.BOLD);

        TextView txtMethod = findViewById(R.id.txtMethod);
        txtMethod.setText(method);
        txtMethod.setTypeface(Constant.fontHindi, Typeface.NORMAL);

        TextView lblIngredient = findViewById(R.id.lblIngredient);
        lblIngredient.setText(R.string.ingredient);
        lblIngredient.setTypeface(Constant.fontHindi, Typeface.BOLD);

        TextView txtIngredient = findViewById(R.id.txtIngredient);
        txtIngredient.setText(ingredient);
        txtIngredient.setTypeface(Constant.fontHindi, Typeface.NORMAL);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sharingText = name + "\n\n" + getString(R.string.ingredient) + "\n\n" + ingredient + "\n\n" + getString(R.string.method) + "\n\n" + method;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharingText);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        ivTimer = findViewById(R.id.ivTimer);
        ivTimer.getLayoutParams().width = Constant.screenW / 6;
        ivTimer.getLayoutParams().height = Constant.screenW / 6;

        imageView1 = findViewById(R.id.imageView1);
        showBanner1(findViewById(R.id.adView1));

        imageView2 = findViewById(R.id.imageView2);
        showBanner2(findViewById(R.id.adView2));

        imageView3 = findViewById(R.id.imageView3);
        showBanner3(findViewById(R.id.adView3));


        txtFullScreen = findViewById(R.id.txtFullScreen);
        txtFullScreen.setTypeface(Constant.font, Typeface.BOLD);

        txtMessage = findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);

        try {
            getTask(Constant.getAPI(SplashActivity.API_PATH, getString(R.string.key)) + "task");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Constant.showInterstitialAds(this);
    }

    @Override
    public void onBackPressed() {
        onBackPress();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void startTimer() {
        countDownTimer = new CountDownTimer(totalTimeInMil, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = (millisUntilFinished / 1000) % 60;
                TextDrawable drawable = TextDrawable.builder().buildRound(String.format("%02d", second), getResources().getColor(R.color.colorPrimary));
                isCompleteTask = false;
                ivTimer.setImageDrawable(drawable);
                ivTimer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                ivTimer.setVisibility(View.GONE);
                isCompleteTask = true;
                Toast.makeText(ViewRecipeDetailActivity.this, "Successful", Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("task", task);
                setResult(Activity.RESULT_OK, returnIntent);
            }
        }.start();
    }


    private void onBackPress() {
        switch (task) {
            case "install":
                if (isClicked) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_OK, returnIntent);
                    this.finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    this.finish();
                }
                break;
            case "video":
                if (isVideoWatched) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_OK, returnIntent);
                    this.finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    this.finish();
                }
                break;
            case "impression":
                if (isCompleteTask) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_OK, returnIntent);
                    this.finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("task", task);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    this.finish();
                }
                break;
            case "complete":
                Intent returnIntent = new Intent();
                returnIntent.putExtra("task", task);
                setResult(Activity.RESULT_OK, returnIntent);
                this.finish();
                break;
            default:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                break;
        }
    }

    private void getTask(String url) {
        final Dialog progressDialog = new Dialog(this, android.R.style.Theme_Translucent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(Constant.isDialogCancelable);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        TextView txtPleaseWait = progressDialog.findViewById(R.id.txtPleaseWait);
        txtPleaseWait.setTypeface(Constant.font, Typeface.BOLD);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        parseTaskResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Constant.showDialog(ViewRecipeDetailActivity.this, Constant.exceptionErrorTitle, Constant.exceptionErrorMessage);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", Constant.userId);
                params.put("type", "impression");
                params.put("name", strName);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private void parseTaskResponse(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            Constant.balance = jsonObject.has("balance") ? jsonObject.getString("balance") : Constant.balance;
            txtMessage.setText(jsonObject.getString("message"));
            if (jsonObject.has("task")) {
                task = jsonObject.getString("task");
                if (jsonObject.getString("task").equals("impression")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    txtFullScreen.setVisibility(View.GONE);
                    totalTimeInMil = Long.parseLong(jsonObject.getString("impression_time")) * 1000;
                    startTimer();
                } else if (jsonObject.getString("task").equals("install")) {
                    if (jsonObject.getString("clickOn").equals("full")) {
                        txtFullScreen.setVisibility(View.VISIBLE);

                        imageView1.setVisibility(View.VISIBLE);
                        imageView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        imageView3.setVisibility(View.VISIBLE);
                        imageView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        txtFullScreen.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showInterstitial();
                            }
                        });

                    } else if (jsonObject.getString("clickOn").equals("banner")) {
                        txtFullScreen.setVisibility(View.GONE);
                    }
                } else if (jsonObject.getString("task").equals("video")) {
                    txtFullScreen.setVisibility(View.VISIBLE);
                    txtFullScreen.setText("Watch Video");
                    txtFullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClickedOnVideo) {
                                Toast.makeText(ViewRecipeDetailActivity.this, "Please wait, video will load soon", Toast.LENGTH_SHORT).show();
                            } else {
                                isClickedOnVideo = true;
                                showVideoAds();
                                Toast.makeText(ViewRecipeDetailActivity.this, "Please wait...", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else if (jsonObject.getString("task").equals("complete")) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Constant.showDialog(ViewRecipeDetailActivity.this, "Complete", jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Constant.showDialog(ViewRecipeDetailActivity.this, "Complete", jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    imageView3.setVisibility(View.VISIBLE);
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Constant.showDialog(ViewRecipeDetailActivity.this, "Complete", jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    txtFullScreen.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Constant.showDialog(this, Constant.internetErrorTitle, Constant.internetErrorMessage);
        }
    }

    private void showInterstitial() {
        try {
            AdRequest request = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(this);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    isClickedOnInterstitial = true;
                    isClicked = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnInterstitial = false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnInterstitial = false;
                    super.onAdFailedToLoad(i);
                }
            });
            interstitial.setAdUnitId(Constant.fullScreenIds.getString(0));
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBanner1(LinearLayout linearLayout) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner = true;
                }

                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdOpened() {
                    isClickedOnBanner = true;
                    isClicked = true;
                    BroadcastReceiver receiver = new AppReceiver();
                    IntentFilter filter = new IntentFilter();

                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                    filter.addDataScheme("package");
                    registerReceiver(receiver, filter);
                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner = true;
                }
            };

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(0));
            linearLayout.addView(mAdView);
            if (!mAdView.getAdUnitId().equals("")) {
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showBanner2(LinearLayout linearLayout) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner = true;
                }

                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdOpened() {
                    isClickedOnBanner = true;
                    isClicked = true;
                    BroadcastReceiver receiver = new AppReceiver();
                    IntentFilter filter = new IntentFilter();

                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                    filter.addDataScheme("package");
                    registerReceiver(receiver, filter);
                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner = true;
                }
            };

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(1));
            linearLayout.addView(mAdView);
            if (!mAdView.getAdUnitId().equals("")) {
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showBanner3(LinearLayout linearLayout) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    isClickedOnBanner = true;
                }

                @Override
                public void onAdClosed() {
                    onBackPressed();
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    isClickedOnBanner = false;
                }

                @Override
                public void onAdOpened() {
                    isClickedOnBanner = true;
                    isClicked = true;
                    BroadcastReceiver receiver = new AppReceiver();
                    IntentFilter filter = new IntentFilter();

                    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                    filter.addDataScheme("package");
                    registerReceiver(receiver, filter);
                }

                @Override
                public void onAdLeftApplication() {
                    isClickedOnBanner = true;
                }
            };

            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Constant.bannerIds.getString(2));
            linearLayout.addView(mAdView);
            if (!mAdView.getAdUnitId().equals("")) {
                mAdView.loadAd(adRequest);
            }
            mAdView.setAdListener(adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideoAds() {
        try {
            final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(this);
            mAd.loadAd(Constant.videoIds.getString(0), new AdRequest.Builder().build());
            mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    if (isVideoWatched) {
                        isVideoWatched = false;
                        video_status = "1";
                        onBackPress();
                    } else {
                        video_status = "0";
                        onBackPress();
                    }
                    isClickedOnVideo = false;
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    isVideoWatched = false;
                    onBackPress();
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    if (mAd.isLoaded()) {
                        mAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    isVideoWatched = true;
                    isClickedOnVideo = false;
                    onBackPress();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
