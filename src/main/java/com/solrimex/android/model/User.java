/*
 * Mutable holder for a user's profile. Every field except password has both a getter and a setter;
 * password has only a setter. The ids, continent and country are ints that start at 0, the strings
 * start null and the two flags start false until set. No setter validates or converts its value.
 */
package com.solrimex.android.model;

/**
 * The signed-in user (Users row).
 */
public class User {

    private int businessId;
    private int continent;
    private int countryId;
    private String email;
    private String firstName;
    /**
     * Set through setIsMemberWVS and read through isMemberWVS; the field keeps the is prefix in
     * its own name.
     */
    private boolean isMemberWVS;
    private boolean isVerified;
    private String lastName;
    private int missionRabiesUserId;
    private String password;
    private String phone;
    private String profileIcon;
    /**
     * Free text, while continent and countryId are numeric ids; no link between them is enforced
     * here.
     */
    private String region;
    private int roleId;
    /**
     * Held separately from missionRabiesUserId; each is set and read on its own, with no check
     * that they relate.
     */
    private int userId;
    private String username;
    /**
     * Stays the text it was given; it is not parsed as a date here.
     */
    private String verificationDate;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public int getContinent() {
        return continent;
    }

    public void setContinent(int continent) {
        this.continent = continent;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isMemberWVS() {
        return isMemberWVS;
    }

    public void setIsMemberWVS(boolean isMemberWVS) {
        this.isMemberWVS = isMemberWVS;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getMissionRabiesUserId() {
        return missionRabiesUserId;
    }

    public void setMissionRabiesUserId(int missionRabiesUserId) {
        this.missionRabiesUserId = missionRabiesUserId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfileIcon() {
        return profileIcon;
    }

    public void setProfileIcon(String profileIcon) {
        this.profileIcon = profileIcon;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVerificationDate() {
        return verificationDate;
    }

    public void setVerificationDate(String verificationDate) {
        this.verificationDate = verificationDate;
    }
}
