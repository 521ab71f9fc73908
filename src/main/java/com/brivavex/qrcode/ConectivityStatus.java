/*
 * Shows a disconnected-status screen. On creation it sets a boolean preference under
 * "ACCESS_DENIED_KEY", stops websocket messaging through the shared StompManager and shows an
 * error icon. The reconnect button asks StompManager to test the connection. Only on success does
 * it start MainActivity in a fresh task. Back navigation is ignored, so success is the only way
 * out.
 */
package com.brivavex.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.qrcode.manager.AuthenticationResultInteface;
import com.brivavex.qrcode.manager.SharedPreferencesManager;
import com.brivavex.qrcode.manager.StompManager;

import java.util.Timer;
import java.util.TimerTask;

public class ConectivityStatus  extends Activity {

    Button btnReconnect;

    StompManager stompManager;

    private ImageView imgStatus;

    private TextView txtDescription;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conectivity_status);
        context = this;
        // The flag is set to true each time this screen is created, before any view setup.
        SharedPreferencesManager.getInstance(this).addBooleanPreference("ACCESS_DENIED_KEY", true);
        initViewElements();
    }

    private void initViewElements() {
        btnReconnect = findViewById(R.id.reconnectBtn);

        //stop messaging while disconnected:
        stompManager =  StompManager.getInstance(ConectivityStatus.this);
        // Messaging stops as soon as the screen is built, before any reconnect attempt.
        stompManager.stopWSMessaging();
        btnReconnect.setOnClickListener(v -> {

            //test connection status:
            stompManager.testConnectionStatus(new AuthenticationResultInteface() {
                @Override
                public void OnAuthenticationSucceed() {
                    // Disabling the button keeps a second tap from scheduling another redirect.
                    btnReconnect.setEnabled(false);
                    //redirect to Main Activity
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer's thread ends after this single task.
                            timer.cancel();
                            Intent intent = new Intent(context, MainActivity.class);
                            // CLEAR_TASK with NEW_TASK drops this screen from the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }, 0);
                }

                // On error or close the button stays enabled, so the user can retry.
                @Override
                public void OnAuthenticationError() {

                }

                @Override
                public void OnConnectionClosed() {

                }
            });
        });

        //set conectivity status
        imgStatus = findViewById(R.id.conectivity_status);
        // This must follow the lookup above because it uses imgStatus.
        setContectivityStatus();

        txtDescription = findViewById(R.id.status_description);
    }

    private void setContectivityStatus() {
           imgStatus.setImageResource(R.drawable.ic_baseline_error_outline);
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

}
