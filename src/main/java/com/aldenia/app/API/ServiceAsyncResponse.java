package com.aldenia.app.API;

/**
 * Receives the reply of a VolleyService request: the caller's request code, the body text ("" when
 * there is none) and the HTTP status (0 when no reply arrived).
 */
public interface ServiceAsyncResponse {
    void processFinish(int requestcode, String response, int responseCode);
}
