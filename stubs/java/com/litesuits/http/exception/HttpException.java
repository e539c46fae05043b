// Stand-in for the lite-http client library, which no registry serves: the error of a request
// that got no answer.
package com.litesuits.http.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
