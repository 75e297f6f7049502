/*
 * Collects details for several passengers in one dialog, with one inflated row per passenger
 * inside dynamicLay, and turns them into a JSON array. init fills the two label pickers and builds
 * the first rows, checkCount later grows or trims them, and the caller reads the result with
 * getBulkValues. Choosing a type in a row runs manageType, which shows that row's fields and
 * tracks two pieces of shared state: which row holds type 1, whose label is taken out of the
 * picker while in use, and which row shows the copy checkbox. The Done button checks every row
 * before the dialog closes.
 */
package com.rallaria.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallaria.R;
import com.rallaria.data.PassengerType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are only ever added or removed at the end, so the index stored as a tag on a row's views
 * stays equal to that row's child position in dynamicLay. spinnerDialog and alertDialog rely on
 * this to find the row again.
 */
public class BulkPassengerDialog extends Dialog implements View.OnClickListener {
    /**
     * passengerAdapter is shared by every row's type picker, so removing a label from it hides
     * that choice in all rows at once.
     */
    private ArrayAdapter<String> passengerAdapter, departmentAdapter;
    private LinearLayout dynamicLay;
    private Drawable downArrowDrawable;
    /**
     * selectedSelfPos is the row holding type 1 and selectedUserChkbPos is the row last given the
     * copy checkbox; -1 means no row.
     */
    private int passCount, selectedSelfPos = -1, selectedUserChkbPos = -1;
    /**
     * Label of type 1, kept so it can be put back into passengerAdapter after manageType removes
     * it.
     */
    private String selfStr = "";
    /**
     * Label-to-id maps that turn picked text back into an id; looking up a label that is not
     * present yields null, and the int unboxing at the call sites then throws.
     */
    private HashMap<String, Integer> passengerType = new HashMap<>();
    private HashMap<String, Integer> departmentType = new HashMap<>();
    /**
     * Lowercased names seen so far during one Done check, used to reject duplicates.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    /**
     * True while some type 3 to 5 row owns the copy checkbox, so no second row is given one.
     */
    private boolean isUseBelowVisible;
    /**
     * When true, manageType never offers the copy checkbox.
     */
    private boolean isEdit;
    private Dialog alertmDialog;

    /**
     * The Done and back buttons share this object's onClick; rows, adapters and dynamicLay do not
     * exist until init runs.
     */
    public BulkPassengerDialog(Context context, boolean isEdit) {
        super(context, R.style.BulkDialog);
        setContentView(R.layout.dia_bulk);
        this.isEdit = isEdit;
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        downArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_down_arrow);
    }

    /**
     * Must run before checkCount, getBulkValues or any row click, because it assigns dynamicLay
     * and both adapters. With infoArr, row i is prefilled from element i; if infoArr has fewer
     * than passCount entries, getJSONObject throws and the loop stops, leaving fewer rows than
     * passCount records.
     */
    public void init(int passCount, ArrayList<PassengerType> passengerTypes, ArrayList<PassengerType> departmentTypes, JSONArray infoArr) {
        this.passCount = passCount;
        passengerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinneritem_lay);
        departmentAdapter = new ArrayAdapter<>(getContext(), R.layout.spinneritem_lay);
        // Each label goes into both the map and the adapter in list order, so picker order follows
        // the input list.
        for (PassengerType typ : passengerTypes) {
            passengerType.put(typ.name, typ.id);
            passengerAdapter.add(typ.name);
        }
        for (PassengerType typ : departmentTypes) {
            departmentType.put(typ.name, typ.id);
            departmentAdapter.add(typ.name);
        }

        dynamicLay = findViewById(R.id.lay_dyn);
        for (int i = 0; i < passCount; i++) {
            try {
                addPassengerView(i, infoArr == null ? null : (infoArr.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    private void addPassengerView(final int index, JSONObject passengerInfo) {
        // Inflated without attaching (false) and appended last at the end of the method, so index
        // must equal the current child count for the tags to match positions.
        View view = getLayoutInflater().inflate(R.layout.view_bulk_pass, dynamicLay, false);
        TextView tv_count = view.findViewById(R.id.tv_pass_count);
        TextView tv_passType = view.findViewById(R.id.tv_pass_type);
        TextView hint_passenger_type = view.findViewById(R.id.hint_pass_type);
        tv_passType.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrowDrawable, null);
        tv_passType.setOnClickListener(this);
        // The tag lets onClick and spinnerDialog find this row again by position.
        tv_passType.setTag(index);
        TextView tv_Depart = view.findViewById(R.id.tv_depart);
        tv_Depart.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrowDrawable, null);
        tv_Depart.setTag(index);
        tv_count.setText("Passenger " + (index + 1));
        TextInputLayout name_txt = view.findViewById(R.id.name_txt);
        LinearLayout lay_depart = view.findViewById(R.id.lay_depart);
        TextInputLayout mobile_txt = view.findViewById(R.id.mobile_txt);
        final EditText edt_name = view.findViewById(R.id.edt_name);
        EditText edt_mobile = view.findViewById(R.id.edt_mobile);
        TextView tv_depart = view.findViewById(R.id.tv_depart);
        final TextView hint_depart = view.findViewById(R.id.hint_depart);
        final CheckBox cb_Copy = view.findViewById(R.id.cb_copy);
        // alertDialog's Yes handler reads this tag to know which row to copy from.
        cb_Copy.setTag(index);
        // Clicks on the department area, not on the text view itself, open the department picker.
        lay_depart.setOnClickListener(this);
        if (passengerInfo != null) {
            try {
                hint_passenger_type.setVisibility(View.VISIBLE);
                tv_passType.setText(passengerInfo.getString("passenger_type"));
                int type_id = passengerInfo.getInt("passenger_type_id");
                // Type 1 falls through into case 2, so the name field ends up holding the stored
                // passenger_name rather than the session value.
                switch (type_id) {
                    case 1:
                        edt_name.setText(SessionSave.getSession("name", getContext()));
                    case 2:
                        edt_name.setText(passengerInfo.getString("passenger_name"));
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // Types 3 to 5 fill all three fields and show the department hint and
                        // checkbox before manageType decides the final visibility.
                        hint_depart.setVisibility(View.VISIBLE);
                        cb_Copy.setVisibility(View.VISIBLE);
                        edt_name.setText(passengerInfo.getString("passenger_name"));
                        edt_mobile.setText(passengerInfo.getString("passenger_phone"));
                        tv_depart.setText(passengerInfo.getString("department_name"));
                        break;
                }

                // manageType then sets which fields show and records type 1 or checkbox ownership,
                // just as a pick from the picker would.
                manageType(passengerInfo.getString("passenger_type"), passengerInfo.getInt("passenger_type_id"), index, name_txt, mobile_txt, lay_depart, cb_Copy);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A blank row shows only its type selector until a type is picked.
            name_txt.setVisibility(View.GONE);
            mobile_txt.setVisibility(View.GONE);
            lay_depart.setVisibility(View.GONE);
        }
        dynamicLay.addView(view);
    }

    /**
     * Matches the row count to newCount. Example: 5 rows with type 1 in row 3 and newCount 2
     * removes rows 2 to 4, and since 3 + 1 > 2 the type 1 label returns to the picker; growing
     * from 2 to 4 instead appends blank rows 2 and 3.
     */
    public void checkCount(int newCount) {
        // Zero or a negative count clears every row, gives the type-1 label back and frees the
        // copy checkbox, so a later growth loop starts again from row 0.
        if (newCount <= 0) {
            dynamicLay.removeAllViews();
            if (selectedSelfPos >= 0) {
                passengerAdapter.insert(selfStr, 0);
                selectedSelfPos = -1;
            }
            isUseBelowVisible = false;
            passCount = 0;
            return;
        }
        // Compared with the rows actually shown; when equal nothing changes except passCount
        // below.
        if (newCount == dynamicLay.getChildCount()) {
        } else if (newCount < passCount) {
            // Only trailing rows are removed, which keeps the tag-equals-position rule for the
            // rows left.
            dynamicLay.removeViews(newCount, passCount - newCount);
            // A selectedSelfPos of -1 never passes this test, because newCount is positive here.
            if (selectedSelfPos + 1 > newCount) {
                passengerAdapter.insert(selfStr, 0);
                selectedSelfPos = -1;
            }
            // Likewise, removing the row that held the copy checkbox lets a remaining row get it.
            if (selectedUserChkbPos + 1 > newCount) isUseBelowVisible = false;
        } else {
            for (int i = passCount; i < newCount; i++) {
                addPassengerView(i, null);
            }
        }
        passCount = newCount;
    }

    /**
     * Shows a list dialog over the given adapter and writes the picked label into textView; the
     * row to update comes from textView's tag.
     */
    private void spinnerDialog(final TextView textView, String hint,
                               final ArrayAdapter<String> adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog);
        builder.setTitle(hint);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is read into a local before manageType may remove it from the adapter,
                // so the text view still receives it afterwards.
                final String item = adapter.getItem(which);
                if (textView.getId() == R.id.tv_pass_type) {
                    // A type pick reshapes the row through manageType; a department pick below
                    // only reveals its hint.
                    int type_id = passengerType.get(item);
                    int position = (int) textView.getTag();
                    LinearLayout dyLayout = (LinearLayout) dynamicLay.getChildAt(position);
                    TextInputLayout name_txt = dyLayout.findViewById(R.id.name_txt);
                    TextInputLayout mobile_txt = dyLayout.findViewById(R.id.mobile_txt);
                    LinearLayout lay_depart = dyLayout.findViewById(R.id.lay_depart);
                    TextView hint_passenger_type = dyLayout.findViewById(R.id.hint_pass_type);
                    CheckBox cb_Copy = dyLayout.findViewById(R.id.cb_copy);
                    hint_passenger_type.setVisibility(View.VISIBLE);
                    manageType(item, type_id, position, name_txt, mobile_txt, lay_depart, cb_Copy);
                }
                if (textView.getId() == R.id.tv_depart) {
                    int department_id = departmentType.get(item);
                    int position = (int) textView.getTag();
                    LinearLayout dyLayout = (LinearLayout) dynamicLay.getChildAt(position);
                    TextView hint_depart = dyLayout.findViewById(R.id.hint_depart);
                    hint_depart.setVisibility(View.VISIBLE);
                }
                textView.setText(item);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets one row's field visibility from its type id and updates shared state. Type 1 removes
     * its label from passengerAdapter so no other row can pick it; any other type chosen on the
     * row that held type 1 puts the label back at the top. Ids outside 1 to 5 leave the row
     * unchanged.
     */
    private void manageType(String type, int type_id, int pos, final TextInputLayout name_txt,
                            final TextInputLayout mobile_txt, final LinearLayout lay_depart, final CheckBox cb_Copy) {
        switch (type_id) {
            case 1:
                selectedSelfPos = pos;
                selfStr = type;
                passengerAdapter.remove(selfStr);
                name_txt.setVisibility(View.GONE);
                mobile_txt.setVisibility(View.GONE);
                lay_depart.setVisibility(View.GONE);
                cb_Copy.setVisibility(View.GONE);
                // If this row owned the copy checkbox, release it so a later type 3 to 5 row can
                // take it.
                if (selectedUserChkbPos == pos) {
                    if (isUseBelowVisible) isUseBelowVisible = false;
                }
                break;
            case 2:
                if (selectedSelfPos == pos) {
                    passengerAdapter.insert(selfStr, 0);
                    selectedSelfPos = -1;
                }
                name_txt.setVisibility(View.VISIBLE);
                mobile_txt.setVisibility(View.GONE);
                lay_depart.setVisibility(View.GONE);
                cb_Copy.setVisibility(View.GONE);
                if (selectedUserChkbPos == pos) {
                    if (isUseBelowVisible) isUseBelowVisible = false;
                }
                break;
            case 3:
            case 4:
            case 5:
                // Only a type 3 to 5 row arriving while no row owns the checkbox gets it and its
                // listener; checking the box asks for confirmation, unchecking does nothing.
                if (!isEdit) {
                    if (!isUseBelowVisible) {
                        isUseBelowVisible = true;
                        cb_Copy.setVisibility(View.VISIBLE);
                        selectedUserChkbPos = pos;
                        cb_Copy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    alertDialog(buttonView, NC.getString(R.string.bulk_use_as), "" + NC.getString(R.string.yes), "" + NC.getString(R.string.no));
                                }
                            }
                        });
                    }
                }
                // Switching the type 1 row to another type returns the type 1 label to the top of
                // the picker.
                if (selectedSelfPos == pos) {
                    passengerAdapter.insert(selfStr, 0);
                    selectedSelfPos = -1;
                }
                name_txt.setVisibility(View.VISIBLE);
                mobile_txt.setVisibility(View.VISIBLE);
                lay_depart.setVisibility(View.VISIBLE);


                break;
        }
    }

    /**
     * Handles Done and back plus the per-row type and department clicks wired in addPassengerView.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dismiss();
                break;


            case R.id.btn_done:
                // Cleared first so names from an earlier, aborted Done press are not counted
                // again.
                nameList.clear();
                // Rows are checked top to bottom; the first failure shows a message, focuses that
                // row and returns without closing the dialog.
                for (int i = 0; i < dynamicLay.getChildCount(); i++) {
                    LinearLayout each = (LinearLayout) dynamicLay.getChildAt(i);
                    TextView tv_passType = each.findViewById(R.id.tv_pass_type);
                    EditText edt_name = each.findViewById(R.id.edt_name);
                    EditText edt_mobile = each.findViewById(R.id.edt_mobile);
                    TextView tv_depert = each.findViewById(R.id.tv_depart);
                    TextView tv_pass_count = each.findViewById(R.id.tv_pass_count);
                    if (TextUtils.isEmpty(tv_passType.getText().toString())) {
                        Toast.makeText(getContext(), "Select the passenger type for "+tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                        dynamicLay.requestChildFocus(each, edt_name);
                        return;
                    }
                    // Lowercased so duplicates match without regard to case, e.g. "Abc" in one row
                    // and "abc" in a later row are rejected; the three-character minimum counts
                    // this same string.
                    String name_str = edt_name.getText().toString().toLowerCase();
                    // Type 1 rows match no case, pass without checks and never enter nameList.
                    switch (passengerType.get(tv_passType.getText().toString())) {
                        case 2:
                            if (TextUtils.isEmpty(edt_name.getText().toString())) {
                                dynamicLay.requestChildFocus(each, edt_name);
                                Toast.makeText(getContext(), NC.getString(R.string.enter_passenger_name_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (name_str.length() < 3) {
                                dynamicLay.requestChildFocus(each, edt_name);
                                Toast.makeText(getContext(), NC.getString(R.string.please_enter_valid_name_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Opens alertDialog with a null checkbox, so its left button only
                            // closes it; the empty right label leaves the second button blank.
                            if (nameList.contains(name_str)) {
                                alertDialog(null, "Passengers Name " + name_str + " already exist. Kindly change it.", NC.getString(R.string.ok), "");
                                nameList.clear();
                                return;
                            } else {
                                if (!nameList.contains(name_str)) {
                                    nameList.add(name_str);
                                }
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                            if (TextUtils.isEmpty(edt_name.getText().toString())) {
                                dynamicLay.requestChildFocus(each, edt_name);
                                Toast.makeText(getContext(), NC.getString(R.string.enter_passenger_name_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (name_str.length() < 3) {
                                dynamicLay.requestChildFocus(each, edt_name);
                                Toast.makeText(getContext(), NC.getString(R.string.please_enter_valid_name_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (TextUtils.isEmpty(edt_mobile.getText().toString())) {
                                dynamicLay.requestChildFocus(each, edt_mobile);
                                Toast.makeText(getContext(), NC.getString(R.string.enter_passenger_mobile_number_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The mobile number needs at least 6 characters, so "12345" fails.
                            if (edt_mobile.getText().length() < 6) {
                                dynamicLay.requestChildFocus(each, edt_name);
                                Toast.makeText(getContext(), NC.getString(R.string.please_enter_valid_mobile_number_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TextUtils.isEmpty(tv_depert.getText().toString())) {
                                dynamicLay.requestChildFocus(each, edt_mobile);
                                Toast.makeText(getContext(), NC.getString(R.string.select_passenger_department_name_for) + " " + tv_pass_count.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }


                            // Checked last, after every field of the row is filled, so a duplicate
                            // is only reported for an otherwise complete row.
                            if (nameList.contains(name_str)) {
                                alertDialog(null, "Passengers Name " + name_str + " already exist. Kindly change it.", NC.getString(R.string.ok), "");
                                nameList.clear();
                                return;
                            } else {
                                if (!nameList.contains(name_str)) {
                                    nameList.add(name_str);
                                }
                            }
                            break;
                    }
                }
                // Reached only when every row passed.
                dismiss();
                nameList.clear();
                break;


            case R.id.lay_depart:
                // v is the department area itself, so its own tv_depart is the target and that
                // view's tag names the row.
                LinearLayout lay_depart = (LinearLayout) v;
                TextView tv_depart = lay_depart.findViewById(R.id.tv_depart);
                spinnerDialog(tv_depart, getContext().getString(R.string.select_department),
                        departmentAdapter);
                break;


            case R.id.tv_pass_type:
                TextView tv_passtype = (TextView) v;
                spinnerDialog(tv_passtype, getContext().getString(R.string.passenger_type),
                        passengerAdapter);
                break;
        }
    }

    /**
     * Builds one JSON object per row in row order, with every value as a string; meant to be read
     * after Done has accepted the rows. Any exception, such as a row whose type text is empty and
     * so has no id in passengerType, makes the whole method return null rather than a partial
     * array.
     */
    @SuppressWarnings("ConstantConditions")
    public JSONArray getBulkValues(String count, String description, String specReq_id, String specReq_details) {
        try {
            JSONArray dataArray = new JSONArray();
            for (int i = 0; i < dynamicLay.getChildCount(); i++) {
                LinearLayout each = (LinearLayout) dynamicLay.getChildAt(i);
                TextView tv_passType = each.findViewById(R.id.tv_pass_type);
                EditText edt_name = each.findViewById(R.id.edt_name);
                EditText edt_mobile = each.findViewById(R.id.edt_mobile);
                TextView tv_depert = each.findViewById(R.id.tv_depart);
                String pass_Type = tv_passType.getText().toString();
                // An unknown or empty label gives a null here, and the unboxing throws into the
                // catch below.
                int passType = passengerType.get(pass_Type);
                // Read once per row, though only the first row's object uses it.
                String maskId = SessionSave.getSession("twilio_id", getContext());
                JSONObject data = new JSONObject();
                switch (passType) {
                    case 1://Self
                        // unique_id is the 1-based row number, so the third row gets "3".
                        data.put("unique_id", "" + (i + 1));
                        data.put("passenger_type_id", String.valueOf(passType));
                        data.put("passenger_type", pass_Type);
                        // Type 1 takes the name from the session rather than from the row's hidden
                        // name field.
                        data.put("passenger_name", SessionSave.getSession("name", getContext()));
                        data.put("passenger_phone", "");
                        data.put("department_id", "");
                        data.put("department_name", "");
                        // Only the first object carries mask_id; every later one gets an empty
                        // string.
                        if (i == 0) {
                            data.put("mask_id", maskId);
                        } else
                            data.put("mask_id", "");
                        putdata(i, data, count, description, specReq_id, specReq_details);
                        dataArray.put(data);
                        break;
                    case 2:
                        data.put("unique_id", "" + (i + 1));
                        data.put("passenger_type_id", String.valueOf(passType));
                        data.put("passenger_type", pass_Type);
                        data.put("passenger_name", edt_name.getText().toString());
                        data.put("passenger_phone", "");
                        data.put("department_id", "");
                        data.put("department_name", "");
                        if (i == 0) {
                            data.put("mask_id", maskId);
                        } else
                            data.put("mask_id", "");
                        putdata(i, data, count, description, specReq_id, specReq_details);
                        dataArray.put(data);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        data.put("unique_id", "" + (i + 1));
                        data.put("passenger_type_id", String.valueOf(passType));
                        data.put("passenger_type", pass_Type);
                        data.put("passenger_name", edt_name.getText().toString());
                        data.put("passenger_phone", edt_mobile.getText().toString());
                        String department_name = tv_depert.getText().toString();
                        // The department id is looked up from the shown label through
                        // departmentType.
                        data.put("department_id", String.valueOf(departmentType.get(department_name)));
                        data.put("department_name", department_name);
                        if (i == 0) {
                            data.put("mask_id", maskId);
                        } else
                            data.put("mask_id", "");
                        putdata(i, data, count, description, specReq_id, specReq_details);
                        dataArray.put(data);
                        break;

                }
            }
            return dataArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts luggage count, description and special-requirement fields on the first object only (i
     * == 0) and empty strings on all others; trip_status is always empty. A JSONException is
     * printed and leaves the object with whatever keys were already put.
     */
    private void putdata(int i, JSONObject data, String count, String description, String specReq_id, String specReq_details) {
        try {
            if (i == 0) {
                data.put("num_of_luggage", (count));
                data.put("luggage_description", description);
                data.put("special_requirements_id", specReq_id);
                data.put("special_requirement_details", specReq_details);
                data.put("trip_status", "");
            } else {
                data.put("num_of_luggage", ("" + ""));
                data.put("luggage_description", "");
                data.put("special_requirements_id", "");
                data.put("special_requirement_details", "");
                data.put("trip_status", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the count set by init or the last checkCount, which can exceed the rows shown if
     * init stopped early.
     */
    public int getPassCount() {
        return passCount;
    }

    /**
     * Shows a full-screen, non-cancellable dialog with a message and two buttons. Given a copy
     * checkbox, the left button copies that row's details downward and the right one unchecks the
     * box; given null, both only close the dialog.
     */
    public void alertDialog(final CompoundButton checkbopxbutton, String message, String leftbtnStr, String rightbtnstr) {
        try {
            final View promptsView = View.inflate(getContext(), R.layout.new_alert_layout, null);
            // Each call replaces the one reference; the button handlers dismiss whichever dialog
            // was shown last.
            alertmDialog = new Dialog(getContext(), R.style.dialogwinddow);
            alertmDialog.setContentView(promptsView);
            alertmDialog.setCancelable(false);

            Window window = alertmDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears only the blur-behind bit, leaving the other window flags as they were.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            alertmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            alertmDialog.show();
            TextView alert_txt = alertmDialog.findViewById(com.rallaria.R.id.message_text);
            TextView positive_btn = alertmDialog.findViewById(com.rallaria.R.id.postive_btn);
            TextView negative_btn = alertmDialog.findViewById(com.rallaria.R.id.negative_btn);
            alert_txt.setText(message);
            positive_btn.setText(leftbtnStr);

            negative_btn.setText(rightbtnstr);
            positive_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies type, mobile and department from the checkbox row into that row and
                    // every row below it; checking in row 1 of 4 sets rows 1 to 3, and names stay
                    // as typed. Copied rows bypass manageType, so checkbox ownership stays with
                    // this row and isUseBelowVisible stays true.
                    if (checkbopxbutton != null) {
                        checkbopxbutton.setVisibility(View.GONE);
                        int passChildPos = (int) checkbopxbutton.getTag();
                        LinearLayout layoutseltected = (LinearLayout) dynamicLay.getChildAt(passChildPos);
                        String passengertypeSelected = ((TextView) layoutseltected.findViewById(R.id.tv_pass_type)).getText().toString();
                        String guestSelecetdNumber = ((EditText) layoutseltected.findViewById(R.id.edt_mobile)).getText().toString();
                        String guestSelectedDep = ((TextView) layoutseltected.findViewById(R.id.tv_depart)).getText().toString();
                        for (int pos = passChildPos; pos < dynamicLay.getChildCount(); pos++) {
                            LinearLayout each = (LinearLayout) dynamicLay.getChildAt(pos);
                            // A lower row that held type 1 is being overwritten, so its label goes
                            // back into the picker.
                            if (selectedSelfPos == pos) {
                                passengerAdapter.insert(selfStr, 0);
                                selectedSelfPos = -1;
                            }
                            TextView tv_passType = each.findViewById(R.id.tv_pass_type);
                            TextView edt_mobile = each.findViewById(R.id.edt_mobile);
                            TextView tv_depart = each.findViewById(R.id.tv_depart);
                            tv_passType.setText(passengertypeSelected);
                            edt_mobile.setText(guestSelecetdNumber);
                            tv_depart.setText(guestSelectedDep);
                            TextInputLayout name_txt = each.findViewById(R.id.name_txt);
                            TextInputLayout mobile_txt = each.findViewById(R.id.mobile_txt);
                            LinearLayout lay_depart = each.findViewById(R.id.lay_depart);
                            // Fields are shown directly because the copied type is a type 3 to 5
                            // label needing name, mobile and department.
                            name_txt.setVisibility(View.VISIBLE);
                            mobile_txt.setVisibility(View.VISIBLE);
                            lay_depart.setVisibility(View.VISIBLE);
                        }

                    }
                    alertmDialog.dismiss();
                }
            });

            negative_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkbopxbutton != null) {
                        // Unchecking fires the listener with false, which opens no new dialog.
                        checkbopxbutton.setChecked(false);
                    }
                    alertmDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
