/*
 * Plain holder for one attachment's name, content type, description, bytes and length.
 */
package com.cylebex.bridge;

final class Attachment 
{
	String fileName,contentType;
	byte content [];
	int length;
	public String description;

	
	
}
