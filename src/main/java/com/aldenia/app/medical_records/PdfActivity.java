/*
 * Lets the user pick one or more PDF files, shows them in a grid, and uploads them as a health
 * record, one request at a time. Picked content URIs are stored as rows in the DBHelper table,
 * which is emptied on each launch and then serves as the upload queue. Uploading starts in
 * uploadImagesToServer, which Base64-encodes one queued file and sends it with
 * AddRecordsAsyncTask. The record id from that reply is reused by UploadRecordAsyncTask for each
 * remaining row. Each 200 reply deletes its row and calls uploadSingleImage for the next, so the
 * requests run one after another, and the screen closes once the table is empty.
 */
package com.aldenia.app.medical_records;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.adapters.PdfAdapter;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

public class PdfActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * While true, the back key shows the discard warning instead of closing. It is set when a pick
     * result arrives and cleared once its URIs are queued, on DISCARD, on a cancelled pick and
     * after the last upload.
     */
    private boolean recordsAlert = false;
    /**
     * Progress dialog held in a public static field; it is shown while pick results are queued and
     * during uploads, and nulled in onDestroy.
     */
    public static Dialog dialog;
    private Button buttonUploadPrescription;
    private GridView gvGallery;
    private PdfAdapter galleryAdapter;
    public static ArrayList<String> encodedImageList;
    /**
     * healthRecordId is filled from the first upload reply and sent with every later file;
     * uploadImage holds the Base64 text of the file being sent.
     */
    public static String patientId,patientName,recordType,appId,appointmentId,healthRecordId,uploadImage;
    /**
     * Rebuilt on each upload start and given only the first encoded file.
     */
    public static JSONArray imagesArray;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    Toolbar toolbar;
    public static String imagesList;
    public static Dialog internetFailureDialog;
    /**
     * Request code for the picker, matched again in onActivityResult.
     */
    int PICK_IMAGE_MULTIPLE = 1;
    List<String> imagesEncodedList;
    List<String> uploadingImagesList;
    String imageEncoded;
    /**
     * Every picked URI shown in the grid; results from repeated picks are appended, not replaced.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * Queue of picked files: one row per URI, removed as each upload gets a 200 reply.
     */
    DBHelper myDb;
    /**
     * Row id of the file now in flight, deleted once its request returns 200.
     */
    String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_upload);
        recordType = "Report";
        myDb = new DBHelper(this);
        // Empties the table first so the queue holds only files picked on this screen.
        myDb.deleteAllImages();
        gvGallery = findViewById(R.id.recordsGrid);
        buttonUploadPrescription = findViewById(R.id.uploadHealthRecordsBTN);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        String currentDate = dateFormat.format(date);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("UPLOAD RECORDS");
        setSupportActionBar(toolbar);
        Drawable dr = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        // Tints the close icon white before it is set as the home indicator.
        dr.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(dr);
        // The close icon always asks for confirmation, even while recordsAlert is false.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedWarning();
            }
        });

        // Opens the system picker at once, filtered to PDFs with multiple selection allowed; the
        // result comes back in onActivityResult with request code 1.
        patientId = getIntent().getStringExtra("patientId");
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Pdf"), PICK_IMAGE_MULTIPLE);
        encodedImageList = new ArrayList<>();
        // Created before onCreate returns, so both dialogs exist by the time onActivityResult
        // runs.
        dialog = AVUtils.getAnimDialog(PdfActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(PdfActivity.this);

    }

    @Override
    protected void onDestroy() {
        // Drops the static dialog references so the finished screen can be released.
        dialog = null;
        internetFailureDialog = null;
        super.onDestroy();
    }

    /**
     * Checks for null because onDestroy clears the static dialog, and an upload reply can still
     * arrive afterwards.
     */
    private void showUploadFailed() {
        if (dialog != null) {
            dialog.dismiss();
        }
        Toast.makeText(getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();
    }

    /**
     * With recordsAlert set, a back press only shows the warning; DISCARD clears the flag and
     * calls this again, which then closes the screen.
     */
    public void onBackPressed() {
        if(recordsAlert) {
            backPressedWarning();
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Builds a new dialog on each call; CANCEL only dismisses it and leaves recordsAlert
     * unchanged.
     */
    private void backPressedWarning(){
        alertDialogBuilder = new AlertDialog.Builder(PdfActivity.this);
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        recordsAlert = false;
                        onBackPressed();
                    }
                });

        alertDialogBuilder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Starts the upload chain from the row returned by getLastImage; an empty object means nothing
     * is queued, and nothing is sent. The button stays disabled on that path and after a
     * JSONException; it is re-enabled only when encoding fails.
     */
    private void uploadImagesToServer(){
        buttonUploadPrescription.setEnabled(false);
        Toast.makeText(getApplicationContext(),"Uploading...",Toast.LENGTH_LONG).show();
        imagesArray = new JSONArray();
        try {
            Log.v("IMAGE_COUNT",""+myDb.numberOfRows());
            JSONObject dbResult = myDb.getLastImage();
            Log.v("DBResult",""+dbResult);
            if(dbResult.length() != 0){
                imageId = dbResult.getString("id");
                // An empty result means the file was refused or could not be read;
                // uploadSelectedFile has already shown any message.
                uploadImage = uploadSelectedFile(PdfActivity.this,Uri.parse(dbResult.getString("image")));
                if (uploadImage.isEmpty()) {
                    buttonUploadPrescription.setEnabled(true);
                    return;
                }
                imagesArray.put(uploadImage);
                new AddRecordsAsyncTask().execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the record on the server along with the first file. The dialog it shows stays up
     * across the following UploadRecordAsyncTask runs until the chain ends or fails.
     */
    public class AddRecordsAsyncTask extends AsyncTask<Void, Void, JSONObject> {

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
        protected JSONObject doInBackground(Void... params) {
            // Stays null when the call throws; onPostExecute then fails on getInt, and the catch
            // reports the upload as failed.
            JSONObject jsonObject = null;
            try {
                jsonObject =  WebServiceClass.postAddPdfRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject content) {
            super.onPostExecute(content);
            try {
                int responseCode = content.getInt("responseCode");
                if (responseCode == 200) {
                    JSONObject details = content.optJSONObject("details");
                    // Kept in the static field so every later single upload attaches to this
                    // record.
                    healthRecordId = details.getString("healthrecordId");
                    // Removing the sent row first leaves only unsent files for uploadSingleImage,
                    // which finishes when the row count reaches zero.
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    showUploadFailed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                showUploadFailed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Shown while the result is queued; the finally block dismisses it on every path.
            dialog.show();
            // When files are picked
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && null != data) {

                recordsAlert = true;
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                imagesEncodedList = new ArrayList<String>();
                uploadingImagesList = new ArrayList<String>();
                encodedImageList.clear();
                // getData() holds a single pick. Multiple picks come back in ClipData, which wins
                // when a picker fills getData() as well.
                if(data.getData()!=null && data.getClipData() == null){

                    recordsAlert = false;
                    Uri mImageUri=data.getData();
                    mArrayUri.add(mImageUri);
                    // Each pick becomes a row whose image value is the URI string; the upload
                    // chain parses the URI back from it.
                    myDb.insertImage("0", String.valueOf(mImageUri),"pdf");

                }
                else {
                    if (data.getClipData() != null) {
                        recordsAlert = false;
                        ClipData mClipData = data.getClipData();
                        // Queues every selected item, in ClipData order.
                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();
                            myDb.insertImage("0", String.valueOf(uri),"pdf");
                            mArrayUri.add(uri);

                        }


                    }
                }
            } else if(resultCode == RESULT_CANCELED) {
                // A cancelled picker leaves nothing to upload, so the flag is cleared and
                // onBackPressed closes the screen.
                recordsAlert = false;
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Could not add the selected files", Toast.LENGTH_LONG).show();
        }
        finally {
            dialog.dismiss();
            // Runs after a cancel or an error as well; it does nothing while mArrayUri is empty.
            previewSelectedImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the adapter over the whole mArrayUri list on each call, so files from earlier picks
     * stay in the grid.
     */
    private void previewSelectedImages(){
        if(!mArrayUri.isEmpty()) {
            galleryAdapter = new PdfAdapter(getApplicationContext(), mArrayUri);
            gvGallery.setAdapter(galleryAdapter);
            // Matches row spacing to column spacing and adds the same gap above the first row.
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
            Log.v("LOG_TAG","Selected Images" + mArrayUri);
        }
    }
    /**
     * One step of the upload chain. With three files picked, AddRecordsAsyncTask sends one and
     * deletes it, leaving 2 rows. Two passes through here then upload and delete the rest, and the
     * third pass finds 0 rows and finishes.
     */
    private void uploadSingleImage(){
        JSONObject dbResult;
        int imageCount = myDb.numberOfRows();
        try {
            if(imageCount != 0){
                dbResult = myDb.getLastImage();
                Log.v("DBResult",""+dbResult);
                if(dbResult.length() != 0){
                    imageId = dbResult.getString("id");
                    String imagePath = dbResult.getString("image");
                    Log.v("PDF-PATH",imagePath);
                    uploadImage = uploadSelectedFile(PdfActivity.this,Uri.parse(imagePath));
                    // An encoding failure ends the chain with the row still queued and the button
                    // usable again.
                    if (uploadImage.isEmpty()) {
                        dialog.dismiss();
                        buttonUploadPrescription.setEnabled(true);
                        return;
                    }
                    new UploadRecordAsyncTask().execute();
                }
            }
            else {
                // Zero rows means every file got a 200 reply; the flag is cleared first, so
                // onBackPressed closes the screen without the warning.
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
                Toast.makeText(getApplicationContext(), recordType+" Uploaded Successfully", Toast.LENGTH_LONG).show();
                recordsAlert = false;
                onBackPressed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one file under healthRecordId. It shows no dialog of its own because the one shown by
     * AddRecordsAsyncTask is still up.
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
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                // Uses the static values set just before execute, which are the record id and the
                // current file's Base64 text.
                jsonObject =  WebServiceClass.postSinglePdfRecordUploadDetails(getApplicationContext(), healthRecordId, uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject content) {
            super.onPostExecute(content);
            try {
                // The row is deleted only on a 200 response. A failed file stays in the table and
                // the remaining uploads stop.
                if(content.getInt("responseCode") == 200){
                    myDb.deleteImage(imageId);
                } else {
                    showUploadFailed();
                    return;
                }
                // Reached only after a 200 reply, so each file's request finishes before the next
                // one starts.
                uploadSingleImage();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                showUploadFailed();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Returns the whole file as Base64 text, or an empty string on any refusal or error; callers
     * treat an empty string as failure.
     */
    public String uploadSelectedFile(Context context, Uri fileUri) {
        // Resolves a path first so its size can be read with File.length; for Drive URIs this path
        // points to a copy in the cache directory.
        String filename = PdfActivity.getFileNameByUri(context, fileUri);
        String fileInBytes = "";

        if (filename == null) {
            return "";
        }

        File fileSave = new File(filename);
        // Case-insensitive, so "Scan.PDF" passes; a path that does not end in pdf, including an
        // empty one, returns an empty string with no message.
        if (filename.toLowerCase().endsWith("pdf")) {
            InputStream fis = null;
            try {
                // File.length gives 0 for a path that does not exist, so the size check passes and
                // opening the stream then fails into the catch.
                long sizeLong = fileSave.length();
                Long maxFileSize = 2000000L;
                // Limit of 2,000,000 bytes: a 1,500,000-byte PDF passes and encodes to 2,000,000
                // Base64 characters plus line breaks.
                if (sizeLong > maxFileSize) {
                    Toast.makeText(this, "large file", Toast.LENGTH_SHORT).show();
                    return "";
                }
                if(!filename.endsWith("pdf")) {
                    PdfActivity.reduceImage(fileSave.getAbsolutePath(), 2000000);
                }
                fis = new FileInputStream(fileSave.getAbsolutePath());

                // Drive files are read through the content resolver instead; the path stream is
                // closed before it is replaced.
                if (isGoogleFileUri(fileUri)) {
                    fis.close();
                    fis = context.getContentResolver().openInputStream(fileUri);
                }
                // available() is used as the buffer size; a value of zero gives an error message
                // instead of an empty upload.
                int size = 0;
                if (fis != null) {
                    size = fis.available();
                }
                if (size == 0) {
                    Toast.makeText(this, "error in reading file", Toast.LENGTH_SHORT).show();
                    return "";
                }
                byte[] byteData = new byte[size];
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                int read;
                // Reads until -1 and appends each chunk, so the result does not depend on
                // available() covering the whole file.
                while ((read = fis.read(byteData)) >= 0) {
                    byteStream.write(byteData, 0, read);
                }
                // DEFAULT flags wrap the output into lines, so the text contains newline
                // characters.
                fileInBytes = Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT);
                fis.close();
                //each Base64 character represents 6 bits of information. Encoding 3 bytes of data to 4 characters will bring the size increase of 33%.
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "error in reading file", Toast.LENGTH_SHORT).show();
                fileInBytes = "";
            } finally {
                // Also covers the early returns and exceptions where the stream was opened but not
                // yet closed.
                closeQuietly(fis);
            }
        }
        return fileInBytes;
    }

    /**
     * Maps a picked URI to a filesystem path, rewriting document URIs to a queryable form first;
     * if no path is found, it returns the empty default.
     */
    protected static String getFileNameByUri(Context context, Uri uri) {
        String filepath = "";//default fileName
        Uri filePathUri = uri;

        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
                if (isExternalStorageDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    // docId has the form volume:relative-path; primary:Download/a.pdf gives the
                    // external storage directory plus /Download/a.pdf, and the volume part is not
                    // used.
                    String[] split = docId.split(":");
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else if (isDownloadsDocument(uri)) {
                    String id = DocumentsContract.getDocumentId(uri);
                    if (!TextUtils.isEmpty(id)) {
                        // Ids with the raw: prefix already carry a path, e.g.
                        // raw:/storage/emulated/0/Download/a.pdf.
                        if (id.startsWith("raw:")) {
                            return id.replaceFirst("raw:", "");
                        }
                        try {
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            filePathUri = contentUri;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (isMediaDocument(uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    // Ids look like image:42, which queries the image table with _id=42; for any
                    // other type the selection is still set but runs against the original URI.
                    String type = split[0];
                    //here we check if media is image,video or audio then change our filepathuri according
                    // to Uri we get Uri type it can be video,audio or image
                    if ("image".equals(type)) {
                        filePathUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        filePathUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        filePathUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    selection = "_id=?";
                    selectionArgs = new String[]{split[1]};
                }
            }

        }
        // The lookup path depends on the scheme of the URI after any rewrite above.
        if (filePathUri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0) {

            if (isGoogleFileUri(filePathUri)) {
                // Drive content is copied into the cache directory, and the copy's path is
                // returned.
                return getDriveFilePath(filePathUri, context);
            }

            String[] projection = {MediaStore.Images.Media.DATA};
            int column_index = 0;
            try {
                // If the _data column is missing, the exception is caught and index 0 is kept,
                // which is still that column because the projection holds only it.
                cursor = context.getContentResolver().query(filePathUri, projection, selection, selectionArgs, null);
                if (cursor != null)
                    column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                // No matching row leaves the empty default in place.
                if (cursor.moveToFirst()) {
                    filepath = cursor.getString(column_index);
                }
                cursor.close();

            }
        } else if (filePathUri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0) {
            try {
                // A file URI gives a path only when the file exists; otherwise the empty default
                // remains.
                File file = new File(new URI(filePathUri.toString()));
                if (file.exists())
                    filepath = file.getAbsolutePath();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


        } else {
            // Any other scheme uses the URI's path part as it stands.
            filepath = filePathUri.getPath();
        }

        return filepath;
    }


    /**
     * Matches either of the two storage authorities used for Drive files.
     */
    private static boolean isGoogleFileUri(Uri uri) {
        if ("com.google.android.apps.docs.storage".equals(uri.getAuthority()) || "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        // Uses String.contains, so it matches the full provider authority or any part of it; the
        // two checks below work the same way.
        return "com.android.externalstorage.documents".contains(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".contains(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".contains(uri.getAuthority());
    }

    /**
     * Repeatedly decodes with a larger inSampleSize and overwrites the file as JPEG at quality 100
     * until its length is at most destinationSize; it returns true if the file was rewritten at
     * least once. At inSampleSize 2 each side is halved, keeping about a quarter of the pixels.
     */
    public static boolean reduceImage(String filePath, long destinationSize) {

        File destFile = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        boolean resizeBool = false;
        while (destFile.length() > destinationSize) {
            options.inSampleSize = options.inSampleSize + 1;

            Bitmap b = BitmapFactory.decodeFile(filePath, options);
            // If decoding fails, the file is deleted and recreated empty with length 0, which ends
            // the loop.
            destFile.delete();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filePath);
                if (b != null) {
                    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.close();
                resizeBool = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resizeBool;
    }

    /**
     * Copies the content into the cache directory under its display name and returns that path; an
     * exception during the copy is only logged, and the path is still returned.
     */
    private static String getDriveFilePath(Uri uri, Context context) {
        Uri returnUri = uri;
        Cursor returnCursor = context.getContentResolver().query(returnUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and get the data,
         * then copy the file into the cache directory.
         */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        // getName drops any directory part of the display name, so the copy lands directly in the
        // cache directory.
        String name = (new File(returnCursor.getString(nameIndex)).getName());
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        returnCursor.close();
        File file = new File(context.getCacheDir(), name);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1024 * 1024;
            // Reads in chunks of at most 1 MiB, sized from what the stream reports as available,
            // or 1 MiB when it reports nothing available.
            int bufferSize = Math.min(inputStream.available(), maxBufferSize);
            if (bufferSize <= 0) {
                bufferSize = maxBufferSize;
            }

            final byte[] buffers = new byte[bufferSize];
            // Writes only the bytes each read returned, so a short final chunk is copied exactly.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", String.valueOf(e.getMessage()));
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
        return file.getPath();
    }

    /**
     * Accepts null so finally blocks can call it whether or not the stream was opened; errors on
     * close are only printed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
