/*
 * Receives incoming chat messages through MessageReceiveInterecptManager and passes them on the UI
 * thread to an IMessageComeReceiver as a MessageEvent with type 3. It registers itself with the
 * manager as soon as it is built. Single messages are wrapped in a one-element list, so the
 * receiver always gets a list.
 */
package com.dortefen.imsg.chatbase.msg;

import com.common.gmacs.parse.message.Message;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.event.MessageEvent;
import com.dortefen.imsg.logic.helper.MessageReceiveInterecptManager;
import com.dortefen.imsg.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessageComeReceiver implements MessageReceiveInterecptManager.IMessageReceiverInterecpt {

    private IMessageComeReceiver receiver;
    public MessageComeReceiver(IMessageComeReceiver receiver){
        this.receiver = receiver;
        // Registration happens in the constructor, so the receiver must be ready before
        // construction.
        MessageReceiveInterecptManager.registerMessageReceiverInterecpt(this);
    }

    @Override
    public void onMessageReceive(Message message, ChatBaseMessage chatBaseMessage) {
        // Single messages are forwarded only when both the raw and the converted form are
        // non-null; the event carries only the converted one.
        if(message!=null && chatBaseMessage!=null){
            final ArrayList<ChatBaseMessage> msgs = new ArrayList<>();
            msgs.add(chatBaseMessage);
            if(receiver!=null){
                // The receiver is read again through the reference when the posted task runs and
                // is skipped if it is gone by then.
                final WeakReference receiverWeakReference = new WeakReference(receiver);
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(receiverWeakReference.get()!=null){
                            ((IMessageComeReceiver)receiverWeakReference.get()).onReceiveMessageEvent(new MessageEvent(msgs, 3));
                        }
                    }
                });

            }
        }

    }

    @Override
    public void onMessageReceive(List<Message> messages, final ArrayList<ChatBaseMessage> chatBaseMessages) {
        if(receiver!=null){
            final WeakReference receiverWeakReference = new WeakReference(receiver);
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(receiverWeakReference.get()!=null){
                        ((IMessageComeReceiver)receiverWeakReference.get()).onReceiveMessageEvent(new MessageEvent(chatBaseMessages, 3));
                    }

                }
            });

        }
    }
}
