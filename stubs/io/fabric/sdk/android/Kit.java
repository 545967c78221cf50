// Stand-in for Fabric's Kit, written for this project: a kit Fabric.with accepts.
package io.fabric.sdk.android;

public abstract class Kit {
}
