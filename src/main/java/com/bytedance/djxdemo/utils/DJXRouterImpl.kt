package com.bytedance.djxdemo.utils

import com.bytedance.sdk.djx.IDJXRouter

/**
 * Router handed to the SDK configs; the app opens its drama pages itself, so nothing is routed here.
 */
class DJXRouterImpl : IDJXRouter
