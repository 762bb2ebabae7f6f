/*
 * Read-only holder for one business: it has no setters or constructor, so outside code can only
 * read its id, name, logo and image URL.
 */
package com.solrimex.android.http.response;

/**
 * An organisation (business).
 */
public class GetBusinessesResponse {

    private int id;
    private String businessName;
    private String logo;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getLogo() {
        return logo;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
