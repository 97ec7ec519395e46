// Stand-in for the Facebook SDK's session states that the app reads.
package com.facebook;

public enum SessionState {
    CREATED, CREATED_TOKEN_LOADED, OPENED
}
