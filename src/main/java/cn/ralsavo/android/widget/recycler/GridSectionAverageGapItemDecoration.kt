package cn.ralsavo.android.widget.recycler

/** Equal gaps (dp) in a sectioned grid: the same spacing as GridSectionWrapperDecoration. */
class GridSectionAverageGapItemDecoration(horizontal: Float, vertical: Float, sectionHPadding: Float, sectionVPadding: Float) :
    GridSectionWrapperDecoration(horizontal, vertical, sectionHPadding, sectionVPadding)
