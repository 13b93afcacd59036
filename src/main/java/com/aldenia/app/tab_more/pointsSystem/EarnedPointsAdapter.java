/*
 * Feeds a RecyclerView with earned-points rows. onCreateViewHolder inflates
 * cell_earned_points_system, and ViewHolder caches that cell's five text views. onBindViewHolder
 * then copies the name, description, condition and point count of the model at the given position
 * into those views. The list given to the constructor is read on every bind and count, so callers
 * that change it must notify the adapter. Each position is reported as its own view type and each
 * holder is marked non-recyclable, so rows are never shared between positions.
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

public class EarnedPointsAdapter extends RecyclerView.Adapter<EarnedPointsAdapter.ViewHolder>{

    public Context context;
    Activity activity;
public     ArrayList<EarnedPointsModel>earnedPointsModels;
   EarnedPointsModel earnedPointsModel;

    /**
     * Stores the caller's list reference itself, not a copy, so getItemCount and onBindViewHolder
     * see later edits to that list.
     */
    public EarnedPointsAdapter(Activity activity ,Context context, ArrayList<EarnedPointsModel> earnedPointsModels)
    {
        this.context=context;
        this.earnedPointsModels=earnedPointsModels;
        this.activity=activity;
    }




     public class ViewHolder extends RecyclerView.ViewHolder
             implements View.OnClickListener{

    TextView
            tv_txt_points,
            tv_txt_name,
            tv_txt_description,
            tv_hdr_points,
            tv_txt_condition;



    /**
     * Looks up the five text views once per inflated cell so binding does not search the view tree
     * again; an id missing from the layout leaves its field null and makes binding fail.
     */
    public ViewHolder(View itemView) {
        super(itemView);

        tv_txt_points = (TextView)itemView.findViewById(R.id.tv_txt_points);
        tv_txt_name = (TextView)itemView.findViewById(R.id.tv_txt_name);
        tv_txt_description = (TextView)itemView.findViewById(R.id.tv_txt_description);
        tv_hdr_points = (TextView)itemView.findViewById(R.id.tv_hdr_points);
        tv_txt_condition = (TextView)itemView.findViewById(R.id.tv_txt_condition);

    }


        @Override
        public void onClick(View v) {

            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_earned_points_system, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)  {
        try {
            // Marking the holder non-recyclable keeps RecyclerView from handing this row's views
            // to another position after it scrolls away.
            holder.setIsRecyclable(false);


            // Leading and trailing spaces are trimmed before display; a null name, description or
            // condition throws here and skips the rest of the bind.
            String name = earnedPointsModels.get(position).getName().trim();
            String description = earnedPointsModels.get(position).getDescription().trim();
            String condition = earnedPointsModels.get(position).getCondition().trim();
            String points = String.valueOf(earnedPointsModels.get(position).getPoints());

            // The singular label is used only for exactly 1; counts of 0, 2 or any negative value
            // all read "Points".
            if(earnedPointsModels.get(position).getPoints()==1)
            {
                holder.tv_hdr_points.setText("Point");
            }

            else
            {
                holder.tv_hdr_points.setText("Points");
            }


            holder.tv_txt_points.setText(points);
            holder.tv_txt_name.setText(name);
            holder.tv_txt_condition.setText(condition);
            holder.tv_txt_description.setText(description);



        } catch (Throwable e) {
            // A failure while binding is only printed, so a bad model shows the layout's default
            // texts instead of crashing the list.
            e.printStackTrace();
        }


    }





    @Override
    public int getItemCount() {
        // Counts the same list that the binder indexes, so valid positions run from 0 to size
        // minus 1.
        return earnedPointsModels.size();

    }


    /**
     * Returning the position makes every row a distinct view type, so a new position gets a new
     * cell instead of one taken from another row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
