// Stand-in for the Agora RTM SDK client (io.agora.rtm.RtmClient), which no registry serves.
// No signalling server is reached: login and logout succeed at once.
package io.agora.rtm;

public class RtmClient {

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }
}
