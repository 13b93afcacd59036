/*
 * Lets the user pick one or more gallery images, stage them as rows in a local DBHelper table,
 * choose a record type, and upload them to the server as one health record. The picker opens as
 * soon as the screen is created, and each picked URI is both written to the table and kept in
 * mArrayUri for the grid preview. The upload is a chain: AddRecordsAsyncTask creates the record
 * with one row's image and returns its healthrecordId, then uploadSingleImage and
 * UploadRecordAsyncTask call each other to send the remaining rows one per request. Each row is
 * deleted only after its 200 response. The table is the queue shared by these steps, and static
 * fields carry the current image, the record id and the progress dialog between them.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.adapters.GalleryAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRecordsActivity extends BaseCallActivity implements View.OnClickListener {
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    /**
     * True once the picker returns images; while set, Back asks before leaving instead of closing.
     * It is cleared before each deliberate exit so that the onBackPressed call that follows
     * finishes directly.
     */
    private boolean recordsAlert=false;
    private GridView gvGallery;
    private GalleryAdapter galleryAdapter;
    Toolbar toolbar;
    /**
     * Request code for the picker launched in onCreate, matched again in onActivityResult.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    String imageEncoded;
    List<String> imagesEncodedList;
    List<String> uploadingImagesList;
    /**
     * Every URI picked on this screen, in pick order. It feeds the grid preview, while the upload
     * reads the DBHelper rows instead.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    public static ArrayList<String> encodedImageList;
    private Button buttonUploadPrescription;
    public static String appointmentId;
    public static String appId;
    private TextView textPatientName;
    public static String patientName;
    public static String recordType;
    private TextView textDate;
    DBHelper myDb;
    /**
     * Row id of the image currently being sent. The task that sends it deletes this row only after
     * a 200 response, so an image whose request fails stays queued.
     */
    String imageId;
    private RelativeLayout layoutInvoice;
    private RelativeLayout layoutPrescription;
    private RelativeLayout layoutReport;
    private TextView textInvoice;
    private TextView textPrescription;
    private TextView textReport;
    private ImageView iconInvoice;
    private ImageView iconPrescription;
    private ImageView iconReport;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrecords);
        // Default type, matching the Report tab; onClick changes it and the result toasts name it.
        recordType = "Report";

        myDb = new DBHelper(this);
        // Clears rows left in the table so the queue starts empty before this screen's picks are
        // added.
        myDb.deleteAllImages();
        gvGallery = (GridView) findViewById(R.id.recordsGrid);
        buttonUploadPrescription=findViewById(R.id.buttonUploadPrescription);
        textPatientName=findViewById(R.id.textPatientName);
        textDate=findViewById(R.id.textDate);
        layoutInvoice=findViewById(R.id.layoutInvoice);
        layoutPrescription=findViewById(R.id.layoutPrescription);
        layoutReport=findViewById(R.id.layoutReport);
        textInvoice=findViewById(R.id.textInvoice);
        textPrescription=findViewById(R.id.textPrescription);
        textReport=findViewById(R.id.textReport);
        iconInvoice=findViewById(R.id.iconInvoice);
        iconPrescription=findViewById(R.id.iconPrescription);
        iconReport=findViewById(R.id.iconReport);
        appointmentId = getIntent().getStringExtra("appointmentId");
        appId = getIntent().getStringExtra("appId");
        patientName = getIntent().getStringExtra("patientName");

        textPatientName.setText(patientName);

        Date time = Calendar.getInstance().getTime();
        // Uses the device default locale, giving day, short month name and four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        String date = dateFormat.format(time);
        textDate.setText(date);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Upload Records");
        setSupportActionBar(toolbar);
        // The clear icon is tinted white and used as the toolbar's up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The close icon always goes through the warning dialog, even when recordsAlert is false.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedWarning();
            }
        });

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Opens the picker straight away; its result, or a cancel, comes back to onActivityResult
        // with PICK_IMAGE_MULTIPLE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

        buttonUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadImagesToServer();
            }
        });

        encodedImageList = new ArrayList<>();
        // Both dialogs are built once here and kept in static fields so the async tasks can show
        // and dismiss the progress dialog.
        dialog=AVUtils.getAnimDialog(this);
        internetFailureDialog=InternetFailureDialog.getAnimDialog(this);

        layoutReport.setOnClickListener(this);
        layoutInvoice.setOnClickListener(this);
        layoutPrescription.setOnClickListener(this);
    }
    public static JSONArray imagesArray;
    public static String uploadImage;
    public static String healthRecordId;
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    public static String imagesList;
    /**
     * Hardware Back and the dialog's DISCARD button both come through here. With recordsAlert set
     * the user is asked first; otherwise the activity finishes.
     */
    public void onBackPressed() {
        if(recordsAlert){
            backPressedWarning();
        }
        else{
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Builds a fresh dialog on each call. DISCARD clears recordsAlert and re-enters onBackPressed,
     * which then takes the finishing branch; CANCEL only closes the dialog. The DBHelper rows are
     * not deleted here.
     */
    private void backPressedWarning() {
        alertDialogBuilder = new AlertDialog.Builder(AddRecordsActivity.this);
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                recordsAlert=false;
                onBackPressed();

            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Starts the upload with the row getLastImage returns. Its id and Base64 encoding go into
     * imageId and uploadImage, the encoding is also put in imagesArray, and AddRecordsAsyncTask
     * creates the record. The button is disabled first so a second tap cannot start a parallel
     * chain; onUploadFailed re-enables it, or uploadSingleImage does when the table is empty.
     */
    private void uploadImagesToServer() {
        buttonUploadPrescription.setEnabled(false);
        Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();
        imagesArray = new JSONArray();
        try {
            JSONObject dbResult=myDb.getLastImage();
            Log.v("DBResult", ""+dbResult);
            // Nothing is sent when the returned object has no keys.
            if(dbResult.length()!=0) {
                imageId = dbResult.getString("id");
                String uri=dbResult.getString("image");

               uploadImage=ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(uri),"gallery");
                imagesArray.put(uploadImage);
                AddRecordsAsyncTask recordsAsyncTask;
                recordsAsyncTask = new AddRecordsAsyncTask();
                recordsAsyncTask.execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK
                    && null != data) {

                // From here on, leaving the screen needs confirmation.
                recordsAlert=true;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                imagesEncodedList = new ArrayList<String>();
                uploadingImagesList=new ArrayList<String>();
                encodedImageList.clear();
                // A single pick arrives in getData(). A multiple pick arrives in getClipData(),
                // and some pickers fill getData() as well, so the clip data is read first.
                if (data.getData() != null && data.getClipData() == null) {

                    Uri mImageUri = data.getData();
                    mArrayUri.add(mImageUri);
                    myDb.insertImage("0",String.valueOf(mImageUri),"png");
                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        // Example: picking three images adds three rows and three entries to
                        // mArrayUri, in ClipData order.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            myDb.insertImage("0",String.valueOf(uri),"png");
                            mArrayUri.add(uri);
                        }
                    }

                }

        } else if (resultCode == RESULT_CANCELED) {
            // Backing out of the picker closes the whole screen, because there is nothing to
            // upload.
            recordsAlert=false;
            onBackPressed();
        }
        } catch (Exception e) {
            // ignored; the selection preview below is still refreshed
        } finally {
            // Runs whether or not the pick succeeded, so the grid shows whatever mArrayUri holds.
            previewSelectedImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the grid to a new adapter over mArrayUri on every call; with no images the grid is
     * left as it was. Vertical spacing and the top margin are both set to the horizontal spacing,
     * so the row gaps and the gap above the grid match the column gap.
     */
    private void previewSelectedImages() {
        if (!mArrayUri.isEmpty()) {
            galleryAdapter = new GalleryAdapter(getApplicationContext(), mArrayUri);
            gvGallery.setAdapter(galleryAdapter);
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

            Log.v("LOG_TAG", "Selected Images" + mArrayUri);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets recordType and highlights its own tab with primary-dark bold text and a
        // coloured icon. It sets the other two tabs to black, normal text and gray icons, so all
        // three cases must change together when a tab is added.
        switch (view.getId()) {
            case R.id.layoutReport:
                recordType="Report";
                textReport.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textInvoice.setTextColor(getResources().getColor(R.color.black));
                textPrescription.setTextColor(getResources().getColor(R.color.black));
                textReport.setTypeface(null, Typeface.BOLD);
                textPrescription.setTypeface(null, Typeface.NORMAL);
                textInvoice.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report);
                iconPrescription.setImageResource(R.drawable.prescription_gray);
                iconInvoice.setImageResource(R.drawable.invoice_gray);
                break;
            case R.id.layoutPrescription:
                recordType="Prescription";
                textReport.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTextColor(getResources().getColor(R.color.black));
                textPrescription.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textPrescription.setTypeface(null, Typeface.BOLD);
                textReport.setTypeface(null, Typeface.NORMAL);
                textInvoice.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report_gray);
                iconPrescription.setImageResource(R.drawable.prescription);
                iconInvoice.setImageResource(R.drawable.invoice_gray);
                break;
            case R.id.layoutInvoice:
                recordType="Invoice";
                textReport.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textPrescription.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTypeface(null, Typeface.BOLD);
                textReport.setTypeface(null, Typeface.NORMAL);
                textPrescription.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report_gray);
                iconPrescription.setImageResource(R.drawable.prescription_gray);
                iconInvoice.setImageResource(R.drawable.invoice);
                break;
                default:break;
        }
    }

    /**
     * First request of the chain, which creates the health record. On 200 it saves healthrecordId,
     * deletes the row whose image was encoded in uploadImagesToServer, and hands over to
     * uploadSingleImage for the rest.
     */
    public class AddRecordsAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Shows the shared progress dialog for the whole chain. The final step in
         * uploadSingleImage dismisses it, or onUploadFailed when a step fails.
         */
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... noparams) {

            try {
                // Only the context is passed; the first image was encoded into the static
                // imagesArray and uploadImage before execute.
                return WebServiceClass.postAddRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
                // A null result goes on to onPostExecute, where getInt throws and the catch
                // reports the failure.
                return null;
            }
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                // A null result or a missing responseCode throws here and ends in onUploadFailed.
                int code = result.getInt("responseCode");
                if (code == 200) {
                    JSONObject details=result.optJSONObject("details");
                    // Every later UploadRecordAsyncTask attaches its image to this id, so it must
                    // be set before uploadSingleImage runs.
                    healthRecordId=details.getString("healthrecordId");
                    // Deleting only after success keeps the image queued if the record could not
                    // be created.
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    onUploadFailed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "",
                        "", "Main Activity", "list of appointments on post executive");
                onUploadFailed();
            }
        }
    }

    /**
     * Sends one more image, the one uploadSingleImage just encoded, to the record in
     * healthRecordId. On 200 it deletes that row and calls uploadSingleImage again, which either
     * starts the next task or finishes.
     */
    public class UploadRecordAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... noparams) {

            try {
                return WebServiceClass.postSingleRecordUploadDetails(getApplicationContext(),
                        healthRecordId, uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
                return null;
            }
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                int code = result.getInt("responseCode");
                if (code == 200) {
                    // Removing the sent row before the next call lowers the row count that
                    // uploadSingleImage checks, so the chain ends when that count reaches zero.
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    onUploadFailed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "",
                        "", "Main Activity", "list of appointments on post executive");
                onUploadFailed();
            }
        }
    }
    /**
     * Failure path shared by both tasks: it stops the progress dialog and re-enables the button.
     * Rows not yet deleted stay in the table, so the next tap starts again from
     * uploadImagesToServer, which creates a new record for them.
     */
    private void onUploadFailed() {
        dialog.dismiss();
        buttonUploadPrescription.setEnabled(true);
        Toast.makeText(getApplicationContext(), recordType + " Upload Failed", Toast.LENGTH_LONG).show();
    }
    /**
     * Takes the next pending row, encodes it and sends it to the record created earlier. Each run
     * handles one image and the task's 200 response calls back here, so images go up strictly one
     * at a time until the table is empty. Only then, on success, is the dialog dismissed, the
     * button re-enabled and the screen closed.
     */
    private void uploadSingleImage() {
        // The row count decides between sending the next image and finishing. For example, three
        // picked images give one AddRecordsAsyncTask, then two UploadRecordAsyncTask runs, then a
        // call here with zero rows.
        int rows = myDb.numberOfRows();
        try {
            if(rows!=0) {
                JSONObject dbResult = myDb.getLastImage();
                Log.v("DBResult", "" + dbResult);
                if (dbResult.length() != 0) {
                    imageId = dbResult.getString("id");
                    String uri = dbResult.getString("image");
                    uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(uri), "gallery");
                    UploadRecordAsyncTask uploadRecordAsyncTask;
                    uploadRecordAsyncTask = new UploadRecordAsyncTask();
                    uploadRecordAsyncTask.execute();
                }
            }
            else{
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
                Toast.makeText(getApplicationContext(), recordType +" Uploaded Successfully", Toast.LENGTH_LONG).show();
                // Cleared so the onBackPressed below finishes the activity instead of showing the
                // discard warning.
                recordsAlert=false;
                onBackPressed();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
