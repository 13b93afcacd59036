/*
 * Sends one JSON request line over a new TCP socket and parses the single JSON line sent back.
 * getClinicRequest and putRecordAccessRequest build their maps from static fields of
 * AppointmentDetailsActivity, so those fields must be set first, and both hand the map to connect.
 * connect does blocking socket I/O, which Android rejects on the main thread, so callers need a
 * background thread. Any failure gives a null result.
 */
package com.aldenia.app.sockets;

import android.util.Log;

import com.aldenia.app.AppointmentDetailsActivity;
import com.aldenia.app.utils.AldeNiaAPIConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnection {

    private interface SocketConnectionConstants {
        /**
         * Interface fields are static and final, so the host and port are read once, when this
         * interface is first used.
         */
        public static String IP = System.getProperty("aldenia.socket.host", AldeNiaAPIConstants.IP);
        public static int PORT = Integer.getInteger("aldenia.socket.port", AldeNiaAPIConstants.PORT);
        public static String CLIENT = "USER";
    }

    public static JSONObject getClinicRequest() {
        Map<String, String> data = new HashMap<>();
        data.put("method", "GET");
        data.put("client", SocketConnectionConstants.CLIENT);
        String patientId = AppointmentDetailsActivity.patientId;
        String doctorId = AppointmentDetailsActivity.doctorId;
        String requestId = AppointmentDetailsActivity.requestId;
        // Any requestId other than "0" is sent by itself, for example "15" gives {requestId: 15}.
        // A requestId of "0" sends patientId and doctorId instead.
        if (!"0".equals(requestId)) {
            data.put("requestId", requestId);
        } else {
            data.put("patientId", patientId);
            data.put("doctorId", doctorId);
        }
        return connect(data);
    }

    public static JSONObject putRecordAccessRequest() {
        Map<String, String> data = new HashMap<>();
        data.put("method", "PUT");
        data.put("client", SocketConnectionConstants.CLIENT);
        String appointmentId = AppointmentDetailsActivity.appointmentId;
        String requestId = AppointmentDetailsActivity.requestId;
        String access = AppointmentDetailsActivity.userAcceptance;
        // The PUT request carries only requestId and the user's access value, besides method and
        // client.
        data.put("requestId", requestId);
        data.put("access", access);
        return connect(data);
    }

    /**
     * Returns the parsed reply, or null if the host is unknown, I/O fails, the reply is not valid
     * JSON, or the server closes the connection before sending a line.
     */
    public static JSONObject connect(Map<String,String> data){
        JSONObject decodedJSON = null;

        Socket socket = null;

        try {
            socket = new Socket(SocketConnectionConstants.IP, SocketConnectionConstants.PORT);
            JSONObject json = new JSONObject(data);
            Log.v("POST_DATA", "DATA : "+json);

            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter outWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outWriter);

            InputStream inputStream = socket.getInputStream();
            InputStreamReader isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(isr, 2048);

            // The newline ends the request line. flush pushes the buffered text onto the socket
            // before readLine blocks; without it, the request could sit in the buffer while both
            // sides wait.
            bufferedWriter.write(json.toString()+"\n");
            bufferedWriter.flush();
            String result = bufferedReader.readLine();
            if (result != null) {
                decodedJSON = new JSONObject(result);
            }

            bufferedReader.close();
            bufferedWriter.close();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.v("IOException", "Exception Occured");
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (socket != null){
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.v("GET_DATA","DATA : " + decodedJSON);
        return decodedJSON;
    }
}
