/*
 * Device description whose fields carry Gson's @Expose, so they are included when Gson is built to
 * serialize only exposed fields; app_store and source stay null until their setters run.
 */
package com.bravatix.models;

import com.google.gson.annotations.Expose;

public class DeviceInfo {

	@Expose
	private String imei;
	
	@Expose
	private String model;
	
	@Expose
	private String vendor; 
	
	@Expose
	private String os;
	
	@Expose
	private String os_ver;
	
	@Expose
	private String app_store;
	
	@Expose
	private String source;

	public String getImei() {
		return imei;
	}

	public String getOs() {
		return os;
	}

	public String getOs_ver() {
		return os_ver;
	}
	
	public String getVendor() {
		return vendor;
	}

	/**
	 * model is set here but has no getter.
	 */
	public DeviceInfo(String imei, String model, String vendor, String os, String os_ver) {
		this.imei = imei;
		this.model = model;
		this.vendor = vendor;
		this.os = os;
		this.os_ver = os_ver;
	}

	public void setApp_store(String app_store) {
		this.app_store = app_store;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
