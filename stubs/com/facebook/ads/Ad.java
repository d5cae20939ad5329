// Stand-in for the ad service's Ad: the ad handed back to listeners.
package com.facebook.ads;

public interface Ad {
}
