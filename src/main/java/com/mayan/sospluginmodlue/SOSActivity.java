/*
 * Keeps an in-memory list of emergency contacts that mirrors the JSON stored under one session
 * key, loaded once in onCreate. Every change goes through saveContacts, whether it adds from the
 * two fields or removes through a row's button. saveContacts writes the whole list back and then
 * rebuilds the rows, so the stored JSON and the screen are refreshed together after each change.
 */
package com.mayan.sospluginmodlue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mayan.sospluginmodlue.model.ContactsData;
import com.rallaria.R;
import com.rallaria.util.SessionSave;

import java.util.ArrayList;

/**
 * Emergency contacts of the signed-in passenger (home saves the session's sos_id and user_type
 * before opening this screen): add a contact with a name and a phone number, or remove one. The
 * list is saved as JSON under contact_sos_list after every change.
 */
public class SOSActivity extends AppCompatActivity {

    private EditText edt_name, edt_phone;
    private LinearLayout contacts_lay;
    /**
     * Starts empty, so a first visit with nothing stored shows no rows; onCreate replaces it with
     * the parsed list when the session holds one.
     */
    private ArrayList<ContactsData> contactsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);

        edt_name = findViewById(R.id.edt_contact_name);
        edt_phone = findViewById(R.id.edt_contact_phone);
        contacts_lay = findViewById(R.id.contacts_lay);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.add_contact_btn).setOnClickListener(v -> addContact());

        String saved = SessionSave.getSession("contact_sos_list", this);
        // Only a stored value is parsed; with an empty one the field's initial empty list stays.
        if (!saved.equals("")) {
            contactsList = new Gson().fromJson(saved, new TypeToken<ArrayList<ContactsData>>() {
            }.getType());
        }
        showContacts();
    }

    private void addContact() {
        String name = edt_name.getText().toString().trim();
        String phone = edt_phone.getText().toString().trim();
        // Both fields must be non-empty after trimming; otherwise a toast is shown and nothing is
        // added or saved.
        if (name.equals("") || phone.equals("")) {
            Toast.makeText(this, getString(R.string.please_enter_name_mobile_no), Toast.LENGTH_SHORT).show();
            return;
        }
        // No duplicate check: the same name and phone can be added twice.
        contactsList.add(new ContactsData(name, phone));
        // The fields are cleared only after a successful add.
        edt_name.setText("");
        edt_phone.setText("");
        saveContacts();
    }

    private void saveContacts() {
        // The whole list is serialised each time, so removing the last contact stores "[]" rather
        // than clearing the key, and "[]" parses back to an empty list.
        SessionSave.saveSession("contact_sos_list", new Gson().toJson(contactsList), this);
        showContacts();
    }

    /** One row per contact, each with its own remove button. */
    private void showContacts() {
        // Rows are rebuilt from scratch on each call, so old rows and their listeners go before
        // the current list is drawn.
        contacts_lay.removeAllViews();
        for (final ContactsData contact : contactsList) {
            View row = View.inflate(this, R.layout.sos_contact_item, null);
            ((TextView) row.findViewById(R.id.contact_text)).setText(contact.name + "\n" + contact.phone);
            row.findViewById(R.id.remove_btn).setOnClickListener(v -> {
                // ContactsData does not override equals, so this removes this exact object even
                // when another contact has the same name and phone.
                contactsList.remove(contact);
                saveContacts();
            });
            contacts_lay.addView(row);
        }
    }
}
