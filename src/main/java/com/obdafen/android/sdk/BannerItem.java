/*
 * Holds the text fields of one banner entry, each null until its setter runs; link, imageUrl, name
 * and title can be read back.
 */
package com.obdafen.android.sdk;

final class BannerItem {

    /**
     * id, description and subtitle have setters but no getters here, so they are only written.
     */
    private String id;
    private String name;
    private String description;
    private String imageUrl;
    private String subtitle;
    private String title;
    private String link;

    protected String getLink() {
        return link;
    }

    protected void setLink(String link) {
        this.link = link;
    }

    protected BannerItem() {

    }

    protected String getImageUrl() {
        return imageUrl;
    }

    protected void setImageUrl(String url) {
        this.imageUrl = url;
    }

    protected void setId(String id) {
        this.id = id;
    }

    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setDescription(String description) {
        this.description = description;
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
