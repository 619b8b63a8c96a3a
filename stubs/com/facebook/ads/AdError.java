// Stand-in for the Facebook Audience Network SDK's AdError: the stand-in ad never fails.
package com.facebook.ads;

/**
 * Lacks the SDK's getErrorCode and getErrorMessage.
 */
public class AdError {
}
