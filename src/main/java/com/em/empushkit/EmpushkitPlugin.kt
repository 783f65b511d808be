/*
 * Connects a Flutter method channel named empushkit to several vendor push SDKs on Android. When
 * the engine attaches, the channel is created, this class becomes its handler, the channel is
 * shared through EmpushkitUtils and the application context is kept for every later call. "init"
 * chooses which SDKs to start from the lower-cased Build.MANUFACTURER; on vivo devices it runs a
 * long inline sequence that stores client config, validates the app manifest and sends a turn-on
 * request. "getToken" answers through the shared PushEventBus, either from the cached
 * EmpushkitUtils.Token or after a brand-specific lookup fills it. onAttachedToEngine must run
 * before any call, since channel and context are lateinit.
 */
package com.em.empushkit

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils

import com.em.empushkit.oppo.MyOppoMsgCallback
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.push.HmsMessaging
import com.meizu.cloud.pushsdk.PushManager
import com.xiaomi.mipush.sdk.MiPushClient

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.Arrays

import client.ClientHolder

/**
 * One instance serves one engine binding, holding the channel it registered on and the application
 * context taken from that binding.
 */
class EmpushkitPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {
    // / The MethodChannel that will the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached from the Activity
    private lateinit var channel : MethodChannel
    /**
     * Set only in onAttachedToEngine and read by most branches of onMethodCall; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name has to match the one used on the Dart side, or calls never arrive here.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "empushkit")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        // Stores the same channel in EmpushkitUtils.methodChannel, so code without a plugin
        // instance can reach it.
        EmpushkitUtils.methodChannel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared; EmpushkitUtils.methodChannel keeps its reference to the
        // channel after detaching.
        channel.setMethodCallHandler(null)
    }

    /**
     * Each branch answers through result; "init" and "setBadge" answer null once they are done.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Dispatches on the method name; any name not matched below falls to notImplemented.
        when (call.method) {
            "getPlatformVersion" -> {
                // Answers with the OS release string from Build.VERSION.RELEASE, prefixed with
                // "Android ".
                result.success("Android ${Build.VERSION.RELEASE}")
            }
            "init" -> {
                // Huawei auto-init is switched on for every device, before any brand check.
                HmsMessaging.getInstance(context).setAutoInitEnabled(true)
                val manufacturer = Build.MANUFACTURER
                // Lower-casing lets a manufacturer reported as "Xiaomi" or "VIVO" match the
                // lower-case literals below.
                val brand = manufacturer.lowercase()
                if (brand == "xiaomi" || brand == "blackshark") {
                    // Registration happens only when shouldUseMIUIPush returns true, even on a
                    // matching brand.
                    if (MiPushClient.shouldUseMIUIPush(context)) {
                        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
                    }
                }
                val client: HonorPushClient = HonorPushClient.getInstance()
                // Honor push is gated by the SDK's own support check rather than by the brand
                // string, so it can start on any manufacturer that passes.
                if(client.checkSupportHonorPush(context)){
                    client.init(context, true)
                }
                // Meizu registration needs no support check, only the brand match.
                if (brand == "meizu") {
                    PushManager.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY")
                }
                // All of the vivo work below runs inline on the thread handling this method call,
                // and an exception thrown anywhere in it leaves init without an answer.
                if(brand == "vivo"){
                    // The vivo start sequence only runs when the client check isSupport() passes;
                    // otherwise nothing vivo-related is started here.
                    if (o6.PushClient.getInstance(context).isSupport()) {
                        val manager = core.PushManager.getInstance()
                        // With no context held by the manager, support is not evaluated, and
                        // supported keeps whatever value it already had.
                        if (manager.context == null) {
                            util.PushLog.i("PushClientManager", "support:context is null")
                        } else {
                            val supported = manager.isSupport()
                            // The freshly computed support flag is written back onto the manager
                            // before it is used.
                            manager.supported = supported
                            if (supported) {
                                // store the client config and start the vivo push service
                                val config = pushmanager.ConsentInfo()
                                config.agreePrivacy = true
                                config.b = false
                                val pushClient = o6.PushClient.getInstance(context)
                                val holder = ClientHolder.holder
                                // The holder's object is cast to model.LocalStorage; any other
                                // type there throws ClassCastException and aborts init.
                                val storage = holder.get() as model.LocalStorage
                                storage.config = config
                                val clientContext = holder.getContext()
                                // The two booleans are packed into a bit mask: agreePrivacy sets bit 1
                                // and b sets bit 2. With agreePrivacy = true and b = false the stored
                                // value is 1.
                                val flags = (if (config.agreePrivacy) 1 else 0) or (if (config.b) 2 else 0)
                                // Persists the packed flags under PUSH_CLIENT_CONFIG next to the
                                // in-memory config set just above.
                                storage.prefs.putInt("PUSH_CLIENT_CONFIG", flags)
                                // The storage, context, config and the value 11 are handed to
                                // core.TaskScheduler rather than run here.
                                core.TaskScheduler.submit(app.fonts.MapSender(storage, clientContext, config, 11))
                                if (pushClient.isSupport()) {
                                    if (pushClient.isSupport()) {
                                        // Manifest validation runs only when the manager holds a
                                        // context; with none it is skipped, and the startWork
                                        // report below still happens.
                                        val pushContext = core.PushManager.getInstance().context
                                        if (pushContext != null) {
                                            // verify the push declarations in the manifest
                                            util.PushLog.i("Utility", "check PushService AndroidManifest declearation !")
                                            // The returned package is compared with the app's own
                                            // package further down to choose the expected SDK
                                            // version.
                                            val servicePackage = permission.PermissionUtil.getServicePackage(pushContext)
                                            // Two receiver actions are probed on the app's own
                                            // package; the results decide the required service,
                                            // the required permissions and whether the SDK version
                                            // is checked.
                                            val hasServiceReceiver = permission.PermissionUtil.checkPermission(pushContext, pushContext.packageName,
                                                "com.vivo.pushservice.action.RECEIVE")
                                            val hasClientReceiver = permission.PermissionUtil.checkPermission(pushContext, pushContext.packageName,
                                                "com.vivo.pushclient.action.RECEIVE")
                                            // At least one of the two receivers must be declared;
                                            // otherwise init throws and result.success is never
                                            // reached.
                                            if (!hasClientReceiver && !hasServiceReceiver) {
                                                throw d2.PushConfigException("AndroidManifest.xml\u4e2dreceiver\u914d\u7f6e\u9879\u9519\u8bef\uff0c\u8be6\u89c1\u63a5\u5165\u6587\u6863")
                                            }
                                            // When both receivers are present the client receiver
                                            // wins, so CommandClientService is the service
                                            // required.
                                            if (hasClientReceiver) {
                                                e7.ManifestChecker.services = arrayOf("com.vivo.push.sdk.service.CommandClientService")
                                            } else {
                                                e7.ManifestChecker.services = arrayOf("com.vivo.push.sdk.service.CommandService")
                                            }
                                            // Receivers and activities are set to empty arrays, so
                                            // the receiver loop below checks no names.
                                            e7.ManifestChecker.receivers = arrayOf()
                                            e7.ManifestChecker.activities = arrayOf()
                                            // WRITE_SETTINGS is required only when the service
                                            // receiver is declared; INTERNET is required in both
                                            // cases.
                                            if (hasServiceReceiver) {
                                                e7.ManifestChecker.permissions = arrayOf("android.permission.INTERNET",
                                                    "android.permission.WRITE_SETTINGS")
                                            } else {
                                                e7.ManifestChecker.permissions = arrayOf("android.permission.INTERNET")
                                            }
                                            if (hasServiceReceiver) {
                                                // The version check applies only with the service
                                                // receiver. For example, if the app's package
                                                // differs from servicePackage the expected value is
                                                // 356, so a declared 356 passes and 1356 throws.
                                                val sdkVersion = e7.ManifestChecker.getSdkVersion(pushContext, pushContext.packageName)
                                                val expectedVersion = if (pushContext.packageName == servicePackage) 1356L else 356L
                                                // A value of -1 gets its own exception, separate
                                                // from the mismatch case below.
                                                if (sdkVersion == -1L) {
                                                    throw d2.PushConfigException("AndroidManifest.xml\u4e2d\u672a\u914d\u7f6esdk_version")
                                                }
                                                if (sdkVersion != expectedVersion) {
                                                    throw d2.PushConfigException("AndroidManifest.xml\u4e2dsdk_version\u914d\u7f6e\u9879\u9519\u8bef\uff0c\u8bf7\u914d\u7f6e\u5f53\u524dsdk_version\u7248\u672c\u4e3a:"
                                                        + expectedVersion.toString())
                                                }
                                            }
                                            val permissions = e7.ManifestChecker.permissions
                                            // The permission list was just set to one or two
                                            // entries, so the check below runs with that list.
                                            if (permissions != null && permissions.isNotEmpty()) {
                                                try {
                                                    val packageManager: PackageManager = pushContext.packageManager
                                                        ?: throw d2.PushConfigException("localPackageManager is null")
                                                    // Every listed permission must be present or
                                                    // init throws.
                                                    val requestedPermissions = packageManager.getPackageInfo(pushContext.packageName,
                                                        PackageManager.GET_PERMISSIONS).requestedPermissions ?: throw d2.PushConfigException("Permissions is null!")
                                                    // Each required permission must appear among the
                                                    // app's requested permissions; the first missing one
                                                    // throws with the full requested list in its
                                                    // message.
                                                    for (permission in permissions) {
                                                        if (!requestedPermissions.contains(permission)) {
                                                            throw d2.PushConfigException("permission : " + permission + "  check fail : "
                                                                + Arrays.toString(requestedPermissions))
                                                        }
                                                    }
                                                } catch (e: Exception) {
                                                    // Any failure in the block, including the
                                                    // PushConfigException thrown inside it, is rethrown
                                                    // as a new PushConfigException carrying only the
                                                    // message.
                                                    throw d2.PushConfigException(e.message)
                                                }
                                            } else {
                                                util.PushLog.w("Utility", "checkPermissions sPermissions is empty")
                                            }
                                            try {
                                                if (pushContext.packageManager == null) {
                                                    throw d2.PushConfigException("localPackageManager is null")
                                                }
                                                // A null receiver list throws.
                                                val receivers: Array<ActivityInfo> = pushContext.packageManager
                                                    .getPackageInfo(pushContext.packageName, PackageManager.GET_RECEIVERS).receivers
                                                    ?: throw d2.PushConfigException("receivers is null")
                                                // With receivers emptied above, this loop makes no
                                                // checkComponent calls.
                                                for (name in e7.ManifestChecker.receivers) {
                                                    e7.ManifestChecker.checkComponent(name, receivers, servicePackage)
                                                }
                                            } catch (e: Exception) {
                                                throw d2.PushConfigException(e.message)
                                            }
                                            try {
                                                if (pushContext.packageManager == null) {
                                                    throw d2.PushConfigException("localPackageManager is null")
                                                }
                                                // Each required service name is checked against the
                                                // declared services.
                                                val services: Array<ServiceInfo> = pushContext.packageManager
                                                    .getPackageInfo(pushContext.packageName, PackageManager.GET_SERVICES).services
                                                    ?: throw d2.PushConfigException("serviceInfos is null")
                                                // The service list holds exactly one name, chosen
                                                // from which receiver was found, and each name is
                                                // checked against the declared services using
                                                // servicePackage.
                                                for (name in e7.ManifestChecker.services) {
                                                    e7.ManifestChecker.checkComponent(name, services, servicePackage)
                                                }
                                            } catch (e: Exception) {
                                                // Unlike the two blocks above, the rethrown message
                                                // is prefixed with "error ".
                                                throw d2.PushConfigException("error " + e.message)
                                            }
                                            // The local_iv meta value must be present; an
                                            // exception while reading it is rethrown with a
                                            // "getMetaValue error" prefix.
                                            val localIv = try {
                                                e7.ManifestChecker.getMetaValue(pushContext, pushContext.packageName, "local_iv")
                                            } catch (e: Exception) {
                                                throw d2.PushConfigException("getMetaValue error " + e.message)
                                            }
                                            if (localIv == null) {
                                                throw d2.PushConfigException("AndroidManifest.xml\u4e2d\u672a\u914d\u7f6e" + "local_iv")
                                            }
                                            val packageName = pushContext.packageName
                                            // The prefixed meta key is tried first and the bare
                                            // api_key second; if both are missing the key becomes
                                            // empty and the check below throws.
                                            val apiKeyValue = e7.ManifestChecker.getMetaValue(pushContext, packageName, "com.vivo.push.api_key")
                                            val apiKey: String
                                            if (apiKeyValue != null) {
                                                apiKey = apiKeyValue.toString()
                                            } else {
                                                val fallback = e7.ManifestChecker.getMetaValue(pushContext, packageName, "api_key")
                                                apiKey = if (fallback != null) fallback.toString() else ""
                                            }
                                            if (TextUtils.isEmpty(apiKey)) {
                                                throw d2.PushConfigException("com.vivo.push.api_key is null")
                                            }
                                            // Same lookup order as the API key: the prefixed
                                            // app_id key, then the bare one, and an empty result
                                            // throws.
                                            var appId = ""
                                            val appPackageName = pushContext.packageName
                                            val appIdValue = e7.ManifestChecker.getMetaValue(pushContext, appPackageName, "com.vivo.push.app_id")
                                            if (appIdValue != null) {
                                                appId = appIdValue.toString()
                                            } else {
                                                val fallback = e7.ManifestChecker.getMetaValue(pushContext, appPackageName, "app_id")
                                                if (fallback != null) {
                                                    appId = fallback.toString()
                                                }
                                            }
                                            if (TextUtils.isEmpty(appId)) {
                                                throw d2.PushConfigException("com.vivo.push.app_id is null")
                                            }
                                            // A second SDK version check, applied again only with
                                            // the service receiver.
                                            if (hasServiceReceiver && e7.ManifestChecker.getSdkVersion(pushContext, pushContext.packageName) == -1L) {
                                                throw d2.PushConfigException("sdkversion is null")
                                            }
                                        }
                                    }
                                    // After validation, or when it was skipped for a missing
                                    // context, a WorkCommand built from 0 with its field set to 31
                                    // is reported and startWork is logged.
                                    val startManager = core.PushManager.getInstance()
                                    val startCommand = p6.WorkCommand(0)
                                    startCommand.c = 31
                                    startManager.report(startCommand)
                                    util.PushLog.i("PushClientManager", "startWork")
                                }
                                val turnOnClient = o6.PushClient.getInstance(context)
                                // The listener ignores every state code, so the failure codes
                                // reported below change nothing beyond ending the turn-on attempt.
                                val listener = object : o6.PushActionListener {
                                    override fun onStateChanged(i: Int) {
                                    }
                                }
                                // Unsupported clients are reported with 104 and no request is
                                // built.
                                if (!turnOnClient.isSupport()) {
                                    listener.onStateChanged(104)
                                } else {
                                    val clientManager = core.PushManager.getInstance()
                                    // Both values come from PushClient statics, and both must be
                                    // non-empty or 10001 is reported instead of sending.
                                    val token: String = o6.PushClient.getApiKey()
                                    val partner: String = o6.PushClient.getAppId()
                                    if (clientManager.context == null) {
                                        listener.onStateChanged(102)
                                    } else if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(partner)) {
                                        (holder.configLoader as o6.ConfigLoader).load()
                                        // canRequest is given the last request time; on refusal
                                        // 1002 is reported and the stored time stays unchanged.
                                        if (!core.PushManager.canRequest(clientManager.lastRequestTime)) {
                                            listener.onStateChanged(1002)
                                        } else {
                                            // The timestamp is updated before the request is sent,
                                            // so the next canRequest check sees this attempt even
                                            // if sending fails.
                                            clientManager.lastRequestTime = SystemClock.elapsedRealtime()
                                            val packageName: String = clientManager.context.packageName
                                            var notifyTask: o6.PendingRequest? = null
                                            if (clientManager.context == null) {
                                                listener.onStateChanged(102)
                                            } else {
                                                // The request is built from 2006 and the app's
                                                // package name, then filled with the API key and app
                                                // id read above.
                                                val pushRequest = pushcommand.PushMessage(2006, packageName)
                                                pushRequest.l = 1
                                                pushRequest.g = null
                                                pushRequest.i = token
                                                pushRequest.h = partner
                                                pushRequest.f = 100
                                                // When flag requireSupport is set, the request is
                                                // queued only if isSupport() holds; otherwise 101 is
                                                // reported. When it is clear, it is queued without
                                                // that check.
                                                if (!clientManager.requireSupport) {
                                                    // The pending entry is registered first so its
                                                    // returned id can be stored in the request before
                                                    // the sender is built around it with the value 10.
                                                    notifyTask = o6.PendingRequest(listener)
                                                    val requestId = clientManager.addPending(notifyTask)
                                                    pushRequest.c = requestId
                                                    notifyTask.sendTask = app.fonts.MapSender(clientManager, pushRequest, requestId, 10)
                                                } else {
                                                    if (clientManager.isSupport()) {
                                                        notifyTask = o6.PendingRequest(listener)
                                                        val requestId = clientManager.addPending(notifyTask)
                                                        pushRequest.c = requestId
                                                        notifyTask.sendTask = app.fonts.MapSender(clientManager, pushRequest, requestId, 10)
                                                    } else {
                                                        listener.onStateChanged(101)
                                                    }
                                                }
                                            }
                                            // notifyTask stays null whenever 101 or 102 was
                                            // reported, so in those cases nothing is sent.
                                            if (notifyTask != null) {
                                                // The result task is attached before the send task
                                                // runs, so it is in place when the request goes out.
                                                notifyTask.resultTask = o6.TurnOnResultTask(notifyTask, token, partner)
                                                val task = notifyTask.sendTask
                                                if (task == null) {
                                                    util.PushLog.d("PushClientManager", "task is null")
                                                } else {
                                                    // The send task is invoked directly on this thread,
                                                    // not submitted to core.TaskScheduler like the
                                                    // config task above.
                                                    task.run()
                                                }
                                            }
                                        }
                                    } else {
                                        listener.onStateChanged(10001)
                                    }
                                }
                            }
                        }
                    }
                }
                // Three brand strings share one branch that starts the Heytap SDK.
                when(brand){
                    "oppo", "oneplus", "realme"->{
                            // 注册API
                            HeytapPushManager.init(context, true)
                            // Registration passes a new MyOppoMsgCallback, which receives the
                            // SDK's callbacks.
                            HeytapPushManager.register(
                                context,
                                "YOUR_OPPO_APP_KEY",
                                "YOUR_OPPO_APP_SECRET",
                                MyOppoMsgCallback()
                            )
                            //获取推送状态
                            HeytapPushManager.getPushStatus()
                    }
                }
                // Reached only if nothing above threw; the answer carries no value.
                result.success(null)

            }
            "getToken" -> {
                // The subscription is added before any lookup, so a token published synchronously
                // below still reaches this call's result.
                val bus = PushEventBus.INSTANCE
                bus.subscribe { string: String ->
                    result.success(string)
                }
                // A non-empty cached token is published at once and the brand lookup is skipped.
                if (EmpushkitUtils.Token != "") {
                    bus.publish(EmpushkitUtils.Token)
                    return
                }
                val manufacturer = Build.MANUFACTURER
                val brand = manufacturer.lowercase()
                if (brand == "xiaomi" || brand == "blackshark") {
                    // Tokens take the form of a brand prefix, a colon and the vendor id; this one
                    // is cached but not published here.
                    EmpushkitUtils.Token = "xiaomi:"+MiPushClient.getRegId(context)
                }
                if(brand == "vivo"){
                    val pushClient = o6.PushClient.getInstance(context)
                    val callback: u6.QueryListener<String, Int> = object :
                        u6.QueryListener<String, Int> {
                        override fun onFail(i: Int) {
                        }

                        // A successful lookup caches the prefixed token and publishes it, which
                        // answers the subscribed result.
                        override fun onSuccess(regid: String) {
                            EmpushkitUtils.Token = "vivo:"+regid
                            PushEventBus.INSTANCE.publish(EmpushkitUtils.Token)
                        }
                    }
                    // An unsupported client is failed with 104, and the empty onFail body leaves
                    // the result unanswered.
                    if (!pushClient.isSupport()) {
                        callback.onFail(104)
                    } else {
                        // The reg-id lookup is queued on core.TaskScheduler with the value 0, and
                        // the callback above receives its outcome.
                        core.TaskScheduler.submit(o6.RegIdTask(pushClient, 0, callback))
                    }
                }
            }
            "setBadge" -> {
                // The argument must be an Int; anything else, null included, throws
                // ClassCastException and the result is never answered.
                val i: Int = call.arguments as Int
                // A count of 0 clears the badge; any other value, including a negative one, is
                // passed on as the new count.
                if (i == 0) {
                    BadgeUtils.removeBadge(context)
                } else {
                    BadgeUtils.setBadgeCount(context, i)
                }
                result.success(null)
            }
            else -> {
                // Tells the Dart side that this method name is not handled, instead of leaving the
                // call unanswered.
                result.notImplemented()
            }
        }
    }
}
