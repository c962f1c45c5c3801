package com.obdafen.android.sdk;

/**
 * A plain value holder whose fields are null until set. Id, imageUrl, title and the description
 * (read as the card brand) can be read back.
 */
final class ItemData {

    private String id;
    private String name;
    private String description;
    private String imageUrl;
    private String subtitle;
    private String title;

    protected ItemData() {

    }

    protected String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    protected String getCardBrand() {
        return description;
    }

    protected String getImageUrl() {
        return imageUrl;
    }

    protected void setImageUrl(String url) {
        this.imageUrl = url;
    }

    protected void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    protected String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

}
