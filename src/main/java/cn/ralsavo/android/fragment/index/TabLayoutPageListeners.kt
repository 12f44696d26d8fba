package cn.ralsavo.android.fragment.index

import com.kwad.sdk.api.KsContentPage

// Page listeners of the Kuaishou feed tabs of the home page (models 326, 325 and 324). The home page acts on none
// of the feed's page events, so they only mark the tab they belong to.

/** Feed tab of model 326. */
class TabLayoutPageListener2 : KsContentPage.PageListener

/** Feed tab of model 325. */
class TabLayoutPageListener3 : KsContentPage.PageListener

/** Feed tab of model 324. */
class TabLayoutPageListener4 : KsContentPage.PageListener
