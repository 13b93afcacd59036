/*
 * Shows a fixed explanatory text for one dashboard section, chosen by the "title" string passed in
 * the launching intent. onCreate inflates the layout and puts that title on a toolbar used as the
 * action bar. The toolbar gets a white back arrow that returns to the previous screen. Finally,
 * the text is picked by matching the title exactly against a set of known section names.
 */
package com.aldenia.app.dashboard_descriptions;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;

public class DescriptionActivity extends BaseCallActivity {

    Toolbar toolbar;

    TextView titleDesc, descriptionTV;

    /**
     * Holds the section name that decides both the toolbar title and the description text.
     */
    String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_activity);

        toolbar = findViewById(R.id.appBar);

        descriptionTV = (TextView) findViewById(R.id.descriptionTV);

        // getStringExtra returns null when the launching intent has no "title" extra; the switch
        // below then throws, and the catch leaves the layout's own text in place.
        title = getIntent().getStringExtra("title");


        toolbar.setTitle(title);
        // The toolbar has to become the support action bar first, so that getSupportActionBar
        // below returns this toolbar's bar when the arrow is set.
        setSupportActionBar(toolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints only the arrow's opaque pixels white, so the icon keeps its shape.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setClickable(false);
                onBackPressed();
            }
        });

        // Shows the description for the dashboard section named by the "title" extra
        try {

            // Matching is exact and case-sensitive. For example, "my doctors" or any unlisted
            // title hits no case, so the text view keeps whatever the layout set.
            switch (title) {
                case "Next Appointments":
                    descriptionTV.setText("Our interactive dashboard enables you to keep a track of your next appointment schedule on the go! " +
                            "You can even enable the app to create a reminder for your visits.");
                    break;
                case "My Doctors":
                    descriptionTV.setText("A quick look at 'My Doctors' provides you with the list of recently visited doctors. " +
                            "An easier way to search and book an appointment again with your favorite doctor.");
                    break;
                case "Medical Records":
                    descriptionTV.setText("Are you tired of filing your medical records from time to time? Well, you can now store and organize all of them in one place for a quick access!");
                    break;
                case "Prescriptions":
                    descriptionTV.setText("Go paperless with our Digital Prescriptions! No more hassle of carrying your paper prescriptions to clinics and pharmacies! ");
                    break;
                case "Family Members":
                    descriptionTV.setText("You can now store and maintain all your loved one(s) healthcare information at your fingertips.");
                    break;
                case "My Vitals":
                    descriptionTV.setText("Keeping a tab on your entire family's vitals has never been easier! With our new innovative graphical analytics, " +
                            "we make sure your entire family's vitals are available for diagnosis, at your finger tips.");
                    break;
                case "Health Tips":
                    descriptionTV.setText("Watch this space to get updates on various healthcare tips ranging from general fitness to nutrition to our lifestyle to seasonal illness etc.,");
                    break;
                case "Notifications":
                    descriptionTV.setText("Description");
                    break;
                // The three call-related sections all show the same notice text.
                case "Chat Window":
                    descriptionTV.setText("\"Please note that this link will be activated when the Doctor is ready!\"");
                    break;
                case "Audio Window":
                    descriptionTV.setText("\"Please note that this link will be activated when the Doctor is ready!\"");
                    break;
                case "Video Consultation":
                    descriptionTV.setText("\"Please note that this link will be activated when the Doctor is ready!\"");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
