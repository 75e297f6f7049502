/*
 * Screen for an incoming voice call. Each intent with action ACTION_INCOMING_CALL carries a call
 * invite and its notification id; the screen then shows the caller, makes the answer button
 * visible and starts the shared ring. Answering stops the ring, removes the notification and turns
 * the screen to an on-call state with a hang-up button. Declining or hanging up removes the
 * notification and closes the screen, and a matching cancel broadcast closes it too. onDestroy
 * stops the ring and unregisters the receiver.
 */
package com.rallaria.voicecall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallaria.R;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;

/**
 * Incoming driver call, opened by FirebaseService: shows the caller and rings until the passenger
 * answers or declines, or the call is cancelled (local broadcast ACTION_CANCEL_CALL).
 */
public class VoiceActivity extends AppCompatActivity {

    TextView caller_txt;
    Button answer_btn, decline_btn;
    /**
     * The invite now on screen. It is null until an incoming-call intent arrives and is replaced
     * by each later one.
     */
    private CallInvite activeCallInvite;
    /**
     * 0 when the intent carries no id, and clearCallNotification then cancels notification id 0.
     */
    private int activeCallNotificationId;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears cancels only while this
     * screen exists.
     */
    private final BroadcastReceiver cancelCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CancelledCallInvite cancelledCallInvite = intent.getParcelableExtra("CANCELLED_CALL_INVITE");
            // Only the cancellation of the call shown here closes the screen (onDestroy stops the ring).
            if (activeCallInvite != null && activeCallInvite.getCallSid().equals(cancelledCallInvite.getCallSid())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        caller_txt = findViewById(R.id.caller_txt);
        answer_btn = findViewById(R.id.answer_btn);
        decline_btn = findViewById(R.id.decline_btn);

        answer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the ring through the same singleton that started it, then reuses the same
                // views for the on-call state. decline_btn keeps its listener, so pressing it now
                // hangs up by finishing the screen.
                SoundPoolManager.getInstance(VoiceActivity.this).stopRinging();
                clearCallNotification();
                caller_txt.setText(getString(R.string.voice_on_call_with, activeCallInvite.getFrom()));
                answer_btn.setVisibility(View.GONE);
                decline_btn.setText(R.string.voice_hang_up);
            }
        });
        decline_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCallNotification();
                finish();
            }
        });

        // Registered before the intent is handled, so the receiver is in place by the time the
        // ring starts.
        LocalBroadcastManager.getInstance(this).registerReceiver(cancelCallReceiver, new IntentFilter("ACTION_CANCEL_CALL"));
        handleIncomingCallIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest call. Handling it again replaces the
        // shown invite and resets the views, while playRinging does nothing if the ring is already
        // playing.
        setIntent(intent);
        handleIncomingCallIntent(intent);
    }

    private void handleIncomingCallIntent(Intent intent) {
        // An intent with any other action leaves the views as the layout sets them and starts no
        // ring.
        if ("ACTION_INCOMING_CALL".equals(intent.getAction())) {
            activeCallInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
            activeCallNotificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
            caller_txt.setText(getString(R.string.voice_is_calling, activeCallInvite.getFrom()));
            answer_btn.setVisibility(View.VISIBLE);
            decline_btn.setText(R.string.voice_decline);
            SoundPoolManager.getInstance(this).playRinging();
        }
    }

    private void clearCallNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification id taken from the latest incoming intent.
        notificationManager.cancel(activeCallNotificationId);
    }

    @Override
    protected void onDestroy() {
        // Stopping the ring here covers decline, a cancel broadcast and the system finishing the
        // screen alike, so the ring stops whenever the screen is destroyed.
        SoundPoolManager.getInstance(this).stopRinging();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cancelCallReceiver);
        super.onDestroy();
    }
}
