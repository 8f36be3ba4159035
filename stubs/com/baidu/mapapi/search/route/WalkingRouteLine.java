// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: one walking route
// with its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteLine {
    private int duration;
    private final List<WalkingStep> steps = new ArrayList<>();

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private RouteNode entrance;
        private String instructions;

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
