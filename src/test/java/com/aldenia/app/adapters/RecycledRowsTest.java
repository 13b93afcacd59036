/*
 * Binds three prescriptions, then two vitals records, one after another into a single view holder
 * per adapter, and reads the row's text views after each bind. Any value a bind leaves unset would
 * still show the previous record's.
 */
package com.aldenia.app.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldenia.app.AppointmentDetails.prescription.PrescriptionAdapter;
import com.aldenia.app.AppointmentDetails.prescription.PrescriptionModel;
import com.aldenia.app.R;
import com.aldenia.app.repositories.VitalsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A recycled row bound with odd values shows that record's own values, not the last record's. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
    /**
     * Wraps the Robolectric application in the app theme so the adapters' row layouts inflate with
     * that theme's attributes.
     */
    private final Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void prescriptionWithDecimalOrEmptyAmounts() {
        PrescriptionAdapter adapter = new PrescriptionAdapter(app, new ArrayList<>(Arrays.asList(
                new PrescriptionModel("1", "Paracetamol", "25", "", "1-0-1", "5", "4", "", ""),
                new PrescriptionModel("2", "Cough syrup", "12.5", "", "0-0-1", "7", "2", "", ""),
                new PrescriptionModel("3", "Vitamin D", "", "", "1-0-0", "30", "1", "", ""))), null);
        // One holder, created once and bound to each position in turn, stands in for a row the
        // list recycles.
        PrescriptionAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        // Each expected price equals the third constructor argument times the seventh: 25 × 4
        // gives "100" with no decimal, and 12.5 × 2 gives "25.0".
        assertEquals("100", text(row.itemView, R.id.tv_apt_prescription_price_txt));
        adapter.onBindViewHolder(row, 1);
        assertEquals("Cough syrup", text(row.itemView, R.id.tv_apt_prescription_medicine_name));
        assertEquals("25.0", text(row.itemView, R.id.tv_apt_prescription_price_txt));
        adapter.onBindViewHolder(row, 2);
        assertEquals("Vitamin D", text(row.itemView, R.id.tv_apt_prescription_medicine_name));
        // An empty amount must leave the price blank rather than keep "25.0" from the previous
        // bind.
        assertEquals("", text(row.itemView, R.id.tv_apt_prescription_price_txt));
    }

    @Test
    public void vitalsWithTemperatureThatIsNoNumber() {
        VitalsAdapter adapter = new VitalsAdapter(app, new ArrayList<>(Arrays.asList(
                vitals("98.6", "120/80"), vitals("high", "130/85"))), null);
        VitalsAdapter.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(card, 0);
        // Binding the non-numeric record after a numeric one checks that the text is replaced and
        // not kept at "98.6".
        adapter.onBindViewHolder(card, 1);
        assertEquals("high", text(card.itemView, R.id.textTemparature));
        assertEquals("130/85", text(card.itemView, R.id.textBp));
    }

    private static VitalsList vitals(String temperature, String bp) {
        return new VitalsList("1", "Test User", "01-03-2024", "10:00:00", "170", "65", temperature, bp, "22.5", "",
                "72", "90", "0", "0", "Test User");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
