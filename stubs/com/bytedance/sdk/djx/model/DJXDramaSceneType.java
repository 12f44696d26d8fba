// Stand-in for the DJX SDK's drama scene types.
package com.bytedance.sdk.djx.model;

public enum DJXDramaSceneType { SCENE_DRAMA_COLLECTION }
