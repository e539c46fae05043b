// Stand-in for the lite-http client library, which no registry serves: the answer's body as text.
package com.litesuits.http.response;

public class Response {
	private String body;

	public Response(String body) {
		this.body = body;
	}

	public String getString() {
		return body;
	}
}
