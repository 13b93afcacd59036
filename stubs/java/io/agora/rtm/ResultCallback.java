// Stand-in for the Agora RTM SDK callback (io.agora.rtm.ResultCallback), which no registry serves.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
