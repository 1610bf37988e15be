package com.mivilix.eg.models;

/**
 * A text kept in the config table under an index, in Arabic and English.
 */
public class Config {

    private String index;
    private String arabic;
    private String english;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }
}
