package com.evtelio.bike.pojo;

/**
 * The newest app release from software/update: version "a.b.c", APK URL, notes, and whether the
 * update is forced.
 */
public class AppInfo {

	private String version;
	private String download_url;
	private String update_info;
	private boolean forceUpdate;

	public String getVersion() {
		return version;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getUpdate_info() {
		return update_info;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}
}
