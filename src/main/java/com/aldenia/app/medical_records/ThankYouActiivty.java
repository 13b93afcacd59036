/*
 * Shows a confirmation screen titled New Doctor Suggestion. When the launching intent carries a
 * non-empty points string, that text is shown; the back arrow and system back both close the
 * screen.
 */
package com.aldenia.app.medical_records;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;

public class ThankYouActiivty extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_backPress;
    private TextView tv_title_txt;
    private TextView tv_txt_points;
    private String familyMemberId = "";
    /**
     * These start empty, but getStringExtra sets them to null when an extra is absent, which the
     * check in onCreate allows for.
     */
    private String points = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {

        // Re-enables the back arrow, which its own click handler disables.
        iv_backPress.setClickable(true);

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctor_suggestion);


        this.iv_backPress = (ImageView) findViewById(R.id.iv_backPress);
        this.tv_title_txt = (TextView) findViewById(R.id.tv_title_txt);
        this.tv_txt_points = (TextView) findViewById(R.id.tv_txt_points);

        tv_title_txt.setText("New Doctor Suggestion");


        iv_backPress.setOnClickListener(this);

        if (getIntent().getExtras() != null) {

            familyMemberId = getIntent().getStringExtra("familyMemberId");
            points = getIntent().getStringExtra("points");

        }

        // The points view is shown only here, so with no points extra it keeps the visibility the
        // layout gives it.
        if (points != null && points.length() > 0) {

            tv_txt_points.setVisibility(View.VISIBLE);
            tv_txt_points.setText(points);

        }


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            case R.id.iv_backPress:

                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;

        }

    }


}
