/*
 * An AsyncTask that opens a TCP socket on a background thread, builds a JSON object from fixed
 * fields and logs it, then closes the socket. If the connection fails, the exception text is
 * stored in response.
 */
package com.aldenia.app.sockets;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.aldenia.app.utils.AldeNiaAPIConstants;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Client extends AsyncTask<Void, Void, Void> {

    String response = "";
    TextView textResponse;
    /**
     * A system property overrides the host set in AldeNiaAPIConstants.
     */
    String IP = System.getProperty("aldenia.socket.host", AldeNiaAPIConstants.IP);
    /**
     * Integer.getInteger falls back to the constant when the property is missing or is not a valid
     * integer.
     */
    int PORT = Integer.getInteger("aldenia.socket.port", AldeNiaAPIConstants.PORT);

    /**
     * This constructor is package-private, so only classes in this package can create the task.
     */
    Client(){
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Socket socket = null;
        try {
            socket = new Socket(IP,PORT);
            Map<String, String> data = new HashMap<>();
            data.put("patientId", "32457632132");
            data.put("clinicId", "2");
            data.put("method", "POST");
            data.put("client", "CLINIC");
            JSONObject json = new JSONObject(data);
            Log.v("Test","New"+json);
        } catch (UnknownHostException e) {
            e.printStackTrace();

            response = "UnknownHostException: " + e.toString();
        } catch (IOException e) {
            e.printStackTrace();
            response = "IOException: " + e.toString();
        }finally{
            if(socket != null){
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
