/*
 * Bundles many unrelated helper roles into one object, where the integer kind and the two untyped
 * fields target and holder are filled by a constructor for one role. Each method casts those
 * fields to the types its role needs, so a method works only on an instance built for that role;
 * on any other instance the cast fails or the field is null. The roles shown include polynomial
 * arithmetic with coefficients modulo 929 over a field object kept in target, a line walk over a
 * bit matrix, bitmap pool callbacks, keyed lock release, a cached string config, content provider
 * queries for push settings, image down-scaling with Exif copying, AES decryption with key
 * material loaded from SettingsStore, and a cache of hex digests. Per-object state is kind, target
 * and holder, and getInstance keeps one shared instance whose key fields are filled lazily under
 * the object's monitor.
 */
package app.media;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import engine.Resource;

import util.PushLog;
import util.SettingsStore;

/**
 * The four interface methods only work on instances whose target and holder hold the types that
 * method casts to, for example obtain and release need the kind 7 layout.
 */
public class TagSetTask implements bitmappool.ImageCacheCallbacks, encoder.ResourceEncoder, settings.ConfigSource, flow.Tracker {
    /**
     * Set once by getInstance; volatile so the double-checked read in getInstance sees a fully
     * built object.
     */
    public static volatile TagSetTask instance;


    /**
     * Fixed at construction and read by toString to choose its output, for example 17 for
     * polynomials, 7 for the bitmap pool and 18 for the cached config reader.
     */
    public final int kind;

    /**
     * Untyped slot whose meaning depends on the role, such as the field object for polynomials,
     * the BitMatrix for line walks, or the lock map for releaseLock.
     */
    public Object target;
    /**
     * Second untyped slot, such as the coefficient array for polynomials, a Handler in
     * dispatchMessage, or the lazily loaded key bytes in getKey.
     */
    public Object holder;


    /**
     * Kind 18 reader: target is the in-memory cache and holder the backing KeyValueStore that
     * getString falls back to on a miss.
     */
    public TagSetTask(Context context, String name) {
        this.kind = 18;
        this.target = new ConcurrentHashMap();
        this.holder = new prefs.KeyValueStore(context, name);
    }

    /**
     * General constructor; it differs from the next one only in argument order.
     */
    public TagSetTask(Object target, int kind, Object holder) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    public TagSetTask(Object holder, Object target, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.target = target;
    }

    /**
     * Calling getClass first makes a null TextView fail here with a NullPointerException rather
     * than being stored; holder stays null.
     */
    public TagSetTask(TextView textView) {
        this.kind = 1;
        textView.getClass();
        this.target = textView;
    }

    public TagSetTask(Animation animation) {
        this.kind = 3;
        this.target = animation;
        this.holder = null;
    }

    /**
     * Kind 15: countTransitions and isInBounds read the matrix from target, and the Detector built
     * from the same matrix goes into holder.
     */
    public TagSetTask(bits.BitMatrix bitMatrix) throws geometry.ReaderException {
        this.kind = 15;

        this.target = bitMatrix;
        this.holder = new detection.Detector(bitMatrix);
    }

    /**
     * Coefficients are ordered highest degree first, since getCoefficient reads index
     * length-1-degree; an empty array is rejected so every polynomial has at least one entry.
     */
    public TagSetTask(modulus.GaloisField galoisField, int[] coefficients) {
        this.kind = 17;

        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.target = galoisField;
        int length = coefficients.length;
        // A single coefficient or a non-zero leading one is stored as given without copying, so
        // the caller's array is shared; {0} stays the zero polynomial.
        if (length <= 1 || coefficients[0] != 0) {
            this.holder = coefficients;
            return;
        }
        // strip leading zero coefficients
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        // All entries were zero, so the canonical {0} is stored, which keeps isZero and getDegree
        // correct.
        if (firstNonZero == length) {
            this.holder = new int[]{0};
            return;
        }
        // Example: {0,0,5,3} has firstNonZero 2, so holder becomes {5,3}, a degree 1 polynomial.
        int[] trimmed = new int[length - firstNonZero];
        this.holder = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmed.length);
    }

    /**
     * Kind 20 prepares loadPushSupport with the context in target and an empty map in holder; any
     * other kind registers the resolved context with SettingsStore and leaves both fields null,
     * which decrypt and getKey later fill.
     */
    public TagSetTask(Context context, int kind) {

        this.kind = kind;
        if (kind != 20) {
            SettingsStore.getInstance().register(ContextHelper.resolveContext(context));
            return;
        }
        this.holder = new HashMap();
        this.target = context;
    }

    /**
     * Kind 3 with an Animator: it is wrapped in a new AnimatorSet held in holder, and target is
     * null.
     */
    public TagSetTask(Animator animator) {
        this.kind = 3;
        this.target = null;
        AnimatorSet animatorSet = new AnimatorSet();
        this.holder = animatorSet;
        animatorSet.play(animator);
    }

    /**
     * Each case sets up one role's storage: 7 for the bitmap pool callbacks, 8 for releaseLock, 9
     * for the digest cache, 12 for the list registry, while 13 leaves both fields null.
     */
    public TagSetTask(int kind) {
        this.kind = kind;
        switch (kind) {
            case 7:
                this.target = new bitmappool.BitmapPoolStore(0);
                this.holder = new app.core.MultiRoleHolder(8);
                return;
            case 8:
                this.target = new HashMap();
                this.holder = new removal.EntryRemovalListener(28, 0);
                return;
            case 9:
                this.target = new util.LruCache(1000L);
                removal.EntryRemovalListener entryRemovalListener = new removal.EntryRemovalListener(29, this);
                pools.PoolFactory poolFactory = new pools.PoolFactory(10);
                executors.ExecutorSupplier executorSupplier = exif.Defaults.executor;
                this.holder = new support.CacheBuilder(poolFactory, entryRemovalListener, executorSupplier, 8);
                return;
            case 12:
                this.target = new ArrayList();
                this.holder = new HashMap();
                return;
            case 13:
                return;
            case 16:
                this.target = new int[4];
                this.holder = new StringBuilder();
                return;
            default:
                this.target = new ReentrantLock();
                this.holder = new LinkedHashMap();
                return;
        }
    }

    /**
     * Correct only because the constructor strips leading zeros, so a length of 3 means degree 2.
     */
    public final int getDegree() {
        return ((int[]) this.holder).length - 1;
    }

    /**
     * Only the leading entry is checked; after normalisation a zero there occurs only for the
     * single-entry {0}.
     */
    public final boolean isZero() {
        return ((int[]) this.holder)[0] == 0;
    }

    /**
     * Degree 0 is the last element: for holder {5,3}, getCoefficient(0) is 3 and getCoefficient(1)
     * is 5; a degree above getDegree() throws ArrayIndexOutOfBoundsException.
     */
    public final int getCoefficient(int degree) {
        Object coefficients = this.holder;
        return ((int[]) coefficients)[(((int[]) coefficients).length - 1) - degree];
    }

    /**
     * x = 0 returns the constant term and x = 1 the sum of all coefficients; other values use
     * Horner's rule, result = x*result + next, with the product taken from the field in target.
     */
    public final int evaluate(int x) {
        if (x == 0) {
            return getCoefficient(0);
        }
        if (x == 1) {
            int[] coefficients = (int[]) this.holder;
            int length = coefficients.length;
            int sum = 0;
            for (int i = 0; i < length; i++) {
                // Reducing at every step keeps the running sum below 929; for {928,3} at x = 1 the
                // result is (928+3) % 929 = 2.
                sum = (sum + coefficients[i]) % 929;
            }
            return sum;
        }
        int[] coefficients = (int[]) this.holder;
        int result = coefficients[0];
        int length = coefficients.length;
        for (int i = 1; i < length; i++) {
            int product = ((modulus.GaloisField) this.target).multiply(x, result);
            int coefficient = ((int[]) this.holder)[i];
            result = (product + coefficient) % 929;
        }
        return result;
    }

    /**
     * Both operands must share an equal field; if one is zero the other operand itself is
     * returned, not a copy.
     */
    public final TagSetTask add(TagSetTask other) {
        if (((modulus.GaloisField) this.target).equals((modulus.GaloisField) other.target)) {
            if (isZero()) {
                return other;
            }
            if (other.isZero()) {
                return this;
            }
            int[] larger = (int[]) this.holder;
            int[] smaller = (int[]) other.holder;
            // On equal lengths the arrays are swapped too, which is harmless since lengthDiff is
            // then 0.
            if (larger.length <= smaller.length) {
                int[] swap = larger;
                larger = smaller;
                smaller = swap;
            }
            int[] sum = new int[larger.length];
            int lengthDiff = larger.length - smaller.length;
            // The higher-order terms that only the longer operand has are copied, and the rest are
            // added position by position aligned at the constant end: {1,2,3} + {4,5} gives
            // {1,6,8}.
            System.arraycopy(larger, 0, sum, 0, lengthDiff);
            for (int i = lengthDiff; i < larger.length; i++) {
                sum[i] = (smaller[i - lengthDiff] + larger[i]) % 929;
            }
            // Going back through the constructor strips leading zeros left by cancellation, so
            // {1,2} + {928,0} becomes {2}.
            return new TagSetTask((modulus.GaloisField) this.target, sum);
        }
        throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
    }

    public final TagSetTask negate() {
        int[] coefficients = (int[]) this.holder;
        int length = coefficients.length;
        int[] negated = new int[length];
        for (int i = 0; i < length; i++) {
            int coefficient = ((int[]) this.holder)[i];
            // The outer % 929 maps 0 to 0 instead of 929, and 3 becomes 926.
            negated[i] = (929 - coefficient) % 929;
        }
        return new TagSetTask((modulus.GaloisField) this.target, negated);
    }

    public final TagSetTask subtract(TagSetTask other) {
        if (!((modulus.GaloisField) this.target).equals((modulus.GaloisField) other.target)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        // A zero operand returns this unchanged; otherwise subtraction is addition of the
        // negation.
        return other.isZero() ? this : add(other.negate());
    }

    /**
     * Schoolbook product: entry i of this times entry j of other adds into index i+j, so degrees 1
     * and 2 give 4 coefficients, degree 3.
     */
    public final TagSetTask multiply(TagSetTask other) {
        if (!((modulus.GaloisField) this.target).equals((modulus.GaloisField) other.target)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (isZero() || other.isZero()) {
            // A zero operand yields the field's own zero object instead of a new polynomial.
            return ((modulus.GaloisField) this.target).zero;
        }
        int[] coefficients = (int[]) this.holder;
        int length = coefficients.length;
        int[] otherCoefficients = (int[]) other.holder;
        int otherLength = otherCoefficients.length;
        int[] product = new int[(length + otherLength) - 1];
        for (int i = 0; i < length; i++) {
            int coefficient = coefficients[i];
            for (int j = 0; j < otherLength; j++) {
                int index = i + j;
                modulus.GaloisField field = (modulus.GaloisField) this.target;
                int current = product[index];
                int term = field.multiply(coefficient, otherCoefficients[j]);
                product[index] = (term + current) % 929;
            }
        }
        return new TagSetTask((modulus.GaloisField) this.target, product);
    }

    public final TagSetTask scale(int scalar) {
        // 0 returns the field's zero and 1 returns this unchanged, with no new array.
        if (scalar == 0) {
            return ((modulus.GaloisField) this.target).zero;
        }
        if (scalar == 1) {
            return this;
        }
        int length = ((int[]) this.holder).length;
        int[] scaled = new int[length];
        for (int i = 0; i < length; i++) {
            scaled[i] = ((modulus.GaloisField) this.target).multiply(((int[]) this.holder)[i], scalar);
        }
        return new TagSetTask((modulus.GaloisField) this.target, scaled);
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 7:
                // Kind 7 prints the holder's own text after a fixed label.
                return "AttributeStrategy:\n  " + (app.core.MultiRoleHolder) this.holder;
            case 17: {
                // Capacity is only an estimate of 8 characters per degree.
                StringBuilder sb = new StringBuilder(getDegree() * 8);
                // Terms run from highest degree down, zero coefficients are skipped, and a
                // coefficient of 1 is printed only for the constant term, so {1,0,928} prints as
                // "x^2 + 928".
                for (int degree = getDegree(); degree >= 0; degree--) {
                    int coefficient = getCoefficient(degree);
                    if (coefficient != 0) {
                        // Arithmetic results stay in 0..928, but the constructor keeps
                        // caller-given negatives, which this branch prints with a minus sign.
                        if (coefficient < 0) {
                            sb.append(" - ");
                            coefficient = -coefficient;
                        } else if (sb.length() > 0) {
                            sb.append(" + ");
                        }
                        if (degree == 0 || coefficient != 1) {
                            sb.append(coefficient);
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                sb.append('x');
                            } else {
                                sb.append("x^");
                                sb.append(degree);
                            }
                        }
                    }
                }
                return sb.toString();
            }
            case 18:
                // Kind 18 returns a fixed string that includes no field values.
                return "SecurityResourcesReader{mKey=, encrypt=true}";
            default:
                return super.toString();
        }
    }

    // Walks the line between the two points and counts colour changes along it.
    public final int countTransitions(geometry.PointF from, geometry.PointF to) {
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int height = ((bits.BitMatrix) this.target).height;
        int xStep = 1;
        // Only the end row is clamped to the matrix height; the end column is used as given.
        int toY = Math.min(height - 1, (int) to.y);
        // For a steep line the axes are swapped so the loop always steps along the longer axis, as
        // in Bresenham's algorithm.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        int transitions = 0;
        if (steep) {
            int swap = fromX;
            fromX = fromY;
            fromY = swap;
            swap = toX;
            toX = toY;
            toY = swap;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error at -dx/2 centres row changes along the run: from (0,0) to (4,1) the
        // samples are (0,0), (1,0), (2,0) and (3,1).
        int error = (-dx) / 2;
        int yStep = fromY < toY ? 1 : -1;
        if (fromX >= toX) {
            xStep = -1;
        }
        int y = fromY;
        // The starting pixel sets the reference colour, and steep walks swap the coordinates back
        // so the matrix is read in its own orientation.
        boolean inBlack = ((bits.BitMatrix) this.target).get(steep ? y : fromX, steep ? fromX : y);
        // The loop stops before x reaches toX, so the end pixel itself is never sampled.
        for (int x = fromX; x != toX; x += xStep) {
            boolean isBlack = ((bits.BitMatrix) this.target).get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Leaves early once the minor axis has reached its end and would step past it.
                if (y == toY) {
                    return transitions;
                }
                y += yStep;
                error -= dx;
            }
        }
        return transitions;
    }

    /**
     * Both a synchronized method and a double check are used; the instance is built with the
     * application context and kind 0, so it registers with SettingsStore and keeps null key fields
     * until decrypt or getKey loads them.
     */
    public static synchronized TagSetTask getInstance(Context context) {
        if (instance == null) {
            synchronized (TagSetTask.class) {
                if (instance == null) {
                    instance = new TagSetTask(context.getApplicationContext(), 0);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the queryAppState column of the first row matching parameter, or null when the
     * context or cursor is null, no row matches, or any exception occurs.
     */
    public static String queryAppState(Context context, String parameter) {
        if (context == null) {
            PushLog.debug("CoreConfigManager", "queryFromCoreSdk context is null");
            return null;
        }
        Cursor cursor = null;
        ContentProviderClient client = null;
        String appState = null;
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = provider.ConfigProviderContract.appStateUri;
                // An unstable client is used where available, which lets the caller survive the
                // provider's process dying during the query.
                client = contentResolver.acquireUnstableContentProviderClient(uri);
                if (client != null) {
                    PushLog.debug("CoreConfigManager", "queryFromCoreSdk client is null");
                    cursor = client.query(uri, null, "queryParameter = ?  ", new String[]{parameter}, null);
                }
            }
            // Falls back to a plain resolver query on older versions, when no client was obtained,
            // or when the client returned no cursor.
            if (cursor == null) {
                cursor = context.getContentResolver().query(provider.ConfigProviderContract.appStateUri, null, "queryParameter = ?  ", new String[]{parameter}, null);
            }
            if (cursor == null) {
                PushLog.debug("CoreConfigManager", "queryFromCoreSdk cursor is null");
                return null;
            }
            if (cursor.moveToFirst()) {
                appState = cursor.getString(cursor.getColumnIndex("queryAppState"));
            }
        } catch (Exception e) {
            PushLog.error("CoreConfigManager", "queryFromCoreSdk error ", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                // The version check matches the branch that acquired the client; a close or
                // release failure is only logged and does not change the result.
                if (client != null && Build.VERSION.SDK_INT >= 24) {
                    client.release();
                }
            } catch (Exception e) {
                PushLog.error("CoreConfigManager", "queryFromCoreSdk close error", e);
            }
        }
        return appState;
    }

    /**
     * Kind 12 registry: target keeps keys in first-use order without duplicates, and the returned
     * list is the live one stored in holder, so callers add entries to it directly.
     */
    public final synchronized List getOrCreateList(String key) {
        if (!((List) this.target).contains(key)) {
            ((List) this.target).add(key);
        }
        List list = (List) ((Map) this.holder).get(key);
        if (list == null) {
            list = new ArrayList();
            ((Map) this.holder).put(key, list);
        }
        return list;
    }

    /**
     * Keys are visited in target's order and entries in list order; an entry qualifies when its
     * from type accepts modelClass and its to type is assignable to resultClass, and each to type
     * is added once.
     */
    public final synchronized ArrayList findImplementations(Class modelClass, Class resultClass) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator keys = ((List) this.target).iterator();
        while (keys.hasNext()) {
            List list = (List) ((Map) this.holder).get((String) keys.next());
            if (list != null) {
                Iterator entries = list.iterator();
                while (entries.hasNext()) {
                    registry.InputModel inputModel = (registry.InputModel) entries.next();
                    if (inputModel.from.isAssignableFrom(modelClass) && resultClass.isAssignableFrom(inputModel.to) && !arrayList.contains(inputModel.to)) {
                        arrayList.add(inputModel.to);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Moves from one step of 1/(divisions+1) toward to: from (0,0) to (10,20) with divisions 4
     * gives (2,4).
     */
    public static geometry.PointF interpolatePoint(geometry.PointF from, geometry.PointF to, int divisions) {
        float f = divisions + 1;
        return new geometry.PointF(from.x + ((to.x - from.x) / f), from.y + ((to.y - from.y) / f));
    }

    /**
     * Pushes the point one unit away from the centre on each axis; a coordinate equal to the
     * centre moves by +1, so (3,7) with centre (5,5) becomes (2,8).
     */
    public static geometry.PointF offsetPoint(geometry.PointF point, float centerX, float centerY) {
        float x = point.x;
        float newX = x < centerX ? x - 1.0f : x + 1.0f;
        float y = point.y;
        return new geometry.PointF(newX, y < centerY ? y - 1.0f : y + 1.0f);
    }

    /**
     * Accepts x in [0, width-1] and y in (0, height-1], so a point with y exactly 0 is reported as
     * out of bounds.
     */
    public final boolean isInBounds(geometry.PointF point) {
        float x = point.x;
        if (x >= 0.0f) {
            bits.BitMatrix bitMatrix = (bits.BitMatrix) this.target;
            if (x <= bitMatrix.width - 1) {
                float y = point.y;
                if (y > 0.0f && y <= bitMatrix.height - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public final byte[] newByteArray(int size) {
        bitmappool.ByteArrayAllocator byteArrayAllocator = (bitmappool.ByteArrayAllocator) this.holder;
        // Without an allocator in holder a new array is created; otherwise the allocator supplies
        // one of at least the requested type.
        return byteArrayAllocator == null ? new byte[size] : (byte[]) byteArrayAllocator.get(size, byte[].class);
    }

    /**
     * Type 0 posts a MapSender carrying the request's arg; any other type posts an UpdateTask
     * carrying the type; both run on holder's Handler with the model in target.
     */
    public final void dispatchMessage(app.fonts.DecodeRequest decodeRequest) {
        int type = decodeRequest.type;
        if (type == 0) {
            fontcallback.RequestModel requestModel = (fontcallback.RequestModel) this.target;

            ((Handler) this.holder).post(new app.fonts.MapSender(this, requestModel, decodeRequest.arg, 0));
        } else {
            fontcallback.RequestModel requestModel = (fontcallback.RequestModel) this.target;

            ((Handler) this.holder).post(new tasks.UpdateTask(this, requestModel, type, 2));
        }
    }

    /**
     * Kind 8 layout: the key must already be locked with interestedThreads of at least 1,
     * otherwise an IllegalStateException is thrown before anything changes.
     */
    public final void releaseLock(String safeKey) {
        locking.LockEntry lockEntry;
        synchronized (this) {

            Object entry = ((Map) this.target).get(safeKey);

            checks.Preconditions.checkNotNull(entry);
            lockEntry = (locking.LockEntry) entry;

            int interestedThreads = lockEntry.interestedThreads;
            if (interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + lockEntry.interestedThreads);
            }
            int remaining = interestedThreads - 1;
            lockEntry.interestedThreads = remaining;
            // The last interested thread removes the entry and hands it to holder's offer;
            // equality with the removed value confirms that no other entry had replaced it under
            // the same key.
            if (remaining == 0) {
                locking.LockEntry removed = (locking.LockEntry) ((Map) this.target).remove(safeKey);
                if (!removed.equals(lockEntry)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + lockEntry + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }
                ((removal.EntryRemovalListener) this.holder).offer(removed);
            }
        }
        // Unlocking happens after leaving the monitor, so the map bookkeeping is finished before
        // another thread can take the lock.
        lockEntry.lock.unlock();
    }

    /**
     * Returns the original path when the bounds can't be read, when there are no limits and
     * quality is at least 100, or when decoding fails; otherwise it writes a scaled copy to the
     * cache directory and returns its path.
     */
    public final String resizeImage(String imagePath, Double maxWidth, Double maxHeight, int imageQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
        // BitmapFactory reports -1 for both when the file can't be decoded.
        BitmapFactory.decodeFile(imagePath, options);
        float originalWidth = options.outWidth;
        float originalHeight = options.outHeight;
        logging.DebugLog.debug("width", originalWidth);
        logging.DebugLog.debug("height", originalHeight);
        if (originalWidth == -1.0f || originalHeight == -1.0f) {
            return imagePath;
        }
        if (maxWidth == null && maxHeight == null && imageQuality >= 100) {
            return imagePath;
        }
        File scaledFile;
        String scaledPath;
        try {
            // Only the last path segment is kept, and the scaled copy is named after it.
            String[] pathParts = imagePath.split("/");
            String fileName = pathParts[pathParts.length - 1];
            double width = originalWidth;
            double height = originalHeight;
            double aspectRatio = width / height;
            boolean hasMaxWidth = maxWidth != null;
            boolean hasMaxHeight = maxHeight != null;
            double targetWidth;
            if (hasMaxWidth) {
                targetWidth = Math.min(width, Math.round(maxWidth.doubleValue()));
            } else {
                targetWidth = width;
            }
            double targetHeight;
            if (hasMaxHeight) {
                targetHeight = Math.min(height, Math.round(maxHeight.doubleValue()));
            } else {
                targetHeight = height;
            }
            boolean shouldDownscaleWidth = hasMaxWidth && maxWidth.doubleValue() < width;
            boolean shouldDownscaleHeight = hasMaxHeight && maxHeight.doubleValue() < height;
            // The aspect ratio is kept by fitting inside both limits: 4000x3000 with limits 1000
            // and 1000 gives heightForWidth 750, which fits, so the target becomes 1000x750.
            if (shouldDownscaleWidth || shouldDownscaleHeight) {
                double widthForHeight = targetHeight * aspectRatio;
                double heightForWidth = targetWidth / aspectRatio;
                if (heightForWidth > targetHeight) {
                    targetWidth = Math.round(widthForHeight);
                } else {
                    targetHeight = Math.round(heightForWidth);
                }
            }
            float scaledWidth = (float) targetWidth;
            float scaledHeight = (float) targetHeight;
            logging.DebugLog.debug("width", scaledWidth);
            logging.DebugLog.debug("height", scaledHeight);
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            int requestedWidth = (int) scaledWidth;
            int requestedHeight = (int) scaledHeight;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int sampleSize;
            // The sample size is the largest power of two that keeps both halved dimensions at or
            // above the target: for 4000x3000 to 1000x750 it goes 1, 2, 4 and stops, decoding
            // about 1000x750.
            if (outHeight <= requestedHeight && outWidth <= requestedWidth) {
                sampleSize = 1;
            } else {
                int halfHeight = outHeight / 2;
                int halfWidth = outWidth / 2;
                sampleSize = 1;
                while (halfHeight / sampleSize >= requestedHeight && halfWidth / sampleSize >= requestedWidth) {
                    sampleSize *= 2;
                }
            }
            scaledOptions.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, scaledOptions);
            if (bitmap == null) {
                return imagePath;
            }
            // The exact target size is applied afterwards by saveScaledBitmap, since sampling only
            // reduces by powers of two; an IOException from saving becomes an unchecked
            // RuntimeException.
            scaledFile = saveScaledBitmap(bitmap, (double) scaledWidth, (double) scaledHeight, imageQuality, fileName);
            scaledPath = scaledFile.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        try {
            // In this role holder is the Exif copier and target the Context; a failed copy is
            // logged and the scaled file is still returned.
            exif.ExifCopier exifCopier = (exif.ExifCopier) this.holder;
            exifdata.FileRef oldExif = new exifdata.FileRef(imagePath);
            exifdata.FileRef newExif = new exifdata.FileRef(scaledPath);
            exifCopier.copy(oldExif, newExif);
        } catch (Exception e) {
            Log.e("ImageResizer", "Error preserving Exif data on selected image: " + e);
        }
        return scaledFile.getPath();
    }

    public final File saveScaledBitmap(Bitmap bitmap, Double width, Double height, int quality, String fileName) throws IOException {
        // Scales without filtering to the exact size given, truncating the Double values to int.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), false);
        String scaledName = "/scaled_" + fileName;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Bitmaps with alpha are written as PNG, which ignores the quality argument; all others go
        // out as JPEG at the given quality.
        Bitmap.CompressFormat compressFormat = scaledBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (scaledBitmap.hasAlpha()) {
            Log.d("ImageResizer", "image_picker: compressing is not supported for type PNG. Returning the image with original quality");
        }
        scaledBitmap.compress(compressFormat, quality, byteArrayOutputStream);
        // The same file name always maps to the same cache file, so a later resize of a same-named
        // image overwrites the earlier copy.
        File file = new File(((Context) this.target).getCacheDir(), scaledName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The whole image is compressed into memory first; try-with-resources closes the stream
        // even when the write fails.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
        }
        return file;
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final Bitmap obtain(int width, int height, Bitmap.Config config) {
        bitmappool.BitmapPoolStore bitmapPoolStore = (bitmappool.BitmapPoolStore) this.target;
        pool.BitmapPoolItem pooled = (pool.BitmapPoolItem) ((Queue) bitmapPoolStore.items).poll();
        bitmappool.BitmapRequest bitmapRequest = (bitmappool.BitmapRequest) (pooled == null ? bitmapPoolStore.createItem() : pooled);
        bitmapRequest.width = width;
        bitmapRequest.height = height;
        bitmapRequest.config = config;
        return (Bitmap) ((app.core.MultiRoleHolder) this.holder).takeFromBucket(bitmapRequest);
    }

    @Override // encoder.ResourceEncoder
    public final int getSize(encoder.EncodeOptions encodeOptions) {
        // Pure delegation to the encoder in holder.
        return ((encoder.ResourceEncoder) this.holder).getSize(encodeOptions);
    }

    @Override // flow.Tracker
    public final void accept(Object value) {
        ((replies.ReplySink) this.target).reply(((messaging.MessageCodec) ((channel.ResourceHolder) ((app.core.MultiRoleHolder) this.holder).secondary).codec).transform(value));
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final Bitmap removeLast() {
        // Delegates eviction to holder, which decides which bitmap is the oldest.
        return (Bitmap) ((app.core.MultiRoleHolder) this.holder).evictOldest();
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final void release(Bitmap bitmap) {
        bitmappool.BitmapPoolStore bitmapPoolStore = (bitmappool.BitmapPoolStore) this.target;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = bitmap.getConfig();
        pool.BitmapPoolItem pooled = (pool.BitmapPoolItem) ((Queue) bitmapPoolStore.items).poll();
        bitmappool.BitmapRequest bitmapRequest = (bitmappool.BitmapRequest) (pooled == null ? bitmapPoolStore.createItem() : pooled);
        bitmapRequest.width = width;
        bitmapRequest.height = height;
        bitmapRequest.config = config;
        ((app.core.MultiRoleHolder) this.holder).putInBucket(bitmapRequest, bitmap);
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final String formatBitmapKey(int width, int height, Bitmap.Config config) {
        return formatBitmapInfo(width, height, config);
    }

    /**
     * Example: 100, 200 and ARGB_8888 give "[100x200], ARGB_8888".
     */
    public static String formatBitmapInfo(int width, int height, Bitmap.Config config) {
        return "[" + width + "x" + height + "], " + config;
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final int getByteCount(Bitmap bitmap) {
        // The byte count is computed by a helper, not read from the pool.
        return util.ByteUtils.getBitmapByteCount(bitmap);
    }

    @Override // bitmappool.ImageCacheCallbacks
    public final String describeBitmap(Bitmap bitmap) {
        return formatBitmapInfo(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    @Override // encoder.ResourceEncoder
    public final boolean encode(Object data, File file, encoder.EncodeOptions encodeOptions) {
        Resource resource = (Resource) data;
        return ((encoder.ResourceEncoder) this.holder).encode(new bitmaps.BitmapResource(((BitmapDrawable) resource.get()).getBitmap(), (pool.ArrayPool) this.target), file, encodeOptions);
    }

    @Override // settings.ConfigSource
    public final String getString(String key, String defaultValue) {
        String cached = (String) ((Map) this.target).get(key);
        if (cached != null) {
            return cached;
        }
        String value = ((prefs.KeyValueStore) this.holder).getString(key, defaultValue);
        if (value == null) {
            return defaultValue;
        }
        ((Map) this.target).put(key, value);
        return value;
    }

    public final String decrypt(String encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] ivSource;
        synchronized (this) {
            // Under the monitor shared with getKey, an empty or null target is loaded from
            // SettingsStore once and then reused.
            Object current = this.target;
            if (((byte[]) current) == null || ((byte[]) current).length <= 0) {
                this.target = SettingsStore.getInstance().getKeyBytes();
            }
            ivSource = (byte[]) this.target;
        }
        // stored key material is masked with XOR 0x10
        char[] ivChars = new char[ivSource.length];
        for (int i = 0; i < ivSource.length; i++) {
            ivChars[i] = (char) (ivSource[i] ^ 16);
        }
        // target's bytes become the IV and getKey's bytes the AES key; each unmasked char is
        // re-encoded as UTF-8, so it stays one byte only below 0x80, and the IV must end up 16
        // bytes and the key 16, 24 or 32 bytes or init throws.
        String iv = new String(ivChars);
        byte[] key = getKey();
        char[] keyChars = new char[key.length];
        for (int i = 0; i < key.length; i++) {
            keyChars[i] = (char) (key[i] ^ 16);
        }
        String keyString = new String(keyChars);
        // Wrong padding or a wrong key surfaces as BadPaddingException.
        byte[] decoded = Base64.decode(encrypted, Base64.NO_WRAP);
        byte[] keyBytes = keyString.getBytes("utf-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivBytes = iv.getBytes("utf-8");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
        return new String(cipher.doFinal(decoded), "utf-8");
    }


    /**
     * Returns the cached holder bytes when non-empty; otherwise it loads them from SettingsStore
     * and caches them, under the same monitor decrypt uses.
     */
    public final synchronized byte[] getKey() {
        Object current = this.holder;
        if (current != null) {
            if (((byte[]) current).length > 0) {
                return (byte[]) current;
            }
        }
        byte[] keyBytes = SettingsStore.getInstance().getIvBytes();
        this.holder = keyBytes;
        return keyBytes;
    }

    /**
     * Result codes: 8002 no context, 8008 no cursor, 8005 provider error, 8006 no config loaded, 2
     * no pushSupport entry, 8007 a non-numeric value, 0 when the mask shares a bit with the value,
     * and 1 otherwise.
     */
    public final int loadPushSupport(int mask) {
        if ((Context) this.target == null) {
            return 8002;
        }
        // A non-empty map means the config was already loaded, so the provider is queried only
        // while the map is empty, including on every call after an empty result.
        if (((HashMap) this.holder).size() <= 0) {
            Cursor cursor = null;
            ContentProviderClient client = null;
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    ContentResolver contentResolver = ((Context) this.target).getContentResolver();
                    Uri uri = provider.ConfigProviderContract.configUri;
                    client = contentResolver.acquireUnstableContentProviderClient(uri);
                    if (client != null) {
                        cursor = client.query(uri, null, null, null, null);
                    }
                }
                if (cursor == null) {
                    cursor = ((Context) this.target).getContentResolver().query(provider.ConfigProviderContract.configUri, null, null, null, null);
                }
                if (cursor == null) {
                    PushLog.debug("CoreConfigManager", "cursor is null");
                    return 8008;
                }
                // Rows with an empty name are skipped, and a later row with the same name
                // overwrites an earlier one.
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (!TextUtils.isEmpty(name)) {
                        ((HashMap) this.holder).put(name, value);
                    }
                }
            } catch (Exception e) {
                PushLog.error("CoreConfigManager", "provider exception", e);
                // Rows read before the exception stay in the map, so later calls use them without
                // a new query; the finally block still closes the cursor and client.
                return 8005;
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (client != null && Build.VERSION.SDK_INT >= 24) {
                        client.release();
                    }
                } catch (Exception e) {
                    PushLog.error("CoreConfigManager", "close err ", e);
                }
            }
        }
        HashMap hashMap = (HashMap) this.holder;
        if (hashMap == null || hashMap.size() == 0) {
            return 8006;
        }
        String pushSupport = (String) ((HashMap) this.holder).get("pushSupport");
        if (TextUtils.isEmpty(pushSupport)) {
            return 2;
        }
        int supported;
        try {
            supported = Integer.parseInt(pushSupport);
        } catch (Exception e) {
            return 8007;
        }
        // Example: pushSupport "6" with mask 2 gives 6 & 2 = 2, so 0; with mask 1 it gives 0, so
        // 1.
        if ((mask & supported) > 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Kind 9 cache: the lookup and the store each hold the cache's monitor, but the digest is
     * computed outside it, so two threads missing the same key may both compute it.
     */
    public final String getOrComputeDigest(encoder.CacheKey cacheKey) {
        String digest;
        synchronized ((util.LruCache) this.target) {
            digest = (String) ((util.LruCache) this.target).get(cacheKey);
        }
        if (digest == null) {
            digest = computeDigest(cacheKey);
        }
        synchronized ((util.LruCache) this.target) {
            ((util.LruCache) this.target).put(cacheKey, digest);
            return digest;
        }
    }

    public final String computeDigest(encoder.CacheKey cacheKey) {

        // A digest object is borrowed from holder's pool and returned in the finally block even
        // when hashing throws.
        Object acquired = ((pools.DigestPool) this.holder).acquire();
        checks.Preconditions.checkNotNull(acquired);
        locking.PooledDigest pooledDigest = (locking.PooledDigest) acquired;
        String hex;
        try {
            cacheKey.updateDigest(pooledDigest.digest);
            byte[] hash = pooledDigest.digest.digest();
            // the output buffer is shared, so hex conversion is guarded by it
            char[] buffer = util.ByteUtils.DIGEST_CHARS;
            // The string covers the whole shared buffer, so its length must equal twice the hash
            // length for the result to hold only this hash.
            synchronized (buffer) {
                for (int i = 0; i < hash.length; i++) {
                    byte value = hash[i];
                    int index = i * 2;
                    char[] hexDigits = util.ByteUtils.HEX_DIGITS;
                    // Masking with 0xff before the shift stops sign extension: (byte) 0xAB is -85,
                    // and the mask gives index 10 for the high nibble and 11 for the low one.
                    buffer[index] = hexDigits[(value & 0xff) >>> 4];
                    buffer[index + 1] = hexDigits[value & 0xf];
                }
                hex = new String(buffer);
            }
        } finally {

            ((pools.DigestPool) this.holder).release(pooledDigest);
        }
        return hex;
    }
}
