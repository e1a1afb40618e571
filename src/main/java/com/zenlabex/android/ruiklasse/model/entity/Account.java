/*
 * Holds a user's avatar, nickname, email and rank; only the email can be read back, while the
 * other three fields have setters alone.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class Account {
    private String avatar;
    private String nickname;
    private String email;
    private int rank;

    public Account() {
    }

    public String getEmail() {
        return email;
    }

    public void setRank(int value) {
        this.rank = value;
    }

    public void setAvatar(String value) {
        this.avatar = value;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String value) {
        this.nickname = value;
    }
}
