/*
 * Checked exception that carries an integer code alongside the message and cause, read back
 * through getCode.
 */
package com.ralnomex.corporate.repositories.items.exceptions;

public class RepositoryException extends Exception
{
	private int code;

	public int getCode()
	{
		return code;
	}

	public RepositoryException(int code, String message, Throwable cause)
	{
		super(message, cause);

		this.code = code;
	}
}
