/*
 * Carries an app update's version, APK address, change text and force flag.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

public class QuickVersionUpdateEntity implements Serializable{
	public String version;
	public String apk_address;
	public String update_content;
	public int is_force;
}
