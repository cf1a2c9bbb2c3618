// Stand-in for the ironSource SDK's error (not the real one): a code and a message.
package com.ironsource.c.d;

public class b_2 {

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
