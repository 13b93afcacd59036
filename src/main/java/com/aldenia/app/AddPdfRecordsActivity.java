/*
 * Lets the user pick PDF files and upload them to the server as one health record of a chosen
 * type: Report, Invoice or Prescription. Picked URIs go into a local database table that acts as
 * the upload queue and is emptied when the screen opens, and they also go into a list shown in a
 * grid. On upload, the first queued file is resolved to a file path, read as Base64 and sent in a
 * request whose response gives the record id. Each later file is sent to that id, one request at a
 * time, and each 200 response deletes the row just sent. When no rows are left, the screen closes.
 * Values are passed through static fields, and one progress dialog stays up across the whole
 * chain.
 */
package com.aldenia.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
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

import com.aldenia.app.adapters.PdfAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click listener so the three record-type tabs share one onClick; the close
 * icon and the upload button use their own listeners.
 */
public class AddPdfRecordsActivity extends BaseCallActivity implements View.OnClickListener {
    Toolbar toolbar;
    private RelativeLayout layoutReport, layoutInvoice, layoutPrescription;
    private TextView textReport, textInvoice, textPrescription,textDate,textPatientName;
    private ImageView iconReport, iconInvoice, iconPrescription;
    private PdfAdapter galleryAdapter;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    String imageEncoded;
    /**
     * Request code passed to the picker in onCreate and checked in onActivityResult; the two must
     * match for a selection to be queued.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    private GridView gvGallery;
    DBHelper myDb;
    /**
     * URIs shown in the grid, appended in the order the picker returned them. The upload reads the
     * database rows, not this list.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<>();
    List<String> imagesEncodedList;
    List<String> uploadingImagesList;
    /**
     * Static so the upload calls can reach them without being passed. appointmentId, appId and
     * patientName come from the launching intent. healthRecordId is filled from the first
     * successful response and used for every later file.
     */
    public static String patientName,appointmentId,appId,healthRecordId;
    private Button buttonUploadPrescription;
    /**
     * Both dialogs are created in onCreate. dialog is the progress indicator; it stays shown
     * across the whole upload chain and is dismissed only when the chain ends or fails.
     */
    public static Dialog dialog, internetFailureDialog;
    /**
     * True while picked files would be lost by leaving; when set, the back button asks for
     * confirmation first.
     */
    private boolean recordsAlert=false;
    public static ArrayList<String> encodedImageList;
    /**
     * recordType holds the label of the selected tab and is read when the success toast is built.
     */
    public static String imagesList,recordType;
    /**
     * Rebuilt on each upload start and given only the first file's Base64 text before the
     * record-creating request runs.
     */
    public static JSONArray imagesArray;
    String imageId;
    /**
     * Set by uploadSelectedFile before each request and read by UploadRecordAsyncTask on its
     * background thread.
     */
    public static String uploadImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrecords);

        // Type used when the user never taps a tab.
        recordType="Report";

        myDb=new DBHelper(this);
        // The table is the upload queue, so it is emptied here to keep rows from an earlier visit
        // out of this record.
        myDb.deleteAllImages();

        gvGallery =findViewById(R.id.recordsGrid);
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

        appointmentId=getIntent().getStringExtra("appointmentId");
        appId = getIntent().getStringExtra("appId");
        patientName=getIntent().getStringExtra("patientName");
        textPatientName.setText(patientName);

        Date dateo= Calendar.getInstance().getTime();
        // Day, short month name and four-digit year, formatted with the device's default locale.
        String srtDate=new SimpleDateFormat("dd MMM yyyy").format(dateo);
        textDate.setText(srtDate);

        //toolbar settings
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("UPLOAD RECORDS");
        setSupportActionBar(toolbar);
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        // Tints the close icon white before it replaces the default up arrow.
        mDrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon always asks, even when nothing was picked; the hardware back
                // button asks only when recordsAlert is set.
                backPressedWarning();
            }
        });

        // The picker opens straight away, once per screen, and cancelling it closes the screen
        // through onActivityResult. EXTRA_ALLOW_MULTIPLE lets the result carry several files as
        // ClipData instead of a single data URI.
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_IMAGE_MULTIPLE);

        buttonUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImagesToServer();
            }
        });
        encodedImageList = new ArrayList<>();
        dialog = AVUtils.getAnimDialog(AddPdfRecordsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(AddPdfRecordsActivity.this);

        layoutReport.setOnClickListener(this);
        layoutInvoice.setOnClickListener(this);
        layoutPrescription.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Confirming DISCARD clears recordsAlert and calls back here. That second pass takes the
        // else branch and closes the screen.
        if(recordsAlert){
            backPressedWarning();
        }else {
            super.onBackPressed();
            finish();
        }
    }

    private void backPressedWarning(){
        alertDialogBuilder = new AlertDialog.Builder(this);
        // Discarding only leaves the screen; it doesn't remove the database rows, which onCreate
        // clears the next time the screen opens.
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                recordsAlert=false;
                onBackPressed();
            }
        });

        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the prompt; recordsAlert keeps its value, so a later back press asks
                // again.
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The progress dialog covers the database inserts and is dismissed in finally,
            // whatever the branch or exception.
            dialog.show();
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && data != null) {
                recordsAlert=true;

                String[] filePathColumn = { "_data" };
                imagesEncodedList = new ArrayList<>();
                uploadingImagesList = new ArrayList<>();
                encodedImageList.clear();

                // getData is used only when ClipData is absent. When both are present the ClipData
                // branch runs, so a file named in both is queued once, not twice.
                if (data.getData() != null && data.getClipData() == null) {
                    recordsAlert=true;
                    Uri singleImageUri = data.getData();
                    mArrayUri.add(singleImageUri);

                    // Each row stores the URI as text with type pdf, and 0 is passed as the first
                    // argument for every row. The row's id later tells which row to delete once
                    // its upload succeeds.
                    myDb.insertImage("0",String.valueOf(singleImageUri),"pdf");

                } else {
                    if (data.getClipData() != null) {
                        recordsAlert=true;
                        ClipData mClipData = data.getClipData();
                        // Items are queued in the order the picker lists them.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();

                            myDb.insertImage("0",String.valueOf(uri),"pdf");

                            mArrayUri.add(uri);
                        }
                    }
                }

            }else if (resultCode==RESULT_CANCELED) {
                // Clearing the flag first lets onBackPressed close the screen without the discard
                // prompt.
                recordsAlert=false;
                onBackPressed();
            }
        } catch (Exception e) {

        }finally {
            dialog.dismiss();
            // Runs even when nothing was picked; previewSelectedImages leaves the grid untouched
            // while the list is empty.
            previewSelectedImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // shows the selected files in the grid view
    private void previewSelectedImages() {
        if (!mArrayUri.isEmpty()) {
            // A new adapter is built over the whole list on each call, so the grid shows every URI
            // picked so far.
            galleryAdapter = new PdfAdapter(getApplicationContext(), mArrayUri);
            gvGallery.setAdapter(galleryAdapter);
            // Row spacing is set equal to column spacing, and the same gap is used as the top
            // margin.
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
            Log.v("LOG_TAG", "Selected Images" + mArrayUri);
        }
    }


    @Override
    public void onClick(View v) {
        // Each case sets recordType and restyles all three tabs so that one is bold, dark-colored
        // and shows its full icon while the other two get black text and gray icons. Views with
        // other ids fall through with no effect.
        switch (v.getId()){
            case R.id.layoutReport:

                recordType="Report";

                textReport.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textInvoice.setTextColor(getResources().getColor(R.color.black));
                textPrescription.setTextColor(getResources().getColor(R.color.black));
                textReport.setTypeface(null, Typeface.BOLD);
                textInvoice.setTypeface(null, Typeface.NORMAL);
                textPrescription.setTypeface(null, Typeface.NORMAL);

                iconReport.setImageResource(R.drawable.report);
                iconPrescription.setImageResource(R.drawable.prescription_gray);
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
        }
    }

    private void uploadImagesToServer() {

        // Disabled at once so a second tap can't start another chain while this one runs.
        buttonUploadPrescription.setEnabled(false);

        Toast.makeText(getApplicationContext(),"Uploading...",Toast.LENGTH_LONG).show();

        // Replaced each time so a retry starts from an empty array.
        imagesArray=new JSONArray();

        try {

            int rows=myDb.numberOfRows();
            Log.v("IMAGE_COUNT",""+rows);
            // An object with no keys is treated as an empty queue, and nothing is sent.
            JSONObject imageList=myDb.getLastImage();
            Log.v("DBResult",""+imageList);
            if(imageList.length()!=0) {
                imageId = imageList.getString("id");
                // The encoded file is kept in static fields rather than passed to the task. A file
                // that can't be read gives "", which ends the upload before anything is sent.
                uploadImage=uploadSelectedFile(AddPdfRecordsActivity.this,Uri.parse(imageList.getString("image")));
                if (uploadImage.isEmpty()) {
                    buttonUploadPrescription.setEnabled(true);
                    return;
                }
                imagesArray.put(uploadImage);
                // Only the first file goes through AddRecordsAsyncTask; its response supplies the
                // record id that the remaining files are sent to.
                new AddRecordsAsyncTask().execute();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after each 200 response, once the sent row was deleted, so the row count drops by one
     * per step. Example: with three picked files, the first goes with the create request, the
     * first and second calls here each send one more file, and the third call finds zero rows and
     * closes the screen.
     */
    private void uploadSingleImage(){
        int rows=myDb.numberOfRows();
        try {
            if(rows!=0){
                JSONObject imageList=myDb.getLastImage();
                Log.v("DBResult",""+imageList);
                if(imageList.length()!=0) {
                    imageId = imageList.getString("id");
                    String imageUri = imageList.getString("image");
                    Log.v("PDF-PATH", imageUri);
                    uploadImage=uploadSelectedFile(AddPdfRecordsActivity.this,Uri.parse(imageUri));
                    // An unreadable file stops the chain here, leaving it and every later row
                    // queued.
                    if (uploadImage.isEmpty()) {
                        dialog.dismiss();
                        buttonUploadPrescription.setEnabled(true);
                        return;
                    }
                    new UploadRecordAsyncTask().execute();
                }
            }else {
                // Zero rows means every queued file was sent; clearing the flag lets onBackPressed
                // close the screen without the discard prompt.
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
                Toast.makeText(getApplicationContext(),recordType+" Uploaded Successfully",Toast.LENGTH_LONG).show();
                recordsAlert=false;
                onBackPressed();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //////////////////////////////// FILE HANDLING /////////////////////////////////////////////////////////
    public String uploadSelectedFile(Context mContext, Uri mImageUri) {
        // Returns the whole file as Base64 text, or an empty string on each failure path; callers
        // use the empty string as the signal to stop.
        String mPath = getFileNameByUri(mContext, mImageUri);
        // A null path ends here; an empty path, returned when nothing could be resolved, fails the
        // pdf check below instead.
        if (mPath == null) {
            return "";
        }

        File file = new File(mPath);

        String sResponse = "";
        // Only paths ending in pdf, in any letter case, are read; any other path returns the empty
        // string.
        if (mPath.toLowerCase().endsWith("pdf")) {
            InputStream fis = null;
            try {
                // Files over 2,000,000 bytes are refused, and one of exactly 2,000,000 bytes
                // passes. Base64 grows the size by about a third, so the largest accepted file
                // gives roughly 2.67 million characters before line breaks.
                if (file.length() > 2000000) {
                    Toast.makeText(this, "large file", Toast.LENGTH_SHORT).show();
                    return "";
                }
                if (!mPath.endsWith("pdf")) {
                    reduceImage(file.getAbsolutePath(), 2000000);
                }
                fis = new FileInputStream(file.getAbsolutePath());

                //In case of Google's cloud services (that comes usually with a prefix like com.google.*)
                if (isGoogleFileUri(mImageUri)) {
                    fis.close();
                    fis = mContext.getContentResolver().openInputStream(mImageUri);
                }

                // available() sizes the buffer; a count of zero is reported as a read error and
                // nothing is read.
                int bytes = fis != null ? fis.available() : 0;
                if (bytes == 0) {
                    Toast.makeText(this, "error in reading file", Toast.LENGTH_SHORT).show();
                    return "";
                }
                // Each read appends its chunk, and the whole content is encoded once at the end.
                byte[] buf = new byte[bytes];
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                int read;
                while ((read = fis.read(buf)) >= 0) {
                    content.write(buf, 0, read);
                }
                // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
                sResponse = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT);
                fis.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this, "error in reading file", Toast.LENGTH_SHORT).show();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return sResponse;
    }

        /**
         * Maps a content, document or file URI to a filesystem path by provider-specific rules and
         * a query of the _data column. Returns an empty string when nothing matches. For
         * docs-storage URIs it copies the file to the cache and returns the copy's path.
         */
        protected static String getFileNameByUri(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        String filePath = "";
        String mImageUri = "";

        String selection = null;
        String[] selectionArgs = null;

        // Uri is different in versions after KITKAT (Android 4.4), we need to detect which version and what to do
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // A document id like primary:Documents/scan.pdf is split at the colon, and the
                // part after it is appended to the external storage directory, giving <external
                // dir>/Documents/scan.pdf. The volume part before the colon is not used.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(id)) {
                    // An id with the raw: prefix already holds a path;
                    // raw:/storage/emulated/0/Download/a.pdf gives
                    // /storage/emulated/0/Download/a.pdf.
                    if (id.startsWith("raw:")) {
                        return id.replaceFirst("raw:", "");
                    }
                    // A numeric id such as 42 is appended to the public downloads content URI for
                    // the query below; a non-numeric id leaves the document URI unchanged.
                    try {
                        uri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // An id like image:17 selects the image table and matches row _id 17. For a type
                // other than image, video or audio, the document URI itself is queried, still with
                // the _id filter.
                String[] split = docId.split(":");
                String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Content URIs are queried, file URIs are converted directly, and any other scheme falls
        // back to the URI's path.
        if (uri.getScheme().compareTo("content") == 0) {
            if (isGoogleFileUri(uri)) {
                mImageUri = getDriveFilePath(uri, context);
                return mImageUri;
            }
            Cursor cursor = null;
            int column_index = 0;
            try {
                // If the query or column lookup throws, the error is logged and column index 0 is
                // used with any cursor that was returned.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);

                if (cursor != null) {
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor != null) {
                // Only the first row is read; an empty cursor leaves the path empty.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
                cursor.close();
            }

        } else if (uri.getScheme().compareTo("file") == 0) {
            try {
                // A file URI gives an absolute path only when the file exists; otherwise the empty
                // string is returned.
                URI mUri = new URI(uri.toString());
                File file = new File(mUri);
                if (file.exists()) {
                    filePath = file.getAbsolutePath();
                    return filePath;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Matches the two listed authorities exactly; files from them are read through a cache copy
     * and a content stream rather than a stored path.
     */
    private static boolean isGoogleFileUri(Uri mImageUri) {
        return "com.google.android.apps.docs.storage".equals(mImageUri.getAuthority())
                || "com.google.android.apps.docs.storage.legacy".equals(mImageUri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        // contains is called on the constant with the authority as argument, so it is true when
        // the authority equals the constant or is any substring of it.
        return "com.android.externalstorage.documents".contains(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        // Same substring test as isExternalStorageDocument, against the downloads provider
        // authority.
        return "com.android.providers.downloads.documents".contains(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        // Same substring test as isExternalStorageDocument, against the media provider authority.
        return "com.android.providers.media.documents".contains(uri.getAuthority());
    }

    /**
     * Re-encodes the file at pathName as a JPEG at quality 100, raising the sample size by one
     * each pass, until the file is no larger than minSize bytes. Returns true if at least one pass
     * wrote the file, and false when it was already small enough. BitmapFactory rounds the sample
     * size down to a power of two, so scales 2 and 3 decode at the same size.
     */
    public static boolean reduceImage(String pathName, long minSize){
        File file = new File(pathName);
        boolean result = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int scale = 1;
        options.inSampleSize = scale;
        while(file.length() > minSize){
            scale++;
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            // The decode runs before the delete, so each pass decodes the previous pass's output
            // and then writes the new JPEG over the same path.
            file.delete();
            try {
                FileOutputStream out = new FileOutputStream(pathName);
                if(bitmap != null){
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the content behind uri into the app cache under its display name and returns the
     * copy's path. The path is returned even when the copy throws, so it may point to a partial or
     * missing file. Two sources with the same display name share one cache file, and each copy
     * overwrites the last.
     */
    private static String getDriveFilePath(Uri uri, Context context) {
        Cursor returnCursor = context
                .getContentResolver()
                .query(uri,
                        null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and read the
         * display name and size.
         */
        int nameIndex = returnCursor
                .getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        // Wrapping the display name in File keeps only the part after the last slash, and the copy
        // in the cache directory is named by that segment.
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        File file = new File(context.getCacheDir(), name);
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // The buffer is the reported available count capped at 1 MiB, or 1 MiB when nothing is
            // reported. For example, 300,000 available bytes give a 300,000-byte buffer, and
            // 5,000,000 give 1,048,576.
            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;

            final byte[] buffers = new byte[bufferSize];
            // Reads until end of stream, so the buffer size sets only the chunk size, not how much
            // is copied.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }
//////////////////////////////// FILE HANDLING /////////////////////////////////////////////////////////


    public class AddRecordsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Shows the progress dialog that the rest of the chain keeps open; UploadRecordAsyncTask
         * doesn't show it again.
         */
        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            try{
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }
        @SuppressLint("LongLogTag")
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Runs on a background thread. The static fields assigned in uploadImagesToServer
                // are set before execute, so their values are visible here.
                return WebServiceClass.postAddPdfRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
                return null;
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // The chain goes on only on a 200. A null result from doInBackground throws here
                // and lands in the catch, which ends the chain, hides the progress dialog and
                // enables the button again.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("details");
                    // healthRecordId must be set before uploadSingleImage runs, since every
                    // remaining file is sent to this id.
                    healthRecordId = jsonObject1.getString("healthrecordId");
                    // Deleting the sent row first keeps uploadSingleImage from picking the same
                    // file again.
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    dialog.dismiss();
                    buttonUploadPrescription.setEnabled(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
            }
        }
    }

    /**
     * Sends one queued file, the Base64 text in uploadImage, to the record named by
     * healthRecordId. A 200 removes the row and calls uploadSingleImage for the next file.
     */
    public class  UploadRecordAsyncTask extends AsyncTask<Void,Void,JSONObject>{
        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }
        @SuppressLint("LongLogTag")
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Only one task runs at a time, since each starts from the previous one's
                // onPostExecute, and uploadSingleImage sets uploadImage just before execute, so
                // each task sends its own file.
                return WebServiceClass.postSinglePdfRecordUploadDetails(getApplicationContext(),healthRecordId,uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
                return null;
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Success deletes the sent row and moves on to the next one; no file is retried.
                if (jsonObject.getInt("responseCode") == 200) {
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    // A failed upload ends the chain and keeps the row in the queue.
                    dialog.dismiss();
                    buttonUploadPrescription.setEnabled(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
            }
        }
    }
}
