/*
 * Carries one command result and a kind number. When run, it calls the matching method of the
 * CommandTask's listener with the task's context. arg is cast to the type that kind implies, so
 * whoever creates it must pair each kind with the right command class.
 */
package common;

import command.AppBindCommand;
import command.DispatchCommand;
import command.ForwardCommand;
import command.ForwardResultCommand;
import entity.SkipInfo;
import push.task.CommandTask;
import pushlistener.NotifyGuideListener;

/**
 * Hands a command's result to the task's listener: kind 8 forward result, 9 unbind, 10 click,
 * 11 dispatch, 12 forward.
 */
public class PostTask implements Runnable {
    private final CommandTask host;
    private final int kind;
    private final Object arg;

    public PostTask(CommandTask host, int kind, Object arg) {
        this.host = host;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        NotifyGuideListener listener = host.listener;
        // Without a listener the result is dropped silently.
        if (listener == null) {
            return;
        }
        switch (kind) {
            case 8:
                listener.onForwardResult(host.context, (ForwardResultCommand) arg);
                break;
            case 9:
                // Only the bind command's result code reaches onUnBind.
                listener.onUnBind(host.context, ((AppBindCommand) arg).resultCode);
                break;
            case 10:
                listener.onNotificationMessageClicked(host.context, (SkipInfo) arg);
                break;
            case 11:
                listener.onDispatch(host.context, (DispatchCommand) arg);
                break;
            // Every kind other than 8 to 11 lands here, so kind 12 and any unknown kind are all
            // delivered as a forward, with arg cast to ForwardCommand.
            default:
                listener.onForward(host.context, (ForwardCommand) arg);
                break;
        }
    }
}
