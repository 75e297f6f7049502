/*
 * Joins two names after trimming them, padding the first with spaces so the second starts near
 * column 16.
 */
package com.rallaria.data;

public class Autocortctryname {
    // Pads the first name with spaces so the second name starts at a roughly fixed column.
    public static String Autocortct(String fstname, String secondname) {
        String fname = fstname.trim();
        String sname = secondname.trim();
        int fst_length = fname.length();
        int braketscount = 0;
        for (int i = 0; i < fname.length(); i++) {
            char temp = fname.charAt(i);
            if (temp == '(' || temp == ')') {
                braketscount++;
            }
        }
        // Each bracket counts as one extra column. For example, "(UK)" gives 4 + 2 = 6 and gets 10
        // spaces, while "AB" gives 2 - 2 = 0 and gets 16 spaces.
        fst_length = fst_length + braketscount;
        if (braketscount > 0 && fname.length() > 7) {
            fst_length = fst_length + 2;
        } else if (braketscount > 0 && fname.length() == 7) {
            fst_length = fst_length - 1;
        } else if (fname.length() == 3) {
            fst_length = fst_length - 1;
        } else if (fname.length() == 2) {
            fst_length = fst_length - 2;
        }
        // If the adjusted length reaches 16 or more, no space is added and the names touch.
        for (int i = 0; i < 16 - fst_length; i++) {
            fname = fname + " ";
        }
        fname = fname + sname;
        return fname;
    }
}
