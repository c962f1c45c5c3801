package com.obdafen.android.sdk;

/**
 * A country of the country popup: ISO code and name.
 */
final class CountryItem {

    private String code;
    private String name;

    protected void setCode(String code) {
        this.code = code;
    }

    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

}
