package com.rallaria.Login.countrycode;

import android.content.Context;

import com.rallaria.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A country of the picker: ISO code, dialling code (digits, no "+") and name.
 */
public class Country {

    private final String nameCode;
    private final String phoneCode;
    private final String name;

    private Country(String nameCode, String phoneCode, String name) {
        this.nameCode = nameCode;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getNameCode() {
        return nameCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads res/raw/countries.txt, one "iso code;dialling code;name" a line, in the file's order
     * (by name, one country for each dialling code).
     */
    static List<Country> readCountries(Context context) {
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.countries), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line needs at least three ";"-separated fields. Fewer throws an index
                // error, which the IOException catch does not handle. A name that contains ";"
                // keeps only its first part.
                String[] parts = line.split(";");
                countries.add(new Country(parts[0], parts[1], parts[2]));
            }
        } catch (IOException e) {
            // On a read error, the countries read so far are still returned.
            e.printStackTrace();
        }
        return countries;
    }

    /** The countries the picker's dialog lists. */
    public static List<Country> getCustomMasterCountryList(CountryCodePicker codePicker) {
        // This is the picker's own list object, not a copy.
        return codePicker.customMasterCountriesList;
    }
}
