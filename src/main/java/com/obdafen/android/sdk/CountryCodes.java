/*
 * Builds a table of ISO country codes and their English names, ordered alphabetically by name
 * rather than by code.
 */
package com.obdafen.android.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CountryCodes {

    /**
     * ISO country code to English country name, for every country the JVM knows, sorted by name.
     */
    protected static Map<String, String> getCountryCodes() {
        List<String[]> countries = new ArrayList<String[]>();
        for (String code : Locale.getISOCountries()) {
            // A locale with an empty language and only this country gives its country name, e.g.
            // "DE" gives "Germany".
            countries.add(new String[] { code, new Locale("", code).getDisplayCountry(Locale.ENGLISH) });
        }
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return a[1].compareTo(b[1]);
            }
        });
        // LinkedHashMap iterates in insertion order, so the name order from the sort carries
        // through to callers; a HashMap would lose it.
        Map<String, String> codes = new LinkedHashMap<String, String>();
        for (String[] country : countries) {
            codes.put(country[0], country[1]);
        }
        return codes;
    }

}
