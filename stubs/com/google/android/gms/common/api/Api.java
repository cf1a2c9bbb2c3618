// Stand-in for the Play services API token (not the real one): names an API a client is built for.
package com.google.android.gms.common.api;

public final class Api {
}
