/*
 * Shows an appointment's billing entries in a RecyclerView, one row per BillingModel, and offers a
 * popup on each row that splits the charge into cost, tax and discount. onCreateViewHolder
 * inflates a row and ViewHolder caches its child views. onBindViewHolder fills those views from
 * the model at that position and wires the row's info icon. Tapping the icon builds a
 * CustomPowerMenu of three IconPowerMenuItem entries, which IconMenuAdapter renders by index. The
 * fields position, BillingModels and the info strings are shared by every row and hold whatever
 * was bound or tapped last.
 */
package com.aldenia.app.AppointmentDetails.billing;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.views.RecordsViewInterface;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.MenuBaseAdapter;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.ViewHolder>
{
    private Context              context;
    private ArrayList<BillingModel> BillingModelList;
    private BillingModel         BillingModels;

    /**
     * Overwritten on every onCreateViewHolder call, so it refers only to the most recently
     * inflated row.
     */
    ViewGroup view;
    public ViewGroup Parent;
    private RecordsViewInterface recordsViewInterface;
    private ViewGroup root;
    private String    familyMemberId = "2";

    /**
     * These three strings are set from the tapped row's model just before that row's popup is
     * built.
     */
    String infoCost;
    String infoTax;
    String infoDiscount;
    /**
     * Set at the start of each bind, so it holds the last bound position rather than any one
     * row's; the click handlers use the bind-time parameter instead.
     */
    int position;
    PopupWindow popupwindow_obj;

    public BillingAdapter(Context context, ArrayList<BillingModel> BillingModelList, RecordsViewInterface recordsViewInterface, ViewGroup root) {
        this.context = context;
        this.BillingModelList = BillingModelList;
        this.recordsViewInterface = recordsViewInterface;
        this.root = root;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (BillingModelList != null)
            return BillingModelList.size();
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("patientAdapterCreate1=>", parent.toString());
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_apt_billing, parent, false);
        ViewHolder mViewHolder = new ViewHolder(view);

        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        this.position=position;
        // The whole bind runs inside one try block. If any step throws, the row keeps only the
        // values set before the failure and the error is printed.
        try { BillingModels=BillingModelList.get(position);
              String plannedDate = DateUtility.reverseDateToRegular(BillingModels.getBillingPlannedDate());

              DecimalFormat numberFormat = new DecimalFormat("0.00");
              float tax=BillingModels.getBillingTax();
              float cost=BillingModels.getBillingCost();
              float discount=BillingModels.getBillingDiscount();

              // Tax is a percentage of the discounted amount, and the discount is then subtracted.
              // For example, cost 1000, discount 100 and tax 18 give 1000 + 18*900/100 - 100 =
              // 1062.0.
              float tot= ((cost+tax*(cost-discount)/100)-discount);
              // String.valueOf keeps the float's own formatting, so the example above shows
              // "1062.0" rather than two fixed decimals.
              String total=String.valueOf(tot);

            holder.tv_apt_billing_treatment_name.setText(BillingModels.getBillingProcedureName());
            holder.tv_apt_billing_treatment_status.setText(" (" + BillingModels.getBillingStatus() + ")");
            holder.tv_apt_billing_cost.setText(total);
            holder.tv_apt_billing_date.setText(plannedDate);
            // A recycled holder may still have its divider hidden, so both branches must set
            // visibility. Only the last row hides it.
            if(position==BillingModelList.size()-1){
                holder.devider.setVisibility(View.GONE);
            } else {
                holder.devider.setVisibility(View.VISIBLE);
            }
            holder.iv_apt_billing_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reads the model again at the position captured when this row was bound, so
                    // the popup describes the row that was tapped.
                    BillingModels=BillingModelList.get(position);
                    // The values become float strings such as "18.0"; IconMenuAdapter parses them
                    // back with Float.parseFloat.
                    infoCost=String.valueOf(BillingModels.getBillingCost());
                    infoTax=String.valueOf(BillingModels.getBillingTax());
                    infoDiscount=String.valueOf(BillingModels.getBillingDiscount());

                    // Every item carries the entry's cost and discount next to its own value, so
                    // the tax item can compute its amount. The order of the items sets the labels:
                    // cost, then tax, then discount. The popup drops down from the holder's
                    // tv_apt_billing_date_dummy view.
                    CustomPowerMenu customPowerMenu = new CustomPowerMenu.Builder<>(context, new IconMenuAdapter())
                            .addItem(new IconPowerMenuItem(infoCost, infoCost,infoDiscount))
                            .addItem(new IconPowerMenuItem(infoTax, infoCost,infoDiscount))
                            .addItem(new IconPowerMenuItem(infoDiscount, infoCost,infoDiscount))

                            .setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT) // Animation start point (TOP | RIGHT).
                            .setDivider(context.getResources().getDrawable(R.drawable.bg_license_number)) // Divider drawable.
                            .setDividerHeight(2) // Divider height : px.
                            .setWidth(500) // Menu width : px.
                            .setBackgroundColor(context.getResources().getColor(android.R.color.transparent))
                            .setMenuRadius(10f)
                            .setMenuShadow(10f)
                            .build();
                    customPowerMenu.showAsDropDown(holder.tv_apt_billing_date_dummy);

                    //Handling menu item click event.
                    customPowerMenu.setOnMenuItemClickListener(new OnMenuItemClickListener<IconPowerMenuItem>() {
                        @Override
                        public void onItemClick(int position, IconPowerMenuItem item) {

                            // Shows the tapped item's index (0 cost, 1 tax, 2 discount) and then
                            // closes the menu.
                            Toast.makeText(context, ""+position, Toast.LENGTH_SHORT).show();

                            customPowerMenu.dismiss();
                        }
                    });

                }
            });

        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Looks up a row's child views once, when the holder is created, so each later bind can set
     * them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView tv_apt_billing_treatment_name,tv_apt_billing_treatment_status,tv_apt_billing_date,tv_apt_billing_cost,tv_apt_bill_total_txt,tv_apt_bill_paid_txt,tv_apt_bill_balance_txt;
        ImageView iv_apt_billing_more,iv_apt_billing_info;
        ViewGroup apt_billing_root;
        View devider;
        LinearLayout ll_cost_info;
        TextView tv_apt_billing_date_dummy;

        public ViewHolder(View view) {
            super(view);
            iv_apt_billing_more=(ImageView) view.findViewById(R.id.iv_apt_billing_more);
            apt_billing_root=  (ViewGroup) view.findViewById(R.id.apt_billing_root);
            tv_apt_billing_treatment_name =(TextView) view.findViewById(R.id.tv_apt_billing_treatment_name);
            tv_apt_billing_treatment_status=(TextView) view.findViewById(R.id.tv_apt_billing_treatment_status);
            tv_apt_billing_date =(TextView)view.findViewById(R.id.tv_apt_billing_date);
            tv_apt_billing_cost =(TextView)view.findViewById(R.id.tv_apt_billing_cost);
            iv_apt_billing_info =(ImageView)view.findViewById(R.id.iv_apt_billing_info);
            ll_cost_info=(LinearLayout) view.findViewById(R.id.ll_cost_info);
            tv_apt_billing_date_dummy = (TextView)view.findViewById(R.id.tv_apt_billing_date_dummy);
            devider=(View) view.findViewById(R.id.devider);
        }

        @Override
        public void onClick(View view) {
            Toast.makeText(view.getContext(), "position = " + getLayoutPosition(),
                    Toast.LENGTH_SHORT).show();
        }

    }
    public class IconMenuAdapter extends MenuBaseAdapter<IconPowerMenuItem> {

        @Override
        public View getView(int index, View view, ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            // A recycled popup row is reused as it is; only a null view causes inflation.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.popup_apt_billing, viewGroup, false);
            }
            IconPowerMenuItem item = (IconPowerMenuItem) getItem(index);
            TextView tv_apt_title =  view.findViewById(R.id.tv_apt_title);
            TextView tv_apt_cost =  view.findViewById(R.id.tv_apt_cost);

            DecimalFormat numberFormat = new DecimalFormat("0.00");

            // The item index chooses the label and the number shown. Indices other than 0 to 2
            // leave the row as it was inflated or recycled.
            switch (index){
                case 0:
                    tv_apt_title.setText("Cost");
                    tv_apt_title.setTextColor(Color.parseColor("#e86516"));
                    tv_apt_cost.setText(item.getValue());
                    break;
                // The tax amount is rate*(cost-discount)/100, formatted to two decimals. For
                // example, "18.0", "1000.0" and "100.0" give 18*900/100, shown as "162.00" under
                // the title "Tax(18.0%)".
                case 1: String taxAmount=  numberFormat.format(Float.parseFloat(item.getValue())*
                        (Float.parseFloat(item.getCost())-Float.parseFloat(item.getDiscount()))/100);
                    tv_apt_title.setText("Tax("+ item.getValue()+"%)");
                    tv_apt_title.setTextColor(Color.parseColor("#0d57c0"));
                    tv_apt_cost.setText(taxAmount);
                    break;
                case 2:
                    tv_apt_title.setText("Discount");
                    tv_apt_title.setTextColor(Color.parseColor("#0fa313"));
                    tv_apt_cost.setText(item.getValue());
                    break;


            }
            return super.getView(index, view, viewGroup);
        }
    }

    /**
     * value is the number this popup row displays; cost and discount repeat the entry's figures so
     * the tax row can compute its amount.
     */
    public class IconPowerMenuItem {
        private String value;
        private String cost;
        private String discount;

        public IconPowerMenuItem(String value, String cost,String discount) {
            this.value   = value;
            this.cost = cost;
            this.discount = discount;
        }

        public String getValue() {
            return value;
        }
        public String getCost() {
            return cost;
        }
        public String getDiscount() {
            return discount;
        }

    }

}
