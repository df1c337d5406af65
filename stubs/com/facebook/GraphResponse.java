// Stand-in for the Facebook SDK's GraphResponse: the answer handed to a Graph API request's callback.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
