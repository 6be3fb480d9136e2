/*
 * Base contact record holding an avatar string, which defaults to "personal", and a CONTACTTYPE
 * kind, which defaults to PHONE. Constructors and setters overwrite either field without checks,
 * and the avatar is stored as free text rather than as the Avatar enum.
 */
package com.eltavik.contact;

class UserContact
{
    public enum CONTACTTYPE
    {
        PHONE,
        EMAIL,
        FAX,
        POSTAL,
        URL
    }

    public enum Avatar{
        PERSONAL,
        WORK,
        CUSTOM
    }
    protected String mAvatar="personal";
    protected CONTACTTYPE mContactType=CONTACTTYPE.PHONE;

    public UserContact()
    {

    }
    public UserContact(String avatar_in)
    {
        mAvatar=avatar_in;
    }

    public UserContact(String plevel,CONTACTTYPE contacttype)
    {
        mAvatar=plevel;
        mContactType = contacttype;
    }

    public void setAvatarType(String avatartype)
    {
        this.mAvatar = avatartype;
    }

    public String getAvatarType()
    {
        return mAvatar;
    }

    public void setContactType(CONTACTTYPE contacttype)
    {
        this.mContactType=contacttype;
    }

    public CONTACTTYPE getContactType()
    {
        return mContactType;
    }
}
