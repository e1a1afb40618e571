/*
 * Mutable holder for a street, city and zip code, each read and written through its own getter and
 * setter without checks; all three start as null.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Address {

    private String street;
    private String city;
    private String zipCode;

    public Address() {
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

}
