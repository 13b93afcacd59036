/*
 * Shows the files of one health record as a strip of thumbnails and handles taps and deletions.
 * The activity passes in two parallel lists, file URLs and file ids, and the adapter keeps the
 * same list objects, so index i in one must match index i in the other, and removeItem shrinks
 * both together. Binding loads either a PDF icon or the image itself with Picasso, and a tap opens
 * either the PDF viewer or the full-screen gallery. A confirmed delete first removes the row here,
 * then passes the file id to the DeleteSingleHealthRecordInterface callback, which sends the
 * request.
 */
package com.aldenia.app.AppointmentDetails.health_records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.FullScreenViewActivity;
import com.aldenia.app.R;
import com.aldenia.app.views.DeleteSingleHealthRecordInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The lists are stored by reference, not copied, so removals made here are also seen by the
 * activity that owns them.
 */
public class HealthRecordDetailViewAdapter extends RecyclerView.Adapter<HealthRecordDetailViewAdapter.ViewHolder> {
    private Context ctx;
    private Activity activity;
    private LayoutInflater inflater;
    private int pos;
    ArrayList<String> mArrayUri;
    ArrayList<String> mArrayUriIds;
    private boolean enableDelete;
    private DeleteSingleHealthRecordInterface deleteSingleHealthRecordInterface;
    public ViewGroup Parent;

    public HealthRecordDetailViewAdapter(Activity activity, Context ctx, ArrayList<String> arrayUri,ArrayList<String> mArrayUriIds, boolean enableDelete, DeleteSingleHealthRecordInterface deleteSingleHealthRecordInterface) {
        this.ctx = ctx;
        this.mArrayUri = arrayUri;
        this.mArrayUriIds = mArrayUriIds;
        this.activity = activity;
        this.enableDelete = enableDelete;
        this.deleteSingleHealthRecordInterface = deleteSingleHealthRecordInterface;
    }

    @NonNull
    @Override
    public HealthRecordDetailViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gallery, parent, false);
        Parent = parent;
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every position its own type, so RecyclerView
        // only reuses a holder for the position it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull HealthRecordDetailViewAdapter.ViewHolder holder, int position) {
        pos = position;
        // url and urlId come from the same index of the two parallel lists; the listeners below
        // keep these values, and the position, as they were at bind time.
        final String url = mArrayUri.get(position);
        final String urlId = mArrayUriIds.get(position);
        // The extension is the text after the last dot, before any query string, compared
        // case-insensitively.
        // "files/report.pdf" splits to ["files/report", "pdf"] and shows the PDF icon;
        // "report.PDF" and "report.pdf?v=1" show it as well.
        int queryStart = url.indexOf('?');
        String path = queryStart >= 0 ? url.substring(0, queryStart) : url;
        // A URL with no dot, such as "photo", splits to ["photo"], fails the PDF test and is
        // loaded as an image.
        String[] docExtension = path.split("\\.");
        if(docExtension[docExtension.length-1].equalsIgnoreCase("pdf")) {
            Picasso.get()
                    .load(R.drawable.pdf)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.ivGallery);
            holder.ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, PdfViewActivity.class);
                    intent.putExtra("url", url);
                    // ctx may not be an Activity, and starting an activity from a non-Activity
                    // Context without FLAG_ACTIVITY_NEW_TASK throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });
        }
        else{
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.ivGallery);
            // Each listener keeps the position it was created with, so a rebind is needed after a
            // removal shifts the items.
            holder.ivGallery.setOnClickListener(new OnImageClickListener(position));
        }
        // The delete icon is shown only when the activity granted delete rights for this record; a
        // GONE view gets no taps even though a listener is attached below.
        if(enableDelete){
            holder.iv_delete.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try{

                    // The dialog is built on the Activity rather than ctx because a Dialog needs
                    // an activity window.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Back-press and outside touches are ignored, so only the two buttons close
                    // the dialog.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_delete_health_record);

                    TextView customDialogImageTitle = (TextView) dialog.findViewById(R.id.customDialogImageTitle);
                    TextView customDialogImageNote = (TextView) dialog.findViewById(R.id.customDialogImageNote);
                    // Clears the window's default background so only the inflated layout is drawn.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                    Button closeButton = dialog.findViewById(R.id.custom_dialog_cancel);


                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button okButton = dialog.findViewById(R.id.custom_dialog_ok);


                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row leaves the lists before the server call; removeItem uses the
                            // holder's current layout position, while the callback gets the id
                            // captured at bind time.
                            holder.removeItem();
                            deleteSingleHealthRecordInterface.deleteHealthRecord(urlId);
                            dialog.dismiss();
                        }
                    });



                    dialog.show();

                }
                catch(Exception ex){
                    // Any failure while building or showing the dialog is only logged, and the row
                    // stays in place.
                    ex.printStackTrace();
                }
            }
        });

    }



    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // mArrayUriIds must be at least this long, because onBindViewHolder indexes both lists
        // with the same position.
        return mArrayUri.size();
    }

    /**
     * Opens the full-screen gallery with the position given at construction and the whole URL list
     * as intent extras.
     */
    class OnImageClickListener implements View.OnClickListener {
        int _postion;

        // constructor
        public OnImageClickListener(int position) {
            this._postion = position;
        }

        @Override
        public void onClick(View v) {
            // on selecting an image
            // launch full screen activity
            Intent i = new Intent(ctx, FullScreenViewActivity.class);
            i.putExtra("position", _postion);
            i.putStringArrayListExtra("imageList", mArrayUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }

    }

    /**
     * Holds the thumbnail and delete-icon views from list_gallery; removeItem is the only place
     * the shared lists are changed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView ivGallery;
        private ImageView iv_delete;
        int _postion;
        public ViewHolder(View view){
            super(view);
            ivGallery = view.findViewById(R.id.ivGallery);
            iv_delete = view.findViewById(R.id.iv_delete);
            _postion = pos;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Removing the same index from both lists keeps them aligned. notifyItemRangeChanged
         * rebinds the rows from that index onward, which refreshes the positions their click
         * listeners hold. For example, with files at indices 0 to 3, deleting index 1 moves the
         * old items 2 and 3 to indices 1 and 2, and rebinding gives their listeners the new
         * numbers.
         */
        private void removeItem() {
            int position = getLayoutPosition();
            mArrayUri.remove(position);
            mArrayUriIds.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mArrayUri.size());
            int size = mArrayUri.size();
        }
    }

}
