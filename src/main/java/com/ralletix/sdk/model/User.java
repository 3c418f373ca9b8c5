/*
 * Gson-mapped account record for a user. It holds profile, contact and identity-document strings,
 * several flags, int timestamps, a token string and an integer list under the key connect. Gson
 * fills each field from its @SerializedName key, and the getters and setters expose the fields one
 * to one. getConnect is the only getter that replaces a missing value with a default. When a key
 * is absent, primitive fields read as 0 or false, while strings and the list stay null.
 */
package com.ralletix.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class User {
    /**
     * A primitive boolean cannot hold null, so a missing key reads as false; the same holds for
     * is_new, email_verified and can_update_username.
     */
    @SerializedName("show_protect_dialog")
    private boolean show_protect_dialog;
    /**
     * Kept as int, like last_signin_time; this class doesn't define the unit.
     */
    @SerializedName("created")
    private int created;
    @SerializedName("gender")
    private int gender;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private String avatar_url;
    /**
     * A long, so the parsed id keeps values beyond the int range.
     */
    @SerializedName("id")
    private long id;
    @SerializedName("is_new")
    private boolean is_new;
    @SerializedName("user_token")
    private String user_token;
    @SerializedName("email_verified")
    private boolean email_verified;
    /**
     * Null after parsing when the key is absent; getConnect covers that case.
     */
    @SerializedName("connect")
    private List<Integer> connect;
    @SerializedName("can_update_username")
    private boolean can_update_username;
    @SerializedName("last_signin_time")
    private int last_signin_time;
    /**
     * The identity-document fields and birthday are plain strings; this class parses no date
     * format.
     */
    @SerializedName("personal_identity")
    private String personal_identity;
    @SerializedName("address")
    private String address;
    @SerializedName("place_of_issue")
    private String place_of_issue;
    @SerializedName("date_of_issue")
    private String date_of_issue;
    @SerializedName("username")
    private String username;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("birthday")
    private String birthday;

    /**
     * Boolean getters use the get prefix, not is, following the underscore field names.
     */
    public boolean getShow_protect_dialog() {
        return show_protect_dialog;
    }

    public void setShow_protect_dialog(boolean show_protect_dialog) {
        this.show_protect_dialog = show_protect_dialog;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int and widens it into the long field, so ids set here are limited to the int range
     * even though getId returns a long.
     */
    public void setId(int id) {
        this.id = id;
    }

    public boolean getIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public boolean getEmail_verified() {
        return email_verified;
    }

    public void setEmail_verified(boolean email_verified) {
        this.email_verified = email_verified;
    }

    /**
     * Replaces a null list with a new empty ArrayList and stores it, so this getter can change
     * state. Callers always get a non-null list, and later calls return that same instance, so
     * items added to it stay in the user.
     */
    public List<Integer> getConnect() {
        if (connect == null) {
            connect = new ArrayList<>();
        }
        return connect;
    }

    /**
     * Null is accepted here; the next getConnect call replaces it with an empty list.
     */
    public void setConnect(List<Integer> connect) {
        this.connect = connect;
    }

    public boolean getCan_update_username() {
        return can_update_username;
    }

    public void setCan_update_username(boolean can_update_username) {
        this.can_update_username = can_update_username;
    }

    public int getLast_signin_time() {
        return last_signin_time;
    }

    public void setLast_signin_time(int last_signin_time) {
        this.last_signin_time = last_signin_time;
    }

    public String getPersonal_identity() {
        return personal_identity;
    }

    public void setPersonal_identity(String personal_identity) {
        this.personal_identity = personal_identity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlace_of_issue() {
        return place_of_issue;
    }

    public void setPlace_of_issue(String place_of_issue) {
        this.place_of_issue = place_of_issue;
    }

    public String getDate_of_issue() {
        return date_of_issue;
    }

    public void setDate_of_issue(String date_of_issue) {
        this.date_of_issue = date_of_issue;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Lists every field, including user_token and the identity and contact strings. Strings are
     * wrapped in single quotes, and null values print as null.
     */
    @Override
    public String toString() {
        return "User{" +
                "show_protect_dialog=" + show_protect_dialog +
                ", created=" + created +
                ", gender=" + gender +
                ", name='" + name + '\'' +
                ", avatar_url='" + avatar_url + '\'' +
                ", id=" + id +
                ", is_new=" + is_new +
                ", user_token='" + user_token + '\'' +
                ", email_verified=" + email_verified +
                ", connect=" + connect +
                ", can_update_username=" + can_update_username +
                ", last_signin_time=" + last_signin_time +
                ", personal_identity='" + personal_identity + '\'' +
                ", address='" + address + '\'' +
                ", place_of_issue='" + place_of_issue + '\'' +
                ", date_of_issue='" + date_of_issue + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}
