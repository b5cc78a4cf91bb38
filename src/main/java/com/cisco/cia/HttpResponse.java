package com.cisco.cia;

//Response of a token request; the tasks keep the code and body in their own fields
public class HttpResponse {
}
