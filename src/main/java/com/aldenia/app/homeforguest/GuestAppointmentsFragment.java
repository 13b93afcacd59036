/*
 * Shows the signed-in user's appointment list. The view starts with its content hidden, and
 * onResume checks connectivity and starts the UserListofAppointments task. That task fetches a
 * JSON object from WebServiceClass in the background, then on the UI thread parses its "details"
 * array into AppointmentsList items. updateAppointmentsList then binds those items to the
 * RecyclerView through a new AppointmentsAdapter that gets this fragment as its callback, so
 * viewAppointment can open the details screen for a tapped row. The field userAppointmentList is
 * shared by the task, the adapter binding and viewAppointment, and each load replaces it with a
 * new list.
 */
package com.aldenia.app.homeforguest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.adapters.AppointmentsAdapter;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.AppointmentsListViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestAppointmentsFragment extends Fragment implements AppointmentsListViewInterface {
    Toolbar toolbar;
    RecyclerView appointment_recycler_view;
    TextView textNoappointments, textAppointmentHeading, textUserName, textUserEmail;
    LinearLayout ll_mainView;
    Dialog dialog, internetFailureDialog;
    /**
     * Filled by onPostExecute and handed to the adapter; viewAppointment indexes this same list,
     * so adapter positions and list indexes stay aligned as long as both use the current
     * reference.
     */
    ArrayList<AppointmentsList> userAppointmentList;
    AppointmentsList appointmentList;
    AppointmentsAdapter appointmentsAdapter;
    String userId, userName, userEmail, userMobile;
    /**
     * Static, so other code can read the stored firebase id without a reference to a fragment
     * instance; it is refreshed from preferences each time the view is created.
     */
    public static String firebaseId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_appointments,container,false);
        toolbar = view.findViewById(R.id.toolbar);
        ll_mainView = view.findViewById(R.id.ll_mainView);
        // The main content stays hidden until a load finishes, so an empty or failed load shows
        // only the toolbar.
        ll_mainView.setVisibility(View.GONE);
        toolbar.setTitle("Appointments");

        // Each new view replaces the dialogs that the loading task later shows and dismisses.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());

        // Each key falls back to null when preferences hold no value, and the null userId is what
        // triggers the login redirect below.
        userId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", null);
        firebaseId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "firebaseId", null);

        // Starting LoginActivity does not stop the view from being built; the rest of this method
        // still runs and returns the view.
        if (userId == null) {
            Intent login = new Intent(getActivity(), LoginActivity.class);
            startActivity(login);
        }
        appointment_recycler_view = view.findViewById(R.id.appointmentList);
        textNoappointments = view.findViewById(R.id.textNoappointments);
        textAppointmentHeading = view.findViewById(R.id.appointmentHeading);

        if(textUserName!=null){
            textUserName.setText(userName);
        }
        if(textUserEmail!=null){
            textUserEmail.setText(userEmail);
        }

        // Starts empty so viewAppointment's isEmpty check is false-safe before the first load
        // completes.
        userAppointmentList = new ArrayList<>();

        textAppointmentHeading.setVisibility(View.GONE);
        appointment_recycler_view.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {

        try {
            super.onResume();
            // A new load starts on every resume, so returning from the details screen refreshes
            // the list; with no connection only the failure dialog appears and the old list stays
            // bound.
            if (CheckInternetConnection.isConnectionAvailable(getActivity()))
                new UserListofAppointments().execute();
            else
                internetFailureDialog.show();

        } catch (Throwable t) {
            t.printStackTrace();
            // Failures are reported with the user's email and id so they can be traced to an
            // account.
            Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "on resume execution");
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissing the dialogs here keeps a showing dialog from outliving the view it belongs
        // to.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (internetFailureDialog != null && internetFailureDialog.isShowing()) {
            internetFailureDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void viewAppointment(int pos) {
        // The empty check prevents an index lookup before any data has loaded; pos must still be a
        // valid index into the current list.
        if (!userAppointmentList.isEmpty()) {
            String appointmentIDD = userAppointmentList.get(pos).getAppointmentId();
            String doctorStatus = userAppointmentList.get(pos).getDoctorStatus();
            String appointmentStatus = userAppointmentList.get(pos).getAppointmentStatus();
            // The details screen receives only three string extras, keyed "appointmentId",
            // "docStatus" and "appointmentStatus", and looks up the rest itself.
            Intent intent = new Intent(getActivity(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentIDD);
            intent.putExtra("docStatus", doctorStatus);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }


    @Override
    public Context getContext() {
        // Returns the hosting activity, which is also what the adapter and dialogs use as their
        // context.
        return getActivity();
    }

    /*
     *  AsyncTask to load the user's appointments list
     * */
    public class UserListofAppointments extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            JSONObject response = null;
            try {
                // Any exception from the service call is logged and swallowed, so onPostExecute
                // may receive null.
                response = WebServiceClass.getAppointmentsService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on do in backgroun executive");
            }
            return response;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {

                // The list is replaced before parsing, so a failure partway through leaves only
                // the items parsed before it.
                userAppointmentList = new ArrayList<>();
                userAppointmentList.clear();

                // getInt throws if "responseCode" is missing; that, like any other throw here,
                // skips to the finally block, which still dismisses the dialog and rebinds the
                // list.
                if (result.getInt("responseCode") == 200) {

                    textNoappointments.setVisibility(View.GONE);
                    dialog.dismiss();
                    // optJSONArray returns null rather than throwing when "details" is missing or
                    // not an array.
                    JSONArray resArray = result.optJSONArray("details");
                    Log.v("LENGTH", "" + resArray.length());
                    if (resArray.length() != 0) {
                        for (int i = 0; i < resArray.length(); i++) {

                            JSONObject object = resArray.getJSONObject(i);
                            // getString throws on any missing key, which stops parsing at that
                            // item; every item before it is kept.
                            String appointmentId = object.getString("appointmentId");
                            String appointmentDate = object.getString("appointmentDate");
                            String appointmentTime = object.getString("appointmentTime");
                            String appointmentStatus = object.getString("appointmentStatus");
                            String patientName = object.getString("patientName");

                            String doctorName = object.getString("doctorName");
                            String doctorUrl = object.getString("doctorUrl");
                            String clinicDoctorId = object.getString("clinicDoctorId");
                            String clinicName = object.getString("clinicName");
                            String clinicAddress = object.getString("clinicAddress");
                            String patientId = object.getString("patientId");
                            String doctorId = object.getString("doctorId");
                            String doctorStatus = object.getString("doctorStatus");
                            String doctorImage = object.getString("doctorImage");
                            String doctorGender = object.getString("doctorGender");
                            int doctorFreeFollowup = object.getInt("doctorFreeFollowup");

                            // Joins the speciality entries with ", ", so ["Cardiology","ENT"]
                            // becomes "Cardiology, ENT" and an empty array gives "".
                            JSONArray speciality = object.getJSONArray("doctorSpeciality");
                            String specialities = "";
                            for (int j = 0; j < speciality.length(); j++) {
                                if (j == 0) {
                                    specialities = String.valueOf(speciality.get(j));
                                } else {
                                    specialities = specialities + ", " + speciality.get(j);
                                }
                            }

                            String doctorOnline = object.getString("isOnline");
                            String callType = object.getString("callType");
                            String channelName = object.getString("channelName");
                            String id = object.getString("id");

                            JSONArray services = object.getJSONArray("doctorService");

                            String services_string = "";

                            // Adds ", " after every entry but the last, so ["A","B","C"] gives "A,
                            // B, C" with no trailing separator.
                            for (int k = 0; k < services.length(); k++) {
                                if ((k + 1) == services.length())
                                    services_string = services_string + services.getString(k);
                                else
                                    services_string = services_string + services.getString(k) + ", ";
                            }

                            String doctorConsultationFee = object.getString("doctorFee");

                            // parseInt throws NumberFormatException on non-numeric text, ending
                            // the parse like a missing key.
                            String experience = object.getString("doctorExperience");
                            int experience_int = Integer.parseInt(experience);
                            int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                            String docExperience = "";
                            // The label is the current year minus the stored value; if the current
                            // year is Y and the value is Y-8 it reads "8 Years", and zero,
                            // negative or non-earlier values leave it empty.
                            if(experience_int >0){
                                if(currentYear - experience_int > 0){
                                    docExperience = (currentYear - experience_int)+" Years";
                                }

                            }else{
                                docExperience = "";
                            }

                            String patientGender = object.getString("patientGender");
                            String patientAge = object.getString("patientAge");
                            String reasonForVisit = object.getString("appointmentReasonForVisit");
                            String appointmentWalkin = object.getString("appointmentWalkin");
                            // Argument order must match the AppointmentsList constructor exactly.
                            // appointmentWalkin comes first.
                            appointmentList = new AppointmentsList(appointmentWalkin,appointmentId, doctorName, clinicName,
                                    appointmentDate, appointmentTime, clinicDoctorId, doctorId,
                                    appointmentStatus, patientName, patientId, doctorUrl, specialities, doctorImage, doctorGender, doctorStatus,
                                    doctorOnline, callType, channelName, id, doctorFreeFollowup,
                                    clinicAddress, doctorConsultationFee, services_string, docExperience, patientAge, patientGender, reasonForVisit);
                            userAppointmentList.add(appointmentList);
                        }
                    }

                    // An empty "details" array on a 200 response shows the message view instead of
                    // the list.
                    if (userAppointmentList.size() <= 0) {
                        ll_mainView.setVisibility(View.VISIBLE);
                        textNoappointments.setVisibility(View.VISIBLE);
                        textNoappointments.setText("Login to View the Appointments");
                        textAppointmentHeading.setVisibility(View.GONE);
                        appointment_recycler_view.setVisibility(View.GONE);
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on post executive");

            } finally {

                try {
                    // Runs whether or not parsing succeeded, so the loading dialog never stays on
                    // screen after a load.
                    dialog.dismiss();
                    // List widgets become visible only when at least one item was parsed; on a
                    // non-200 response the content stays hidden.
                    if (!userAppointmentList.isEmpty()) {
                        ll_mainView.setVisibility(View.VISIBLE);
                        textAppointmentHeading.setVisibility(View.VISIBLE);
                        appointment_recycler_view.setVisibility(View.VISIBLE);
                    }
                    // The adapter is rebuilt even for an empty list, which clears rows left from a
                    // previous load.
                    updateAppointmentsList();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on post executive");

                }
            }
        }

    }

    private void updateAppointmentsList() {
        // Rows are created by the adapter without changing the RecyclerView's own size, which
        // allows this layout optimisation.
        appointment_recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        appointment_recycler_view.setLayoutManager(linearLayoutManager);
        // A new adapter is needed because onPostExecute swaps in a new list object, which an old
        // adapter would not see.
        appointmentsAdapter = new AppointmentsAdapter(getActivity(), userAppointmentList, this);
        appointment_recycler_view.setAdapter(appointmentsAdapter);
        appointmentsAdapter.notifyDataSetChanged();
    }

}
