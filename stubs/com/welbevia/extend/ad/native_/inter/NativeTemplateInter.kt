// Stand-in for the maker's TogetherAd-style ad framework (com.welbevia): no ad network answers, every request ends in the failure callbacks.
package com.welbevia.extend.ad.native_.inter

import com.welbevia.ads.core.custom.native_.BaseNativeTemplate

class NativeTemplateInter(onClose: (String) -> Unit) : BaseNativeTemplate(onClose)
