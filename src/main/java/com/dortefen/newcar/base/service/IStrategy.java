/*
 * Contract for reading and writing app-wide request settings: version, source, category ID, path,
 * params, from code, key and base URL.
 */
package com.dortefen.newcar.base.service;

public interface IStrategy {

	void setAppVersion(String appVersion);

	String getAppVersion();

	void setAppSource(String appSource);

	String getAppSource();

	String getCateId();
	void setCateId(String cateId);

	String getFullPath();

	void setFullPath(String fullPath);

	String getParams();

	void setParams(String params);

	String getFromCode();
	void setFromCode(String fromCode);

	String get_Key();
	void set_Key(String _Key);

	String getBaseUrl();
	void setBaseUrl(String baseUrl);

}
