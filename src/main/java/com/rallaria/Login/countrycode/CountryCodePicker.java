package com.rallaria.Login.countrycode;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.rallaria.R;

import java.util.List;

/**
 * Shows the selected country's dialling code ("+234"); a tap opens CountryCodeDialog unless the
 * picker is locked with setCcpClickable(false).
 */
public class CountryCodePicker extends AppCompatTextView {

    List<Country> customMasterCountriesList;
    private Country selectedCountry;
    private boolean ccpClickable = true;
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No country is selected yet. Reading the selection before setCountryForPhoneCode or a tap
        // finds selectedCountry null.
        refreshCustomMasterList();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so setCcpClickable takes effect whenever it is called.
                if (ccpClickable) {
                    CountryCodeDialog.openCountryCodeDialog(CountryCodePicker.this);
                }
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public void setCcpClickable(boolean ccpClickable) {
        this.ccpClickable = ccpClickable;
    }

    /** Selects the country with this dialling code; an unknown code leaves the selection as it is. */
    public void setCountryForPhoneCode(int phoneCode) {
        for (Country country : customMasterCountriesList) {
            // Codes are compared as digit strings, and the first match wins.
            if (country.getPhoneCode().equals(String.valueOf(phoneCode))) {
                setSelectedCountry(country);
                return;
            }
        }
    }

    /** A country tapped in the dialog: shown, then reported to the listener. */
    void onUserTappedCountry(Country country) {
        setSelectedCountry(country);
        if (onCountryChangeListener != null) {
            // The listener hears only dialog taps, not setCountryForPhoneCode.
            onCountryChangeListener.onCountrySelected();
        }
    }

    private void setSelectedCountry(Country country) {
        selectedCountry = country;
        setText("+" + country.getPhoneCode());
    }

    /** The selected dialling code, digits only. */
    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public int getSelectedCountryCodeAsInt() {
        return Integer.parseInt(getSelectedCountryCode());
    }

    /** The selected country's ISO code. */
    public String getSelectedCountryNameCode() {
        return selectedCountry.getNameCode();
    }

    /** Reloads the countries from the data file. */
    public void refreshCustomMasterList() {
        // This replaces the list object rather than refilling the old one.
        customMasterCountriesList = Country.readCountries(getContext());
    }

    /** This app sets no preferred countries, so there is none to refresh. */
    public void refreshPreferredCountries() {
    }

    public String getDialogTitle() {
        return getContext().getString(R.string.select_country);
    }

    public String getSearchHintText() {
        return getContext().getString(R.string.search_country);
    }

    public String getNoResultFoundText() {
        return getContext().getString(R.string.no_result_found);
    }

    /** The dialog always offers its search field. */
    public boolean isSelectionDialogShowSearch() {
        return true;
    }
}
