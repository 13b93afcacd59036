/*
 * Works as a two-way message screen. onCreate reads the ids and flags from the intent, then
 * attaches a listener on the patient-to-doctor node that rebuilds the whole message list on each
 * change. Text goes out straight from the send button. A file goes through the chooser, then
 * onActivityResult, then UploadChatFile, and only then becomes a message. MessagesAdapter draws
 * rows from the same list that the listener fills, and onDestroy detaches the listener.
 */
package com.aldenia.app.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Chat between the patient (visit_sender_id) and the doctor (visit_user_id). Messages live in the
 * Firebase Realtime Database under Messages/<from>/<to>/<key> and each one is written under both
 * directions, so each side reads its own node. Sending is possible only when enableChat is "1"
 * (free follow-up period). An attached image or PDF is also posted to chat/healthrecords, where it
 * joins the appointment's health records.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This request code ties the picker launched from the attach dialog to onActivityResult.
     */
    private static final int PICK_FILE = 21;
    /**
     * pickedType is set when Image or PDF is chosen and read when the picker returns. It decides
     * both the cache file extension and the message type.
     */
    private String doctorUID, patientUID, appId, pickedType;
    private DatabaseReference rootRef, conversationRef;
    private ValueEventListener messagesListener;
    /**
     * The listener fills this list on the UI thread and the adapter reads it.
     */
    private final ArrayList<Map<String, Object>> messages = new ArrayList<>();
    private RecyclerView rv_messages;
    private EditText et_message;
    private Dialog dialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        doctorUID = getIntent().getStringExtra("visit_user_id");
        patientUID = getIntent().getStringExtra("visit_sender_id");
        appId = getIntent().getStringExtra("appId");
        ((TextView) findViewById(R.id.tv_title_txt)).setText(getIntent().getStringExtra("visit_user_name"));
        // Shown with the gender placeholder when the caller sends no image or gender.
        ImageViewUtility.loadDoctorImagePicasso(this, String.valueOf(getIntent().getStringExtra("doctorImage")),
                String.valueOf(getIntent().getStringExtra("doctorGender")), (ImageView) findViewById(R.id.doctorImage));
        // Any value other than "1", including a missing extra, hides the input row and shows the
        // closed notice. The messages still load.
        if (!"1".equals(getIntent().getStringExtra("enableChat"))) {
            findViewById(R.id.ll_chat_input).setVisibility(View.GONE);
            findViewById(R.id.tv_chat_closed).setVisibility(View.VISIBLE);
        }
        dialog = AVUtils.getAnimDialog(this);
        et_message = findViewById(R.id.et_message);
        rv_messages = findViewById(R.id.rv_messages);
        rv_messages.setLayoutManager(new LinearLayoutManager(this));
        rv_messages.setAdapter(new MessagesAdapter());
        findViewById(R.id.iv_backPress).setOnClickListener(this);
        findViewById(R.id.ib_attach).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);

        rootRef = FirebaseDatabase.getInstance().getReference();
        // Only the patient's side is read. sendMessage writes to both sides itself.
        conversationRef = rootRef.child("Messages").child(patientUID).child(doctorUID);
        // addValueEventListener returns the listener; it is kept so onDestroy can remove it.
        messagesListener = conversationRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared and refilled on every change, so edits and removals show as
                // well as new messages. Push keys sort by creation time, so child order is the
                // order messages were sent.
                messages.clear();
                for (DataSnapshot message : dataSnapshot.getChildren()) {
                    messages.add((Map<String, Object>) message.getValue());
                }
                rv_messages.getAdapter().notifyDataSetChanged();
                // This jumps to the newest message after each refresh.
                rv_messages.scrollToPosition(messages.size() - 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without removal the listener would keep firing into a destroyed screen.
        conversationRef.removeEventListener(messagesListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backPress:
                onBackPressed();
                break;
            case R.id.btn_send:
                // Blank or space-only input sends nothing, and the field is cleared only after a
                // send.
                String text = et_message.getText().toString().trim();
                if (!text.isEmpty()) {
                    sendMessage(text, "text");
                    et_message.setText("");
                }
                break;
            case R.id.ib_attach:
                // Choice 0 picks an image and choice 1 a PDF, each with a matching MIME filter for
                // the chooser.
                new AlertDialog.Builder(this).setItems(new String[]{"Image", "PDF"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        pickedType = which == 0 ? "image" : "pdf";
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType(which == 0 ? "image/*" : "application/pdf");
                        startActivityForResult(intent, PICK_FILE);
                    }
                }).show();
                break;
        }
    }

    /**
     * Builds one message map and writes it under the same key in both directions, as two separate
     * writes. "from" is always the patient, and "time" is device-clock milliseconds that the
     * adapter formats.
     */
    private void sendMessage(String message, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", message);
        map.put("type", type);
        map.put("from", patientUID);
        map.put("time", System.currentTimeMillis());
        // push() makes the key on the device, so both copies share one id without waiting for the
        // server.
        String key = conversationRef.push().getKey();
        conversationRef.child(key).setValue(map);
        rootRef.child("Messages").child(doctorUID).child(patientUID).child(key).setValue(map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, is ignored.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            new UploadChatFile(data.getData(), pickedType).execute();
        }
    }

    /**
     * Copies the picked file into the cache, posts it to chat/healthrecords and, when the server
     * takes it, sends the address it gives the file in the chat.
     */
    private class UploadChatFile extends AsyncTask<Void, Void, JSONObject> {
        private final Uri uri;
        private final String type;
        private final File file;

        UploadChatFile(Uri uri, String type) {
            this.uri = uri;
            this.type = type;
            // Example file name: chat_<millis>.pdf for a PDF. Any other type is named .png,
            // whatever the real image format.
            file = new File(getCacheDir(), "chat_" + System.currentTimeMillis() + (type.equals("pdf") ? ".pdf" : ".png"));
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // The content Uri is copied into a real file because the upload takes a File. A
                // failure here or in the upload returns null.
                FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), file);
                return WebServiceClass.uploadChatFileApi(getApplicationContext(), appId, file);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The dialog closes first, so it goes away on every outcome.
            dialog.dismiss();
            if (jsonObject != null && jsonObject.optInt("responseCode") == 200) {
                // A file message carries the server path as its text, with type "image" or "pdf";
                // the adapter loads or opens that path.
                sendMessage(jsonObject.optJSONObject("details").optString("path"), type);
            } else {
                Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_chat_row, ll_chat_bubble;
            TextView tv_chat_message, tv_chat_time;
            ImageView iv_chat_file;

            ViewHolder(View itemView) {
                super(itemView);
                ll_chat_row = itemView.findViewById(R.id.ll_chat_row);
                ll_chat_bubble = itemView.findViewById(R.id.ll_chat_bubble);
                tv_chat_message = itemView.findViewById(R.id.tv_chat_message);
                tv_chat_time = itemView.findViewById(R.id.tv_chat_time);
                iv_chat_file = itemView.findViewById(R.id.iv_chat_file);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_message, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Map<String, Object> message = messages.get(position);
            final String type = String.valueOf(message.get("type"));
            final String text = String.valueOf(message.get("message"));
            // A row sent by the patient sits at the end in green; a row from anyone else sits at
            // the start in white.
            boolean mine = patientUID.equals(message.get("from"));
            holder.ll_chat_row.setGravity(mine ? Gravity.END : Gravity.START);
            holder.ll_chat_bubble.setBackgroundColor(Color.parseColor(mine ? "#DCF8C6" : "#FFFFFF"));
            // Firebase returns whole numbers as Long, hence the cast to Number before formatting.
            holder.tv_chat_time.setText(new SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
                    .format(new Date(((Number) message.get("time")).longValue())));
            // Text rows show the text and hide the file view; every other type shows the file view
            // instead.
            holder.tv_chat_message.setVisibility(type.equals("text") ? View.VISIBLE : View.GONE);
            holder.iv_chat_file.setVisibility(type.equals("text") ? View.GONE : View.VISIBLE);
            holder.tv_chat_message.setText(text);
            if (type.equals("image")) {
                Picasso.get().load(text).placeholder(R.drawable.image_placeholder).into(holder.iv_chat_file);
            } else if (type.equals("pdf")) {
                holder.iv_chat_file.setImageResource(R.drawable.pdf);
            }
            // The listener is set on every row. PDFs open in ViewPdfActivity, and any other type
            // opens in ViewImagesActivity.
            holder.iv_chat_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals("pdf")) {
                        startActivity(new Intent(ChatActivity.this, ViewPdfActivity.class).putExtra("url", text));
                    } else {
                        startActivity(new Intent(ChatActivity.this, ViewImagesActivity.class).putExtra("imageUri", text));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
