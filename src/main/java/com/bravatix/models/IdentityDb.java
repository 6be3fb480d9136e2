/*
 * Holds an identity as one flat record of boxed, mostly String fields. A record is filled either
 * positionally by the long constructor or by converting an Identity. The converting constructor
 * copies plain values straight across and hands nested parts to helper setters: the name splits
 * into six name_* fields, the photo into photo_uri, the organization into job_title and company,
 * and the cover into three cover_* fields. The raw contact list is serialized to JSON with the
 * supplied Gson. Plain getters and setters then expose each field, and null stands for a value
 * that was never set.
 */
package com.bravatix.models;

import com.google.gson.Gson;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.Date;

/**
 * Every field is a wrapper or object type, so a field the caller never set reads back as null
 * rather than false or zero.
 */
public class IdentityDb {
	
	private String about_me;
	/**
	 * Filled only by the converting constructor, with the Gson output of the identity's raw
	 * contacts, or by its setter and the positional constructor.
	 */
	private String avatar_json;
	private Date birthday;
	private String company;
	private Long contact_id;
	private String context;
	private String context_emoji;
	private String cover_color;
	private String cover_thumbnail;
	private String cover_url;
	private Boolean deleted;
	private Boolean dirty;
	private Boolean has_number;
	private String home_city;
	private String home_country;
	private Long id;
	private String iuid;
	private String job_title;
	private String label;
	private String name_family;
	private String name_given;
	private String name_middle;
	private String name_nickname;
	private String name_prefix;
	private String name_suffix;
	private Integer order;
	private String owner_id;
	private String permissions;
	private String photo_uri;
	private String primary_iraw_id;
	private Boolean read_only;
	private String share_url;
	private Boolean starred;
	private Long time_added;
	private Long time_contacted;
	private Long time_modified;
	private String type;
	private String user_iid;
	private String user_mci;
	private String work_city;
	private String work_country;
	
	/**
	 * Leaves all 41 fields null, so the setters must fill them afterwards.
	 */
	public IdentityDb() {
	}

	/**
	 * Copies the six parts of a Name into the matching name_* fields. A null Name is logged and
	 * ignored, so the fields keep what they held before. From the converting constructor, that is
	 * null.
	 */
	private void setName(Name name){
		if (name == null ){
			AppLogger.log("empty name, returning");
			return;
		}
		
		this.name_prefix = name.getPrefix();
		this.name_given = name.getGivenName();
		this.name_middle = name.getMiddleName();
		this.name_family = name.getFamilyName();
		this.name_nickname = name.getNickname();
		this.name_suffix = name.getSuffix();
		
	}
	
	/**
	 * Keeps only the photo's URL, in photo_uri. Like setName, a null Photo is logged and changes
	 * nothing rather than clearing photo_uri.
	 */
	private void setPhoto(Photo photo){
		if ( photo == null ){
			AppLogger.log("photo is null"); 
			return;
		}
		
		this.photo_uri = photo.getUrl();
	}
	
	public String getAbout_me() {
	    return about_me;
	}

	public String getAvatar_json() {
	    return avatar_json;
	}

	public Date getBirthday() {
	    return birthday;
	}

	public String getCompany() {
	    return company;
	}

	public Long getContact_id() {
	    return contact_id;
	}

	public String getContext() {
	    return context;
	}


	public String getContext_emoji() {
	    return context_emoji;
	}


	public String getCover_color() {
	    return cover_color;
	}


	public String getCover_thumbnail() {
	    return cover_thumbnail;
	}


	public String getCover_url() {
	    return cover_url;
	}


	/**
	 * Returns the boxed value, which is null when never set. Unboxing it straight into a boolean
	 * would throw NullPointerException; the same holds for the other Boolean, Long and Integer
	 * getters.
	 */
	public Boolean getDeleted() {
	    return deleted;
	}


	public Boolean getDirty() {
	    return dirty;
	}


	public Boolean getHas_number() {
	    return has_number;
	}


	public String getHome_city() {
	    return home_city;
	}



	public String getHome_country() {
	    return home_country;
	}


	public Long getId() {
	    return id;
	}


	public String getIuid() {
	    return iuid;
	}


	public String getJob_title() {
	    return job_title;
	}


	public String getLabel() {
	    return label;
	}


	public String getName_family() {
	    return name_family;
	}


	public String getName_given() {
	    return name_given;
	}


	public String getName_middle() {
	    return name_middle;
	}


	public String getName_nickname() {
	    return name_nickname;
	}


	public String getName_prefix() {
	    return name_prefix;
	}


	public String getName_suffix() {
	    return name_suffix;
	}


	public Integer getOrder() {
	    return order;
	}


	public String getOwner_id() {
	    return owner_id;
	}


	public String getPermissions() {
	    return permissions;
	}


	public String getPhoto_uri() {
	    return photo_uri;
	}


	public String getPrimary_iraw_id() {
	    return primary_iraw_id;
	}


	public Boolean getRead_only() {
	    return read_only;
	}


	public String getShare_url() {
	    return share_url;
	}


	public Boolean getStarred() {
	    return starred;
	}


	public Long getTime_added() {
	    return time_added;
	}


	public Long getTime_contacted() {
	    return time_contacted;
	}


	public Long getTime_modified() {
	    return time_modified;
	}


	public String getType() {
	    return type;
	}


	public String getUser_iid() {
	    return user_iid;
	}


	public String getUser_mci() {
	    return user_mci;
	}


	public String getWork_city() {
	    return work_city;
	}


	public String getWork_country() {
	    return work_country;
	}


	public void setAbout_me(String about_me) {
	    this.about_me = about_me;
	}


	public void setAvatar_json(String avatar_json) {
	    this.avatar_json = avatar_json;
	}


	public void setBirthday(Date birthday) {
	    this.birthday = birthday;
	}


	public void setCompany(String company) {
	    this.company = company;
	}


	public void setContact_id(Long contact_id) {
	    this.contact_id = contact_id;
	}


	public void setContext(String context) {
	    this.context = context;
	}


	
	public void setContext_emoji(String context_emoji) {
	    this.context_emoji = context_emoji;
	}
	
	  /**
	   * Reads the cover from the identity and delegates to setCover(Cover). The identity must not
	   * be null, because it is dereferenced before any check.
	   */
	  public void setCover(Identity identity) {
	        setCover(identity.getCover());
	    }

	/**
	 * A null cover is skipped, so the three cover fields keep their earlier values. A non-null
	 * cover overwrites all three at once.
	 */
	public void setCover(Cover cover) {
        if ( cover != null ) {
            cover_color = cover.getColor();
            cover_url = cover.getCoverUrl();
            cover_thumbnail = cover.getCoverUrl();
        }
    }

	public void setCover_color(String cover_color) {
	    this.cover_color = cover_color;
	}


	public void setCover_thumbnail(String cover_thumbnail) {
	    this.cover_thumbnail = cover_thumbnail;
	}


	public void setCover_url(String cover_url) {
	    this.cover_url = cover_url;
	}


	public void setDeleted(Boolean deleted) {
	    this.deleted = deleted;
	}


	public void setDirty(Boolean dirty) {
	    this.dirty = dirty;
	}


	public void setHas_number(Boolean has_number) {
	    this.has_number = has_number;
	}


	public void setHome_city(String home_city) {
	    this.home_city = home_city;
	}


	public void setHome_country(String home_country) {
	    this.home_country = home_country;
	}


	public void setId(Long id) {
	    this.id = id;
	}


	public void setIuid(String iuid) {
	    this.iuid = iuid;
	}


	public void setJob_title(String job_title) {
	    this.job_title = job_title;
	}


	public void setLabel(String label) {
	    this.label = label;
	}


	public void setName_family(String name_family) {
	    this.name_family = name_family;
	}


	public void setName_given(String name_given) {
	    this.name_given = name_given;
	}


	public void setName_middle(String name_middle) {
	    this.name_middle = name_middle;
	}


	public void setName_nickname(String name_nickname) {
	    this.name_nickname = name_nickname;
	}


	public void setName_prefix(String name_prefix) {
	    this.name_prefix = name_prefix;
	}


	public void setName_suffix(String name_suffix) {
	    this.name_suffix = name_suffix;
	}


	public void setOrder(Integer order) {
	    this.order = order;
	}
	
	/**
	 * Unlike setName, setPhoto and setCover, a null organization clears job_title and company
	 * instead of leaving them as they were. Calling this with null on a filled record therefore
	 * erases both fields. Otherwise the position goes to job_title and the company to company.
	 */
	public void setOrganization(Organization organization){
		if ( organization == null ){
			job_title = null;
			company =null;;
		} else {
			job_title = organization.getPosition();
			company = organization.getCompany();
		}
	}

	public void setOwner_id(String owner_id) {
	    this.owner_id = owner_id;
	}


	public void setPermissions(String permissions) {
	    this.permissions = permissions;
	}


	public void setPhoto_uri(String photo_uri) {
	    this.photo_uri = photo_uri;
	}


	public void setPrimary_iraw_id(String primary_iraw_id) {
	    this.primary_iraw_id = primary_iraw_id;
	}


	public void setRead_only(Boolean read_only) {
	    this.read_only = read_only;
	}


	public void setShare_url(String share_url) {
	    this.share_url = share_url;
	}


	public void setStarred(Boolean starred) {
	    this.starred = starred;
	}


	public void setTime_added(Long time_added) {
	    this.time_added = time_added;
	}


	public void setTime_contacted(Long time_contacted) {
	    this.time_contacted = time_contacted;
	}


	public void setTime_modified(Long time_modified) {
	    this.time_modified = time_modified;
	}


	public void setType(String type) {
	    this.type = type;
	}


	public void setUser_iid(String user_iid) {
	    this.user_iid = user_iid;
	}


	public void setUser_mci(String user_mci) {
	    this.user_mci = user_mci;
	}


	public void setWork_city(String work_city) {
	    this.work_city = work_city;
	}


	public void setWork_country(String work_country) {
	    this.work_country = work_country;
	}

	/**
	 * Builds a record that carries only its id; every other field stays null.
	 */
	public IdentityDb(Long id) {
		this.id = id;
	}

	/**
	 * Sets each of the 41 fields from one positional argument. The parameter order differs from
	 * the field declaration order, and most parameters are Strings. A caller that swaps two
	 * neighbours, say name_given and name_middle, still compiles and silently stores them in the
	 * wrong fields.
	 */
	public IdentityDb(Long id, String owner_id, Long contact_id, Boolean read_only, String iuid, String type,
			String permissions, String name_prefix,  String name_given, String name_middle, String name_family, String name_nickname,
			String name_suffix, String photo_uri, String job_title, String company, String context, String context_emoji, String about_me, Long time_added, Long time_modified,
			Long time_contacted, Boolean starred, String work_city, String work_country, String home_city, String home_country, Date birthday,
			Boolean dirty, Boolean deleted, String primary_iraw_id,Boolean has_number, String user_mci, String user_iid, String avatar_json,
			Integer order, String label, String share_url, String cover_color, String cover_url, String cover_thumbnail) {
		this.id = id;
		this.owner_id = owner_id;
		this.contact_id = contact_id;
		this.read_only = read_only;
		this.iuid = iuid;
		this.type = type;
		this.permissions = permissions;
		
		this.name_prefix = name_prefix;
		this.name_given = name_given;
		this.name_middle = name_middle;
		this.name_family = name_family;
		this.name_nickname = name_nickname;
		this.name_suffix = name_suffix;
		
		this.photo_uri = photo_uri;
		this.job_title = job_title;
		this.company = company; 
		this.context = context;
		this.context_emoji = context_emoji;
		this.about_me = about_me;
		this.time_added = time_added;
		this.time_modified = time_modified;
		this.time_contacted = time_contacted;
		this.starred = starred;
		this.work_city = work_city; 
		this.work_country = work_country;
		this.home_city = home_city;
		this.home_country = home_country;
		this.birthday = birthday;
		this.dirty = dirty;
		this.deleted = deleted;
		this.primary_iraw_id = primary_iraw_id;
		this.has_number = has_number;
		this.user_mci = user_mci;
		this.user_iid = user_iid;
		this.avatar_json = avatar_json;
		this.order = order;
		this.label = label;
		this.share_url = share_url;
		this.cover_color = cover_color;
		this.cover_url = cover_url;
		this.cover_thumbnail = cover_thumbnail;
	}
	
	/**
	 * Converts an Identity, which must be non-null. Gson is used only when the raw contact list is
	 * non-empty, so a null gson passes only in that case. Scalars copy across unchanged, while
	 * nested objects go through setName, setPhoto, setOrganization and setCover, each with its own
	 * null rule.
	 */
	public IdentityDb(Identity identity, Gson gson){
		
		this.id = identity.getId();
		this.owner_id = identity.getOwner_id();
		this.contact_id = identity.getContact_id();
		this.read_only = identity.getRead_only();
		this.iuid = identity.getIuid();
		this.type = identity.getType();
		this.permissions = identity.getPermissions();
		
			//name
		setName(identity.getName());
				
			//Photo
		setPhoto(identity.getPhoto());
		
			//Organization
		setOrganization(identity.getOrganization());
		
		this.context = identity.getContext();
		this.context_emoji = identity.getContext_emoji();
		this.about_me = identity.getAbout_me();
		this.time_added = identity.getTime_added();
		this.time_modified = identity.getTime_modified();
		this.time_contacted = identity.getTime_contacted();
		this.starred = identity.getStarred();
		this.work_city = identity.getWork_city(); 
		this.work_country = identity.getWork_country();
		this.home_city = identity.getHome_city();
		this.home_country = identity.getHome_country();
		this.birthday = identity.getBirthday();
		this.dirty = identity.getDirty();
		// Field names and Identity accessor names differ here and just below: deleted comes from
		// isDeleted, has_number from hasNumber, user_mci from getMci and user_iid from getIid.
		this.deleted = identity.isDeleted();
		this.primary_iraw_id = identity.getPrimary_iraw_id();
		this.has_number = identity.hasNumber();
		this.user_mci = identity.getMci();
		this.user_iid = identity.getIid();
		this.share_url = identity.getShare_url();
		
		// Goes through setCover(Identity), so an identity without a cover leaves the three cover
		// fields null.
		setCover(identity);
		// raw contacts are stored as JSON for the avatar
		if ( !AppUtils.isEmpty(identity.getIRawContacts()))
			this.avatar_json = gson.toJson(identity.getIRawContacts());
		this.order = identity.getOrder();
		this.label = identity.getLabel();
		
	}

	
}
