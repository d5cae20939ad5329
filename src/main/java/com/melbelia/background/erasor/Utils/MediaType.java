/*
 * Kind passed along with compressed bytes; IMAGE is its only value.
 */
package com.melbelia.background.erasor.Utils;

public enum MediaType {
    IMAGE
}
