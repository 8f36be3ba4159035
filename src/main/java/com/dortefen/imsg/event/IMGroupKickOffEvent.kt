/*
 * Holds one KickedOutOfGroupCommand as a mutable event payload.
 */
package com.dortefen.imsg.event

import com.common.gmacs.parse.command.KickedOutOfGroupCommand

class IMGroupKickOffEvent(var command: KickedOutOfGroupCommand)
