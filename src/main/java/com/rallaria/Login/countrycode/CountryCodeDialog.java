/*
 * Builds and shows a country selection dialog for the given picker view. It first refreshes the
 * picker's custom master list and preferred countries, then takes the country list from Country
 * for that picker. The dialog's title, search hint and no-result text all come from the picker.
 * The list, the picker, the search field, the no-result label and the dialog itself are all handed
 * to one CountryCodeAdapter, which the recycler view then displays.
 */
package com.rallaria.Login.countrycode;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaria.R;
import com.rallaria.features.CToast;
import com.rallaria.util.NC;

import java.util.List;

/**
 * Creating the Country code Dialog Box.
 */

public class CountryCodeDialog {

    /**
     * To open the Country code Dialog
     *
     * @param mCountryCodePicker The custom view of the class.
     */
    @SuppressLint("SetTextI18n")
    public static void openCountryCodeDialog(final CountryCodePicker mCountryCodePicker) {
        final Dialog dialog;
        RecyclerView recyclerView_CountryDialog;
        TextView textView_title, textView_noresult;
        EditText editText_search;

        Context context = mCountryCodePicker.getContext();
        dialog = new Dialog(context);

        mCountryCodePicker.refreshCustomMasterList();
        mCountryCodePicker.refreshPreferredCountries();

        final List<Country> dialogCountryList = Country.getCustomMasterCountryList(mCountryCodePicker);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(R.layout.layout_picker_dialog);

        recyclerView_CountryDialog = dialog.findViewById(R.id.recycler_countryDialog);

        textView_title = dialog.findViewById(R.id.textView_title);
        textView_title.setText(mCountryCodePicker.getDialogTitle());

        editText_search = dialog.findViewById(R.id.editText_search);
        editText_search.setHint(mCountryCodePicker.getSearchHintText());

        textView_noresult = dialog.findViewById(R.id.textView_noresult);
        textView_noresult.setText(mCountryCodePicker.getNoResultFoundText());

        // No listeners are attached to the search field or the no-result label here. Both are
        // passed to the adapter, along with the dialog.
        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(context, dialogCountryList, mCountryCodePicker, editText_search, textView_noresult,dialog);

        // When the picker turns search off, a toast is shown and the list height is switched to
        // wrap content.
        if (!mCountryCodePicker.isSelectionDialogShowSearch()) {
            CToast.ShowToast(context, NC.getString(R.string.found_search));
            // The cast requires the recycler to sit directly inside a RelativeLayout in
            // layout_picker_dialog. Any other parent makes this line throw ClassCastException.
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams)
                    recyclerView_CountryDialog.getLayoutParams();
            relativeParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            recyclerView_CountryDialog.setLayoutParams(relativeParams);

        }

        recyclerView_CountryDialog.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_CountryDialog.setAdapter(countryCodeAdapter);

        dialog.show();
    }

}
