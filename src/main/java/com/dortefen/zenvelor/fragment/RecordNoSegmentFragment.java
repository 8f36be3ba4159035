package com.dortefen.zenvelor.fragment;

/**
 * The "noSegment" recording page: one continuous recording of segmentTime seconds
 * (RecordConfigBean gives such a config a single segment), composed and returned like the
 * segmented one.
 */
public class RecordNoSegmentFragment extends RecordSegmentFragment {
}
