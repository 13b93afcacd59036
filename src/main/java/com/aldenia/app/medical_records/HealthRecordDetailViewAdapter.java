/*
 * Shows a health record's files in a RecyclerView, one cell per URL, and handles taps and
 * deletions. Each URL in mArrayUri is paired by index with an id in mArrayUriIds. A cell whose URL
 * ends in pdf shows a fixed icon and opens PdfViewActivity. Any other cell loads its URL with
 * Picasso and opens FullScreenViewActivity at its position. When enableDelete is set, the delete
 * icon asks for confirmation, removes the cell from both lists and passes its id to
 * DeleteSingleHealthRecordInterface.
 */
package com.aldenia.app.medical_records;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.FullScreenViewActivity;
import com.aldenia.app.PdfViewActivity;
import com.aldenia.app.R;
import com.aldenia.app.views.DeleteSingleHealthRecordInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HealthRecordDetailViewAdapter extends RecyclerView.Adapter<HealthRecordDetailViewAdapter.ViewHolder> {
    private LayoutInflater inflater;

    private Context ctx;
    /**
     * Parallel with mArrayUriIds: index i in both lists describes the same file. These are the
     * caller's own list objects, so removals here change the caller's lists too.
     */
    ArrayList<String> mArrayUri;
    private int pos;
    private boolean enableDelete;
    ArrayList<String> mArrayUriIds;
    public ViewGroup Parent;
    private Activity activity;
    private DeleteSingleHealthRecordInterface deleteSingleHealthRecordInterface;


    public HealthRecordDetailViewAdapter(Activity activity, Context ctx, ArrayList<String> mArray, ArrayList<String> mArrayIds, boolean enableDelete, DeleteSingleHealthRecordInterface deleteSingleHealthRecordInterface) {
        this.ctx = ctx;
        this.mArrayUri = mArray;
        this.mArrayUriIds = mArrayIds;
        this.activity = activity;
        this.enableDelete = enableDelete;
        this.deleteSingleHealthRecordInterface = deleteSingleHealthRecordInterface;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_gallery, parent, false);
        this.Parent = parent;
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        pos = position;
        final String url = mArrayUri.get(position);
        final String urlId = mArrayUriIds.get(position);

        // The type is taken from the text after the last dot, before any query string. A URL
        // without a dot yields the whole string. "pdf" matches in any case.
        int queryStart = url.indexOf('?');
        String path = queryStart >= 0 ? url.substring(0, queryStart) : url;
        String[] pathTokens = path.split("\\.");
        // Example: "files/scan.PDF?v=2" is cut to "files/scan.PDF", which splits into "files/scan"
        // and "PDF", so the PDF branch is taken.
        String urlExtension = pathTokens[pathTokens.length - 1];
        if (urlExtension.equalsIgnoreCase("pdf")) {

            Picasso.get().load(R.drawable.pdf)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.ivGallery);
            holder.ivGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, PdfViewActivity.class);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            });

        } else {
            Picasso.get().load(url)
                    .placeholder(R.drawable.image_placeholder)
                    .into(holder.ivGallery);
            // The listener keeps the bound position. After a removal the later rows are rebound,
            // so this position stays current.
            holder.ivGallery.setOnClickListener(new OnImageClickListener(position));
        }

        // The click listener below is attached either way, but a GONE icon cannot be tapped.
        if (enableDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so only the cancel and proceed buttons close the dialog.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.dialog_delete_health_record);

                    TextView tv_title = (TextView) dialog.findViewById(R.id.customDialogImageTitle);
                    TextView tv_note = (TextView) dialog.findViewById(R.id.customDialogImageNote);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button closeBtn = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button proceedBtn = (Button) dialog.findViewById(R.id.custom_dialog_ok);
                    proceedBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The local lists shrink first, and then the id captured at bind time
                            // is handed to the callback.
                            holder.removeItem();
                            deleteSingleHealthRecordInterface.deleteHealthRecord(urlId);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int _postion;
        private ImageView ivGallery, iv_delete;


        public ViewHolder(View itemView) {
            super(itemView);

            ivGallery = (ImageView) itemView.findViewById(R.id.ivGallery);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

            _postion = pos;
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }

        private void removeItem() {


            // getLayoutPosition gives the holder's current place, so the right index is removed
            // even after earlier removals. notifyItemRangeChanged rebinds every row from there on,
            // so their captured positions and ids shift down. Example: with four items, deleting
            // index 1 leaves three, and rows 1 and 2 are rebound.
            int position = getLayoutPosition();
            mArrayUri.remove(position);
            mArrayUriIds.remove(position);

            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mArrayUri.size());

        }
    }

    class OnImageClickListener implements View.OnClickListener {

        int _postion;

        public OnImageClickListener(int position) {
            this._postion = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ctx, FullScreenViewActivity.class);
            intent.putExtra("position", _postion);
            intent.putStringArrayListExtra("imageList", mArrayUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

    }


    @Override
    public int getItemCount() {
        return mArrayUri.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is never reused for a different
        // position. The second argument of onCreateViewHolder receives this type.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports the same id, 0.
        return 0;
    }
}
