package com.eltavik.contactbackup;

/**
 * Carries one raw contact's versions into updateBulk. baseVersion and contactId stay -1 unless
 * they are set.
 */
public class RawContactIdVersionMap {

	private int version; //local version in Mobile storage/Android
	/**
	 * Must parse as an integer, because updateBulk converts it with new Integer.
	 */
	private String rawContactId; //raw contact id of the contact
	private int baseVersion = -1; // version of the contact in the server
	private long contactId = -1; //contact id of the contact.
	
	public RawContactIdVersionMap (String rid, int version)
	{
		this.version = version;
		this.rawContactId = rid;
	}
	
	public int getVersion ()
	{
		return this.version;
	}
	
	public String getRawContactID ()
	{
		return this.rawContactId;
	}
	
	public int getBaseVersion ()
	{
		return baseVersion;
	}
	
	public long getContactId()
	{
		return contactId;
	}
	
	public void setBaseVersion (int baseVersion)
	{
		this.baseVersion = baseVersion;
	}
	
	public void setContactId (long contactId)
	{
		this.contactId = contactId;
	}
}
