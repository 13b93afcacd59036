/*
 * Runs an Agora call for one appointment. onCreate first calls readExtras, which subclasses
 * override, then builds the engine. It enables video only when isVideo is set and joins the
 * channel. Engine callbacks update the status text through runOnUiThread and post call states with
 * PutVoipStatus. The end button and back both go through onBackPressed, which posts the final
 * state, opens feedback and finishes. onDestroy then leaves the channel and destroys the engine.
 */
package com.aldenia.app.agora;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;
import com.aldenia.app.utils.services.WebServiceClass;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * Video consultation: joins the appointment's channel and reports the call status of the
 * appointment: "Waiting" once joined, "Engaged" when the doctor joins, and on hang-up "Closed"
 * (or "new" again when the doctor never came). Hang-up opens the feedback for the appointment.
 */
public class VideoChatViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Must be settled by readExtras, because onCreate reads it afterwards for the camera button
     * and enableVideo.
     */
    protected boolean isVideo = true;
    /**
     * appId is only forwarded to the feedback screen; the engine takes its id from the
     * agora_app_id string resource.
     */
    String channelName, appId, appointmentId;
    private RtcEngine rtcEngine;
    private TextView tv_call_status;
    private Button btn_mute;
    /**
     * doctorJoined becomes true on the first remote join and is never cleared, even when that user
     * goes offline.
     */
    private boolean muted, doctorJoined;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // showStatus posts to the UI thread, so engine callbacks can call it from any thread.
            showStatus("Waiting for the doctor to join...");
            new PutVoipStatus().execute("Waiting");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Any remote user joining counts as the doctor.
            doctorJoined = true;
            showStatus("Connected");
            new PutVoipStatus().execute("Engaged");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            showStatus("The doctor left the call");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Runs before the views and the engine, so an override can change isVideo and the channel
        // in time.
        readExtras();
        tv_call_status = findViewById(R.id.tv_call_status);
        btn_mute = findViewById(R.id.btn_mute);
        btn_mute.setOnClickListener(this);
        findViewById(R.id.btn_end_call).setOnClickListener(this);
        findViewById(R.id.btn_switch_camera).setOnClickListener(this);
        findViewById(R.id.btn_switch_camera).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        try {
            // If creating or joining throws, rtcEngine may stay null; onDestroy checks for that.
            rtcEngine = RtcEngine.create(getApplicationContext(), getString(R.string.agora_app_id), eventHandler);
            if (isVideo) {
                rtcEngine.enableVideo();
            }
            // Joins with no token, empty optional info and uid 0.
            rtcEngine.joinChannel(null, channelName, "", 0);
        } catch (Exception e) {
            e.printStackTrace();
            showStatus("Unable to start the call");
        }
    }

    /**
     * Appointment screens send "key-calling-*" extras; StaringActivity sends only the channel,
     * under its channelMessage key.
     */
    protected void readExtras() {
        channelName = getIntent().getStringExtra("key-calling-channel");
        if (channelName == null) {
            channelName = getIntent().getStringExtra(StaringActivity.channelMessage);
        }
        appId = getIntent().getStringExtra("key-calling-app_id");
        appointmentId = getIntent().getStringExtra("key-calling-appointment_id");
    }

    private void showStatus(final String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_call_status.setText(status);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mute:
                // The flag and the button label flip together, so the label always names the next
                // action.
                muted = !muted;
                rtcEngine.muteLocalAudioStream(muted);
                btn_mute.setText(muted ? "Unmute" : "Mute");
                break;
            case R.id.btn_switch_camera:
                rtcEngine.switchCamera();
                break;
            case R.id.btn_end_call:
                // Routing through onBackPressed makes the end button and system back post the same
                // final status.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // "Closed" when a remote user ever joined, for example the doctor joining and then
        // leaving. "new" when nobody came.
        new PutVoipStatus().execute(doctorJoined ? "Closed" : "new");
        Intent intent = new Intent(this, AudioVideoFeedbackActivity.class);
        intent.putExtra("appId", appId);
        startActivity(intent);
        // Finishing triggers onDestroy, which leaves the channel and releases the engine.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            // destroy is static and releases the single engine created in onCreate.
            RtcEngine.destroy();
        }
    }

    private class PutVoipStatus extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... status) {
            try {
                // Each task posts the single status it was given for this appointment, and
                // failures are only printed.
                WebServiceClass.putVoipStatusService(getApplicationContext(), status[0], appointmentId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
