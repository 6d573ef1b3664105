/*
 * Stand-in for the crash reporter's kit, handed to Fabric.with: a plain placeholder.
 */
package com.crashlytics.android;

public class Crashlytics {
}
