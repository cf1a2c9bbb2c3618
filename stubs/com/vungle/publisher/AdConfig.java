// Stand-in for the Vungle SDK's ad config (not the real one): the play options, all defaults here.
package com.vungle.publisher;

public class AdConfig {
}
