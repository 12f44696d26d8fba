// Stand-in for the DJX SDK's privacy controller (the app subclasses it; the stand-in reads no device data).
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController {
}
