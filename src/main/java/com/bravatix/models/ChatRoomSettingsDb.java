/*
 * Holds one chat room's settings as a flat row keyed by source_iuid, with the room's permissions
 * and topic endpoints kept as JSON text. The ChatRoomSettings constructor flattens the chat model
 * by serializing those two parts through the shared Gson instance. ChatRoomSettingsDbDao rebuilds
 * rows through the five-argument constructor and writes them back through the getters.
 */
package com.bravatix.models;

import com.bravatix.chat.models.ChatRoomSettings;
import com.bravatix.utils.GsonProvider;

public class ChatRoomSettingsDb {
	private String source_iuid;
	private Integer type;
	/**
	 * JSON text of the room's permissions as produced by Gson, so readers must parse it back
	 * rather than compare it as a plain value.
	 */
	private String permission;
	/**
	 * JSON text of the room's topic endpoints, written the same way as permission.
	 */
	private String mqtt_topic_endpoints_json;
	private Long time_last_read;

	/**
	 * Leaves every field null, for an entity filled afterwards through the setters.
	 */
	public ChatRoomSettingsDb() {}

	public String getMqtt_topic_endpoints_json() {
		return mqtt_topic_endpoints_json;
	}

	public String getPermission() {
		return permission;
	}

	public String getSource_iuid() {
		return source_iuid;
	}

	public Long getTime_last_read() {
		return time_last_read;
	}

	public Integer getType() {
		return type;
	}

	public void setMqtt_topic_endpoints_json(String mqtt_topic_endpoints_json) {
		this.mqtt_topic_endpoints_json = mqtt_topic_endpoints_json;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setSource_iuid(String source_iuid) {
		this.source_iuid = source_iuid;
	}

	public void setTime_last_read(Long time_last_read) {
		this.time_last_read = time_last_read;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ChatRoomSettingsDb{" +
				"source_iuid='" + source_iuid + '\'' +
				", type=" + type +
				", permission='" + permission + '\'' +
				", mqtt_topic_endpoints_json='" + mqtt_topic_endpoints_json + '\'' +
				", time_last_read='" + time_last_read +
				'}';
	}

	/**
	 * Only the key is set, so the other four fields stay null and are stored as SQL NULL when
	 * bound by the DAO.
	 */
	public ChatRoomSettingsDb(String source_iuid) {
		this.source_iuid = source_iuid;
	}

	/**
	 * Field-by-field constructor that readEntity uses, passing null for any column that is NULL in
	 * the row.
	 */
	public ChatRoomSettingsDb(String source_iuid, Integer type, String permission,
							  String mqtt_topic_endpoints_json, Long time_last_read) {
		this.source_iuid = source_iuid;
		this.type = type;
		this.permission = permission;
		this.mqtt_topic_endpoints_json = mqtt_topic_endpoints_json;
		this.time_last_read = time_last_read;
	}

	/**
	 * The argument must be non-null; type and time last read are copied as they are, while
	 * permissions and topic endpoints are turned into JSON strings.
	 */
	public ChatRoomSettingsDb(ChatRoomSettings chatRoomSettings) {
		this.source_iuid = chatRoomSettings.getSourceIuid();
		this.type = chatRoomSettings.getType();
		this.permission = GsonProvider.getGson().toJson(chatRoomSettings.getPermissions());
		this.mqtt_topic_endpoints_json = GsonProvider.getGson().toJson(chatRoomSettings.getTopicEndPoints());
		this.time_last_read = chatRoomSettings.getTimeLastRead();
	}

}
