package push.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import client.ClientHolder;
import core.PushCommand;
import pushlistener.NotifyGuideListener;
import util.PushLog;

/**
 * A job of the push client on one command; it runs in the client's context.
 */
public abstract class PushTask implements Runnable {
    public Context context;
    public NotifyGuideListener listener;
    public int resultCode;
    private final PushCommand command;

    public PushTask(PushCommand command) {
        this.command = command;
        // The context is taken at construction, so the holder must be initialised before any task
        // is built.
        this.context = ClientHolder.holder.getContext();
    }

    public abstract void doTask(PushCommand command);

    @Override
    public void run() {
        doTask(command);
    }

    /**
     * Whether signature (Base64 SHA256withRSA) signs content (null as "") under key (a Base64
     * X.509 public key). No key, no signature.
     */
    protected boolean verifyMessage(String key, String content, String signature) {
        // A missing key or signature counts as unverified, never as passing.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))));
            // The UTF-8 bytes are what is signed, so content must match the signer's text byte for
            // byte.
            verifier.update((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            PushLog.e("PushTask", "verifyMessage", e);
            return false;
        }
    }
}
