package com.eltavik.contact;

/**
 * User notes related information
 */
public class ContactNotes extends UserContact{

    /**
     *  User Notes
     */
    private String mNote = null;


    /**
     * The note is stored as given and may be null or empty.
     */
    public ContactNotes( String notes){
        super();
        this.mNote = notes;
    }

    
    /**
     * Method to get the user notes
     *  
     * @return
     */
    public String getNote() {
        return mNote;
    }
}
