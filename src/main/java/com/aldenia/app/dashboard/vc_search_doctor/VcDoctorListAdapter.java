/*
 * Binds a list of SearchDoctorsList entries into RecyclerView rows built from row_mydoctors. Each
 * row shows name, specialization, clinic, languages, photo and years of experience, and its
 * appointment card opens DoctordetailsActivity with that doctor's nameUrl. onCreateViewHolder
 * always builds an ItemViewHolder, and onBindViewHolder passes it to populateItemRows, which does
 * all the filling. Two static fields are shared by every instance: a counter that lets a details
 * launch through only while it is below 1, and a flag set after a launch.
 */
package com.aldenia.app.dashboard.vc_search_doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.repositories.SearchDoctorsList;
import com.aldenia.app.utils.ImageViewUtility;

import java.util.ArrayList;
import java.util.Calendar;

public class VcDoctorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    public ViewGroup Parent;
    private ArrayList<SearchDoctorsList> searchDoctorsLists;
    private Context context;
    /**
     * Reassigned at each bind, so it holds whichever row was bound last. For that reason the click
     * listener copies nameUrl into a final local instead of reading this field when clicked.
     */
    private SearchDoctorsList userSearchDoctorsLists;
    /**
     * Shared by all adapter instances; each launch raises it by one, and the click listener allows
     * a launch only while it is below 1.
     */
    public static int vcDocDetailsCount=0;
    public static boolean isNavigatedToDocDetails=false;


    public VcDoctorListAdapter(Context context, ArrayList<SearchDoctorsList> searchDoctorsList) {
        this.context = context;
        this.searchDoctorsLists = searchDoctorsList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.Parent = parent;
        // The viewType argument is ignored, so every position gets an ItemViewHolder inflated from
        // row_mydoctors.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mydoctors, parent, false);

        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        }


    }

    @Override
    public int getItemCount()  {
        // A null list yields an empty RecyclerView instead of a NullPointerException.
        return searchDoctorsLists == null ? 0 : searchDoctorsLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only at the same position it was created for.
        return position;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView btnAppointment;
        TextView textName, textSpeciality, knownLangs, textClinic,bookVc;
        CheckBox removeDoctorCB;
        ImageView doctorImage;
        LinearLayout expLL;
        TextView expTV;
        LinearLayout locationLL;
        CardView bookAppointmentCV;


        public ItemViewHolder(View view) {
            super(view);
            removeDoctorCB =  view.findViewById(R.id.removeDoctorCB);
            textName = view.findViewById(R.id.textDoctorName);
            textSpeciality = view.findViewById(R.id.textDocSpeciality);
            knownLangs = view.findViewById(R.id.textAddress);
            bookVc = (TextView) view.findViewById(R.id.buttonReschedule);
            textClinic = view.findViewById(R.id.textClinicName);
            doctorImage = (ImageView) view.findViewById(R.id.doctorImage);
            expLL = (LinearLayout) view.findViewById(R.id.expLL);
            locationLL = (LinearLayout) view.findViewById(R.id.locationLL);
            expTV = (TextView) view.findViewById(R.id.expTV);
            bookAppointmentCV = (CardView) view.findViewById(R.id.bookAppointmentCV);

        }
    }


    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;


        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }


    private void populateItemRows(ItemViewHolder holder, int position) {
        try {
            // This list uses row_mydoctors with the remove checkbox and location block set to
            // GONE, so they take no space, and the action labelled Book Appointment.
            holder.removeDoctorCB.setVisibility(View.GONE);
            holder.locationLL.setVisibility(View.GONE);
            holder.bookVc.setText("Book Appointment");
            userSearchDoctorsLists = searchDoctorsLists.get(position);
            holder.textName.setText("Dr. " + userSearchDoctorsLists.getName());
            holder.textSpeciality.setText(userSearchDoctorsLists.getSpecialization());
            holder.textSpeciality.setTextColor(Color.parseColor("#0d57c0"));
            // Produces clinic name, area and city joined as "Clinic - Area, City".
            holder.textClinic.setText("" + userSearchDoctorsLists.getClinicName() + " - " + userSearchDoctorsLists.getClinicArea() + ", " + userSearchDoctorsLists.getCity());
            holder.knownLangs.setText(userSearchDoctorsLists.getDocLangName());
            String DoctorImage = userSearchDoctorsLists.getImage();
            String gender = userSearchDoctorsLists.getDoctorGender();
            ImageViewUtility.loadDoctorImagePicasso(context,DoctorImage,gender,holder.doctorImage);
            try {
                // The experience value is read as a start year, and the shown count is the current
                // year minus it; a value 5 below the current year shows "5 Years". Null, "0000",
                // "null" in any case, empty text, a parsed year of 0 or less, and a difference of
                // 0 all set expLL to INVISIBLE, which keeps its space in the row.
                if (userSearchDoctorsLists.getExperience() != null && !userSearchDoctorsLists.getExperience().equalsIgnoreCase("0000")) {
                    if (!userSearchDoctorsLists.getExperience().equalsIgnoreCase("null")) {
                        if (userSearchDoctorsLists.getExperience().length() > 0) {
                            int givenYear = Integer.parseInt(userSearchDoctorsLists.getExperience());
                            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                            if (givenYear > 0) {
                                // A negative difference, from a year later than the current one,
                                // matches neither branch, so expLL and expTV keep their previous
                                // state.
                                int totalExp = currentYear - givenYear;
                                if (totalExp > 0) {
                                    holder.expTV.setText("" + totalExp+" Years");
                                    holder.expLL.setVisibility(View.VISIBLE);
                                } else if (totalExp == 0) {
                                    holder.expLL.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                holder.expLL.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.expLL.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.expLL.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.expLL.setVisibility(View.INVISIBLE);
                }
            }catch (NumberFormatException e){
                // Non-numeric text such as "abc" ends up here and hides the experience block like
                // the other unusable values.
                e.printStackTrace();
                holder.expLL.setVisibility(View.INVISIBLE);
            }

            final String nameUrl = userSearchDoctorsLists.getNameUrl();
            holder.bookAppointmentCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This adapter never lowers the counter, so after the first launch, taps on
                    // any card do nothing until vcDocDetailsCount is set back below 1.
                    if(vcDocDetailsCount<1) {
                        vcDocDetailsCount += 1;
                        Intent intent = new Intent(context, DoctordetailsActivity.class);
                        intent.putExtra("nameUrl", nameUrl);
                        // The activity is started from the row's own view context, not from the
                        // context field.
                        holder.itemView.getContext().startActivity(intent);
                        isNavigatedToDocDetails=true;
                    }
                }
            });
        } catch (Throwable t) {
            // A failure at any step of binding is logged here, and the row keeps whatever was set
            // before the failure.
            t.printStackTrace();
        }
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {
        viewHolder.progressBar.setVisibility(View.GONE);
    }

}
