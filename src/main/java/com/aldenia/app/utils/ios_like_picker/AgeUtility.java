/*
 * Maps picker age labels to numeric strings in years. Month labels become two-decimal fractions,
 * and "N Years" labels become the whole number N.
 */
package com.aldenia.app.utils.ios_like_picker;

public class AgeUtility {

    /**
     * Input must not be null, because equalsIgnoreCase is called on it. A label matching no case
     * returns "".
     */
    public static String convertAge(String nicAge){
        String retVal = "";
        if (nicAge.equalsIgnoreCase("Below 1 Month")) { retVal = "0.05"; }
        // Each month value is months/12 rounded to two places; for example, 7/12 = 0.583 gives
        // "0.58".
        if (nicAge.equalsIgnoreCase("1 Month")) { retVal = "0.08"; }
        if (nicAge.equalsIgnoreCase("2 Months")) { retVal = "0.17"; }
        if (nicAge.equalsIgnoreCase("3 Months")) { retVal = "0.25"; }
        if (nicAge.equalsIgnoreCase("4 Months")) { retVal = "0.33"; }
        if (nicAge.equalsIgnoreCase("5 Months")) { retVal = "0.42"; }
        if (nicAge.equalsIgnoreCase("6 Months")) { retVal = "0.50"; }
        if (nicAge.equalsIgnoreCase("7 Months")) { retVal = "0.58"; }
        if (nicAge.equalsIgnoreCase("8 Months")) { retVal = "0.67"; }
        if (nicAge.equalsIgnoreCase("9 Months")) { retVal = "0.75"; }
        if (nicAge.equalsIgnoreCase("10 Months")) { retVal = "0.83"; }
        if (nicAge.equalsIgnoreCase("11 Months")) { retVal = "0.92"; }
        if (nicAge.equalsIgnoreCase("1 Year")) { retVal = "1"; }

        if (nicAge.equalsIgnoreCase("1.5 Years")) { retVal = "1.5"; }
        if (nicAge.equalsIgnoreCase("2.5 Years")) { retVal = "2.5"; }
        if (nicAge.equalsIgnoreCase("3.5 Years")) { retVal = "3.5"; }
        if (nicAge.equalsIgnoreCase("4.5 Years")) { retVal = "4.5"; }
        else {
            for (int i=1;i<101;i++) {
                if (nicAge.equalsIgnoreCase(String.valueOf(i) +" Years")) { retVal = String.valueOf(i); }
            }
        }
        return retVal;
    }
}
