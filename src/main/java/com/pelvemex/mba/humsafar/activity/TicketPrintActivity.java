/*
 * Shows a ticket-print web page in a WebView, starting from a URL kept in the session, and reacts
 * to each page it reaches. The WebViewClient tracks the last real address in currentUrl through
 * onPageStarted and onPageFinished. A finished page whose address mentions a ticket makes it write
 * the sub-agent values back to the session with a true flag. Error, index, news, status and cancel
 * pages blank the view and show a one-button dialog that leads to BaseActivity. Load errors show a
 * retry-or-leave dialog, and every way out restarts BaseActivity in a cleared task.
 */
package com.pelvemex.mba.humsafar.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.R;

import java.util.HashMap;
import java.util.Map;

import storage.SessionManager;
import databinding.TicketPrintBinding;

import utils.ActivityTransitions;
import utils.CrashHandler;
import utils.ProgressHelper;

public class TicketPrintActivity extends AppCompatActivity {

    /**
     * Built with the activity as context; shown in onCreate and dismissed when a page finishes or
     * a load error arrives.
     */
    private ProgressHelper loadingHelper = new ProgressHelper(this);
    private TicketPrintBinding binding;
    private Dialog errorDialog;
    private SessionManager session;
    /**
     * pageUrl is only the starting address; currentUrl follows navigation and is what "try again"
     * reloads.
     */
    private String pageUrl, currentUrl;

    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, BaseActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        ActivityTransitions.animateExit(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TicketPrintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Replaces the default handler for every thread in the process, tagged with this screen's
        // name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "TicketPrintActivity"));
        binding.header.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TicketPrintActivity.this, BaseActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                ActivityTransitions.animateExit(TicketPrintActivity.this);
            }
        });
        binding.header.titleText.setText("Ticket Print");
        session = new SessionManager(this);
        currentUrl = session.getTicketPrintUrl();
        try {
            // A failure to show the progress view is swallowed so the page load still goes ahead.
            loadingHelper.show("loading please wait...");
        } catch (Exception e) {

        }
        // Empty map, so no extra request headers are sent; it is also reused by the retry button
        // in the error dialog.
        final Map<String, String> headers = new HashMap<String, String>();
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebChromeClient(new WebChromeClient());
        pageUrl = currentUrl;
        // Mixed-content settings only exist from API 21; compatibility mode lets an HTTPS page
        // load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        binding.webView.loadUrl(pageUrl, headers);

        binding.webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                try {
                    loadingHelper.dismiss();
                    // about:blank is skipped so that, after the view is blanked, currentUrl still
                    // names the last real page.
                    if (!url.contains("about:blank")) currentUrl = url;
                } catch (Exception e) {

                }

                // This test reads currentUrl, but the branch below reads url. The match is
                // case-sensitive on "Ticket"/"ticket" only, and it is checked first, so an address
                // containing both "ticket" and "cancel" takes this branch.
                if (currentUrl.contains("Ticket") || currentUrl.contains("ticket")) {
                    String subAgntId = session.getSubAgentId();
                    String subAgntwallatAmt = session.getSubAgentWalletAmount();
                    String subAgntcommsnAmt = session.getSubAgentCommissionAmount();
                    // Re-saves the same three stored values and only changes the boolean to true.
                    session.setSubAgentDetails(true, subAgntId, subAgntwallatAmt, subAgntcommsnAmt);
                } else if (url.contains("Error.aspx") || url.contains("error.aspx") || url.contains("LatestNews.aspx")
                        || url.contains("Index.aspx") || url.contains("transtatus.aspx") || url.contains("index.aspx")
                        || url.contains("Cancel_txn.jsp") || url.contains("cancel_txn.jsp") || url.contains("Cancel")
                        || url.contains("cancel")) {

                    // When this blank page later finishes, currentUrl is unchanged and
                    // "about:blank" matches none of the tests, so no second dialog appears.
                    binding.webView.loadUrl("about:blank");

                    errorDialog = new Dialog(TicketPrintActivity.this);
                    errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    errorDialog.setContentView(R.layout.exitdialog);
                    // Not cancelable, so the only exit is OK, which clears the task and opens
                    // BaseActivity.
                    errorDialog.setCancelable(false);
                    TextView txtTitle = (TextView) errorDialog
                            .findViewById(R.id.txtTitle);
                    txtTitle.setText(getResources().getString(R.string.cancelerror));
                    Button btnSubmit = (Button) errorDialog.findViewById(R.id.btnPositive);
                    btnSubmit.setText(getResources().getString(R.string.ok));
                    Button btnCancel = errorDialog.findViewById(R.id.btnNegative);
                    // The shared dialog layout has two buttons; this message hides the negative
                    // one.
                    btnCancel.setVisibility(View.GONE);
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.cancel();
                            Intent i = new Intent(TicketPrintActivity.this, BaseActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });

                    errorDialog.show();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    if (!url.contains("about:blank")) {
                        currentUrl = url;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    view.stopLoading();
                    // Blanking hides the WebView's own error page, and since about:blank never
                    // updates currentUrl, the failed address stays available for retry.
                    view.loadUrl("about:blank");

                } catch (Exception e) {

                }
                try {
                    loadingHelper.dismiss();
                } catch (Exception e) {

                }
                // Each error builds a new dialog and overwrites the field, so the button listeners
                // always close the latest one.
                errorDialog = new Dialog(TicketPrintActivity.this);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.exitdialog);
                errorDialog.setCancelable(false);
                TextView txtTitle = (TextView) errorDialog
                        .findViewById(R.id.txtTitle);
                txtTitle.setText(getResources().getString(R.string.nointernetconnection));
                Button btnSubmit = (Button) errorDialog.findViewById(R.id.btnPositive);
                btnSubmit.setText(getResources().getString(R.string.tryagain));
                // Unlike the cancel dialog, the negative button stays visible here as the way out.
                Button btnCancel = errorDialog.findViewById(R.id.btnNegative);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.cancel();
                        // Retries currentUrl, meaning the failed page or the last one that
                        // started, with the same empty headers.
                        binding.webView.loadUrl(currentUrl, headers);
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.cancel();
                        Intent i = new Intent(TicketPrintActivity.this, BaseActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                });

                errorDialog.show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

    }

}
