// Stand-in for PermissionsEx's PermissionUser: a player's rank prefix, "" until one is set.
package ru.tehkode.permissions;

public class PermissionUser {

	private String prefix = "";

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
