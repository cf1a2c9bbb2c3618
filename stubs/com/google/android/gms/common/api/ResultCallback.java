// Stand-in for the Play services result callback (not the real one).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
