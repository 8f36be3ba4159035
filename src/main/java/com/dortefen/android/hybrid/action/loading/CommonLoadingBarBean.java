/*
 * Carries the loadingbar action's progress type and show/hide command from the parser to
 * CommonLoadingBarCtrl.
 */
package com.dortefen.android.hybrid.action.loading;

import com.dortefen.android.web.parse.ActionBean;

/**
 * <pre>
 *  {
 "action"： "loadingbar",
 "type"： "1",
 "cmd"： "show"
 }
 *      </pre>
 */

public class CommonLoadingBarBean extends ActionBean {

    /**
     * Stays NONE unless the parser saw cmd "show" or "hide"; the controller ignores beans left at
     * NONE.
     */
    private Command command = Command.NONE;
    /**
     * A type string such as "1", which selects the progress view the factory builds.
     */
    private String type;

    public enum Command {
        NONE, SHOW, HIDE
    }

    public CommonLoadingBarBean() {
        super("loadingbar");
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    public Command getCommand() {
        return command;
    }

    public String getType() {
        return type;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String help() {
        return null;
    }
}
