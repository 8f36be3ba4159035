/*
 * Fans incoming messages out to registered interceptors. Listeners are held through weak
 * references in a static Vector, so registering one does not keep it alive. Each interecpt call
 * converts the message once with MessageConvert and then calls every live listener with both the
 * raw and the converted form, pruning cleared references along the way. All access synchronizes on
 * the vector. Dispatch, registration and unregistration therefore exclude one another, and
 * callbacks run while that lock is held.
 */
package com.dortefen.imsg.logic.helper;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.logic.convert.MessageConvert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 消息接收拦截管理器
 * 将收到的消息转换为ChatBaseMessage后分发给已注册的拦截器
 */
public class MessageReceiveInterecptManager {
    /**
     * Iteration follows insertion order, so listeners are called in the order they registered.
     */
    private static Vector<WeakReference<IMessageReceiverInterecpt>> messageReceivers = new Vector<>();

    /**
     * Listeners get both the SDK message and its converted ChatBaseMessage, in a single form and a
     * batch form.
     */
    public interface IMessageReceiverInterecpt {
        void onMessageReceive(Message message, ChatBaseMessage msg);

        void onMessageReceive(List<Message> messages, ArrayList<ChatBaseMessage> msgs);
    }

    public static void interecpt(Message message) {
        synchronized (messageReceivers) {
            // The conversion happens once per call inside the lock, even when no listener is
            // registered, and every listener receives the same converted object.
            ChatBaseMessage baseMsg = MessageConvert.convertMsg(message);
            Iterator<WeakReference<IMessageReceiverInterecpt>> iterator = messageReceivers.iterator();
            while (iterator.hasNext()) {
                IMessageReceiverInterecpt receiveInterecpt = iterator.next().get();
                if (receiveInterecpt == null) {
                    // Removing through the iterator is what allows a cleared reference to be
                    // dropped during this loop without breaking iteration.
                    iterator.remove();
                } else {
                    receiveInterecpt.onMessageReceive(message, baseMsg);
                }
            }
        }
    }

    public static void interecpt(List<Message> messages) {
        synchronized (messageReceivers) {
            // The converted list is shared by all listeners, so a change one listener makes is
            // visible to the ones called after it.
            ArrayList<ChatBaseMessage> msgs = MessageConvert.convertMsgs(messages);
            Iterator<WeakReference<IMessageReceiverInterecpt>> iterator = messageReceivers.iterator();
            while (iterator.hasNext()) {
                IMessageReceiverInterecpt receiveInterecpt = iterator.next().get();
                if (receiveInterecpt == null) {
                    iterator.remove();
                } else {
                    receiveInterecpt.onMessageReceive(messages, msgs);
                }
            }
        }
    }

    /**
     * A null listener is ignored. Registering the same instance twice adds it only once.
     */
    public static void registerMessageReceiverInterecpt(IMessageReceiverInterecpt messageReceiverIntercept) {
        if (messageReceiverIntercept == null) {
            return;
        }
        synchronized (messageReceivers) {
            boolean existed = false;
            for (WeakReference<IMessageReceiverInterecpt> updateEvent : messageReceivers) {
                IMessageReceiverInterecpt temp = updateEvent.get();
                // Matching is by identity rather than equals, so two distinct but equal listeners
                // are both kept.
                if (temp != null && temp == messageReceiverIntercept) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                messageReceivers.add(new WeakReference<IMessageReceiverInterecpt>(messageReceiverIntercept));
            }
        }
    }

    public static void unRegisterMessageReceiverInterecpt(IMessageReceiverInterecpt messageReceiverIntercept) {
        if (messageReceiverIntercept == null) {
            return;
        }
        synchronized (messageReceivers) {
            // The candidate is cleared again on every non-matching entry, so after the loop it
            // holds a reference only if the listener was found.
            WeakReference<IMessageReceiverInterecpt> existedWeakRef = null;
            for (WeakReference<IMessageReceiverInterecpt> updateEvent : messageReceivers) {
                existedWeakRef = updateEvent;
                IMessageReceiverInterecpt temp = updateEvent.get();
                if (temp != null && temp == messageReceiverIntercept) {
                    break;
                } else {
                    existedWeakRef = null;
                }
            }
            if (existedWeakRef != null) {
                // WeakReference does not override equals, so this removes exactly the matched
                // reference object and leaves any other entry alone.
                messageReceivers.remove(existedWeakRef);
            }
        }
    }
}
