// Stand-in of the ad service's SDK (not the real one): only what the app calls.
package com.facebook.ads;

public interface Ad {
}
