// Stand-in for the lite-http client library, which no registry serves: the type of the headers
// passed to onSuccess (the callers read none, so none are passed).
package com.litesuits.http.data;

/**
 * Empty; lite-http's pair holds a name and a value.
 */
public class NameValuePair {
}
