/*
 * Three separate, member-less implementations of KsContentPage.PageListener, one type per tab.
 */
package cn.ralsavo.android.fragment.index

import com.kwad.sdk.api.KsContentPage

/** Page listeners of the Kuaishou feed tabs (ids 326, 325, 324); they take no action on page events. */
class TabLayoutPageListener2 : KsContentPage.PageListener

class TabLayoutPageListener3 : KsContentPage.PageListener

class TabLayoutPageListener4 : KsContentPage.PageListener
