package com.dortefen.imsg.map;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import java.util.List;

/**
 * Helpers of the route screen.
 */
public class MapUtils {

    /** The user's city, where transit routes are searched. */
    public static String getCity() {
        return PublicPreferencesUtils.getCityName();
    }

    /**
     * Minutes as text, e.g. 75 → "1小时15分钟", 12 → "12分钟"; empty for no time.
     */
    public static String timeFormatter(int minutes) {
        if (minutes <= 0) {
            return "";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "分钟";
        }
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /** The list row of a whole route: the bus and subway lines it takes, and its time. */
    public static BusLineModel getBusLineModel(TransitRouteLine routeLine) {
        BusLineModel model = new BusLineModel();
        StringBuilder lines = new StringBuilder();
        List<TransitRouteLine.TransitStep> steps = routeLine.getAllStep();
        if (steps != null) {
            for (TransitRouteLine.TransitStep step : steps) {
                if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    continue;
                }
                if (lines.length() > 0) {
                    lines.append(" → ");
                }
                lines.append(step.getInstructions());
            }
        }
        model.line = lines.toString();
        model.time = timeFormatter(routeLine.getDuration() / 60);
        return model;
    }
}
