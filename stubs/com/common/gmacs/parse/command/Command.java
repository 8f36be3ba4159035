// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a command pushed by the server.
package com.common.gmacs.parse.command;

public class Command {
}
