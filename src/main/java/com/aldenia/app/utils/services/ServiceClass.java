/*
 * Each public method fixes the HTTP verb, body and content type, then hands them to request.
 * request opens the connection, writes any body and reads the reply through readAll. Form calls
 * encode the map with formBody, JSON calls send the object's text, and GET and the plain DELETE
 * send no body. Apart from the timeout constant, no state carries from one call to the next.
 */
package com.aldenia.app.utils.services;

import com.aldenia.app.utils.exception.AldeniaDataUnavailableException;
import com.aldenia.app.utils.exception.AldeniaTimeOutException;
import com.aldenia.app.utils.exception.AldeniaUnAutorisedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP layer under WebServiceClass. Each call is synchronous and returns the reply body as text,
 * also for HTTP error codes, since the screens read "responseCode" from the body. The token, when
 * not null, goes in the GIGATOKEN header as in the multipart uploads. A timeout, a 401 or a
 * failed connection throws, and the screens' catch leaves their result null.
 */
public class ServiceClass {

    /**
     * Milliseconds, applied both to connecting and to each read wait.
     */
    private static final int TIMEOUT = 30000;

    public String postDataResult(String url, HashMap<String, String> params) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("POST", url, formBody(params), "application/x-www-form-urlencoded", null);
    }

    public String postDataWithHeaderString(String url, HashMap<String, String> params, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("POST", url, formBody(params), "application/x-www-form-urlencoded", token);
    }

    public String putDataWithHeaderString(String url, HashMap<String, String> params, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("PUT", url, formBody(params), "application/x-www-form-urlencoded", token);
    }

    public String getDataWithHeaderString(String url, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("GET", url, null, null, token);
    }

    public String deleteDataWithHeaderString(String url, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("DELETE", url, null, null, token);
    }

    public String deleteDataWithHeaderBodyString(String url, JSONObject json, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("DELETE", url, json.toString(), "application/json", token);
    }

    public String postJSONDataWIthHeader(String url, JSONObject json, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        return request("POST", url, json.toString(), "application/json", token);
    }

    /**
     * URL-encodes the map as name=value pairs. A null value is sent as the text "null".
     */
    private String formBody(HashMap<String, String> params) throws AldeniaDataUnavailableException {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair but the first. An empty map gives an empty
                // body, which is still sent with its content type.
                if (body.length() > 0) body.append('&');
                // Pairs follow the HashMap's iteration order, which is not fixed.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            // Only UnsupportedEncodingException, raised from the charset name, can reach here.
            throw new AldeniaDataUnavailableException(e.toString());
        }
        return body.toString();
    }

    private String request(String method, String url, String body, String contentType, String token) throws AldeniaDataUnavailableException, AldeniaUnAutorisedException, AldeniaTimeOutException {
        HttpURLConnection connection = null;
        try {
            // The getters append query text as typed; a space is escaped as an HTTP client does.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Accept", "application/json");
            // A null token sends no header at all.
            if (token != null) {
                connection.setRequestProperty("GIGATOKEN", token);
            }
            // Only calls with a body enable output and set a Content-Type such as
            // "application/json; charset=UTF-8".
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Reading the status sends the request and waits for the reply headers.
            int status = connection.getResponseCode();
            // For codes 400 and above the body is on the error stream, which can be null; readAll
            // then returns an empty string.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = readAll(in);
            // The body is read before throwing, so the 401 reply text is carried in the exception.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AldeniaUnAutorisedException(reply);
            }
            return reply;
        } catch (SocketTimeoutException e) {
            throw new AldeniaTimeOutException(e.toString());
        } catch (IOException e) {
            throw new AldeniaDataUnavailableException(e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including those that throw.
                connection.disconnect();
            }
        }
    }

    private String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        // Decoding once at the end keeps a multi-byte character split across two 4096-byte reads
        // intact.
        return bytes.toString("UTF-8");
    }
}
