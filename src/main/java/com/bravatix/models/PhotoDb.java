/*
 * A plain record of one stored photo. It holds a numeric id, the server-side and local hashes, the
 * raw contact it belongs to, download and upload flags, pixel size, URL and Uri strings, and a
 * retry counter. Fields are set through the full constructor or the setters and read back through
 * the getters. Only width and height replace null with a default; every other getter returns null
 * when the field is unset.
 */
package com.bravatix.models;

public class PhotoDb {

    private Long id;


    /**
     * The two hash fields keep the server's hash and the locally computed hash separately, so the
     * two can be compared.
     */
    private String hash_server;
    private String hash_local;
    private String irawcontact_id;
    private Boolean downloaded;
    private Boolean uploaded;
    private Integer width;
    private Integer height;
    private String url;
    private String uri;
    private Integer retry_count;


    public PhotoDb(Long id, String hash_server, String hash_local, String irawcontact_id, Boolean downloaded, Boolean uploaded, Integer width, Integer height, String url, String uri, Integer retry_count) {
        this.id = id;
        this.hash_server = hash_server;
        this.hash_local = hash_local;
        this.irawcontact_id = irawcontact_id;
        this.downloaded = downloaded;
        this.uploaded = uploaded;
        this.width = width;
        this.height = height;
        this.url = url;
        this.uri = uri;
        this.retry_count = retry_count;
    }

    public PhotoDb() {
    }

    public PhotoDb(Long id) {
        this.id = id;
    }





    public Boolean getDownloaded() {
        return this.downloaded;
    }

    public String getHash_local() {
        return this.hash_local;
    }

    public String getHash_server() {
        return this.hash_server;
    }

    /**
     * An unset height reads as 0 instead of null, so callers can unbox it directly. getWidth
     * follows the same rule.
     */
    public Integer getHeight() {
        return this.height == null ? 0 : this.height;
    }

    public Long getId() {
        return this.id;
    }

    public String getIrawcontact_id() {
        return this.irawcontact_id;
    }

    public Integer getRetry_count() {
        return this.retry_count;
    }

    public Boolean getUploaded() {
        return this.uploaded;
    }

    public String getUri() {
        return this.uri;
    }

    public String getUrl() {
        return this.url;
    }

    public Integer getWidth() {
        return this.width == null ? 0 : this.width;
    }

    /**
     * retry_count must already be set before this is called, because unboxing null for the
     * increment throws NullPointerException. The counter is changed only in this object; storing
     * it is left to the caller.
     */
    public void incrementRetryCount() {
        this.retry_count++;
    }

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setHash_local(String hash_local) {
        this.hash_local = hash_local;
    }

    public void setHash_server(String hash_server) {
        this.hash_server = hash_server;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIrawcontact_id(String irawcontact_id) {
        this.irawcontact_id = irawcontact_id;
    }

    public void setRetry_count(Integer retry_count) {
        this.retry_count = retry_count;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
