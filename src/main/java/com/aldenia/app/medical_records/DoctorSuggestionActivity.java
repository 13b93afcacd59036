/*
 * Collects a doctor name, a clinic name and a clinic location, and returns them to the caller with
 * result code 999 under the extras docName, clinicName and clinicLoc. Submit returns only when at
 * least one field is non-blank. Cancel blanks all three and returns the empty strings with the
 * same code, so the caller can tell the two cases apart only by the content. The back key is
 * swallowed, so the two buttons are the only way out.
 */
package com.aldenia.app.medical_records;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;

public class DoctorSuggestionActivity extends AppCompatActivity implements View.OnClickListener {
    EditText docName, clinicName, clinicLoc;
    Button submit, cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_suggestion);

        docName = (EditText) findViewById(R.id.suggDocName);
        clinicName = (EditText) findViewById(R.id.suggClinicName);
        clinicLoc = (EditText) findViewById(R.id.suggClinicLoc);
        submit = (Button) findViewById(R.id.submitSuggestionBTN);
        cancel = (Button) findViewById(R.id.cancelSuggestionBTN);
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitSuggestionBTN:
                if (validatonSuccess()) {
                    giveBackData();
                }

                break;
            case R.id.cancelSuggestionBTN:
                docName.setText("");
                clinicName.setText("");
                clinicLoc.setText("");
                giveBackData();

                break;
        }
    }

    /**
     * Each field is trimmed first, so input made only of whitespace counts as empty. The check
     * fails only when all three fields are empty; for example, "  ", "" and "" fails.
     */
    private boolean validatonSuccess() {
        String docNameTxt = docName.getText().toString().trim();
        String clinicNameTxt = clinicName.getText().toString().trim();
        String clinicLocTxt = clinicLoc.getText().toString().trim();

        if (docNameTxt.length() <= 0 && clinicNameTxt.length() <= 0 && clinicLocTxt.length() <= 0) {
            Toast.makeText(this, "Give atleast one information before submit", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
    }


    /**
     * The values are trimmed again here, so the caller receives the same text that validation
     * checked.
     */
    private void giveBackData() {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("docName", docName.getText().toString().trim());
        returnIntent.putExtra("clinicName", clinicName.getText().toString().trim());
        returnIntent.putExtra("clinicLoc", clinicLoc.getText().toString().trim());

        setResult(999, returnIntent);
        finish();
    }
}
