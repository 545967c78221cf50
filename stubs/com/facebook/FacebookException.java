// Stand-in for the Facebook SDK's FacebookException, written for this project.
package com.facebook;

/**
 * Only a no-argument constructor; the SDK's class also takes messages and causes.
 */
public class FacebookException extends RuntimeException {
}
