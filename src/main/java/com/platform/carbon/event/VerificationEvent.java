package com.platform.carbon.event;

/**
 * The image code the user entered, for the web page.
 */
public class VerificationEvent {
    private String verification;

    public VerificationEvent() {
    }

    public VerificationEvent(String verification) {
        this.verification = verification;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}
