// Part of the stand-in for Crashlytics (com.crashlytics.android), which no registry here serves (see README).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry here serves: a kit that
 * collects and reports nothing.
 */
public class Crashlytics extends Kit<Void> {
}
