/*
 * Checks the helpers that the screen tests rest on, each called directly with fixed inputs: date
 * conversions between the server's and the screens' formats, mobile and e-mail validation, and how
 * the HTTP client turns replies into bodies or exceptions. Only the HTTP test starts the test
 * server.
 */
package com.aldenia.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.aldenia.app.TestSupport;
import com.aldenia.app.utils.exception.AldeniaDataUnavailableException;
import com.aldenia.app.utils.exception.AldeniaUnAutorisedException;
import com.aldenia.app.utils.services.ServiceClass;
import com.aldenia.app.utils.services.WebServiceURL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** The date, validation and HTTP rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void datesConvertBetweenTheServerAndTheScreens() throws Exception {
        assertEquals("Sat, 09 Mar 2024", DateUtility.getDayOfWeek("2024-03-09 10:00:00"));
        assertEquals("02:30 PM", DateUtility.getTime12("14:30:00"));
        assertEquals("14:30:00", DateUtility.getTime24("02:30 PM"));
        assertEquals("09-03-2024", DateUtility.reverseDateToRegular("2024-03-09"));
        assertEquals("2024-03-09", DateUtility.reverseDate("09-03-2024"));
        // 2024 is a leap year, so 28 Feb plus two days passes 29 Feb and lands on 1 March, which
        // also checks the month rollover.
        assertEquals("2024-03-01", DateUtility.addDay("2024-02-28", 2));
        // 14·3600 + 30·60 + 30 = 50400 + 1800 + 30 = 52230.
        assertEquals(52230, DateUtility.getSecondsFromTime("14:30:30"));
        assertNull(DateUtility.ddMMMyyyy("Jan 01"));
    }

    @Test
    public void mobileEmailAndEmptyChecks() {
        assertTrue(AldeNiaUtils.isValidIndianMobileNumber("9876543210"));
        assertFalse(AldeNiaUtils.isValidIndianMobileNumber("5876543210"));
        assertFalse(AldeNiaUtils.isValidIndianMobileNumber("987654321"));
        assertTrue(AldeNiaUtils.isValidEmail("a.b@example.com"));
        assertFalse(AldeNiaUtils.isValidEmail("a.b@"));
        // A string of spaces counts as empty.
        assertTrue(AldeNiaUtils.checkEmptyString("   "));
    }

    @Test
    public void httpClientReturnsBodiesAndThrowsOnFailures() throws Exception {
        TestSupport.server();
        ServiceClass http = new ServiceClass();
        // The app-version call succeeds with an empty token and returns a body with responseCode
        // 200.
        JSONObject version = new JSONObject(http.getDataWithHeaderString(WebServiceURL.getAppVersionUrl(), ""));
        assertEquals(200, version.getInt("responseCode"));
        try {
            // A null token on the appointments call must raise the unauthorised exception instead
            // of returning a body.
            http.getDataWithHeaderString(WebServiceURL.getAppointmentsUrl(), null);
            fail("no token must be refused");
        } catch (AldeniaUnAutorisedException expected) {
        }
        int closed;
        // Port 0 asks for any free port. Closing the socket at the end of the try leaves a port
        // with no listener, so the request below cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            http.getDataWithHeaderString("http://127.0.0.1:" + closed + "/user/appversion/", "");
            fail("a closed port must fail");
        } catch (AldeniaDataUnavailableException expected) {
        }
    }
}
