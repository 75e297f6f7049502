package com.mayan.sospluginmodlue.model;

/**
 * One emergency contact of the passenger. SOSActivity keeps the list as JSON under the session key
 * contact_sos_list; ShellOngoingDetails sends it as emergency_contacts with an SOS alert.
 */
public class ContactsData {

    public String name;
    public String phone;

    /**
     * Gson reads and writes the fields by their names, so renaming one changes the stored and sent
     * JSON.
     */
    public ContactsData(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
