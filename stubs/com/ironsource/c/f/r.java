// Stand-in for the ironSource SDK's rewarded video listener (not the real one).
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;
import com.ironsource.c.e.k;

public interface r {
    // Availability changed
    void b(boolean available);

    // Opened
    void c();

    // Rewarded
    void a(k placement);

    // Clicked
    void b(k placement);

    // Closed
    void d();

    // Show failed
    void d(b_2 error);
}
