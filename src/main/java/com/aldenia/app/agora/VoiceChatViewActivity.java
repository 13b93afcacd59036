package com.aldenia.app.agora;

/**
 * Audio consultation: the video call screen without video. Every caller sends the channel under
 * channelMessage and the ids as "appId" and "appointmentId".
 */
public class VoiceChatViewActivity extends VideoChatViewActivity {

    @Override
    protected void readExtras() {
        isVideo = false;
        channelName = getIntent().getStringExtra(StaringActivity.channelMessage);
        appId = getIntent().getStringExtra("appId");
        appointmentId = getIntent().getStringExtra("appointmentId");
    }
}
