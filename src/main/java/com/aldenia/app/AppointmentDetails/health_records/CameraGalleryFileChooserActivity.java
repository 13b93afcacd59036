package com.aldenia.app.AppointmentDetails.health_records;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;

/**
 * Picks how to add a record to an appointment: camera, gallery or PDF. Each opens UploadActivity
 * with the appointment's appId and a type code (1 camera, 2 gallery, 3 PDF); UploadActivity asks
 * for the permissions it needs and closes this screen through finish once the upload is done.
 */
public class CameraGalleryFileChooserActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A message with what == 0 closes the screen. Every new instance replaces it.
     */
    public static Handler finish;
    private Handler ownFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_pick);
        ((TextView) findViewById(R.id.tv_title_txt)).setText("Upload Record Files");
        findViewById(R.id.captureImageLL).setOnClickListener(this);
        findViewById(R.id.galleryImageLL).setOnClickListener(this);
        findViewById(R.id.pdfImageLL).setOnClickListener(this);
        findViewById(R.id.iv_backPress).setOnClickListener(this);
        finish = ownFinish = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Only the handler set by this instance is swapped for one that holds no screen.
        if (finish == ownFinish) {
            finish.removeCallbacksAndMessages(null);
            finish = new Handler();
        }
        ownFinish = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int type;
        switch (view.getId()) {
            case R.id.captureImageLL:
                type = 1;
                break;
            case R.id.galleryImageLL:
                type = 2;
                break;
            case R.id.pdfImageLL:
                type = 3;
                break;
            default:
                onBackPressed();
                return;
        }
        Intent intent = new Intent(this, UploadActivity.class);
        intent.putExtra("appId", getIntent().getStringExtra("appId"));
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
