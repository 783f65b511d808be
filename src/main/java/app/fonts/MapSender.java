/*
 * A multi-purpose Runnable whose `kind` picks one unrelated job. The same three fields, `host`,
 * `target` and `arg`, are cast to different types for each job. Kinds 0 to 2 deliver font results:
 * kind 2 runs a Callable and then posts a kind-1 `MapSender` to a Handler, which hands the result
 * to a Consumer on that Handler's thread. Kind 5 decodes a camera image with `decodeScaled` and
 * records the saved file. Kind 6 does an HTTP GET and reports the outcome to a main-thread
 * handler. The remaining kinds forward push registration, app launch, bind and token events, or
 * query a content provider for a consent flag.
 */
package app.fonts;

import channel.SuccessCallback;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.Image;
import android.media.Ringtone;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Toast;

import util.KeyProvider;
import util.PushLog;

import netrequest.MessageTarget;

import nethandler.MainThreadHandler;

import com.nc.rac.flashstrategy.YbzOcrCameraActivity;

import pushlistener.NotifyGuideListener;

import fontcallback.RequestModel;
import fontcallback.TypefaceListener;

import compat.UiRunnable;

import registry.PushRegistry;
import registry.PushRequest;

import provider.ConfigProviderContract;
import pushmanager.ConsentInfo;
import core.PushManager;

import function.Consumer;

import command.AppBindCommand;
import pushcommand.PushMessage;

import push.task.CommandTask;

import overlay.OverlayHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Callable;

public final class MapSender implements Runnable {
    /**
     * Selects the branch in `run`. Nothing checks that the other fields match the chosen kind, so
     * a mismatch fails with ClassCastException inside `run`.
     */
    public final int kind;
    public final Object host;
    public final Object target;
    public final Object arg;

    public MapSender(Object host, Object target, Object arg, int kind) {
        this.kind = kind;
        this.host = host;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Declared before the switch so that the `finally` of kind 6 can reach it whether the
        // request succeeded or threw.
        HttpURLConnection urlConnection = null;
        switch (kind) {
            case 0:
                // Kind 0: `target` is the request model and `arg` the typeface. A null listener
                // simply drops the result.
                TypefaceListener listener = (TypefaceListener) ((RequestModel) target).listener;
                if (listener != null) {
                    listener.onTypefaceRetrieved((Typeface) arg);
                }
                return;
            case 1:
                ((Consumer) target).accept(arg);
                return;
            case 2:
                // Kind 2: the callable runs on the current thread. If it throws, `typeface` stays
                // null and the consumer receives null.
                Object typeface = null;
                try {
                    typeface = ((Callable) target).call();
                } catch (Exception ignored) {
                }
                ((Handler) host).post(new MapSender(this, (Consumer) arg, typeface, 1));
                return;
            case 3:
                View decorView = (View) arg;
                if (decorView != null) {
                    ((OverlayHolder) host).getClass();
                }
                return;
            case 4:
                Toast.makeText((Activity) target, (String) arg, Toast.LENGTH_SHORT).show();
                return;
            case 5:
                try {
                    Image image = (Image) target;
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    // The bytes are copied into an array because the plane's buffer belongs to the
                    // image, which is closed in the `finally` below.
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    Bitmap decodedBitmap = MapSender.decodeScaled(bytes);
                    File myPath = YbzOcrCameraActivity.saveBitmap((YbzOcrCameraActivity) host, decodedBitmap);
                    if (myPath != null) {
                        Log.e("Camera2BasicFragment", "图片路径" + myPath.getAbsolutePath());
                        int selectedIndex = ((YbzOcrCameraActivity) host).tabLayout.getSelectedTabPosition();
                        // Tab 0 admits a picture only while the list is empty. Tab 1 admits
                        // pictures until nine are held. Any other tab, or a null list, skips the
                        // sound and the list update.
                        if (((YbzOcrCameraActivity) host).imageList != null && (selectedIndex == 0 && ((YbzOcrCameraActivity) host).imageList.size() < 1 || selectedIndex == 1 && ((YbzOcrCameraActivity) host).imageList.size() < 9)) {
                            YbzOcrCameraActivity activity = (YbzOcrCameraActivity) host;
                            Ringtone ringtone = activity.shutterSound;
                            if (ringtone != null) {
                                // Stopping first makes the shutter sound restart from the
                                // beginning if it is still playing.
                                ringtone.stop();
                                activity.shutterSound.play();
                            }
                            ((YbzOcrCameraActivity) host).imageList.add(myPath.getAbsolutePath());
                            ((YbzOcrCameraActivity) host).runOnUiThread(new UiRunnable(15, this));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always close the image
                    ((Image) target).close();
                }
                return;
            case 6:
                try {
                    // Kind 6: `target` is the URL string, `arg` supplies the main looper, and
                    // `host` receives the messages. The connect timeout is 5 s and the read
                    // timeout is 8 s.
                    URL url = new URL((String) target);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(8000);
                    int code = urlConnection.getResponseCode();
                    Exception exception;

                    // Only status 200 is treated as success. `readLine` strips line terminators,
                    // so the body lines are joined with no separators; for example, "a\nb" arrives
                    // as "ab".
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                        }

                        reader.close();
                        is.close();
                        Handler handler = new MainThreadHandler(((Context) arg).getMainLooper(), (MessageTarget) host);
                        String str = buffer.toString();
                        Message msg = Message.obtain();
                        msg.obj = str;
                        msg.what = 0;
                        // The message code `what` is 0 when `obj` holds the body string and 1 when
                        // `obj` holds an exception.
                        handler.sendMessage(msg);
                    } else {
                        Handler handler = new MainThreadHandler(((Context) arg).getMainLooper(), (MessageTarget) host);
                        // Calling `getResponseCode` a second time returns the already-read status,
                        // so no new request is made.
                        exception = new NetworkErrorException("response err code:" + urlConnection.getResponseCode());
                        Message msg = Message.obtain();
                        msg.obj = exception;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                    // Returning inside the `try` still runs the `finally`, so the connection is
                    // disconnected on every path.
                    return;
                } catch (MalformedURLException e) {
                    // Failures are reported only when `host` is non-null, and are otherwise
                    // dropped. Exceptions other than these two types are not caught here.
                    if (host != null) {
                        Handler handler = new MainThreadHandler(((Context) arg).getMainLooper(), (MessageTarget) host);
                        Message msgData = Message.obtain();
                        msgData.obj = e;
                        msgData.what = 1;
                        handler.sendMessage(msgData);
                    }
                } catch (IOException e) {
                    if (host != null) {
                        Handler handler = new MainThreadHandler(((Context) arg).getMainLooper(), (MessageTarget) host);
                        Message msgData = Message.obtain();
                        msgData.obj = e;
                        msgData.what = 1;
                        handler.sendMessage(msgData);
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                return;
            case 7:
                // Kind 7: registration runs while holding `PushRegistry.lock`. The success
                // callback fires with null after the lock is released.
                synchronized (PushRegistry.lock) {
                    PushRegistry.register(((PushRegistry)host), (PushRequest) target);
                }
                ((SuccessCallback) arg).success(null);
                return;
            case 8:
                PackageManager manager = ((Context) target).getPackageManager();
                Intent launchIntent = manager.getLaunchIntentForPackage(((Context) target).getPackageName());
                if (launchIntent != null) {
                    // `FLAG_ACTIVITY_NEW_TASK` is required because `target` may be a non-Activity
                    // context. `setFlags` replaces any flags the launch intent already carried.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CommandTask.putMapExtras(launchIntent, (Map) arg);
                    ((Context) target).startActivity(launchIntent);
                } else {
                    PushLog.debug("NotifyOpenClientTask", "LaunchIntent is null");
                }
                return;
            case 9:
                String regId = (String) target;
                // A null or empty registration id is skipped, but `onBind` below runs in either
                // case.
                if (!TextUtils.isEmpty(regId)) {
                    ((CommandTask) host).listener.onReceiveRegId(((CommandTask) host).context, regId);
                }
                NotifyGuideListener guideListener = ((CommandTask) host).listener;
                Context taskContext = ((CommandTask) host).context;
                AppBindCommand bindCommand = (AppBindCommand) arg;
                guideListener.onBind(taskContext, bindCommand.bindKey, bindCommand.bindValue);
                return;
            case 10:
                ((PushManager) host).handleMessage((PushMessage) target);
                ((PushManager) host).handleToken((String) arg);
                return;
            default:
                // The default branch covers every kind not listed above. It queries the config
                // provider, passing the package name and "1" or "0" for the consent flag, then
                // reads the `agreePrivacyStatement` column of the first row.
                Context context = (Context) target;
                String packageName = context.getPackageName();
                boolean agreePrivacyStatement = ((ConsentInfo) arg).agreePrivacy;
                String[] columns = KeyProvider.COLUMNS;

                Cursor cursor = null;
                try {
                    final String[] projection = new String[]{packageName, agreePrivacyStatement ? "1" : "0"};
                    cursor = KeyProvider.query(context, ConfigProviderContract.contentUri, projection);
                    // Returning here still runs the `finally`, which finds a null cursor and skips
                    // closing.
                    if (cursor == null) {
                        PushLog.debug("Utility", "cursor is null");
                        return;
                    }

                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("agreePrivacyStatement");
                        final String privacyStatement = cursor.getString(columnIndex);
                        Boolean.parseBoolean(privacyStatement);
                    }
                } catch (Exception e) {
                    PushLog.error("Utility", "syncAgreePrivacyStatement", e);
                } finally {
                    if (cursor != null) {
                        // Close failures are only logged, so they never escape `run`.
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            PushLog.error("Utility", "close", e);
                        }
                    }
                }
        }
    }

    /**
     * Shortcut for kind 6: the URL goes in `target`, the context in `arg` and the callback in
     * `host`.
     */
    public MapSender(Context context, MessageTarget callback, String url) {
        kind = 6;
        target = url;
        arg = context;
        host = callback;
    }

    /**
     * Decodes twice: the first pass reads only the bounds, and the second decodes pixels using the
     * chosen sample size.
     */
    public static Bitmap decodeScaled(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        SparseIntArray orientations = YbzOcrCameraActivity.ORIENTATIONS;

        // Odd dimensions are rounded up to even before sizing; for example, 3001 becomes 3002.
        if (width % 2 == 1) {
            width++;
        }
        if( height % 2 == 1 ) {
            height++;
        }
        // Resizing
        int shortSide = Math.min(width,height);
        // Example: a 4000x3000 image gives shortSide 3000 and reqLength 3. The loop yields 1, then
        // 2, and stops when 3>>2 is 0. With inSampleSize 2 the result is about 2000x1500. Any
        // short side below 2000 keeps full size.
        int reqLength = (int) Math.floor(shortSide / 1000.0);

        // Largest power of two not above reqLength, at least 1
        int inSampleSize = 1;
        int i=0;
        while (true) {
            inSampleSize = 1 << i;
            i++;
            if( (reqLength >> i) == 0 ){
                break;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
