/*
 * Holds a country, letter and number string plus a lastOne flag that starts false. The country
 * field is reached only through getCoutry and setCoutry, spelled that way, so callers must use
 * those exact names.
 */
package com.evtelio.bike.pojo_https;

public class Origin {
    private String country;
    private String letter;
    private String number;
    private boolean lastOne;

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getCoutry() {
        return country;
    }

    public void setCoutry(String coutry) {
        this.country = coutry;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
