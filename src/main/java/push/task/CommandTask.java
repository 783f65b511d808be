/*
 * Carries out one push command, chosen by the integer type fixed at construction: doTask switches
 * on it, casts the PushCommand to the subclass that type expects, and handles undo of a shown
 * notification, bind and unbind results, tag and alias set or delete results, dispatch settings,
 * forwarding, pass-through messages, notification arrival and notification clicks. Most branches
 * send a report through PushManager, then hand follow-up work to TaskScheduler.submit or
 * TaskScheduler.handler as a PostTask, TagSetTask, TagDelTask, NotifyTask or MapSender built with
 * this task. Tag results are kept in LocalStorage prefs under APP_TAGS, and the alias under
 * APP_ALIAS alongside PushManager.alias. Type 13 picks type 4 or type 3 by a receive-action
 * permission and runs a nested CommandTask of that type at once, on the same thread. The inherited
 * context, listener and resultCode fields are what the branches share; only type 11 writes
 * resultCode.
 */
package push.task;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import util.KeyProvider;
import util.PushLog;
import util.NotifyHelper;
import util.SettingsStore;
import app.media.ContextHelper;
import util.PrefsEditorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import model.LocalStorage;

import app.fonts.MapSender;

import core.PushManager;
import core.TaskScheduler;
import core.PushCommand;

import org.json.JSONException;
import org.json.JSONObject;

import common.PostTask;

import command.AppBindCommand;
import command.DispatchCommand;
import command.DispatchEnvCommand;
import command.ForwardCommand;
import command.ForwardResultCommand;
import command.MessageCommand;
import command.NotifyArrivedCommand;
import command.NotificationArrivedCommand;
import command.NotifyGuideCommand;
import command.ReceiptCommand;
import command.StatReport;
import command.TagResultCommand;
import command.UndoMessageCommand;

import entity.MessageItem;
import entity.NotifyItem;
import entity.SkipInfo;

import client.ClientHolder;

import permission.PermissionUtil;

/**
 * 通用的TASK类，依靠PushCommand子类进行任务的完成；
 */
public final class CommandTask extends PushTask {
    /**
     * Selects the branch of doTask and so the PushCommand subclass the command must be; a
     * mismatched pair fails with ClassCastException at the cast. Values 0 to 14 have their own
     * cases, and any other value falls to default, which expects a ForwardResultCommand.
     */
    public final int type;
    /**
     * resultCode starts at 0 and keeps that value for every type except 11, which sets 0, 2807 or
     * 1021.
     */
    public CommandTask(PushCommand command, int type) {
        super(command);
        this.type = type;
        this.resultCode = 0;
    }

    @Override
    public final void doTask(PushCommand command) {
        // No case checks the command's class before casting, so the code that builds this task
        // must pair each type with the matching command subclass.
        switch (type) {
            case 2:
                UndoMessageCommand undomsg = (UndoMessageCommand) command;
                // The undo id is verified as its decimal string, so undo id 42 checks the content
                // "42" against undomsg.signature. An undo id of -1 passes null content instead.
                boolean verified = verifyMessage(KeyProvider.getKey(context), undomsg.undoMessageId != -1L ? String.valueOf(undomsg.undoMessageId) : null, undomsg.signature);
                if (!verified) {
                    PushLog.d("OnUndoMsgTask", " vertify msg is error ");
                    // A failed check reports stat 1021 with the message id and, when an app id is
                    // stored, remoteAppId; nothing is cancelled and no undo stat is sent.
                    StatReport statReport = new StatReport(1021L);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("messageID", String.valueOf(undomsg.messageId));
                    String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
                    if (!TextUtils.isEmpty(appId)) params.put("remoteAppId", appId);
                    statReport.params = params;
                    PushManager.getInstance().report(statReport);
                } else {
                    long set = undomsg.undoMessageId;
                    // Reads the id stored under com.vivo.push.notify_key, defaulting to -1 when
                    // none is stored, and compares it with the undo id.
                    long get = SettingsStore.getInstance().getLong("com.vivo.push.notify_key", -1L);
                    boolean show;
                    // Only an exact id match can cancel anything. show ends true only when a
                    // cancel of notification id 20000000 was actually issued, which also needs
                    // NotifyHelper.manager to be non-null after initManager.
                    if (get == set) {
                        PushLog.d("NotifyManager", "undo showed message ".concat(String.valueOf(set)));
                        PushLog.toast(context, "回收已展示的通知： ".concat(String.valueOf(set)));
                        NotifyHelper.initManager(context);
                        NotificationManager notifyManager = NotifyHelper.manager;
                        if (notifyManager != null) {
                            notifyManager.cancel(20000000);
                            show = true;
                        } else {
                            show = false;
                        }
                    } else {
                        PushLog.d("NotifyManager", "current showing message id " + get + " not match " + set);
                        PushLog.toast(context, "与已展示的通知" + get +
                                 "与待回收的通知" + set +"不匹配");
                        show = false;
                    }
                    PushLog.d("OnUndoMsgTask", "undo message " + undomsg.undoMessageId + ", " + show);
                    // Success reports stat 1031 through NotifyHelper.reportStat, keyed by the undo
                    // id; a mismatch or a missing manager only logs and shows an error toast.
                    if (show){
                        PushLog.toastInfo(context, "回收client通知成功, 上报埋点 1031, messageId = " + undomsg.undoMessageId);
                        NotifyHelper.reportStat(undomsg.undoMessageId, 1031L);
                    } else {
                        PushLog.d("OnUndoMsgTask", "undo message fail，messageId = " + undomsg.undoMessageId);
                        PushLog.toastError(context, "回收client通知失败，messageId = " + undomsg.undoMessageId);
                    }
                }
                break;
            case 1:
                // The unbind result is reported to PushManager first, then a PostTask of kind 9
                // carrying the same command is queued for the follow-up work.
                AppBindCommand appBindResult = (AppBindCommand) command;
                PushLog.i("OnUnBindTask", "doTask,解订阅APP结果 = " + appBindResult.resultCode + " clientToken= " + appBindResult.clientToken);

                PushManager.getInstance().reportUnBind(appBindResult.packageName, appBindResult.resultCode);
                TaskScheduler.submit(new PostTask(this, 9, appBindResult));
                break;
            case 0:
                TagResultCommand tagResult = (TagResultCommand) command;
                final List<String> succTags = tagResult.successList;
                final List<String> failTags = tagResult.failList;
                // Results come back prefixed: entries starting "ali/" are aliases and entries
                // starting "tag/" are tags, and any other string is dropped. For example,
                // successList ["tag/news", "ali/u1", "x"] gives succ ["news"] and succAli ["u1"].
                ArrayList<String> succ = new ArrayList<>();
                ArrayList<String> succAli = new ArrayList<>();
                ArrayList<String> fail = new ArrayList<>();
                ArrayList<String> failAli = new ArrayList<>();
                final int errcode = tagResult.resultCode;
                PushLog.i("OnSetTagsTask", "doTask,订阅成功的标签 = " + succTags + " 订阅失败的= " + failTags + " 错误码= " + errcode);
                // The request id handed on to TagSetTask is read from the command's packageName
                // field.
                final String requestId = tagResult.packageName;
                // A null success or fail list is treated like an empty one.
                if (succTags != null) {
                    for (String tag : succTags) {
                        if (tag.startsWith("ali/")) {
                            succAli.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            succ.add(tag.replace("tag/", ""));
                        }
                    }
                }
                if (failTags != null) {
                    for (String tag : failTags) {
                        if (tag.startsWith("ali/")) {
                            failAli.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            fail.add(tag.replace("tag/", ""));
                        }
                    }
                }

                // The tag part and the alias part run independently. A result holding both kinds
                // reports reportTagResult twice and queues two TagSetTasks, one of kind
                // TAGSETTASKTYPE_TAG and one of kind TAGSETTASKTYPE_ALI.
                if (succ.size() > 0 || fail.size() > 0) {

                    PushLog.i("OnSetTagsTask", "doTask1,订阅成功的标签 = " + succ + " 订阅失败的标签= " + fail + " 错误码= " + errcode);

                    if (succ.size() > 0) {
                        PushManager.getInstance();
                        // saved tags are kept as a JSON object of tag -> subscribe time
                        try {
                            if (succ.size() > 0) {
                                // Merges into what is already stored, so re-subscribing a tag
                                // overwrites its time. Stored {"news":1000} plus succ
                                // ["news","sport"] at time T becomes {"news":T,"sport":T}.
                                String savedTags = ((LocalStorage) ClientHolder.holder.get()).prefs.getString("APP_TAGS", null);
                                JSONObject tagsJson;
                                if (TextUtils.isEmpty(savedTags)) {
                                    tagsJson = new JSONObject();
                                } else {
                                    tagsJson = new JSONObject(savedTags);
                                }
                                for (String tag : succ) {
                                    tagsJson.put(tag, System.currentTimeMillis());
                                }
                                String tagsValue = tagsJson.toString();
                                if (TextUtils.isEmpty(tagsValue)) {
                                    ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_TAGS");
                                } else {
                                    ((LocalStorage) ClientHolder.holder.get()).prefs.putString("APP_TAGS", tagsValue);
                                }
                            }
                        } catch (JSONException e) {
                            // Stored text that is not valid JSON makes the whole APP_TAGS entry be
                            // removed, including the new successes, instead of merged.
                            e.printStackTrace();
                            ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_TAGS");
                        }
                    }
                    // Reported with the command's error code whether or not anything succeeded;
                    // failed tags are never written to storage and only reach TagSetTask.
                    PushManager.getInstance().reportTagResult(tagResult.packageName, errcode);

                    TaskScheduler.submit(new TagSetTask(this, errcode, succ, fail, requestId, TAGSETTASKTYPE_TAG));
                }
                if (succAli.size() > 0 || failAli.size() > 0) {

                    PushLog.i("OnSetTagsTask", "doTask1,订阅成功的别名 = " + succAli + " 订阅失败的别名= " + failAli + " 错误码= " + errcode);

                    if (succAli.size() > 0) {
                        // Only the first successful alias is kept, both in PushManager.alias and
                        // in APP_ALIAS. With succAli ["a","b"] the stored alias is "a", and "b"
                        // only reaches TagSetTask.
                        String alias = PushManager.getInstance().alias = succAli.get(0);
                        ((LocalStorage) ClientHolder.holder.get()).prefs.putString("APP_ALIAS", alias);
                    }
                    PushManager.getInstance().reportTagResult(tagResult.packageName, errcode);

                    TaskScheduler.submit(new TagSetTask(this, errcode, succAli, failAli, requestId, TAGSETTASKTYPE_ALI));
                }
                break;
            case 7:
                // Deletion results are parsed with the same "ali/" and "tag/" prefixes as type 0
                // and routed to TagDelTask instead of TagSetTask.
                TagResultCommand tagdelResult = (TagResultCommand) command;
                final List<String> succDelTags = tagdelResult.successList;
                final List<String> failDelTags = tagdelResult.failList;
                ArrayList<String> sTag = new ArrayList<>();
                ArrayList<String> sAli = new ArrayList<>();
                ArrayList<String> fTag = new ArrayList<>();
                ArrayList<String> fAli = new ArrayList<>();
                final int errorCode = tagdelResult.resultCode;
                PushLog.i("OnDelTagsTask", "doTask,删除成功的标签 = " + succDelTags + " 删除失败的= " + failDelTags + " 错误码= " + errorCode);
                final String rqId = tagdelResult.packageName;
                if (succDelTags != null) {
                    for (String tag : succDelTags) {
                        if (tag.startsWith("ali/")) {
                            sAli.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            sTag.add(tag.replace("tag/", ""));
                        }
                    }
                }
                if (failDelTags != null) {
                    for (String tag : failDelTags) {
                        if (tag.startsWith("ali/")) {
                            fAli.add(tag.replace("ali/", ""));
                        } else if (tag.startsWith("tag/")) {
                            fTag.add(tag.replace("tag/", ""));
                        }
                    }
                }

                if (sTag.size() > 0 || fTag.size() > 0) {

                    PushLog.i("OnDelTagsTask", "doTask1,删除成功的标签 = " + sTag + " 删除失败的标签= " + fTag + " 错误码= " + errorCode);

                    if (sTag.size() > 0) {
                        PushManager.getInstance();
                        try {
                            if (sTag.size() > 0) {
                                String savedTags = ((LocalStorage) ClientHolder.holder.get()).prefs.getString("APP_TAGS", null);
                                JSONObject tagsJson;
                                if (TextUtils.isEmpty(savedTags)) {
                                    tagsJson = new JSONObject();
                                } else {
                                    tagsJson = new JSONObject(savedTags);
                                }
                                for (String tag : sTag) {
                                    // Removing a tag that is not stored changes nothing. An object
                                    // left empty serializes as "{}", so APP_TAGS is rewritten with
                                    // "{}" rather than removed.
                                    tagsJson.remove(tag);
                                }
                                String tagsValue = tagsJson.toString();
                                if (TextUtils.isEmpty(tagsValue)) {
                                    ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_TAGS");
                                } else {
                                    ((LocalStorage) ClientHolder.holder.get()).prefs.putString("APP_TAGS", tagsValue);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_TAGS");
                        }
                    }
                    PushManager.getInstance().reportTagResult(tagdelResult.packageName, errorCode);

                    TaskScheduler.submit(new TagDelTask(this, errorCode, sTag, fTag, rqId, TAGSETTASKTYPE_TAG));
                }
                if (sAli.size() > 0 || fAli.size() > 0) {

                    PushLog.i("OnDelTagsTask", "doTask1,删除成功的别名 = " + sAli + " 删除失败的别名= " + fAli + " 错误码= " + errorCode);

                    if (sAli.size() > 0) {
                        PushManager manager = PushManager.getInstance();
                        // The stored alias is cleared only when one of the deleted aliases equals
                        // the current PushManager.alias; deleting any other alias leaves APP_ALIAS
                        // untouched.
                        if (sAli.contains(manager.alias)) {
                            manager.alias = null;
                            ((LocalStorage) ClientHolder.holder.get()).prefs.remove("APP_ALIAS");
                        }
                    }
                    PushManager.getInstance().reportTagResult(tagdelResult.packageName, errorCode);

                    TaskScheduler.submit(new TagDelTask(this, errorCode, sAli, fAli, rqId, TAGSETTASKTYPE_ALI));
                }
                break;
            case 8:
                DispatchEnvCommand dispatchCommand = (DispatchEnvCommand) command;
                int environment = dispatchCommand.environment;
                int area = dispatchCommand.area;
                // Both values are only stored in SettingsStore under key_dispatch_environment and
                // key_dispatch_area; this case does nothing else with them.
                SettingsStore.getInstance().putInt("key_dispatch_environment", environment);
                SettingsStore.getInstance().putInt("key_dispatch_area", area);
                PushLog.d("OnDispatcherReceiveTask", "environment  and area=" + environment + "  ; " + area);
                break;
            case 9:
                DispatchCommand dispatchResultCommand = (DispatchCommand) command;
                // The dispatch result is handed on unchanged as a PostTask of kind 11.
                TaskScheduler.submit(new PostTask(this, 11, dispatchResultCommand));
                break;
            case 10:
                ForwardCommand forwardCommand = (ForwardCommand) command;
                // The forward command is handed on unchanged as a PostTask of kind 12.
                TaskScheduler.submit(new PostTask(this, 12, forwardCommand));
                break;
            default:
                // Reached by every type without its own case, including negative values. Cases
                // written after default still match by value in Java, so 11 to 14 are unaffected
                // by its position.
                ForwardResultCommand forwardResultCommand = (ForwardResultCommand) command;
                TaskScheduler.submit(new PostTask(this, 8, forwardResultCommand));
                break;
            case 11:
                MessageCommand msgReceivedCmd = (MessageCommand) command;
                MessageItem messageItem = msgReceivedCmd.messageItem;
                // The delivery receipt is sent before the signature check and only for state 0, so
                // it also goes out for a message that then fails verification.
                if(messageItem != null && messageItem.state == 0) { //上报送达
                    ReceiptCommand cmd = new ReceiptCommand(String.valueOf(msgReceivedCmd.messageId));
                    PushManager.getInstance().report(cmd);
                }

                // The command signature is checked against the item's own signature; with no item,
                // null content is verified.
                boolean verifyMessage = verifyMessage(KeyProvider.getKey(context), messageItem == null ? null : messageItem.getSignature(), msgReceivedCmd.signature);
                if (verifyMessage) {
                    if (messageItem != null) {
                        // State 1 goes to the expired callback and any other state to
                        // onTransmissionMessage; listener is used without a null check here.
                        if (messageItem.state == 1) {  // 如果消息已过期
                            PushLog.d("OnMessageTask", "tragetType is Expired msg =" + messageItem.messageId);
                            listener.onTransmissionMessageExpired(messageItem);
                        } else {
                            PushLog.d("OnMessageTask", "tragetType is " + messageItem.targetType + " ; messageId is " + messageItem.messageId);
                            listener.onTransmissionMessage(context, messageItem);
                        }
                        // resultCode ends as 0 when the item was delivered to the listener, 2807
                        // when verification passed but the item was null, and 1021 when
                        // verification failed.
                        resultCode = 0;
                    } else {
                        resultCode = 2807;//当前透传参数为空；
                        PushLog.w("OnMessageTask", " message is null");
                    }
                } else resultCode = 1021;//检验失败
                break;
            case 12:
                NotificationArrivedCommand notifyArriveCmd = (NotificationArrivedCommand) command;
                NotifyItem notifyItem;
                // A null command passes the cast unchanged, so the null test still works after it.
                if (notifyArriveCmd == null) {
                    PushLog.w("OnNotificationArrivedTask", "command is null");
                } else {
                    boolean permission = PermissionUtil.checkPermission(context, context.getPackageName(),
                            "com.vivo.pushservice.action.RECEIVE");
                    // Without the pushservice receive permission, arrival ends here with stat 2101
                    // when the item is missing or not marked showOnForeground. With the
                    // permission, or with a showOnForeground item, it goes on to the receipt and
                    // the signature check.
                    if (!permission && ((notifyItem = notifyArriveCmd.notifyItem) == null || !notifyItem.showOnForeground)) {

                        StatReport statReport = new StatReport(2101L);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("messageID", String.valueOf(notifyArriveCmd.messageId));
                        String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
                        if (!TextUtils.isEmpty(appId)) params.put("remoteAppId", appId);
                        statReport.params = params;
                        PushManager.getInstance().report(statReport);

                        PushLog.d("OnNotificationArrivedTask", "PushMessageReceiver " + context.getPackageName() + " isMsgNoShowOnForeground :" + notifyArriveCmd.messageId);
                    } else {
                        // As in type 11, the receipt is sent before verification.
                        ReceiptCommand cmd = new ReceiptCommand(String.valueOf(notifyArriveCmd.messageId));
                        PushManager.getInstance().report(cmd);


                        String vertifyContent;
                        // The signed content is the command's explicit content when present,
                        // otherwise text derived from the notify item by NotifyHelper.getContent,
                        // otherwise null.
                        if (TextUtils.isEmpty(notifyArriveCmd.content)) {
                            NotifyItem item = notifyArriveCmd.notifyItem;
                            vertifyContent = item == null ? null : NotifyHelper.getContent(item);
                        } else {
                            vertifyContent = notifyArriveCmd.content;
                        }

                        boolean notifyVerified = verifyMessage(KeyProvider.getKey(context), vertifyContent, notifyArriveCmd.signature);
                        if (!notifyVerified) {

                            StatReport statReport = new StatReport(1021L);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("messageID", String.valueOf(notifyArriveCmd.messageId));
                            String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
                            if (!TextUtils.isEmpty(appId)) params.put("remoteAppId", appId);
                            statReport.params = params;
                            PushManager.getInstance().report(statReport);

                            PushLog.d("OnNotificationArrivedTask", "vertifyMsg not match =" + notifyArriveCmd.messageId);
                        } else {
                            NotifyItem arrivedItem = notifyArriveCmd.notifyItem;
                            if (arrivedItem != null) {
                                PushLog.d("OnNotificationArrivedTask", "targetType is " + arrivedItem.targetType + " ; target is " + arrivedItem.target);
                                // NotifyTask receives the permission result so it can act on it.
                                // When TaskScheduler.handler is null, nothing is posted and
                                // nothing is logged.
                                NotifyTask notifyTask = new NotifyTask(this, arrivedItem, notifyArriveCmd, permission);
                                Handler handler = TaskScheduler.handler;
                                if (handler != null) {
                                    handler.post(notifyTask);
                                }
                            } else {
                                // A verified arrival with no item is reported with stat 1027 keyed
                                // by the message id.
                                PushLog.w("OnNotificationArrivedTask", "notify is null");
                                PushLog.toastError(context, "通知内容为空，" + notifyArriveCmd.messageId);
                                NotifyHelper.reportStat(notifyArriveCmd.messageId, 1027L);
                            }
                        }
                    }
                }
                break;
            case 13:
                // apps declaring the client receive action handle clicks through the open-client path
                if (PermissionUtil.checkPermission(context, context.getPackageName(), "com.vivo.pushclient.action.RECEIVE")) {
                    // The nested task runs at once on this thread and shares only the listener;
                    // its resultCode starts at 0 and is not copied back to this task.
                    CommandTask openTask = new CommandTask(command, 4);
                    openTask.listener = listener;
                    openTask.doTask(command);
                } else {
                    CommandTask innerTask = new CommandTask(command, 3);
                    innerTask.listener = listener;
                    innerTask.doTask(command);
                }
                break;
            case 4:
                NotifyOpenClientTask(command);
                break;
            case 3:
                NotifyInnerClientTask(command);
                break;

            case 6:
                OnClearCacheTask();
                break;
            case 5:
                AppBindCommand appBindCmd = (AppBindCommand) command;
                String clientToken = appBindCmd.clientToken;
                PushLog.d("OnBindTask", "doTask,订阅APP结果 = " + appBindCmd.resultCode + " clientToken= " + clientToken);
                // The bind result and client token are reported first; the token then goes to a
                // MapSender of kind 9 queued through TaskScheduler.
                PushManager.getInstance().reportBind(appBindCmd.packageName, appBindCmd.resultCode, clientToken);

                TaskScheduler.submit(new MapSender(this, clientToken, appBindCmd, 9));
                break;
            case 14:
                // The dialog result is dropped silently when no listener is set.
                int state = ((NotifyGuideCommand) command).result;
                if (listener != null) {
                    listener.onNotifyGuideDialogResult(state);
                }
                break;

        }
    }

    /**
     * Kind values passed to TagSetTask and TagDelTask so tag results (0) and alias results (1)
     * stay separate.
     */
    private static final int TAGSETTASKTYPE_TAG = 0;
    private static final int TAGSETTASKTYPE_ALI = 1;
    /**
     * Clears every key in the com.vivo.push.cache preferences file. The clear is applied
     * asynchronously, so the log lines may run before the write completes.
     */
    private void OnClearCacheTask() {
        PushLog.d("OnClearCacheTask", "delete push info " + context.getPackageName());
        SharedPreferences.Editor edit = ContextHelper.resolveContext(context).getSharedPreferences("com.vivo.push.cache", Context.MODE_PRIVATE).edit();
        // When no editor is returned the clear is skipped, yet both "cleared" log lines below
        // still print.
        if (edit != null) {
            edit.clear();
            PrefsEditorUtil.apply(edit);
        }
        PushLog.d("SpCache", "system cache is cleared");
        PushLog.d("SystemCache", "sp cache is cleared");
    }

    /**
     * Copies each entry as a string extra. A null map, null entries and null keys are skipped,
     * while null values are still put. A key already present on the intent is overwritten, so
     * {"id":"7"} replaces an existing "id" extra.
     */
    public static void putMapExtras(Intent intent, Map<String, String> params) {
        if (params != null && params.entrySet() != null) {
            Iterator<Entry<String, String> > it = params.entrySet().iterator();
            while (true) {
                if (!it.hasNext()) break;
                Entry<String, String> next = it.next();
                if (!(next == null || next.getKey() == null)) {
                    intent.putExtra(next.getKey(), next.getValue());
                }
            }
        }
    }

    /**
     * Handles a click for type 3, the path used when the app lacks the client receive permission,
     * and opens the target only inside this app.
     */
    private void NotifyInnerClientTask(PushCommand pushCommand) {
        NotifyArrivedCommand notifyArrivedCommand = (NotifyArrivedCommand) pushCommand;
        if (notifyArrivedCommand == null) {
            PushLog.d("NotifyInnerClientTask", "current onNotifyArrivedCommand is null");
        } else {
            NotifyItem notifyItem = notifyArrivedCommand.notifyItem;
            if (notifyItem == null) {
                PushLog.d("NotifyInnerClientTask", "current notification item is null");
                return;
            }

            NotifyItem mNotifyItem = notifyItem;
            SkipInfo skipInfo = NotifyHelper.buildSkipInfo(mNotifyItem);
            String pkgName = notifyArrivedCommand.packageName;
            String packageName = context.getPackageName();
            // Proceeds only when the command's packageName equals this app's package; then the
            // notification with id 20000000 is cancelled, and a mismatch only logs.
            boolean equals = packageName.equals(pkgName);
            if (equals) {
                NotifyHelper.initManager(context);
                NotificationManager notificationManager = NotifyHelper.manager;
                if (notificationManager != null) {
                    notificationManager.cancel(20000000);
                }
            }
            boolean isMatch = equals;
            if (isMatch) {

                // The click is reported as stat 1030 with type "2", the message id, this package
                // as platform and, when known, remoteAppId.
                StatReport statReport = new StatReport(1030L);
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "2");
                params.put("messageID", String.valueOf(notifyArrivedCommand.messageId));
                params.put("platform", context.getPackageName());
                String appId2 = ((LocalStorage) ClientHolder.holder.get()).getAppId();
                if (!TextUtils.isEmpty(appId2)) params.put("remoteAppId", appId2);
                statReport.params = params;
                PushManager.getInstance().report(statReport);

                int skipType = skipInfo.skipType;
                PushLog.d("NotifyInnerClientTask", "notification is clicked by skip type[" + skipType + "]");
                PushLog.d("NotifyInnerClientTask", "notification is clicked by skip content[" + skipInfo.skipContent + "]");

                try {
                    Intent intent;
                    if (skipType == 2) {
                        String url = skipInfo.skipContent;
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        String lowerUrl = url.toLowerCase();
                        if (!lowerUrl.startsWith("http://")) {
                            if (lowerUrl.startsWith("https://")) {
                            } else {
                                return;
                            }
                        }
                        Uri uri = Uri.parse(url);
                        intent = new Intent("android.intent.action.VIEW", uri);
                        // Required for starting an activity from a non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        // Other skip types build an intent from the command's action, made
                        // explicit only when both component package and class are given.
                        intent = new Intent(notifyArrivedCommand.action);
                        if (!TextUtils.isEmpty(notifyArrivedCommand.componentPackage) && !TextUtils.isEmpty(notifyArrivedCommand.componentClass)) {
                            intent.setComponent(new ComponentName(notifyArrivedCommand.componentPackage, notifyArrivedCommand.componentClass));
                        }
                        String componentPackage = intent.getComponent() == null ? null : intent.getComponent().getPackageName();
                        // Continues only when the component package is empty or this app's own
                        // package; any other package logs and returns without starting anything.
                        if (TextUtils.isEmpty(componentPackage) || context.getPackageName().equals(componentPackage)) {
                            Uri data = notifyArrivedCommand.data;
                            if (data != null) {
                                intent.setData(data);
                            }
                            // Clearing the selector and then pinning the package keeps intent
                            // resolution inside this app, even when the action alone could match
                            // other apps.
                            intent.setSelector(null);

                            intent.setPackage(context.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // An unexported activity is only logged here and is still started,
                            // unlike in the open-client path.
                            ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                            if (!(activityInfo == null || activityInfo.exported)) {
                                PushLog.d("NotifyInnerClientTask", "activity is not exported : " + activityInfo.toString());
                            }
                        } else {
                            PushLog.w("NotifyInnerClientTask", "inner activity component error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + componentPackage);

                            return;
                        }
                    }
                    // The command's extras are added in both branches, after the branch has
                    // finished building the intent.
                    intent.putExtras(notifyArrivedCommand.getExtras());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PushLog.w("NotifyInnerClientTask", "notify is " + skipInfo + " ; isMatch is " + isMatch);
            }
        }
    }

    /**
     * 通知被点击。
     *
     * @param pushCommand PushCommand
     */
    private void NotifyOpenClientTask(PushCommand pushCommand) {
        NotifyArrivedCommand notifyArrivedCommand = (NotifyArrivedCommand) pushCommand;
        // Unlike the inner path, there is no null check on the command, so a null command would
        // fail here.
        NotifyItem notifyItem = notifyArrivedCommand.notifyItem;
        if (notifyItem == null) {
            PushLog.d("NotifyOpenClientTask", "current notification item is null");
            return;
        }

        SkipInfo skipInfo = NotifyHelper.buildSkipInfo(notifyItem);
        String pkgName = notifyArrivedCommand.packageName;
        String packageName = context.getPackageName();
        boolean equals = packageName.equals(pkgName);
        // Same package gate as the inner path: the notification with id 20000000 is cancelled only
        // when the command belongs to this app.
        if (equals) {
            NotifyHelper.initManager(context);
            NotificationManager notifyManager = NotifyHelper.manager;
            if (notifyManager != null) {
                notifyManager.cancel(20000000);
            }
        }
        boolean isMatch = equals;
        if (isMatch) {
            StatReport statReport = new StatReport(1030L);
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "2");
            params.put("messageID", String.valueOf(notifyArrivedCommand.messageId));
            params.put("platform", context.getPackageName());
            String appId = ((LocalStorage) ClientHolder.holder.get()).getAppId();
            if (!TextUtils.isEmpty(appId)) params.put("remoteAppId", appId);
            statReport.params = params;
            PushManager.getInstance().report(statReport);

            PushLog.d("NotifyOpenClientTask", "notification is clicked by skip type[" + skipInfo.skipType + "]");
            String componentPackage = "";
            int skipType = skipInfo.skipType;
            // Every known skip type except an early return in type 4 ends by posting a PostTask of
            // kind 10 with skipInfo when TaskScheduler.handler exists. An unknown type posts
            // nothing.
            switch (skipType){
                case 1:
                    // A new thread is started for each click and never joined, so the posted click
                    // task may run before or during the send of skipInfo.params.
                    Thread senderThread = new Thread(new MapSender(this, context, skipInfo.params, 8));
                    senderThread.start();
                    PostTask paramsClickTask = new PostTask(this, 10, skipInfo);
                    Handler paramsHandler = TaskScheduler.handler;
                    if (paramsHandler != null) {
                        paramsHandler.post(paramsClickTask);
                        break;
                    } else break;
                case 2:
                    String url = skipInfo.skipContent;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        putMapExtras(intent, skipInfo.params);
                        try {
                            context.startActivity(intent);
                        } catch (Exception unused) {
                            PushLog.w("NotifyOpenClientTask", "startActivity error : ".concat(String.valueOf(uri)));
                        }
                    } else {
                        PushLog.w("NotifyOpenClientTask", "url not legal");
                    }

                    // Posted whether or not the browser intent was started.
                    PostTask urlClickTask = new PostTask(this, 10, skipInfo);
                    Handler urlHandler = TaskScheduler.handler;
                    if (urlHandler != null) {
                        urlHandler.post(urlClickTask);
                        break;
                    } else break;
                case 4:
                    String skipContent = skipInfo.skipContent;
                    try {
                        // URI_INTENT_SCHEME parses an "intent:" URI. Both the explicit package and
                        // the component package must be empty or equal to this app.
                        Intent intent = Intent.parseUri(skipContent, Intent.URI_INTENT_SCHEME);
                        // An explicit package on the parsed intent must be empty or this app's
                        // own; otherwise the method returns before the click task.
                        String skipPkgName = intent.getPackage();
                        if (!TextUtils.isEmpty(skipPkgName) && !context.getPackageName().equals(skipPkgName)) {
                            PushLog.w("NotifyOpenClientTask", "open activity error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + intent.getPackage());
                            return;
                        }
                        if (intent.getComponent() != null) {
                            componentPackage = intent.getComponent().getPackageName();
                        }
                        // The component package gets the same check, and a mismatch also returns
                        // before the click task.
                        if (!TextUtils.isEmpty(componentPackage) && !context.getPackageName().equals(componentPackage)) {
                            PushLog.w("NotifyOpenClientTask", "open activity component error : local pkgName is " + context.getPackageName() + "; but remote pkgName is " + componentPackage);
                            return;
                        }
                        intent.setSelector(null);
                        intent.setPackage(context.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        putMapExtras(intent, skipInfo.params);

                        // A resolved but unexported activity is not started, and the method
                        // returns without the click task. When nothing resolves, startActivity is
                        // still called; its exception is caught below and the click task is then
                        // posted.
                        ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        if (activityInfo == null || activityInfo.exported) {
                            context.startActivity(intent);
                        } else {
                            PushLog.w("NotifyOpenClientTask", "activity is not exported : " + activityInfo.toString());
                            return;
                        }
                    } catch (Exception e2) {
                        // Parse errors and launch failures are logged and fall through to posting
                        // the click task.
                        PushLog.e("NotifyOpenClientTask", "open activity error : ".concat(String.valueOf(skipContent)), e2);
                    }

                    PostTask intentClickTask = new PostTask(this, 10, skipInfo);
                    Handler intentHandler = TaskScheduler.handler;
                    if (intentHandler != null) {
                        intentHandler.post(intentClickTask);
                        break;
                    } else break;
                case 3:
                    // Skip type 3 launches nothing and only posts the click task.
                    PostTask clickTask = new PostTask(this, 10, skipInfo);
                    Handler handler = TaskScheduler.handler;
                    if (handler != null) {
                        handler.post(clickTask);
                        break;
                    } else break;
                default:
                    // An unrecognized skip type only logs; no click task is posted.
                    PushLog.w("NotifyOpenClientTask", "illegitmacy skip type error : " + skipInfo.skipType);
                    break;
            }
        } else {
            // A command for another package only logs; no stat is sent and no activity is started.
            PushLog.w("NotifyOpenClientTask", "notify is " + skipInfo + " ; isMatch is " + isMatch);
        }
    }
}
