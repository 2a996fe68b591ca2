/*
 * Maps ISO two-letter country codes to continents in a table that is filled once, when the lazily
 * created singleton is built. The user's country is read from the default locale on each call, so
 * a locale change is seen at once. Codes missing from the table map to Unknown.
 */
package com.zalbevia.pico.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The user's country (from the default locale) and the continent it lies in, for the continents
 * the app tells apart (AppSettings' region detection); any other country is Unknown.
 */
public final class CountryContinent {
    public enum Continent {
        Asia, Europe, NorthAmerica, Oceania, Unknown
    }

    private static CountryContinent instance;

    private final Map<String, Continent> continents = new HashMap<>();

    private CountryContinent() {
        // A code listed under two continents would end up with the later one, because put
        // overwrites.
        add(Continent.Asia, "AE AF AM AZ BD BH BN BT CC CN CX CY GE HK ID IL IN IO IQ IR JO JP KG KH KP KR KW KZ LA LB LK MM MN MO MV MY NP OM PH PK PS QA SA SG SY TH TJ TL TM TR TW UZ VN YE");
        add(Continent.Europe, "AD AL AT AX BA BE BG BY CH CZ DE DK EE ES FI FO FR GB GG GI GR HR HU IE IM IS IT JE LI LT LU LV MC MD ME MK MT NL NO PL PT RO RS RU SE SI SJ SK SM UA VA XK");
        add(Continent.NorthAmerica, "AG AI AW BB BL BM BQ BS BZ CA CR CU CW DM DO GD GL GP GT HN HT JM KN KY LC MF MQ MS MX NI PA PM PR SV SX TC TT US VC VG VI");
        add(Continent.Oceania, "AS AU CK FJ FM GU KI MH MP NC NF NR NU NZ PF PG PN PW SB TK TO TV UM VU WF WS");
    }

    private void add(Continent continent, String countries) {
        for (String country : countries.split(" ")) {
            continents.put(country, continent);
        }
    }

    public static synchronized CountryContinent getInstance() {
        if (instance == null) {
            instance = new CountryContinent();
        }
        return instance;
    }

    private String getUserCountry() {
        // Upper-cased so the lookup matches the table's upper-case keys; a locale without a
        // country gives an empty code.
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    public Continent getUserContinent() {
        // For example, locale de_DE gives DE and so Europe, while pt_BR gives BR, which is in no
        // list, so Unknown.
        Continent continent = continents.get(getUserCountry());
        return continent != null ? continent : Continent.Unknown;
    }

    public boolean isInAustralia() {
        return "AU".equals(getUserCountry());
    }

    /** The country's name in the user's language, e.g. "Germany" for "DE". */
    public String getCountryName(String isoCode) {
        return new Locale("", isoCode).getDisplayCountry();
    }
}
