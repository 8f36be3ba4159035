package com.zenvelor.videocache.downloadJson;

/**
 * One cached byte range [start, end) of a cache file. An empty element (start == end) contains no
 * offset.
 */
public class DownloadElement {

    public long start;
    public long end;

    public DownloadElement() {
    }

    public DownloadElement(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public boolean contains(long offset) {
        return offset >= start && offset < end;
    }

    /** Whether the range goes up to the end of a source of the given length. */
    public boolean reachesEnd(long sourceLength) {
        return sourceLength > 0 && end >= sourceLength;
    }

    public void copyFrom(DownloadElement other) {
        if (other == null) {
            start = 0;
            end = 0;
        } else {
            start = other.start;
            end = other.end;
        }
    }

    @Override
    public String toString() {
        return "[" + start + ", " + end + ")";
    }
}
