/*
 * Feeds CountryCodeDialog's rows from two lists: the full list it was given and the filtered list
 * the rows are read from. Each edit of the search field rebuilds the filtered list, toggles the
 * no-result text and redraws the rows. Tapping a row passes its country to the picker and then
 * dismisses the dialog. Until the first edit, both fields refer to the same list.
 */
package com.rallaria.Login.countrycode;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of CountryCodeDialog: narrowed to the countries whose name or "+code" holds the search
 * text as it is typed; a tap selects the country on the picker and closes the dialog.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    /**
     * Never modified here; every search starts again from it, so deleting characters widens the
     * results.
     */
    private final List<Country> masterCountries;
    private List<Country> filteredCountries;
    private final CountryCodePicker codePicker;
    private final TextView textView_noResult;
    private final Dialog dialog;
    private final LayoutInflater inflater;

    public CountryCodeAdapter(Context context, List<Country> countries, CountryCodePicker codePicker,
                              EditText editText_search, TextView textView_noResult, Dialog dialog) {
        this.masterCountries = countries;
        // Shares the given list until the first search, so all countries show at first without a
        // copy.
        this.filteredCountries = countries;
        this.codePicker = codePicker;
        this.textView_noResult = textView_noResult;
        this.dialog = dialog;
        this.inflater = LayoutInflater.from(context);
        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming and lower-casing make the match ignore outer spaces and case. An
                // emptied field matches every country, because every string contains "".
                applyQuery(s.toString().trim().toLowerCase());
            }
        });
    }

    private void applyQuery(String query) {
        filteredCountries = new ArrayList<>();
        for (Country country : masterCountries) {
            // Matches against name plus " +code", so "+44" finds codes starting with 44 and "ger"
            // finds names containing it; the lower-cased text also lets "NIG" match "Nigeria".
            if ((country.getName() + " +" + country.getPhoneCode()).toLowerCase().contains(query)) {
                filteredCountries.add(country);
            }
        }
        // The no-result text is shown only when nothing matched.
        textView_noResult.setVisibility(filteredCountries.isEmpty() ? View.VISIBLE : View.GONE);
        // A full refresh, since the filtered list is replaced rather than edited.
        notifyDataSetChanged();
    }

    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryCodeViewHolder(inflater.inflate(R.layout.layout_country_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
        // Reads the filtered list, so positions refer to the current search's results.
        final Country country = filteredCountries.get(position);
        holder.textView_name.setText(country.getName());
        holder.textView_code.setText("+" + country.getPhoneCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker updates, and its listener runs, before the dialog closes.
                codePicker.onUserTappedCountry(country);
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        TextView textView_name, textView_code;

        CountryCodeViewHolder(View itemView) {
            super(itemView);
            textView_name = itemView.findViewById(R.id.textView_countryName);
            textView_code = itemView.findViewById(R.id.textView_code);
        }
    }
}
