/*
 * Shows a full-screen background with a draggable QR code overlay on top. The background is one of
 * four things: a default image, an image inside an HTML page, a website, or a looping video.
 * onCreate detects the display type once and picks one of two input paths. OTHER devices are
 * driven by StompManager callbacks, and their QR code hides itself after 60 seconds. All other
 * devices read a JSON QR_CODE_OBJECT from launch and later intents. Both paths end in showQrCode
 * and changeWebViewUrl. Shared preferences keep the QR value, the background URL and type, and the
 * overlay's dragged position across launches.
 */
package com.brivavex.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.brivavex.android_remote_logging.logging.executor.LogsExecutor;
import com.brivavex.android_remote_logging.logging.util.LogUtils;
import com.brivavex.qrcode.commander.DisplayType;
import com.brivavex.qrcode.config.ConfigUtils;
import com.brivavex.qrcode.logging.LoggingHelper;
import com.brivavex.qrcode.manager.AuthenticationResultInteface;
import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;
import com.brivavex.qrcode.model.AgentQrCodeDto;
import com.brivavex.qrcode.model.DeviceInfo;
import com.brivavex.qrcode.model.UrlType;
import com.brivavex.qrcode.qr.QRCodeGenerator;
import com.brivavex.qrcode.service.NetworkChangeReceiver;
import com.brivavex.qrcode.util.CacheUtil;
import com.brivavex.qrcode.util.Constants;
import com.brivavex.qrcode.util.CrossFadeUtil;
import com.brivavex.qrcode.util.DeviceTypeDetection;
import com.brivavex.qrcode.util.DialogMessageUtil;
import com.brivavex.qrcode.util.LastPanelDisplayed;
import com.brivavex.qrcode.util.NetworkUtil;

import io.sentry.core.Sentry;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity implements View.OnTouchListener, StompManager.DeviceInfoInterface, AuthenticationResultInteface {
    private static final String TAG = MainActivity.class.getSimpleName();
    private ViewGroup mRootLayout;
    /**
     * Offset between the finger and the overlay's top-left corner, captured on ACTION_DOWN so the
     * overlay does not jump under the finger while dragging.
     */
    private int _xDelta;
    private int _yDelta;
    private ImageView mImageView;
    private boolean isOutReported = false;
    /**
     * Measured size of the root layout, filled by the post in setupQRLayout after the first layout
     * pass; both stay 0 until then, which the drag margins and isOut read as is.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Connectivity dialog currently shown; non-null keeps displaMessageIfNoConnection from opening
     * a second one, and both authentication callbacks dismiss and clear it.
     */
    private Dialog dialog;
    private WebView mWebView;
    private WebView webSiteWebView;
    private VideoView videoView;
    private ImageView defaultView;
    /**
     * Scheduler for the 60-second auto-hide, created per showQrCode call; stopAutoHideService cancels
     * its pending hide and drops it.
     */
    private ScheduledExecutorService autoHideService;
    /**
     * Set once in onCreate; OTHER selects the websocket path, any other value the intent path.
     */
    private DisplayType displayType;
    /**
     * Assigned only for OTHER devices, so every use is guarded by a displayType check.
     */
    private StompManager stompManager;
    private NetworkChangeReceiver networkChangeReceiver;
    private TextView mTxtViewDeviceName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Logging starts before the layout setup so a failure to restore the saved overlay
        // position can already be logged remotely.
        startLogging();
        setupQRLayout();
        defaultView = findViewById(R.id.imageDefault);
        initWebView();
        initVideoView();
        displayType = DeviceTypeDetection.getDetectionType(this);
        if (displayType == DisplayType.OTHER) {
            // Reset the access denied flag
            SharedPreferencesManager.getInstance(this).addBooleanPreference("ACCESS_DENIED_KEY", false);

            // Callbacks are attached here and again in onResume before each connection attempt.
            stompManager = StompManager.getInstance(this);
            stompManager.setDeviceInfoInterface(this);
            stompManager.setAuthenticationResult(this);
        } else {
            // Intent-driven devices render from the launch intent, or from saved preferences when
            // it has no extras.
            readIntentExtra(getIntent());
        }
    }


    /**
     * Restores the overlay from the JSON in QR_CODE_POSITION_PREF if present; otherwise it anchors
     * the overlay to the bottom-right with 30px margins.
     */
    private void setupQRLayout() {
        mRootLayout = findViewById(R.id.root);
        mTxtViewDeviceName = findViewById(R.id.deviceName);
        mTxtViewDeviceName.setVisibility(View.GONE);
        mImageView = mRootLayout.findViewById(R.id.im_move_zoom_rotate);
        mImageView.setVisibility(View.GONE);
        mImageView.setOnTouchListener(this);
        // Width and height are only known after layout, so they are read in a task posted to run
        // after it.
        mRootLayout.post(() -> {
           windowWidth = mRootLayout.getWidth();
           windowHeight = mRootLayout.getHeight();
        });
        String posJson = SharedPreferencesManager.getInstance(this).getStringPreference("QR_CODE_POSITION_PREF", null);
        if (posJson != null && posJson.length() > 0) {
            try {
                RelativeLayout.LayoutParams layoutParams = new Gson().fromJson(posJson, RelativeLayout.LayoutParams.class);
                // If no rules came back from the JSON, the overlay gets the default bottom-right
                // anchoring instead.
                if (layoutParams.getRules() == null) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.bottomMargin = 30;
                    layoutParams.rightMargin = 30;
                }
                mImageView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                LogUtils.logMessage(this, TAG, "", Log.ERROR, "Error when trying to deserialize layout", e);
                Sentry.captureException(e);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            // Removes the centering from the XML layout so the bottom-right rules take effect.
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.bottomMargin = 30;
            layoutParams.rightMargin = 30;
            mImageView.setLayoutParams(layoutParams);
        }
        // The overlay stays hidden until showQrCode receives a non-blank value.
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Sets up two WebViews: mWebView shows an image through an HTML template, and webSiteWebView
     * loads a whole site. Each crossfades in only after its page finishes, and at that point it
     * hides any video still showing.
     */
    private void initWebView() {
        LastPanelDisplayed.getInstance().setLastDisplayedView(-1);
        mWebView = mRootLayout.findViewById(R.id.webView);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The video is hidden only after the new page has loaded, so the old content stays
                // on screen during loading.
                if (videoView.getVisibility() != View.GONE) {
                    videoView.setVisibility(View.GONE);
                }

                CrossFadeUtil.crossfade(mWebView);
            }
        });

        // Clearing the last-displayed record means the first changeWebViewUrl after startup loads
        // its content instead of treating it as already shown.
        SharedPreferencesManager.getInstance(this).deletePreferencesKey("LAST_IMAGE_DISPLAYED");

        mWebView.setVisibility(View.GONE);

        webSiteWebView = mRootLayout.findViewById(R.id.webSiteWebView);
        webSiteWebView.getSettings().setLoadWithOverviewMode(true);
        webSiteWebView.getSettings().setUseWideViewPort(true);
        webSiteWebView.getSettings().setJavaScriptEnabled(true);
        webSiteWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (videoView.getVisibility() != View.GONE) {
                    videoView.setVisibility(View.GONE);
                }

                CrossFadeUtil.crossfade(webSiteWebView);
            }
        });

        SharedPreferencesManager.getInstance(this).deletePreferencesKey("LAST_IMAGE_DISPLAYED");

        webSiteWebView.setVisibility(View.GONE);
    }

    private void initVideoView() {
        videoView = findViewById(R.id.videoView);
        // White while the video prepares; made transparent once frames can be drawn.
        videoView.setBackgroundColor(Color.WHITE);
        videoView.setVisibility(View.GONE);

        videoView.setOnPreparedListener(mediaPlayer -> {
            // Background videos repeat until other content replaces them.
            mediaPlayer.setLooping(true);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            CrossFadeUtil.crossfade(videoView);
        });
    }

    /**
     * Drags the QR overlay. On each move it strips all anchoring rules so that only the left and
     * top margins place the view. It then saves the params as JSON for setupQRLayout to restore.
     * It returns true for every event so that the gesture's later MOVE events keep arriving.
     */
    public boolean onTouch(View view, MotionEvent event) {

        // Raw coordinates are screen-based, so they do not shift as the view itself moves.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();

        if (isOut(view)) {
            if (!isOutReported) {
                isOutReported = true;
            }
        } else {
            isOutReported = false;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Example: finger at X=500 with view left at 420 gives _xDelta 80; moving the
                // finger to 600 then sets leftMargin 520.
                _xDelta = X - view.getLeft();
                _yDelta = Y - view.getTop();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // removeRule exists from API 17; older versions clear a rule by adding it with
                // anchor 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }
                layoutParams.leftMargin = X - _xDelta;
                layoutParams.topMargin = Y - _yDelta;
                // Example: width 200, leftMargin 520, windowWidth 1080 gives rightMargin
                // 200-520-1080 = -1400; the bottom margin is derived the same way.
                layoutParams.rightMargin = view.getWidth() - layoutParams.leftMargin - windowWidth;
                layoutParams.bottomMargin = view.getHeight() - layoutParams.topMargin - windowHeight;
                if (layoutParams.getRules() == null) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                view.setLayoutParams(layoutParams);
                // Saved on every move event, so the last position survives a restart.
                SharedPreferencesManager.getInstance(this).addStringPreference("QR_CODE_POSITION_PREF", new Gson().toJson(layoutParams));
                break;
        }
        return true;
    }

    /**
     * True when more than half the view lies past any edge. Example: width 200 gives xMarge 100.
     * Left at -100 counts as out because of >=. Right edge at 1181 in a 1080 window is 101 past,
     * which is > 100, so it also counts as out.
     */
    private boolean isOut(View view) {
        int xMarge = (int) (view.getWidth() * 0.5f);
        int yMarge = (int) (view.getHeight() * 0.5f);
        return (-view.getLeft()) >= xMarge || (view.getRight() - windowWidth) > xMarge || (-view.getTop()) >= yMarge || (view.getBottom() - windowHeight) > yMarge;
    }

    /**
     * Null or blank input hides the overlay and cancels its timer. Otherwise QRCodeGenerator
     * renders the bitmap and the hide timer restarts.
     */
    public void showQrCode(String qrCodeValue) {
        if (qrCodeValue == null || "".equals(qrCodeValue.trim())) {
            mImageView.setVisibility(View.GONE);
            manageAutoHideService(false);
            return;
        }
        mImageView.setVisibility(View.VISIBLE);
        QRCodeGenerator qrCodeGenerator = new QRCodeGenerator();
        Bitmap mBitmapOfBarCode = qrCodeGenerator.getQRCodeImage(qrCodeValue);
        mImageView.setImageBitmap(mBitmapOfBarCode);
        manageAutoHideService(true);
    }

    /**
     * Only OTHER devices auto-hide; on intent-driven displays the QR stays until replaced.
     */
    public void manageAutoHideService(boolean show) {
        if (displayType != DisplayType.OTHER) {
            return;
        }
        // Cancelling first means each new show restarts the full 60-second countdown.
        stopAutoHideService();
        if (show) {
            autoHideService = Executors.newScheduledThreadPool(1);
            // The task runs on the pool thread, so it moves to the UI thread before touching
            // views.
            autoHideService.schedule(() -> runOnUiThread(this::autoHideQRCode), 60, TimeUnit.SECONDS);
        }
    }

    public void autoHideQRCode() {
        mImageView.setVisibility(View.GONE);
        stopAutoHideService();
    }

    public void changeDeviceName(DeviceInfo deviceInfo) {
        if (displayType == DisplayType.OTHER) {
            mTxtViewDeviceName.setText(deviceInfo.getDeviceName());
            mTxtViewDeviceName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the background to the content described by deviceInfo. It returns early when the
     * same content is already visible, judged by the URL in the view's tag, or by the site
     * WebView's current URL. After each display it records what was shown in LAST_IMAGE_DISPLAYED.
     */
    public void changeWebViewUrl(DeviceInfo deviceInfo) {
        if (deviceInfo != null && deviceInfo.getType() == null) {
            return;
        }

        //don't refresh if same
        switch (deviceInfo.getType()) {
            case NONE:
                if (defaultView.getVisibility() == View.VISIBLE) {
                    return;
                }
                break;
            case IMAGE:
                if (mWebView.getVisibility() == View.VISIBLE &&
                        String.valueOf(mWebView.getTag()).equalsIgnoreCase(deviceInfo.getUrl())) {
                    return;
                }
                break;
            case WEBSITE:
                if (webSiteWebView.getVisibility() == View.VISIBLE &&
                        webSiteWebView.getUrl().equalsIgnoreCase(deviceInfo.getUrl())) {
                    return;
                }
                break;
            case VIDEO:
                if (videoView.getVisibility() == View.VISIBLE &&
                        String.valueOf(videoView.getTag()).equalsIgnoreCase(deviceInfo.getUrl())) {
                    return;
                }
                break;
            default:
                break;
        }

        if (deviceInfo == null) {
            mWebView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            return;
        }

        // Videos are only played on Lollipop and newer; earlier versions hide the video view and
        // stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && deviceInfo.getType() == UrlType.VIDEO) {
            videoView.setVisibility(View.GONE);
            return;
        }


        // The previous DeviceInfo is read and removed at once; each path that shows content writes
        // it back, so an early return for an empty URL leaves it cleared.
        String lastImageDisplayedJson = SharedPreferencesManager.getInstance(this).getStringPreference("LAST_IMAGE_DISPLAYED", null);

        SharedPreferencesManager.getInstance(this).deletePreferencesKey("LAST_IMAGE_DISPLAYED");

        DeviceInfo lastDeviceInfoDisplayed = null;
        if (lastImageDisplayedJson != null) {
            try {
                lastDeviceInfoDisplayed = new Gson().fromJson(lastImageDisplayedJson, DeviceInfo.class);
            } catch (Exception e) {
                Sentry.captureException(e);
            }
        }

        // NONE fades in the bundled default image and hides any video.
        if(deviceInfo.getType() == UrlType.NONE){
            if(videoView.getVisibility() != View.GONE) {
                videoView.setVisibility(View.GONE);
            }

            CrossFadeUtil.crossfade(defaultView);

            SharedPreferencesManager.getInstance(this).addStringPreference("LAST_IMAGE_DISPLAYED", new Gson().toJson(deviceInfo));

            return;
        }

        if (deviceInfo.getUrl() == null || deviceInfo.getUrl().length() == 0) {
            return;
        }

        // Example: a last record of {IMAGE, a.png} and a request for {IMAGE, a.png} gives true; a
        // different type or URL gives false.
        boolean isSameUrl = (lastDeviceInfoDisplayed != null && lastDeviceInfoDisplayed.getType() == deviceInfo.getType() && lastDeviceInfoDisplayed.getUrl().equals(deviceInfo.getUrl()));

        // The same image is already loaded, so the existing WebView is faded back in without
        // reloading.
        if (deviceInfo.getType() == UrlType.IMAGE && isSameUrl) {
            SharedPreferencesManager.getInstance(this).addStringPreference("LAST_IMAGE_DISPLAYED", new Gson().toJson(deviceInfo));
            CrossFadeUtil.crossfade(mWebView);

            if (videoView.getVisibility() != View.GONE) {
                videoView.setVisibility(View.GONE);
            }

            return;
        }

        if (deviceInfo.getType() == UrlType.IMAGE && (!isSameUrl || mWebView.getUrl() == null || mWebView.getUrl().length() == 0)) {
            // The configured template has a {0} placeholder that receives the image reference.
            String imageWebContentSource = ConfigUtils.getProperty(this, "webPageWithImageContent", "");
            String cachedPath = CacheUtil.getInstance(getBaseContext()).getCachedFast(deviceInfo.getUrl(), CacheUtil.Resource.BACKGROUND_IMAGE);

            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setJavaScriptEnabled(true);

            if (cachedPath.contains("file")) {
                String baseURL = cachedPath.substring(0, cachedPath.lastIndexOf("/") + 1);
                String data = imageWebContentSource.replace("{0}", cachedPath.substring(cachedPath.lastIndexOf("/") + 1));

                mWebView.loadDataWithBaseURL(baseURL, data, "text/html", null, null);
            } else {
                String data = imageWebContentSource.replace("{0}", cachedPath);
                mWebView.loadData(data, "text/html", null);
            }

            if (mWebView.getVisibility() != View.VISIBLE) {
                mWebView.setVisibility(View.VISIBLE);
            }

            // The tag stores the requested URL, not the cache path, because the no-refresh check
            // compares against deviceInfo.getUrl().
            mWebView.setTag(deviceInfo.getUrl());
        }

        // Sites load directly with fresh history and cache; onPageFinished reveals the view.
        if (deviceInfo.getType() == UrlType.WEBSITE) {
            webSiteWebView.clearHistory();
            webSiteWebView.clearCache(true);
            webSiteWebView.loadUrl(deviceInfo.getUrl());

            if (webSiteWebView.getVisibility() != View.VISIBLE) {
                webSiteWebView.setVisibility(View.VISIBLE);
            }
        }

        if (deviceInfo.getUrl() != null && deviceInfo.getType() == UrlType.VIDEO) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(Color.WHITE);
            // The video is played from the cached location of the URL; the tag keeps the original
            // URL for the no-refresh check.
            videoView.setVideoURI(Uri.parse(CacheUtil.getInstance(getBaseContext()).getCachedFast(deviceInfo.getUrl(), CacheUtil.Resource.BACKGROUND_VIDEO)));
            videoView.setTag(deviceInfo.getUrl());
            videoView.start();
        }

        SharedPreferencesManager.getInstance(this).addStringPreference("LAST_IMAGE_DISPLAYED", new Gson().toJson(deviceInfo));
    }

    @Override
    public void OnAuthenticationSucceed() {
        if (displayType != DisplayType.OTHER) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void OnAuthenticationError() {
        // On failure the connectivity dialog is dropped and the ConectivityStatus activity is
        // opened.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Intent intent = new Intent(this, ConectivityStatus.class);
        startActivity(intent);
    }

    /**
     * Called on every resume; the receiver listens for connectivity-change broadcasts until
     * onPause unregisters it.
     */
    private void registerNetworkReceiver() {
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void OnConnectionClosed() {
        // The QR is hidden as soon as the socket closes; the offline dialog only appears if the
        // network is actually down.
        mImageView.setVisibility(View.GONE);
        displaMessageIfNoConnection();
    }

    private void displaMessageIfNoConnection() {
        if (displayType != DisplayType.OTHER) {
            return;
        }
        // While offline, reconnect attempts stop and one dialog is shown that an outside touch
        // cannot dismiss.
        if (!NetworkUtil.isOnline(this)) {
            if (stompManager != null) {
                stompManager.setShouldReconnect(false);
            }
            if (dialog == null) {
                dialog = DialogMessageUtil.showDialog(this, getString(R.string.network_connectivity_title), getString(R.string.network_connectivity_message));
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }


    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if(displayType != DisplayType.OTHER){
            // Intent-driven devices reuse this instance for later updates instead of a fresh
            // launch.
            readIntentExtra(newIntent);
        }
    }

    /**
     * Foreground counter clamped to 0..1: onStart from 0 gives min(1,1)=1, a second onStart stays
     * 1, and onStop brings it back to 0.
     */
    private int start = 0;


    @Override
    protected void onStart() {
        super.onStart();
        LastPanelDisplayed.getInstance().setLastDisplayedView(-1);
        start = Math.min(++start, 1);
    }


    @Override
    protected void onStop() {
        super.onStop();
        start = Math.max(--start, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (displayType == DisplayType.OTHER) {
            // Messaging and the network receiver run only between onResume and onPause; onResume
            // opens the connection and registers a receiver again.
            unregisterReceiver(networkChangeReceiver);
            stompManager.stopWSMessaging();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (displayType == DisplayType.OTHER) {
            registerNetworkReceiver();
            // Callbacks are re-attached before connecting so events reach this instance.
            stompManager.setAuthenticationResult(this);
            stompManager.setDeviceInfoInterface(this);
            stompManager.makeWebSocketsConnection();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (displayType == DisplayType.OTHER) {
            stompManager.stopWSMessaging();
        }

        // WebView teardown failures are only logged so the rest of onDestroy is not affected.
        try {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();

            webSiteWebView.clearHistory();
            webSiteWebView.clearCache(true);
            webSiteWebView.removeAllViews();
            webSiteWebView.destroy();
        } catch (Exception ex) {
            Log.d(TAG, "clear webView ", ex);
        }
    }

    private void stopAutoHideService() {
        if (autoHideService != null) {
            autoHideService.shutdownNow();
            autoHideService = null;
        }
    }

    private boolean getIsInForeground(){
        return start > 0;
    }

    /**
     * Parses an AgentQrCodeDto from the QR_CODE_OBJECT JSON. Silent updates save their data, then
     * redraw only while the activity is in the foreground and otherwise send the task back.
     * Non-silent updates save and show valid data, and send the task back when the data is invalid
     * or the QR is empty.
     */
    private void readIntentExtra(Intent intent){
        Log.d("TAG", "---------------start = " + start);
        Log.d("Intent", "read intent");
        boolean hasExtra = intent.getExtras() != null;
        // With no extras, the last saved QR, URL and type are replayed; the type defaults to NONE.
        if (!hasExtra) {
                showSavedPreferences(
                        SharedPreferencesManager.getInstance(this).getStringPreference("QR_CODE", ""),
                        SharedPreferencesManager.getInstance(this).getStringPreference("URL", null),
                        SharedPreferencesManager.getInstance(this).getIntegerPreference("URL_TYPE", UrlType.NONE.getValue())
                );
            return;
        }
        String intentValue = intent.getStringExtra("QR_CODE_OBJECT");
        Log.d("TAG", "---------------value intent = " + intentValue);
        AgentQrCodeDto agentQrCodeDto = new Gson().fromJson(intentValue, AgentQrCodeDto.class);

        if(agentQrCodeDto.isSilentUpdate()){
            // An invalid update removes the stored QR but still stores the background when a type
            // is given.
            if (!agentQrCodeDto.isValid()) {
                deleteQRFromSharedPreferences();
                if(agentQrCodeDto.getType() != null){
                    saveBackgroundSharedPreferences(agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType());
                }

                if(getIsInForeground()){
                    showSavedPreferences(agentQrCodeDto.getQrCode(), agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType().getValue());
                } else {
                    finishApp();
                }

                return;
            }

            // An empty QR hides the overlay and saves nothing, not even the background.
            if (agentQrCodeDto.getQrCode() == null || agentQrCodeDto.getQrCode().length() == 0) {
                mImageView.setVisibility(View.GONE);
            } else {
                saveQRCodeSharedPreferences(agentQrCodeDto.getQrCode());
                saveBackgroundSharedPreferences(agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType());
            }
            if(getIsInForeground()){
                showSavedPreferences(agentQrCodeDto.getQrCode(), agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType().getValue());
            } else {
                finishApp();
            }

            return;
        }

        if (!agentQrCodeDto.isValid()) {
            deleteQRFromSharedPreferences();
            if(agentQrCodeDto.getType() != null){
                saveBackgroundSharedPreferences(agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType());
            }
            finishApp();
            return;
        }

        // A valid but empty QR hides the overlay and sends the task back without saving.
        if (agentQrCodeDto.getQrCode() == null || agentQrCodeDto.getQrCode().length() == 0) {
            mImageView.setVisibility(View.GONE);
            finishApp();
            return;
        }

        saveQRCodeSharedPreferences(agentQrCodeDto.getQrCode());
        saveBackgroundSharedPreferences(agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType());
        showSavedPreferences(agentQrCodeDto.getQrCode(), agentQrCodeDto.getImageUrl(), agentQrCodeDto.getType().getValue());
    }

    private void deleteQRFromSharedPreferences(){
        SharedPreferencesManager.getInstance(this).deletePreferencesKey("QR_CODE");
    }

    private void saveQRCodeSharedPreferences(String qrCode){
        String lastQrCode = SharedPreferencesManager.getInstance(this).getStringPreference("QR_CODE", "");

        // Writes only when the value changed.
        if(!qrCode.equals(lastQrCode)) {
            SharedPreferencesManager.getInstance(this).addStringPreference("QR_CODE", qrCode);
        }
    }

    private void saveBackgroundSharedPreferences(String url, UrlType urlType){
        // A null type is ignored, so the stored URL and type always come from the same update.
        if(urlType == null){
            return;
        }

        SharedPreferencesManager.getInstance(this).addStringPreference("URL", url);
        SharedPreferencesManager.getInstance(this).addIntegerPreference("URL_TYPE", urlType.getValue());
    }

    /**
     * Posts the UI updates to the main thread. With no QR, one task hides the overlay and updates
     * the background. Otherwise two tasks run in order: the QR first, then the background.
     */
    private void showSavedPreferences(String qrCode, String imageUrl, int urlTypeValue){
        if (qrCode == null || qrCode.length() == 0) {
            runOnUiThread(() -> {
                mImageView.setVisibility(View.GONE);
                changeWebViewUrl(new DeviceInfo("", imageUrl, UrlType.fromValue(urlTypeValue)));
            });
        } else {
            runOnUiThread(() -> showQrCode(qrCode));
            runOnUiThread(() -> changeWebViewUrl(new DeviceInfo("", imageUrl, UrlType.fromValue(urlTypeValue))));
        }
    }

    private void finishApp(){
        // The task goes to the background instead of finishing, so this instance stays available
        // for the next intent.
        moveTaskToBack(false);
        LastPanelDisplayed.getInstance().setLastDisplayedView(-1);
    }



    private void startLogging() {
        LoggingHelper.getInstance().setLogPrefix(this);

        // parseInt throws on non-numeric config values, which would abort onCreate; the level
        // defaults to 0.
        LogUtils.setLoggingLevelAndBuildType(this, Integer.parseInt(ConfigUtils.getProperty(getBaseContext(), "loggingLevel", "0")), "release");

        LogUtils.logMessage(getBaseContext(), TAG, Constants.LOG_PREFIX, Log.INFO, "Starting logging for QR code app");
        // Defaults to 1000 when the property is absent.
        int numberLogsToDelete = Integer.parseInt(ConfigUtils.getProperty(this, "numberOfLogsToDelete", "1000"));

        String loggingEndPoint = ConfigUtils.getProperty(this, "loggingEndPoint", "");

        String authorization = ConfigUtils.getProperty(getBaseContext(), "loggingAuthorization", null);
        LogsExecutor logsExecutor = LogsExecutor.getInstance(this, numberLogsToDelete, loggingEndPoint, "RemoteControlAgent");
        logsExecutor.initializeLogExecutorService();
        // Every remote log request carries the configured Authorization header.
        logsExecutor.setLogsPostEvents(request -> request.addHeader("Authorization", authorization));
    }
}
