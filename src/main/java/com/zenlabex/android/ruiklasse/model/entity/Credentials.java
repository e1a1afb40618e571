/*
 * Holds a username and password as plain strings with matching getters and setters; both stay null
 * until set, and the setters accept any value.
 */
package com.zenlabex.android.ruiklasse.model.entity;

/**
 * Credentials
 */
public final class Credentials {
    private String username;
    private String password;

    public Credentials() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
