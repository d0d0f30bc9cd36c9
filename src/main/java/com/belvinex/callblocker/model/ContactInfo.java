/*
 * Holds a contact's name and number; both are set only by the constructor and afterwards are only
 * read.
 */
package com.belvinex.callblocker.model;

/**
 * A contact found for a phone number: its display name and the number as stored.
 */
public class ContactInfo {

    private String name;
    private String number;

    public ContactInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
