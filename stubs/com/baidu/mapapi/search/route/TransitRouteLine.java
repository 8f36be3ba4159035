// Stand-in for the Baidu map SDK (com.baidu.mapapi), which is not served: one bus/subway route
// with its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    private int duration;
    private final List<TransitStep> steps = new ArrayList<>();

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private RouteNode entrance;
        private String instructions;
        private TransitRouteStepType stepType;

        public RouteNode getEntrance() {
            return entrance;
        }

        public String getInstructions() {
            return instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }
    }
}
