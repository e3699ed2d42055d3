/*
 * Contract for items with a sortable position and unique identifier.
 */
package com.lorreren.common.swing;

public interface MenuItem {
	public int getStandardItemLocation();
	public int getItemLocation();
	public void setItemLocation(int location);
	public String getUniqueIdentifier();

}
