// Stand-in for the Agora RTC engine (io.agora.rtc.RtcEngine): the device audio/video engine and the
// vendor's cloud behind it are not rebuilt. Joining a channel succeeds at once, nobody else ever
// joins, and no sound or picture is captured or played.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    public static void destroy() {
    }

    public int enableVideo() {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
