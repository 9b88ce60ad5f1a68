package com.elvotia.webservices;

/**
 * Body of the web service's reply to a send-me-a-doctor request.
 */
public class ResponseString
{
	private String message;

	public String getMessage() {
		return message;
	}
}
