package com.eltavik.calllogscanner;

import com.bravatix.models.IContact;

import java.util.Date;

/**
 * What is known about one phone call while the call log scanner follows it: the number, the
 * direction, whether it was missed, the matched contact and user, and the state of the caller
 * lookup on the server.
 */
public class CallState {

    private final String number;
    private String contactId;
    private Date startTime;
    private int duration;
    private PhoneQueryUser user;
    private IContact iContact;
    private String debugInfo;
    private boolean incomingCall;
    private boolean outgoingCall;
    private boolean missed;
    private boolean inPhonebook;
    private boolean intouchContact;
    private boolean spamCall;
    private boolean callCompleted;
    private boolean displayedOnScreen;
    private boolean apiCallStarted;
    private boolean apiCallEnded;

    public CallState(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public PhoneQueryUser getUser() {
        return user;
    }

    public void setUser(PhoneQueryUser user) {
        this.user = user;
    }

    public IContact getIContact() {
        return iContact;
    }

    public void setIContact(IContact iContact) {
        this.iContact = iContact;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public boolean isIncomingCall() {
        return incomingCall;
    }

    public void setIncomingCall(boolean incomingCall) {
        this.incomingCall = incomingCall;
    }

    public boolean isOutgoingCall() {
        return outgoingCall;
    }

    public void setOutgoingCall(boolean outgoingCall) {
        this.outgoingCall = outgoingCall;
    }

    public boolean isMissed() {
        return missed;
    }

    public void setMissed(boolean missed) {
        this.missed = missed;
    }

    public boolean isInPhonebook() {
        return inPhonebook;
    }

    public void setInPhonebook(boolean inPhonebook) {
        this.inPhonebook = inPhonebook;
    }

    public boolean isIntouchContact() {
        return intouchContact;
    }

    public void setIntouchContact(boolean intouchContact) {
        this.intouchContact = intouchContact;
    }

    public boolean isSpamCall() {
        return spamCall;
    }

    public void setSpamCall(boolean spamCall) {
        this.spamCall = spamCall;
    }

    public boolean isCallCompleted() {
        return callCompleted;
    }

    public void setCallCompleted(boolean callCompleted) {
        this.callCompleted = callCompleted;
    }

    public boolean isDisplayedOnScreen() {
        return displayedOnScreen;
    }

    public void setDisplayedOnScreen(boolean displayedOnScreen) {
        this.displayedOnScreen = displayedOnScreen;
    }

    public boolean isApiCallStarted() {
        return apiCallStarted;
    }

    public void setApiCallStarted(boolean apiCallStarted) {
        this.apiCallStarted = apiCallStarted;
    }

    public boolean isApiCallEnded() {
        return apiCallEnded;
    }

    public void setApiCallEnded(boolean apiCallEnded) {
        this.apiCallEnded = apiCallEnded;
    }
}
