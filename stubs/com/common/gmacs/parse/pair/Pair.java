// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a user or group key (id, source).
package com.common.gmacs.parse.pair;

public class Pair {
    public String first;
    public int second;

    public Pair(String first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) return false;
        Pair p = (Pair) o;
        return second == p.second && (first == null ? p.first == null : first.equals(p.first));
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + second;
    }

    @Override
    public String toString() {
        return first + ":" + second;
    }
}
