// Stand-in for Play services' LocationRequest (com.google.android.gms.location): the type only.
package com.google.android.gms.location;

public class LocationRequest {
}
