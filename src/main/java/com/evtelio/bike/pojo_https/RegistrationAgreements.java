package com.evtelio.bike.pojo_https;

/**
 * The user agreement as HTML.
 */
public class RegistrationAgreements {
    private String content;

    public String getContent() {
        return content;
    }
}
