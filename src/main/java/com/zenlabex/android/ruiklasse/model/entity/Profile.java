/*
 * Stores contact details plus version and remark strings, each with a getter and setter. The
 * constructor sets every field to an empty string except version, which starts at "0", so the
 * getters return non-null values until a setter stores null. copyFrom overwrites all eight fields
 * from another profile in one step, which keeps them consistent with that source.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Profile {

    private String name;
    private String phone;
    private String email;
    private String address;
    private String city;
    private String zip;
    private String version;
    private String remark;

    public Profile() {
        this.name = "";
        this.phone = "";
        this.email = "";
        this.address = "";
        this.city = "";
        this.zip = "";
        this.version = "0";
        this.remark = "";
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Copy profile
     */
    public void copyFrom(Profile profile) {
        // A null argument throws NullPointerException on this first read, before any field
        // changes. Strings are immutable, so the two profiles share no mutable state after the
        // copy.
        this.name = profile.name;
        this.phone = profile.phone;
        this.email = profile.email;
        this.address = profile.address;
        this.city = profile.city;
        this.zip = profile.zip;
        this.version = profile.version;
        this.remark = profile.remark;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return this.zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
