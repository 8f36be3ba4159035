package com.dortefen.imsg.map;

/**
 * One row of the bus route list: a whole route (its lines and time) or one of its steps (its
 * instruction and kind).
 */
public class BusLineModel {
    /** The lines of a route ("1路 → 地铁2号线") or the instruction of a step. */
    public String line;
    /** "公交", "地铁" or "步行" for a step. */
    public String type;
    /** The formatted duration of a route. */
    public String time;
}
