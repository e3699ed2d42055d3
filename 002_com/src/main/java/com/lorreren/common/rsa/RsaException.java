/*
 * Checked exception for RSA failures, carrying a default or caller-given message.
 */
package com.lorreren.common.rsa;

public final class RsaException extends Exception
{
	public RsaException()
	{
		super("RSA error");
	}

	public RsaException(String e)
	{
		super(e);
	}
}
