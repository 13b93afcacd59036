/*
 * Shows a thank-you screen whose one clickable text view leaves it for the previous screen.
 * onCreate inflates the layout, then looks up that view and registers this activity as its
 * listener inside a try block. Any exception there is printed and then ignored.
 */
package com.aldenia.app.agora;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;

public class VcThankYouActivity extends AppCompatActivity implements View.OnClickListener {
    
    TextView backToAptDetails;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vc_thankyou);
        // If the lookup or listener setup throws, the trace is printed and the screen stays up
        // with no click handling.
        try {
            initializeViews();
            
            backToAptDetails.setOnClickListener(this);
            
        }

    catch (Exception e) {
        e.printStackTrace();
    
    }
    }
    
    private void initializeViews() {
        backToAptDetails = (TextView) findViewById(R.id.clinic_book_another_appointment);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            
            case R.id.clinic_book_another_appointment:
                // Disabling the view first keeps further taps from running this branch again while
                // the activity closes.
                backToAptDetails.setClickable(false);
                onBackPressed();
                finish();
                break;
            
            default:
                break;
        }
    }
}
