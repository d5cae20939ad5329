// Stand-in for the ad service's AdError; this stand-in never fails, so none is made.
package com.facebook.ads;

public class AdError {
}
