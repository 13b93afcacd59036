// Stand-in for the Agora RTC engine's callbacks (io.agora.rtc.IRtcEngineEventHandler); see RtcEngine.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
