// Stand-in for the Facebook SDK's HttpMethod: the method of a Graph API request.
package com.facebook;

public enum HttpMethod {
    DELETE
}
