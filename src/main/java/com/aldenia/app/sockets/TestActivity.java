/*
 * An activity with address and port fields, a connect button, a clear button and a response text
 * view. Connect shows a toast and then, if CheckInternetConnection reports no connection, shows
 * the internet-failure dialog. Clear empties the response text.
 */
package com.aldenia.app.sockets;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenia.app.R;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

public class TestActivity extends Activity {
    EditText editTextAddress, editTextPort;
    Button buttonConnect, buttonClear;
    TextView response;
    public Dialog dialog;
    public Dialog internetFailureDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        editTextAddress = (EditText) findViewById(R.id.addressEditText);
        editTextPort = (EditText) findViewById(R.id.portEditText);
        buttonConnect = (Button) findViewById(R.id.connectButton);
        buttonClear = (Button) findViewById(R.id.clearButton);
        response = (TextView) findViewById(R.id.responseTextView);

        // Both dialogs are built once here and the same instances are reused on every click.
        dialog = AVUtils.getAnimDialog(TestActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(TestActivity.this);


        buttonConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "SUbmit", Toast.LENGTH_LONG).show();
                // The internet check runs on each click, so the dialog reflects the connection
                // state at the time of the tap.
                if(!CheckInternetConnection.isConnectionAvailable(getApplicationContext())){
                    internetFailureDialog.show();
                }
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.setText("");
            }
        });
    }
}
