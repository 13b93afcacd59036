/*
 * Binds AboutPointsSystemModel items to cells of cell_about_points_system. onCreateViewHolder
 * inflates a cell and ViewHolder looks up its five text views once; onBindViewHolder fills them
 * from the item at the given position, picking a singular or plural header and hiding the
 * condition line when it has no text.
 */
package com.aldenia.app.tab_more.pointsSystem;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;

import java.util.ArrayList;

public class AboutPointsSystemAdapter extends RecyclerView.Adapter<AboutPointsSystemAdapter.ViewHolder>{
    public ArrayList<AboutPointsSystemModel> aboutPointsSystemModels;
    public Context context;
    Activity activity;
    AboutPointsSystemModel aboutPointsSystemModel;

    public AboutPointsSystemAdapter(Activity activity, Context context, ArrayList<AboutPointsSystemModel> aboutPointsSystemModels){
        this.context = context;
        // The list is held by reference, so getItemCount and binding follow whatever the caller's
        // list holds.
        this.aboutPointsSystemModels = aboutPointsSystemModels;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_about_points_system, parent, false);
        return new AboutPointsSystemAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any throw, such as a null model field reaching trim(), is printed and the cell keeps
        // whatever was set before it.
        try{
            // Marking each holder non-recyclable makes the RecyclerView create a fresh cell
            // instead of reusing one, so a condition view hidden for one item is not carried over
            // to another.
            holder.setIsRecyclable(false);
            String name = aboutPointsSystemModels.get(position).getName().trim();
            String description = aboutPointsSystemModels.get(position).getDescription().trim();
            String abtCondition = aboutPointsSystemModels.get(position).getCondition().trim();
            String pointsAbout = String.valueOf(aboutPointsSystemModels.get(position).getPoints());

            // Example: 1 gives the header "Point", while 0, 5 or any other value gives "Points".
            if (aboutPointsSystemModels.get(position).getPoints() == 1) {
                holder.tv_hdr_points.setText("Point");
            } else {
                holder.tv_hdr_points.setText("Points");
            }

            holder.tv_txt_points.setText(pointsAbout);
            holder.tv_txt_name.setText(name);
            holder.tv_txt_description.setText(description);
            // Case-insensitive compare, so "null", "NULL" or "Null" after trimming hide the
            // condition, as does an empty string.
            if (!abtCondition.equalsIgnoreCase("null")) {
                if (abtCondition.length() != 0) {
                    holder.tv_txt_condition.setText(abtCondition);
                } else {
                    holder.tv_txt_condition.setVisibility(View.GONE);
                }
            } else {
                holder.tv_txt_condition.setVisibility(View.GONE);
            }
        }catch (Throwable e){e.printStackTrace();}
    }

    @Override
    public int getItemCount() {
        return aboutPointsSystemModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_txt_points, tv_txt_name, tv_txt_description,tv_txt_condition,tv_hdr_points;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_txt_points = itemView.findViewById(R.id.tv_txt_points);
            tv_txt_name = itemView.findViewById(R.id.tv_txt_name);
            tv_txt_description = itemView.findViewById(R.id.tv_txt_description);
            tv_txt_condition = itemView.findViewById(R.id.tv_txt_condition);
            tv_hdr_points = itemView.findViewById(R.id.tv_hdr_points);
        }
        @Override
        public void onClick(View v) {
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }
}
