package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import client.ClientHolder;
import command.AppBindCommand;
import command.DispatchCommand;
import command.DispatchEnvCommand;
import command.ForwardCommand;
import command.ForwardResultCommand;
import command.MessageCommand;
import command.NotificationArrivedCommand;
import command.NotifyArrivedCommand;
import command.NotifyGuideCommand;
import command.TagResultCommand;
import command.UndoMessageCommand;
import core.PushCommand;
import push.task.CommandTask;
import pushlistener.NotifyGuideListener;

/**
 * Receives "com.vivo.pushclient.action.RECEIVE" from vivo's push service. The int extra "type" is
 * the CommandTask type; the other extras are the command's fields. The task runs with this receiver
 * as its listener, and its result code answers an ordered broadcast.
 */
public abstract class VivoPushReceiver extends BroadcastReceiver implements NotifyGuideListener {
    /**
     * Indexed by the "type" extra, so the order must match CommandTask's types. Several types
     * share one class.
     */
    private static final Class<?>[] COMMANDS = {TagResultCommand.class, AppBindCommand.class,
            UndoMessageCommand.class, NotifyArrivedCommand.class, NotifyArrivedCommand.class, AppBindCommand.class,
            PushCommand.class, TagResultCommand.class, DispatchEnvCommand.class, DispatchCommand.class,
            ForwardCommand.class, MessageCommand.class, NotificationArrivedCommand.class, NotifyArrivedCommand.class,
            NotifyGuideCommand.class};

    @Override
    public void onReceive(Context context, Intent intent) {
        // The holder is set up first because command tasks take their context from it.
        ClientHolder.holder.init(context);
        int type = intent.getIntExtra("type", -1);
        // A missing, negative or too large type falls back to ForwardResultCommand but keeps the
        // raw type.
        Class<?> commandClass = type >= 0 && type < COMMANDS.length ? COMMANDS[type] : ForwardResultCommand.class;
        CommandTask task = new CommandTask((PushCommand) PushCommand.read(commandClass, intent.getExtras()), type);
        // Set before run so the task's callbacks reach this receiver.
        task.listener = this;
        task.run();
        // A result code only reaches the sender of an ordered broadcast.
        if (isOrderedBroadcast()) {
            setResultCode(task.resultCode);
        }
    }
}
