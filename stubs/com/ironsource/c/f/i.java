// Stand-in for the ironSource SDK's interstitial listener (not the real one).
package com.ironsource.c.f;

import com.ironsource.c.d.b_2;

public interface i {
    // Loaded
    void z();

    // Load failed
    void a_(b_2 error);

    // Opened
    void A();

    // Show succeeded
    void C();

    // Show failed
    void c(b_2 error);

    // Clicked
    void D();

    // Closed
    void B();
}
