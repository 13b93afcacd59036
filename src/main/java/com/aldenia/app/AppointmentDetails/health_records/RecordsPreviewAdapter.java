/*
 * Shows selected files as thumbnails. Images are loaded from their own URI, and other recognised
 * extensions get a fixed icon. mArrayUri and dburiArrayList are parallel lists in which the same
 * index refers to the same record. Deleting an item opens a confirmation dialog, then removes the
 * database row by its stored path and drops the entry from both lists. It then reports 1 or 0 to
 * ChangeAddMoreRecordsTitle, depending on whether any items remain. When the last item is removed,
 * deleteAllImages is also called.
 */
package com.aldenia.app.AppointmentDetails.health_records;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.medical_records.ChangeAddMoreRecordsTitle;
import com.aldenia.app.utils.CustomiseDialog;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.views.CameraGalleryViewInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RecordsPreviewAdapter extends RecyclerView.Adapter<RecordsPreviewAdapter.ViewHolder> {

    int position;
    Activity activity;
    /**
     * Index i here must match index i in dburiArrayList, because removeItem deletes by the same
     * index from both.
     */
    ArrayList<android.net.Uri> mArrayUri;
    ArrayList<String> dburiArrayList;
    CustomiseDialog alert;
    ChangeAddMoreRecordsTitle changeAddMoreRecordsTitle;
    private Context ctx;
    private LayoutInflater inflater;
    private int pos;
    CameraGalleryViewInterface cameraGalleryViewInterface;

    private DBHelper dbHealthRecords;

    /**
     * Both lists are kept by reference, so removals made by removeItem are seen by the caller that
     * holds them.
     */
    public RecordsPreviewAdapter(DBHelper dbHealthRecords, Activity activity, Context ctx, ArrayList<android.net.Uri> mArrayUri, ArrayList<String> dburiArrayList,
                                 CameraGalleryViewInterface cameraGalleryViewInterface, ChangeAddMoreRecordsTitle changeAddMoreRecordsTitle) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;
        this.dburiArrayList = dburiArrayList;
        this.cameraGalleryViewInterface = cameraGalleryViewInterface;
        this.activity = activity;
        alert = new CustomiseDialog();
        this.dbHealthRecords = dbHealthRecords;
        this.changeAddMoreRecordsTitle = changeAddMoreRecordsTitle;
    }

    public ViewGroup Parent;

    /**
     * A content URI is resolved to its MIME type and then mapped to an extension. Any other URI
     * has its path turned into a file URI and the extension is read from that. For example,
     * "image/png" gives "png" and "/sdcard/a.pdf" gives "pdf". An unknown type can give null or an
     * empty string.
     */
    public static String getFileExtension(Context context, android.net.Uri uri) {
        String extension;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(android.net.Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gallery, parent, false);
        Parent = parent;
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        this.position = position;
        final android.net.Uri uri = mArrayUri.get(position);
            // The extension lookup is skipped for a null or empty URI, because getFileExtension
            // would dereference it.
            String type = (uri == null || uri.equals(Uri.EMPTY)) ? null : getFileExtension(ctx, uri);

            // With no URI or no extension nothing is loaded, so the ImageView keeps whatever it
            // already shows.
            if(uri == null || uri.equals(Uri.EMPTY) || type == null){

            }else if (type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg")
                || type.equalsIgnoreCase("jpe") || type.equalsIgnoreCase("jif") || type.equalsIgnoreCase("jfif") || type.equalsIgnoreCase("jfi")
                || type.equalsIgnoreCase("png")
                || type.equalsIgnoreCase("gif")
                || type.equalsIgnoreCase("webp")
                || type.equalsIgnoreCase("tiff") || type.equalsIgnoreCase("tif")
                || type.equalsIgnoreCase("psd")
                || type.equalsIgnoreCase("raw") || type.equalsIgnoreCase("arw") || type.equalsIgnoreCase("cr2") || type.equalsIgnoreCase("nrw") || type.equalsIgnoreCase("k25")
                || type.equalsIgnoreCase("bmp") || type.equalsIgnoreCase("dib")
                || type.equalsIgnoreCase("heif")
                || type.equalsIgnoreCase("ind") || type.equalsIgnoreCase("indd") || type.equalsIgnoreCase("indt")
                || type.equalsIgnoreCase("jp2") || type.equalsIgnoreCase("jpm") || type.equalsIgnoreCase("jpf") || type.equalsIgnoreCase("jpx") || type.equalsIgnoreCase("j2k")
                || type.equalsIgnoreCase("svg") || type.equalsIgnoreCase("svgz") || type.equalsIgnoreCase("ai")
                || type.equalsIgnoreCase("mj2")
                || type.equalsIgnoreCase("eps")) {
            // Only image extensions load the file itself; the other branches load a bundled
            // drawable with a loading placeholder.
            Picasso.get()
                    .load(mArrayUri.get(position))
                    .into(holder.ivGallery);

        } else if (type.equalsIgnoreCase("pdf")) {
            Picasso.get()
                    .load(R.drawable.pdf)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        } else if (type.equalsIgnoreCase("mp4") || type.equalsIgnoreCase("3GP")
                || type.equalsIgnoreCase("OGG")
                || type.equalsIgnoreCase("WMV")
                || type.equalsIgnoreCase("WEBM")
                || type.equalsIgnoreCase("FLV")
                || type.equalsIgnoreCase("AVI")
                || type.equalsIgnoreCase("QuickTime")
                || type.equalsIgnoreCase("HDV")
                || type.equalsIgnoreCase("MXF")
                || type.equalsIgnoreCase("MPEG")
                || type.equalsIgnoreCase("VOB")) {

            Picasso.get()
                    .load(R.drawable.upload_type_video)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        } else if (type.equalsIgnoreCase("doc") || type.equalsIgnoreCase("docx")) {
            Picasso.get()
                    .load(R.drawable.upload_type_doc)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        } else if (type.equalsIgnoreCase("txt") || type.equalsIgnoreCase("rtf")) {
            Picasso.get()
                    .load(R.drawable.upload_type_text)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        } else if (type.equalsIgnoreCase("xls") || type.equalsIgnoreCase("xlsx")) {
            Picasso.get()
                    .load(R.drawable.upload_type_xls)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        } else if (type.equalsIgnoreCase("wav") || type.equalsIgnoreCase("wave") || type.equalsIgnoreCase("aiff")
                || type.equalsIgnoreCase("pcm") || type.equalsIgnoreCase("flac")
                || type.equalsIgnoreCase("alac") || type.equalsIgnoreCase("wma")
                || type.equalsIgnoreCase("mp3") || type.equalsIgnoreCase("ogg") ) {
            Picasso.get()
                    .load(R.drawable.upload_type_audio)
                    .placeholder(R.drawable.loading)
                    .into(holder.ivGallery);
        }

            // The delete flow needs two taps: this icon opens the dialog, and its OK button
            // performs the removal.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back presses and outside taps do not close the dialog, so only Cancel or
                        // OK can dismiss it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.dialog_delete_health_record);
                        final TextView titleTV = (TextView) dialog.findViewById(R.id.customDialogImageTitle);
                        final TextView noteTV = (TextView) dialog.findViewById(R.id.customDialogImageNote);
                        // The transparent window background lets the custom layout's own
                        // background show without the default window frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final Button cancelButton = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        final Button okButton = (Button) dialog.findViewById(R.id.custom_dialog_ok);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item is removed before the dialog is dismissed, so the list
                                // is already updated when the dialog closes.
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

    /**
     * Deletes the DBHelper row matching the stored path string and logs that path.
     */
    public void deleteRecordFromDB(String path){
        dbHealthRecords.deleteRecord(path);
        Log.d("@Image==>",path);
    }

    @Override
    public int getItemCount() {
        return mArrayUri.size();
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Each position becomes its own view type, so RecyclerView only reuses a holder for a row with
     * the same position number.
     */
    @Override
    public int getItemViewType(int arg0) {
        return arg0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivGallery;
        private ImageView iv_delete;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            ivGallery = (ImageView) itemView.findViewById(R.id.ivGallery);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

            // This empty listener makes taps on the row do nothing, and the holder's own onClick
            // is never registered here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

        private void removeItem() {

            // The position is read at click time, so earlier removals are taken into account. For
            // example, with A, B, C, deleting A moves B to index 0, and deleting B then uses 0.
            int position = getLayoutPosition();
            // The database row is deleted by path before the entry is removed from both lists.
            // dburiArrayList is shortened too, so its indices keep matching mArrayUri.
            deleteRecordFromDB(dburiArrayList.get(position));
            dburiArrayList.remove(position);
            mArrayUri.remove(position);
            notifyItemRemoved(position);
            // Rows from the removed index onward are rebound, so their thumbnails follow the
            // shifted lists.
            notifyItemRangeChanged(position, mArrayUri.size());
            // The title callback receives 1 whenever anything remains, not the real count. Going
            // from 3 items to 2 sends 1, and going from 1 to 0 clears all images first and then
            // sends 0.
            if(mArrayUri.size() > 0){
                changeAddMoreRecordsTitle.numberOfRows(1);
            }else{
                dbHealthRecords.deleteAllImages();
                changeAddMoreRecordsTitle.numberOfRows(0);
            }

        }
    }
}
