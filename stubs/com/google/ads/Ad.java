/* Stand-in for the ad service's SDK (not the real one): an ad that the app can load. */
package com.google.ads;

public interface Ad {
}
