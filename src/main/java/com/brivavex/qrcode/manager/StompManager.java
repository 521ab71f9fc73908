/*
 * Keeps a STOMP-over-WebSocket session that shows QR codes and device settings: it builds a client
 * from the configured "loginEndpoint", connects with device id and certificate headers, and passes
 * topic messages to a DeviceInfoInterface listener on the Android main thread.
 * makeWebSocketsConnection is the entry point. Lifecycle events call handleConnectionOpen and
 * handleConnectionClosed, and the latter calls makeWebSocketsConnection again after a pause taken
 * from FibonacciTimeout, which forms the reconnect loop. Every Rx subscription for the current
 * client lives in one CompositeDisposable, which resetSubscriptions throws away and replaces
 * whenever a client is built or closed. testConnectionStatus is a lighter probe that uses the same
 * fields but subscribes to no topics and never reconnects.
 */
package com.brivavex.qrcode.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brivavex.qrcode.commander.DeviceProperties;
import com.brivavex.qrcode.config.ConfigUtils;
import com.brivavex.qrcode.model.DeviceInfo;
import com.brivavex.qrcode.util.CertificateUtils;
import com.brivavex.qrcode.util.FibonacciTimeout;

import io.reactivex.Completable;
import io.reactivex.CompletableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.sentry.core.Sentry;
import io.sentry.core.SentryLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.dto.StompHeader;

public class StompManager {
    private static final String TAG = StompManager.class.getSimpleName();
    /**
     * Filled by getInstance; the constructor is public, so separate instances can also exist.
     */
    private static StompManager instance;
    /**
     * Replaced on every connect or test call, so every other method acts on whichever client was
     * built last.
     */
    private CustomStompClient stompClient;
    /**
     * Null until the first connect or test call; each reset disposes it and creates a new one.
     */
    private CompositeDisposable compositeDisposable;
    private Context context;
    /**
     * Checked after each close. handleConnectionOpen sets it back to true, so a false set through
     * setShouldReconnect only holds until the next successful open.
     */
    private Boolean shouldReconnect = true;
    /**
     * Source of reconnect delays; it is recreated on each open so the delay sequence restarts
     * after a good connection.
     */
    private FibonacciTimeout fibo;
    private ScheduledExecutorService stompConnectorService;
    private DeviceInfoInterface deviceInfoInterface;
    private AuthenticationResultInteface authenticationResult;
    /**
     * Set when the authentication stream fails; a later close then skips OnConnectionClosed,
     * because the listener has already received OnAuthenticationError.
     */
    private boolean connectionError = false;

    private final Integer HEART_BEAT = 1000*15;//15000ms
    private final Integer FIBO_TIMEOUT = 1000;

    public StompManager(Context context){
        this.context = context;
        fibo = new FibonacciTimeout(FIBO_TIMEOUT);
    }

    /**
     * Creates the shared instance on first use; the Context from the first call is kept and later
     * Contexts are ignored.
     */
    public static synchronized StompManager getInstance(Context context) {
        if (instance == null) {
            instance = new StompManager(context);
        }

        return instance;
    }

    /**
     * Builds a new client, drops the subscriptions tied to any old one, registers lifecycle and
     * topic subscriptions, then connects with the auth headers. When an authentication listener is
     * set, its result is reported and connectionError records a failure for the close handler. Any
     * exception is logged and sent to Sentry rather than thrown, so callers, including the
     * reconnect path, never receive it.
     */
    public void makeWebSocketsConnection() {
        try{
            String url = ConfigUtils.getProperty(context, "loginEndpoint", "");
            // The client being replaced closes its socket; its CLOSED event reaches only the
            // subscriptions that the reset below disposes.
            if (stompClient != null) stompClient.disconnect();
            stompClient = CustomStomp.over(Stomp.ConnectionProvider.OKHTTP, url);

            // Disposes the previous client's subscriptions so its topics and lifecycle stop
            // feeding this manager.
            resetSubscriptions();


            List<StompHeader> headers =  getAuthHeaders();

            // Both directions use the same HEART_BEAT interval; a missed server beat arrives below
            // as FAILED_SERVER_HEARTBEAT.
            stompClient.withClientHeartbeat(HEART_BEAT).withServerHeartbeat(HEART_BEAT); //make a heartbeat every 15 seconds
            Disposable lifecycleDisposable = stompClient.lifecycle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lifecycleEvent -> {
                        switch (lifecycleEvent.getType()) {
                            case OPENED:
                                handleConnectionOpen();
                                break;

                            // Errors are ignored here; recovery waits for a CLOSED or
                            // heartbeat-failure event.
                            case ERROR:
                                break;

                            case FAILED_SERVER_HEARTBEAT:
                            case CLOSED:
                                // After an authentication failure only the subscriptions are
                                // dropped; otherwise the listener, if set, is told of the close.
                                // Either way handleConnectionClosed runs next and may reconnect.
                                if(connectionError) {
                                    resetSubscriptions();
                                } else if(authenticationResult != null) {
                                    authenticationResult.OnConnectionClosed();
                                }
                                handleConnectionClosed(authenticationResult);
                                break;
                        }
                    }, throwable -> {
                        Log.e(TAG, "--- Error on subscribe lifecycle event", throwable);
                    });

            // All four disposables go into the fresh container, so a single resetSubscriptions
            // call ends them together.
            compositeDisposable.add(lifecycleDisposable);
            compositeDisposable.add(getQrCodeSubscription());
            compositeDisposable.add(getDisconnectSubscription());
            compositeDisposable.add(getDeviceInfoSubscription());
            // Runs only after every subscription above is registered.
            stompClient.connect(headers);
            if(authenticationResult != null) {
                // Cleared before the new result arrives so that a failure from an earlier attempt
                // does not suppress OnConnectionClosed.
                connectionError = false;
                stompClient.getAuthentication()
                        .subscribe(authenticated -> {

                            // A false result only clears the flag and calls neither callback.
                            if(authenticated) authenticationResult.OnAuthenticationSucceed();
                            connectionError = false;
                        },
                                throwable -> {
                                    connectionError = true;
                            authenticationResult.OnAuthenticationError();
                        });
            }

        } catch(Exception ex) {
            Log.e(TAG, "Could not get ws login endpoint from config file: " + ex.getMessage());
            Sentry.captureException(ex);
        }
    }

    /**
     * TOKEN carries the device id and AUTH carries the certificate text. If reading the
     * certificate throws, AUTH is sent with an empty value instead of aborting the connect.
     */
    private List<StompHeader> getAuthHeaders() {
        String certificate = "";

        try {
            certificate = CertificateUtils.GetCertificateContent(context);
        } catch (Exception ex) {
            Log.e(TAG, "Exception reading cerficate", ex);
        }

        final String deviceId = DeviceProperties.getInstance(context).getDeviceId();

        List<StompHeader> headers =  new ArrayList<>();
        headers.add(new StompHeader("TOKEN", deviceId));
        headers.add(new StompHeader("CONNECTION_TYPE", "QR_CODE"));
        headers.add(new StompHeader("AUTH", certificate));
        return headers;
    }

    /**
     * Replaces stompClient with a new client and connects with the same headers, but sets no
     * heartbeats and subscribes to no topics. It reports authentication to the given listener, not
     * the stored one. A close or error only drops subscriptions, so this path never enters the
     * reconnect loop. Exceptions thrown by the listener are caught and logged.
     */
    public void testConnectionStatus(AuthenticationResultInteface authenticationResultInteface) {
        try {
            String url = ConfigUtils.getProperty(context, "loginEndpoint", "");
            // The client being replaced closes its socket; its CLOSED event reaches only the
            // subscriptions that the reset below disposes.
            if (stompClient != null) stompClient.disconnect();
            stompClient = CustomStomp.over(Stomp.ConnectionProvider.OKHTTP, url);

            resetSubscriptions();

            List<StompHeader> headers =  getAuthHeaders();

            Disposable lifecycleDisposable = stompClient.lifecycle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(lifecycleEvent -> {
                        switch (lifecycleEvent.getType()) {
                            case OPENED:
                                handleConnectionOpen();
                                break;

                            case ERROR:
                            case CLOSED:
                                resetSubscriptions();
                                break;
                        }
                    }, throwable -> {
                        Log.e(TAG, "--- Error on subscribe lifecycle event", throwable);
                    });

            compositeDisposable.add(lifecycleDisposable);

            stompClient.connect(headers);
            if(authenticationResultInteface != null) {
                // The listener touches views, so the result is delivered on the main thread.
                stompClient.getAuthentication()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(authenticated -> {
                                    try {
                                        if(authenticated) authenticationResultInteface.OnAuthenticationSucceed();
                                    } catch(Exception e) {
                                        Log.e(TAG, "Authentification on succeed", e);
                                    }
                                },
                                throwable -> {
                                    try {
                                        authenticationResultInteface.OnAuthenticationError();

                                    } catch(Exception e) {
                                        Log.e(TAG, "Authentification on error", e);
                                    }
                                });
            }

        } catch(Exception ex) {
            Log.e(TAG, "Could not get ws login endpoint from config file: " + ex.getMessage());
            Sentry.captureException(ex);
        }
    }

    /**
     * Passes each payload from the listen topic to showQrCode unchanged; a missing or failing
     * listener is only logged at debug level.
     */
    private Disposable getQrCodeSubscription() {
        return stompClient.topic("/user/qrCode/listen")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    final String payload = topicMessage.getPayload();
                    Log.d(TAG, "--- Message Received " + payload);
                    try {
                        deviceInfoInterface.showQrCode(payload);
                    } catch(Exception e) {
                        Log.d(TAG, "Update qr code interface", e);
                    }
                }, throwable -> {
                    Log.e(TAG, "--- Error on subscribe topic", throwable);
                });
    }

    /**
     * Any message on this topic, whatever its payload, disconnects the current client.
     */
    private Disposable getDisconnectSubscription() {
        return stompClient.topic("/user/qrCode/disconnect")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    disconnect();
                }, throwable -> {
                    Log.e(TAG, "--- Error on subscribe disconnect topic", throwable);
                });
    }

    /**
     * Parses the payload into DeviceInfo with Gson. On a parse failure the exception goes to
     * Sentry and the listener still receives null. If changeDeviceName throws, changeWebViewUrl is
     * skipped.
     */
    private Disposable getDeviceInfoSubscription() {
        return stompClient.topic("/user/qrCode/deviceinfo")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(topicMessage -> {
                    final String payload = topicMessage.getPayload();
                    DeviceInfo deviceInfo = null;
                    try {
                        deviceInfo = new Gson().fromJson(payload, DeviceInfo.class);
                    } catch(Exception e) {
                        Sentry.captureException(new Exception(e));
                    }
                    try {
                        deviceInfoInterface.changeDeviceName(deviceInfo);
                        deviceInfoInterface.changeWebViewUrl(deviceInfo);

                    } catch(Exception e) {
                        Log.e(TAG, "Update device info properties", e);
                    }

                }, throwable -> {
                    Log.e(TAG, "--- Error on subscribe topic", throwable);
                    Sentry.captureMessage("Error on subscribe topic /user/qrCode/deviceinfo", SentryLevel.INFO);
                });
    }

    /**
     * Failures, including a null client before any connect, are logged rather than thrown.
     */
    public void disconnect() {
        try {
            stompClient.disconnect();
        } catch(Exception e) {
            Log.e(TAG, "Disconnect Stomp failure", e);
        }

    }

    /**
     * Runs on OPENED: restarts the delay sequence, turns reconnecting back on, and shuts down
     * stompConnectorService if one is set.
     */
    private void handleConnectionOpen() {
        fibo = new FibonacciTimeout(FIBO_TIMEOUT);
        shouldReconnect = true;
        if(stompConnectorService != null) {
            stompConnectorService.shutdown();
            stompConnectorService = null;
        }
    }

    /**
     * Drops the subscriptions first. Unless reconnecting is turned off, it then waits for fibo's
     * next value times 100 ms and builds a new connection; for example, a next value of 5 gives a
     * 500 ms wait. The wait is a timer on the main thread, which goes on meanwhile; it sits in the
     * fresh container, so stopWSMessaging or a new connection cancels it.
     */
    private void handleConnectionClosed(AuthenticationResultInteface authenticationResult) {
        resetSubscriptions();
        if (!shouldReconnect) {
            return;
        }
        if(fibo == null) {
            fibo = new FibonacciTimeout(FIBO_TIMEOUT);
        }
        long duration = fibo.nextFibonacci() * 100L;
        Log.d(TAG, "Reconnecting in : " + duration + "millis");
        compositeDisposable.add(Completable.timer(duration, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    try {
                        makeWebSocketsConnection();
                    }catch(Exception ex) {
                        makeWebSocketsConnection();
                    }
                }));
    }

    /**
     * Needs a prior connect or test call, because that call creates stompClient and
     * compositeDisposable. The send is held in the current container, so a reset on close cancels
     * it if it is still pending.
     */
    public void sendStompMessage(String jsonObject, String queueDestination) {

        compositeDisposable.add(stompClient.send(queueDestination, jsonObject)
                .compose(applySchedulers())
                .subscribe(() -> {
                    Log.d(TAG, "---- STOMP message sent successfully: " + jsonObject);
                }, throwable -> {
                    Log.e(TAG, "---- Error sending STOMP message ", throwable);
                    Sentry.captureException(throwable);
                }));
    }

    /**
     * Send work subscribes on the IO scheduler, its results arrive on the main thread, and
     * disposal runs on a new thread.
     */
    protected CompletableTransformer applySchedulers() {
        return upstream -> upstream
                .unsubscribeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it afterwards, so a new container
     * is made instead of reusing the old one.
     */
    private void resetSubscriptions() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * Ends the session without replacing the container; only makeWebSocketsConnection or
     * testConnectionStatus creates a fresh one.
     */
    public void stopWSMessaging() {
        if(stompClient != null) {
            stompClient.disconnect();
        }
        if(compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    /******* GETTERS / SETTERS *******/
    public void setDeviceInfoInterface(DeviceInfoInterface deviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface;
    }

    /**
     * The topic subscriptions call these on the main thread.
     */
    public interface DeviceInfoInterface {
        void changeWebViewUrl(DeviceInfo deviceInfo);
        void changeDeviceName(DeviceInfo deviceInfo);
        void showQrCode(String qrCode);
    }

    public Boolean getShouldReconnect() {
        return shouldReconnect;
    }

    public void setShouldReconnect(Boolean shouldReconnect) {
        this.shouldReconnect = shouldReconnect;
    }
    public AuthenticationResultInteface getAuthenticationResult() {
        return authenticationResult;
    }

    public void setAuthenticationResult(AuthenticationResultInteface authenticationResult) {
        this.authenticationResult = authenticationResult;
    }

    /**
     * The same 15-second value is used for both heartbeat directions.
     */
    public Integer getStompHeartBeat() {
        return HEART_BEAT;
    }
}
