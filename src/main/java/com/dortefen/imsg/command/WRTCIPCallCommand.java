package com.dortefen.imsg.command;

import org.json.JSONObject;

/**
 * Free (IP) call command ("FREECALL"): a call made outside the app, reported with its duration and
 * final state so it can be recorded in the talk.
 */
public class WRTCIPCallCommand extends WRTCCallCommand {

    public int duration;     // 通话时长，秒
    public int msg_status;   // 通话的最终状态

    WRTCIPCallCommand() {
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (data != null) {
            this.duration = data.optInt("duration");
            this.msg_status = data.optInt("msg_status");
        }
    }

    @Override
    public String toString() {
        return "IPCallCommand{" + super.toString() + ", duration=" + duration + ", msg_status=" + msg_status + '}';
    }
}
