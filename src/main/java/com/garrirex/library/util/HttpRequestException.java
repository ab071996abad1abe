/*
 * The checked exception HttpRequestException.request throws, with the URL in the message and the
 * IOException as cause.
 */
package com.garrirex.library.util;

/**
 * A web request that failed.
 */
public class HttpRequestException extends Exception {

	public HttpRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
