// Part of the stand-in for Fabric (io.fabric.sdk.android), which no registry here serves (see README).
package io.fabric.sdk.android;

/**
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry here serves: the base of the kits
 * handed to Fabric.with. It carries nothing.
 */
public abstract class Kit<Result> {
}
