/*
 * A plain id, name and link holder; clone returns a shallow copy made by Object.clone.
 */
package cn.ralsavo.android.bean;

public class QuickUserLink implements Cloneable {
	public String id;
	public String name;
	public String link;

	@Override
	public String toString() {
		return "V3UserLink [name=" + name + ", link=" + link + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		QuickUserLink ua = null;
		try {
			// The class is Cloneable, so this call returns a copy instead of ua staying null.
			ua = (QuickUserLink) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return ua;
	}
}
