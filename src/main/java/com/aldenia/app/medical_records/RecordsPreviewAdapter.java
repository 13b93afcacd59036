/*
 * Shows a list of record file URIs as thumbnails in a RecyclerView and lets the user delete them
 * one at a time. Each row works out its file extension, from the content resolver's MIME type for
 * content URIs or from the path otherwise. Image types load the file itself; PDF, video, document,
 * text, spreadsheet and audio types load a fixed icon. Deleting passes the matching string in
 * dburiArrayList to DBHelper, then removes the same index from both lists, so the two lists must
 * stay aligned. Whenever the list is or becomes empty, deleteAllImages is called and 0 is reported
 * to ChangeAddMoreRecordsTitle; otherwise 1 is reported.
 */
package com.aldenia.app.medical_records;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.CustomiseDialog;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.views.CameraGalleryViewInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RecordsPreviewAdapter extends RecyclerView.Adapter<RecordsPreviewAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Shared with the caller and changed here on delete. Index i must describe the same item as
     * index i of dburiArrayList.
     */
    ArrayList<Uri> mArrayUri;
    /**
     * The database keys for the same items, in the same order, passed to deleteRecord when a row
     * is deleted.
     */
    ArrayList<String> dburiArrayList;
    CameraGalleryViewInterface cameraGalleryViewInterface;
    private Context ctx;
    Activity activity;
    CustomiseDialog alert;
    private DBHelper dbHealthRecords;
    public ViewGroup Parent;
    private int pos;
    ChangeAddMoreRecordsTitle changeAddMoreRecordsTitle;
    /**
     * Holds only the most recently bound position. Deletion reads the holder's current position
     * instead, because positions shift after removals.
     */
    int position;

    public RecordsPreviewAdapter(DBHelper dbHealthRecords, Activity activity, Context ctx, ArrayList<Uri> aray, ArrayList<String> dburiArrayList, CameraGalleryViewInterface imagedata,   ChangeAddMoreRecordsTitle changeAddMoreRecordsTitle) {
        this.ctx = ctx;
        this.mArrayUri = aray;
        this.dburiArrayList = dburiArrayList;
        this.cameraGalleryViewInterface = imagedata;
        this.activity = activity;
        this.alert = new CustomiseDialog();
        this.dbHealthRecords = dbHealthRecords;
        this.changeAddMoreRecordsTitle = changeAddMoreRecordsTitle;
    }

    @Override
    public RecordsPreviewAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gallery, parent, false);
        Parent = parent;
        return new RecordsPreviewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        this.position = position;
        Uri uri  = mArrayUri.get(position);
        String type = getFileExtension(ctx, uri);
        // Rows whose URI is empty, whose extension cannot be worked out, or whose extension is not
        // listed below get nothing loaded into the image view.
        if (uri != null && !uri.equals(Uri.EMPTY) && type != null) {
            if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg") ||
                    type.equalsIgnoreCase("jpe") || type.equalsIgnoreCase("jif") ||
                    type.equalsIgnoreCase("jfif") || type.equalsIgnoreCase("jfi") ||
                    type.equalsIgnoreCase("png") || type.equalsIgnoreCase("gif") ||
                    type.equalsIgnoreCase("webp") || type.equalsIgnoreCase("tiff") ||
                    type.equalsIgnoreCase("tif") || type.equalsIgnoreCase("psd") ||
                    type.equalsIgnoreCase("raw") || type.equalsIgnoreCase("arw") ||
                    type.equalsIgnoreCase("cr2") || type.equalsIgnoreCase("nrw") ||
                    type.equalsIgnoreCase("k25") || type.equalsIgnoreCase("bmp") ||
                    type.equalsIgnoreCase("dib") || type.equalsIgnoreCase("heif") ||
                    type.equalsIgnoreCase("ind") || type.equalsIgnoreCase("indd") ||
                    type.equalsIgnoreCase("indt") || type.equalsIgnoreCase("jp2") ||
                    type.equalsIgnoreCase("jpm") || type.equalsIgnoreCase("jpf") ||
                    type.equalsIgnoreCase("jpx") || type.equalsIgnoreCase("j2k") ||
                    type.equalsIgnoreCase("svg") || type.equalsIgnoreCase("svgz") ||
                    type.equalsIgnoreCase("ai") || type.equalsIgnoreCase("mj2") ||
                    type.equalsIgnoreCase("eps")) {
                // Image types are decoded from the URI itself, and Picasso fills the view
                // asynchronously.
                Picasso.get().load(mArrayUri.get(position)).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("pdf")) {
                // Non-image types show a bundled icon behind a loading placeholder, and the file
                // itself is not read.
                Picasso.get().load(R.drawable.pdf).placeholder(R.drawable.loading).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("3GP") ||
                    type.equalsIgnoreCase("OGG") || type.equalsIgnoreCase("WMV") ||
                    type.equalsIgnoreCase("WEBM") || type.equalsIgnoreCase("FLV") ||
                    type.equalsIgnoreCase("AVI") || type.equalsIgnoreCase("QuickTime") ||
                    type.equalsIgnoreCase("HDV") || type.equalsIgnoreCase("MXF") ||
                    type.equalsIgnoreCase("MPEG") || type.equalsIgnoreCase("VOB")) {
                Picasso.get().load(R.drawable.upload_type_video).placeholder(R.drawable.loading).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx")) {
                Picasso.get().load(R.drawable.upload_type_doc).placeholder(R.drawable.loading).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("txt") || type.equalsIgnoreCase("rtf")) {
                Picasso.get().load(R.drawable.upload_type_text).placeholder(R.drawable.loading).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx")) {
                Picasso.get().load(R.drawable.upload_type_xls).placeholder(R.drawable.loading).into(holder.ivGallery);
            } else if (type.equalsIgnoreCase("wav") || type.equalsIgnoreCase("wave") ||
                    type.equalsIgnoreCase("aiff") || type.equalsIgnoreCase("pcm") ||
                    type.equalsIgnoreCase("flac") || type.equalsIgnoreCase("alac") ||
                    type.equalsIgnoreCase("wma") || type.equalsIgnoreCase("mp3") ||
                    type.equalsIgnoreCase("ogg")) {
                Picasso.get().load(R.drawable.upload_type_audio).placeholder(R.drawable.loading).into(holder.ivGallery);
            }
        }
        // A fresh listener replaces the old one on every bind. Deletion happens only after OK in a
        // confirmation dialog.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_delete_health_record);
                    TextView customDialogImageTitle = dialog.findViewById(R.id.customDialogImageTitle);
                    TextView customDialogImageNote = dialog.findViewById(R.id.customDialogImageNote);
                    // Clears the dialog window's default background so only the inflated layout is
                    // drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button custom_dialog_cancel = dialog.findViewById(R.id.custom_dialog_cancel);
                    Button custom_dialog_ok = dialog.findViewById(R.id.custom_dialog_ok);
                    custom_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           dialog.dismiss();
                        }
                    });
                    custom_dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // removeItem reads the holder's position at tap time, so it removes
                            // the right row even after earlier deletions have moved it.
                            holder.removeItem();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (mArrayUri.size()==0){
            dbHealthRecords.deleteAllImages();
            changeAddMoreRecordsTitle.numberOfRows(0);
        }else {
            changeAddMoreRecordsTitle.numberOfRows(1);
        }
        return mArrayUri.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivGallery, iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGallery = itemView.findViewById(R.id.ivGallery);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(),
                    "position = " + getLayoutPosition(),
                    Toast.LENGTH_SHORT).show();
        }

        /**
         * The database key is read before the lists change, and both lists lose the same index so
         * they stay aligned. For example, deleting row 1 of three leaves the old rows 0 and 2 at
         * positions 0 and 1.
         */
        private void removeItem() {
            int currentPosition = getLayoutPosition();
            String deletedUri = dburiArrayList.get(currentPosition);
            deleteRecordFromDB(deletedUri);
            dburiArrayList.remove(currentPosition);
            mArrayUri.remove(currentPosition);
            notifyItemRemoved(currentPosition);
            // Rebinds the rows from the removed index to the end so their positions refresh.
            notifyItemRangeChanged(currentPosition, mArrayUri.size());
            if (mArrayUri.size()>0){
                changeAddMoreRecordsTitle.numberOfRows(1);
            }else {
                dbHealthRecords.deleteAllImages();
                changeAddMoreRecordsTitle.numberOfRows(0);
            }
        }
    }

    /**
     * For content URIs the extension comes from the resolver's MIME type; for example, image/png
     * gives png. For other schemes it is taken from the path after the last dot. Either way it can
     * come back null or empty when nothing maps.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    public void deleteRecordFromDB(String uri){
        // Passes the stored key string unchanged to DBHelper and logs it.
        dbHealthRecords.deleteRecord(uri);
        Log.d("@Image==>", uri);
    }
}
