package com.aldenia.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONObject;

/**
 * Answers a doctor's request to see the health records from the buttons of its notification. The
 * broadcast carries the answer under "access" (accepted or rejected), the request id under
 * "requestId" and the notification to remove under "notificationId"; the answer is sent with
 * PUT user/recordaccess/{requestId}/.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_RECORD_ACCESS = "com.aldenia.app.RECORD_ACCESS";
    /**
     * Read by WebServiceClass.putHealthRecordAccessServiceFromNotification.
     */
    public static String recordAccessAction;
    public static String recordAccessId;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECORD_ACCESS.equals(intent.getAction())) {
            return;
        }
        final String access = intent.getStringExtra("access");
        final String requestId = intent.getStringExtra("requestId");
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra("notificationId", 0));
        final Context appContext = context.getApplicationContext();
        final PendingResult pendingResult = goAsync();
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... voids) {
                try {
                    synchronized (NotificationReceiver.class) {
                        recordAccessAction = access;
                        recordAccessId = requestId;
                        return WebServiceClass.putHealthRecordAccessServiceFromNotification(appContext);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optInt("responseCode") == 200) {
                    Toast.makeText(appContext, "Successfull", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(appContext, "Something went wrong", Toast.LENGTH_LONG).show();
                }
                pendingResult.finish();
            }
        }.execute();
    }
}
