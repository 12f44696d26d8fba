// Stand-in for the DJX SDK's drama as its service returns it.
package com.bytedance.sdk.djx.model;

public class DJXDrama extends Drama {
}
