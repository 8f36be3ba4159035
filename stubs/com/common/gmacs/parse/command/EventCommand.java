// Stand-in for the IM client SDK (com.common.gmacs), which is not served: an event sent from one user to another.
package com.common.gmacs.parse.command;

public class EventCommand extends Command {
    public String userId;
    public int userSource;
    public String eventType;
    public String eventInfo;
    public boolean needOfflinePush;
}
