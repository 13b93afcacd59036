/*
 * Shows a list of prescribed medicines in a RecyclerView, one row per PrescriptionModel, with
 * name, duration, frequency, quantity and a computed line price. The caller's list is read by
 * position in onBindViewHolder, and getItemCount reports its size. Each row's "more" icon opens a
 * popup menu with Edit and Delete entries. The nested IconMenuAdapter draws each popup entry from
 * an IconPowerMenuItem, which pairs an icon with a title.
 */
package com.aldenia.app.AppointmentDetails.prescription;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.views.RecordsViewInterface;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.MenuBaseAdapter;
import com.skydoves.powermenu.OnMenuItemClickListener;

import org.apache.commons.lang3.math.NumberUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.ViewHolder> {


    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up here once
     * the RecyclerView rebinds.
     */
    private ArrayList<PrescriptionModel> prescriptionModelList;
    /**
     * Overwritten on every bind, so it holds the model of the row bound most recently, not that of
     * any particular row.
     */
    private PrescriptionModel prescriptionModels;
    private RecordsViewInterface recordsViewInterface;
    public ViewGroup Parent;
    private String familyMemberId = "2";
    private Context context;
    /**
     * Also overwritten on every bind with the latest bound position.
     */
    int position;

    public PrescriptionAdapter(Context context, ArrayList<PrescriptionModel> prescriptionModelList , RecordsViewInterface recordsViewInterface){
        this.context= context;
        this.prescriptionModelList = prescriptionModelList;
        this.recordsViewInterface= recordsViewInterface;
    }

    @Override
    public PrescriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("patientAdapterCreate1=>",parent.toString());
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_prescription, parent, false);
        Log.d("patientAdapterCreate2=>",parent.toString());

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.d("patientAdapterBind=>","yes");
        this.position= position;

        try {

            // Any exception or error from here on, such as an out-of-range position or a missing
            // model, is caught below and only printed. The holder then keeps whatever text it
            // showed for its previous row.
            prescriptionModels = prescriptionModelList.get(position);

            String medicine_name = prescriptionModels.getName();
            String medicine_duration = prescriptionModels.getDuration();
            String medicine_frequency = prescriptionModels.getFrequency();
            // Quantity and cost may be whole or decimal numbers. When either is empty or not a
            // number, the row shows the quantity as given and no price.
            String quantity = prescriptionModels.getQuantity();
            String cost = prescriptionModels.getCost();
            // The line price is unit cost times quantity. For example, cost "25" and quantity "4"
            // show "100", and cost "12.5" with quantity "2" shows "25.0".
            String price = NumberUtils.isParsable(cost) && NumberUtils.isParsable(quantity)
                    ? new BigDecimal(cost).multiply(new BigDecimal(quantity)).toPlainString() : "";

            holder.tv_apt_prescription_medicine_name.setText(medicine_name);
            // The duration is wrapped as " (7 Days)" for a duration of "7". A null duration would
            // be concatenated as the text "null".
            holder.tv_apt_prescription_medicine_duration.setText(" ("+medicine_duration+" Days)");
            holder.tv_apt_prescription_frequency_txt.setText(medicine_frequency);
            holder.tv_apt_prescription_quantity_txt.setText(quantity);
            holder.tv_apt_prescription_price_txt.setText(price);
            // Only the last row hides its divider. The else branch is needed because holders are
            // recycled: a holder that once showed the last row would otherwise keep its divider
            // hidden at any other position.
            if(position == prescriptionModelList.size()-1)
                holder.devider.setVisibility(View.GONE);
            else
                holder.devider.setVisibility(View.VISIBLE);

            // A new listener replaces the old one on each bind. It captures this holder, so the
            // popup anchors to this row's views.
            holder.iv_apt_prescription_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is rebuilt on every tap, with Edit at index 0 and Delete at index
                    // 1, and IconMenuAdapter draws each entry.
                    final CustomPowerMenu customPowerMenu = new CustomPowerMenu.Builder<>(context, new IconMenuAdapter())
                            .addItem(new IconPowerMenuItem(ContextCompat.getDrawable(context, R.drawable.ic_edit_blue),
                                    "Edit"))
                            .addItem(new IconPowerMenuItem(ContextCompat.getDrawable(context, R.drawable.ic_delete_red),
                                    "Delete"))
                            .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT) // Animation start point (TOP | RIGHT).
                            .setDivider(context.getResources().getDrawable(R.drawable.bg_license_number)) // Divider view.
                            .setDividerHeight(2) // Divider height.
                            .setWidth(300) // Menu width.
                            .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent)) // Menu background color.
                            .setMenuRadius(10f) // Menu radius.
                            .setMenuShadow(10f) // Menu shadow.
                            .build();
                    // Anchors the dropdown to the separate dummy view rather than to the tapped
                    // icon.
                    customPowerMenu.showAsDropDown(holder.iv_apt_prescription_more_dummy);
                    customPowerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<IconPowerMenuItem>() {
                        @Override
                        public void onItemClick(int position, IconPowerMenuItem item) {
                            Toast.makeText(context,position+"",Toast.LENGTH_SHORT).show();
                            customPowerMenu.dismiss();
                        }
                    });
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so no rows are shown.
        if(prescriptionModelList!=null)
            return prescriptionModelList.size();
        return  0;
    }



    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * tv_apt_prescription_quantity and tv_apt_prescription_quantity_txt are looked up with the
         * same id, so both point to the same TextView.
         */
        TextView tv_apt_prescription_medicine_name,tv_apt_prescription_medicine_duration,tv_apt_prescription_frequency_txt,tv_apt_prescription_quantity_txt,tv_apt_prescription_price_txt,tv_apt_prescription_quantity;
        ImageView iv_apt_prescription_more,iv_apt_prescription_more_dummy;
        View devider;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_apt_prescription_more = itemView.findViewById(R.id.iv_apt_prescription_more);
            tv_apt_prescription_quantity = itemView.findViewById(R.id.tv_apt_prescription_quantity_txt);
            iv_apt_prescription_more_dummy = itemView.findViewById(R.id.iv_apt_prescription_more_dummy);
            tv_apt_prescription_medicine_name = itemView.findViewById(R.id.tv_apt_prescription_medicine_name);
            tv_apt_prescription_medicine_duration = itemView.findViewById(R.id.tv_apt_prescription_medicine_duration);
            tv_apt_prescription_frequency_txt = itemView.findViewById(R.id.tv_apt_prescription_frequency_txt);
            tv_apt_prescription_quantity_txt = itemView.findViewById(R.id.tv_apt_prescription_quantity_txt);
            tv_apt_prescription_price_txt = itemView.findViewById(R.id.tv_apt_prescription_price_txt);
            devider = itemView.findViewById(R.id.devider);
        }

        @Override
        public void onClick(View v) {
            // Shows the holder's current layout position within the adapter.
            Toast.makeText(v.getContext(), "position = " + getLayoutPosition(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fills one popup entry from the popup_apt_billing layout, setting the item's icon into
     * iv_apt_ref and its title into tv_apt_title.
     */
    public class IconMenuAdapter extends MenuBaseAdapter<IconPowerMenuItem> {

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();

            // Reuses a recycled view when one is passed in, and inflates only when none is given.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.popup_apt_billing, viewGroup, false);
            }

            IconPowerMenuItem item = (IconPowerMenuItem) getItem(index);

            ImageView iconIv = (ImageView) view.findViewById(R.id.iv_apt_ref);
            iconIv.setImageDrawable(item.getIcon());

            TextView titleTv = (TextView) view.findViewById(R.id.tv_apt_title);
            titleTv.setText(item.getTitle());

            // Hands the filled view to the base class's getView and returns its result.
            return super.getView(index, view, viewGroup);
        }
    }

    /**
     * Holds an immutable icon and title pair. As a non-static inner class, each instance needs an
     * enclosing adapter, which the onClick handler supplies.
     */
    public class IconPowerMenuItem {

        private Drawable icon;

        private String title;

        public IconPowerMenuItem(Drawable icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

}
