/*
 * Shows a web page from AppConstants.MAGIC_BOX_URL inside a WebView and steers the user onto the
 * MagicBox Wi-Fi when it cannot load. onCreate configures the WebView and, if the active network
 * is mobile data, defers loading behind a prompt; a load error raises the same prompt. Both
 * prompts open the system Wi-Fi settings with request code 0, and onActivityResult loads the page
 * once Wi-Fi is on. FullscreenChromeClient swaps the WebView for a full-screen container when a
 * page asks for a custom view, writing the activity's customView and customViewCallback fields so
 * the back key can close that view first. lastUrl records the latest real page and decides how
 * back behaves.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;

import config.AppConstants;

public class MagicBoxActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the active network and never updated afterwards.
     */
    private boolean onMobileData = false;
    /**
     * Holds the latest URL that does not contain "about:blank"; read by the back key and by the
     * retry dialog.
     */
    private String lastUrl = "";
    private WebView webView;
    /**
     * Non-null exactly while a custom view sits in the container, so it doubles as the showing
     * flag.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenChromeClient chromeClient;

    /**
     * Delegates to the client so restoring the WebView happens in one place.
     */
    private void hideCustomView() {
        this.chromeClient.onHideCustomView();
    }

    private boolean isCustomViewShowing() {
        return this.customView != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both Wi-Fi prompts launch settings with request code 0. On return, Wi-Fi still off gives
        // a toast and the page stays unloaded; Wi-Fi on loads the start URL.
        if (requestCode == 0) {
            if (!((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                Toast.makeText(this, "something went wrong ", Toast.LENGTH_SHORT).show();
            } else if (((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                this.webView.loadUrl(AppConstants.MAGIC_BOX_URL);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Turn Off Your Data and Try Again").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MagicBoxActivity.this.webView.loadUrl(MagicBoxActivity.this.lastUrl);
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_box);
        // Keeps the display awake for as long as this activity is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        this.webView = (WebView) findViewById(R.id.webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // getActiveNetworkInfo returns null when there is no network; onMobileData then stays
        // false and the page loads directly, letting onReceivedError raise the Wi-Fi prompt.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            this.onMobileData = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow walks the page history first and leaves the activity only
                // when there is none.
                if (MagicBoxActivity.this.webView.canGoBack()) {
                    MagicBoxActivity.this.webView.goBack();
                } else {
                    MagicBoxActivity.this.finish();
                }
            }
        });

        ((TextView) findViewById(R.id.txt_toolbar_title)).setText("Wifi Magic Box");
        ((ImageView) findViewById(R.id.ivExit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MagicBoxActivity.this.finish();
            }
        });
        // Kept in a field so hideCustomView can reach the same client instance.
        this.chromeClient = new FullscreenChromeClient();
        this.webView.setWebChromeClient(this.chromeClient);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Shown at once and reused for every page load: onPageStarted shows it, and onPageFinished
        // and onReceivedError dismiss it.
        final ProgressDialog finalPg = ProgressDialog.show(this, "", "Loading your Magic Box......", false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    finalPg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The blank page loaded by onReceivedError is skipped so lastUrl keeps the
                    // last real page.
                    if (!url.contains("about:blank")) {
                        MagicBoxActivity.this.lastUrl = url;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // Also recorded at start so a page that never finishes loading still becomes
                    // lastUrl.
                    if (!url.contains("about:blank")) {
                        MagicBoxActivity.this.lastUrl = url;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    finalPg.show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    // Stops the failed load and shows a blank page so the WebView's built-in error
                    // text does not sit behind the dialog.
                    view.stopLoading();
                    view.loadUrl("about:blank");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (finalPg != null) {
                        finalPg.dismiss();
                    }
                } catch (Exception er) {
                    er.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(MagicBoxActivity.this);
                builder.setMessage("Tap Yes to connect with MagicBox WiFi").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        ((WifiManager) MagicBoxActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                        // Request code 0 routes the user's return through onActivityResult, which
                        // decides whether to load the page.
                        MagicBoxActivity.this.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MagicBoxActivity.this.finish();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }
        });
        // On mobile data the first load is deferred: the return skips loadUrl, so the page loads
        // only through onActivityResult after the user visits Wi-Fi settings.
        if (this.onMobileData) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Tap Yes to connect with MagicBox WiFi").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (finalPg != null) {
                        finalPg.dismiss();
                    }
                    ((WifiManager) MagicBoxActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
                    MagicBoxActivity.this.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    // Declining closes the progress dialog and leaves the screen without loading
                    // anything.
                    finalPg.dismiss();
                    MagicBoxActivity.this.finish();
                }
            });
            builder.create().show();
            return;
        }
        this.webView.loadUrl(AppConstants.MAGIC_BOX_URL);
    }

    /**
     * An inner class so it can write the activity's customView, customViewCallback and container
     * directly.
     */
    class FullscreenChromeClient extends WebChromeClient {
        private View loadingView;

        FullscreenChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation overload forwards to the two-argument version, so
            // requestedOrientation is not used.
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated on first request and reused for every later video load.
            if (this.loadingView == null) {
                this.loadingView = LayoutInflater.from(MagicBoxActivity.this).inflate(R.layout.video_progress, (ViewGroup) null);
            }
            return this.loadingView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second custom view while one is showing is rejected at once through its own
            // callback.
            if (MagicBoxActivity.this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            MagicBoxActivity.this.customView = view;
            MagicBoxActivity.this.webView.setVisibility(View.GONE);
            MagicBoxActivity.this.customViewContainer.setVisibility(View.VISIBLE);
            MagicBoxActivity.this.customViewContainer.addView(view);
            MagicBoxActivity.this.customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is showing, so repeated calls do nothing.
            super.onHideCustomView();
            if (MagicBoxActivity.this.customView == null) {
                return;
            }
            MagicBoxActivity.this.customViewContainer.setVisibility(View.GONE);
            MagicBoxActivity.this.customView.setVisibility(View.GONE);
            MagicBoxActivity.this.customViewContainer.removeView(MagicBoxActivity.this.customView);
            // The WebView is told the view is gone before the field is cleared, which also resets
            // isCustomViewShowing.
            MagicBoxActivity.this.customViewCallback.onCustomViewHidden();
            MagicBoxActivity.this.customView = null;
            MagicBoxActivity.this.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a custom view first; only then does it consider page history or leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                hideCustomView();
                return true;
            } else if (this.lastUrl.length() <= 0 || !this.lastUrl.contains("login")) {
                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are You Sure Want To Exit?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MagicBoxActivity.this.finish();
                        // System.exit ends the whole app process, not just this activity.
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are You Sure Want To Exit?").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        MagicBoxActivity.this.finish();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return true;
            }
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
