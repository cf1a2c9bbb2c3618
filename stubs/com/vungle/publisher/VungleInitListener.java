// Stand-in for the Vungle SDK's init listener (not the real one).
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
