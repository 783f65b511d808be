/*
 * Holds two untyped slots, primary and secondary, whose meaning depends on the role that kind
 * records, and each method casts them to the types its role expects. Calling a method built for
 * another role fails with a ClassCastException. The roles shown are: a barcode alignment-pattern
 * search and module-size estimate over a BitMatrix; a grouped, linked pool map; a lazily binarized
 * matrix; a per-row codeword column; a polynomial over a Galois field; a model-loader cache;
 * EditText helper wiring; gradient stops; message and settings channel callbacks; window-insets
 * dispatch for a pager; and fragment lifecycle forwarding.
 */
package app.core;

import decoding.DecoderCallbacks;

import barcode.BarcodeNotFoundException;
import barcode.Binarizer;

import messaging.MessageReceiver;
import channel.SuccessCallback;
import messaging.Tracker;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import plugin.PluginCallback;

import bits.BitMatrix;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import streams.ClassPairKey;

import sqlite.SqlResult;

import view.InsetsCompat;
import view.InsetsListener;
import view.ViewInsets;

import pdf.CodewordEntry;

import tasks.CallbackTask;

import pool.ArrayPool;
import pool.BitmapPoolItem;
import pool.LinkedEntry;

import loading.CacheEntry;
import loading.FactoryEntry;
import loading.Loader;
import loading.LoaderFactory;

import pager.PagerView;

public class MultiRoleHolder implements InsetsListener, DecoderCallbacks, SqlResult, Tracker, MessageReceiver, PluginCallback {
   // selects which of the roles below this instance plays
   public int kind;
   /**
    * Process-wide holder created lazily by getInstance. It is volatile so a thread reading it
    * without the lock sees a fully built object.
    */
   public static volatile MultiRoleHolder instance;
   public Object primary;
   public static state.SharedState sharedCache;
   public Object secondary;

   public MultiRoleHolder() {
      this.kind = 0;
   }

   /**
    * The method is synchronized on the class, so concurrent first calls create only one instance.
    * That instance has kind 0 and both slots null.
    */
   public static synchronized MultiRoleHolder getInstance() {
      if (instance == null) {
         instance = new MultiRoleHolder();
      }
      return instance;
   }

   /**
    * The argument order is the only thing that separates this overload from the next one. The
    * channel constructor relies on it to put its handler in primary and its channel in secondary.
    */
   public MultiRoleHolder(Object secondary, int kind, Object primary) {
      this.kind = kind;
      this.secondary = secondary;
      this.primary = primary;
   }

   public MultiRoleHolder(Object primary, Object secondary, int kind) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   /**
    * The search window extends allowanceFactor times moduleSize pixels around the estimate and is
    * clipped to the image. For example, moduleSize 4 and factor 4 give an allowance of 16; with
    * estimatedX 10, the window runs from 0 to 26 and is 26 wide. A window narrower or shorter than
    * 3 modules (12 pixels here) cannot hold the pattern, so the search gives up at once.
    */
   public final detector.AlignmentMark findAlignmentPattern(float moduleSize, float allowanceFactor, int estimatedX, int estimatedY) throws BarcodeNotFoundException {
      int allowance = (int) (allowanceFactor * moduleSize);
      int left = Math.max(0, estimatedX - allowance);
      int regionWidth = Math.min(((BitMatrix) this.primary).width - 1, estimatedX + allowance) - left;
      float minSize = 3.0F * moduleSize;
      if (regionWidth < minSize) {
         throw BarcodeNotFoundException.getInstance();
      }
      int top = Math.max(0, estimatedY - allowance);
      int regionHeight = Math.min(((BitMatrix) this.primary).height - 1, estimatedY + allowance) - top;
      if (regionHeight < minSize) {
         throw BarcodeNotFoundException.getInstance();
      }
      // The finder receives the clipped window and the point callback from secondary, and it
      // collects possible centers across all rows.
      detector.AlignmentFinder finder = new detector.AlignmentFinder((BitMatrix) this.primary, left, top, regionWidth, regionHeight, moduleSize, (barcode.PointCallback) this.secondary);
      int width = finder.width;
      int startX = finder.startX;
      int maxX = width + startX;
      int height = finder.height;
      int middleY = height / 2 + finder.startY;
      int[] stateCount = new int[3];
      detector.AlignmentMark found;
      // scan rows alternating below and above the middle row
      for (int step = 0; step < height; step++) {
         // The row offsets from the middle run 0, -1, +1, -2, +2 and so on. Rows nearest the
         // estimate are therefore tried first, and the first confirmed center ends the search.
         int y = ((step & 1) == 0 ? (step + 1) / 2 : -((step + 1) / 2)) + middleY;
         // The three counters hold the lengths of the white, black and white runs seen so far on
         // this row.
         stateCount[0] = 0;
         stateCount[1] = 0;
         stateCount[2] = 0;
         int x = startX;
         BitMatrix image = finder.image;
         // Leading white pixels are skipped, because a white run cut off by the window edge has no
         // meaningful length.
         while (x < maxX && !image.get(x, y)) {
            x++;
         }
         int currentState = 0;
         for (; x < maxX; x++) {
            if (image.get(x, y)) {
               if (currentState == 1) {
                  stateCount[1]++;
               } else if (currentState == 2) {
                  // A black pixel after the second white run closes a white-black-white triple,
                  // and that triple is tested here. handlePossibleCenter receives the row and the
                  // x just past the triple.
                  if (finder.foundPatternCross(stateCount)) {
                     found = finder.handlePossibleCenter(y, x, stateCount);
                     if (found != null) {
                        return found;
                     }
                  }
                  // Whether or not the triple matched, the last white run becomes the first run of
                  // the next triple, and this pixel starts a new black run.
                  stateCount[0] = stateCount[2];
                  stateCount[1] = 1;
                  stateCount[2] = 0;
                  currentState = 1;
               } else {
                  currentState++;
                  stateCount[currentState]++;
               }
            } else {
               if (currentState == 1) {
                  currentState++;
               }
               stateCount[currentState]++;
            }
         }
         // A triple that ends at the window's right edge is still tested, using maxX as its end.
         if (finder.foundPatternCross(stateCount)) {
            found = finder.handlePossibleCenter(y, maxX, stateCount);
            if (found != null) {
               return found;
            }
         }
      }
      // No row confirmed a center. The first candidate the finder recorded is used instead, and
      // the search fails only if there is none.
      ArrayList centers = finder.possibleCenters;
      if (centers.isEmpty()) {
         throw BarcodeNotFoundException.getInstance();
      }
      found = (detector.AlignmentMark) centers.get(0);
      return found;
   }

   /**
    * This works as a get on the grouped map. A missing key gets a new, empty group. When a group
    * already exists, the passed key is not stored and offer is called on it.
    */
   public final Object takeFromBucket(BitmapPoolItem key) {
      LinkedEntry entry = (LinkedEntry) ((Map) this.secondary).get(key);
      if (entry == null) {
         entry = new LinkedEntry(key);
         ((Map) this.secondary).put(key, entry);
      } else {
         key.offer();
      }

      // move the entry right after the head
      entry.prev.next = entry.next;
      entry.next.prev = entry.prev;
      entry.prev = (LinkedEntry) this.primary;
      entry.next = ((LinkedEntry) this.primary).next;
      entry.next.prev = entry;
      entry.prev.next = entry;
      // The group's last value is removed and returned, so values come back in last-in, first-out
      // order. A group left empty stays linked until evictOldest removes it.
      int size = entry.values != null ? entry.values.size() : 0;
      Object value = null;
      if (size > 0) {
         value = entry.values.remove(size - 1);
      }

      return value;
   }

   /**
    * The matrix is computed once and cached in secondary. If getBlackMatrix throws, secondary
    * stays null and the next call tries again.
    */
   public final BitMatrix getBitMatrix() throws BarcodeNotFoundException {
      if (this.secondary == null) {
         this.secondary = ((Binarizer) this.primary).getBlackMatrix();
      }

      return (BitMatrix) this.secondary;
   }

   /**
    * This method returns the slot for the given row, or else the nearest filled slot within 4
    * rows, checking left before right at each distance. For example, if index 10 is empty, index 9
    * is empty and index 11 is filled, it returns index 11 at offset 1. The row must map inside the
    * array, because the first lookup has no bounds check.
    */
   public final CodewordEntry findNearestSlot(int start) {
      CodewordEntry slot = ((CodewordEntry[]) this.secondary)[getIndex(start)];

      if (slot != null) {
         return slot;
      }

      for (int offset = 1; offset < 5; offset++) {

         // Check left side
         int leftIndex = getIndex(start) - offset;
         if (leftIndex >= 0 && ((CodewordEntry[]) this.secondary)[leftIndex] != null) {
            return ((CodewordEntry[]) this.secondary)[leftIndex];
         }

         // Check right side
         int rightIndex = getIndex(start) + offset;
         if (rightIndex < ((CodewordEntry[]) this.secondary).length && ((CodewordEntry[]) this.secondary)[rightIndex] != null) {
            return ((CodewordEntry[]) this.secondary)[rightIndex];
         }
      }

      return null;
   }

   /**
    * Coefficients are stored with the highest degree first. For [3, 0, 5], degree 0 is 5 and
    * degree 2 is 3.
    */
   public final int getCoefficient(int degree) {
      return ((int[]) this.secondary)[((int[]) this.secondary).length - 1 - degree];
   }

   public final synchronized ArrayList getLoaders(Class modelClass) {
      return ((LoaderFactory) this.primary).getDataClasses(modelClass);
   }

   /**
    * The constructor strips leading zeros, so this is the true degree. The zero polynomial [0] has
    * degree 0.
    */
   public final int getDegree() {
      return ((int[]) this.secondary).length - 1;
   }

   public final KeyListener wrapKeyListener(KeyListener listener) {
      // Number key listeners are returned unchanged; every other listener is wrapped by the
      // helper.
      return !(listener instanceof NumberKeyListener) ? ((compat.EditTextHelperBase) ((emoji.EmojiHelperState) this.secondary).helper).wrapKeyListener(listener) : listener;
   }

   /**
    * Builds the loaders for modelClass once and caches them as an unmodifiable list, which later
    * calls return. Building holds the factory's lock, and the whole lookup holds this holder's, so
    * two first requests for one model class build it once.
    */
   public final synchronized List getModelLoaders(Class modelClass) {
      CacheEntry cached = (CacheEntry) ((cache.LoaderCache) this.secondary).map.get(modelClass);
      List loaders = cached == null ? null : cached.loaders;
      if (loaders == null) {
         LoaderFactory factory = (LoaderFactory) this.primary;
         ArrayList built;
         synchronized (factory) {
            try {
               built = new ArrayList<>();
               for (FactoryEntry entry : (ArrayList<FactoryEntry>) factory.entries) {
                  // An entry marked in alreadyUsed is skipped. A factory whose build asks the same
                  // factory for loaders therefore does not reach itself again, and the mark is
                  // cleared once its loader is built.
                  if (factory.alreadyUsed.contains(entry) || !entry.modelClass.isAssignableFrom(modelClass)) {
                     continue;
                  }
                  factory.alreadyUsed.add(entry);
                  Loader loader = entry.factory.build(factory);
                  checks.Preconditions.checkNotNull(loader);
                  built.add(loader);
                  factory.alreadyUsed.remove(entry);
               }
            } catch (Throwable e) {
               // Clearing the marks on failure keeps a failed build from hiding entries from later
               // requests.
               factory.alreadyUsed.clear();
               throw e;
            }
         }
         loaders = Collections.unmodifiableList(built);
         // A previous value for this key means another list was cached under the same model class.
         // That is treated as a broken invariant rather than being overwritten silently.
         if ((CacheEntry) ((cache.LoaderCache) this.secondary).map.put(modelClass, new CacheEntry(loaders)) != null) {
            throw new IllegalStateException("Already cached loaders for model: " + modelClass);
         }
      }

      return loaders;
   }

   /**
    * Row numbers are shifted so that the region's first row maps to index 0. For example, minY 5
    * and row 12 give index 7, and a row above minY gives a negative index.
    */
   public final int getIndex(int row) {
      return row - ((region.RegionBox) this.primary).minY;
   }

   /**
    * Testing only the leading coefficient is enough, because after stripping only the zero
    * polynomial [0] starts with 0.
    */
   public final boolean isZero() {
      return ((int[]) this.secondary)[0] == 0;
   }

   public final void applyInputAttributes(AttributeSet attrs, int defStyleAttr) {
      TypedArray array = ((EditText) this.primary).getContext().obtainStyledAttributes(attrs, resources.Styleable.textAttrs, defStyleAttr, 0);

      boolean enabled;
      try {
         // attribute index 14 toggles the helper; enabled unless set
         enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
      } finally {
         // Recycling in finally returns the TypedArray even if reading the attribute throws.
         array.recycle();
      }

      ((compat.EditTextHelperBase) ((emoji.EmojiHelperState) this.secondary).helper).setEnabled(enabled);
   }

   /**
    * Multiplying by 0 returns the field's shared zero polynomial, and multiplying by 1 returns
    * this same object. Otherwise each coefficient is multiplied in the field. The result goes
    * through the constructor, which strips any leading zeros.
    */
   public final MultiRoleHolder multiplyByScalar(int scalar) {
      if (scalar == 0) {
         return ((galois.GaloisField) this.primary).zero;
      }
      if (scalar == 1) {
         return this;
      }
      int length = ((int[]) this.secondary).length;
      int[] product = new int[length];
      for (int i = 0; i < length; i++) {
         product[i] = ((galois.GaloisField) this.primary).multiply(((int[]) this.secondary)[i], scalar);
      }
      return new MultiRoleHolder((galois.GaloisField) this.primary, product);
   }

   public final InputConnection onCreateInputConnection(InputConnection connection, EditorInfo info) {
      emoji.EmojiHelperState state = (emoji.EmojiHelperState) this.secondary;
      // A null connection is passed back as null without reaching the helper.
      if (connection == null) {
         connection = null;
      } else {
         connection = ((compat.EditTextHelperBase) state.helper).onCreateInputConnection(connection, info);
      }

      return connection;
   }

   public final void cacheEntries(Class modelClass, Class resourceClass, List entries) {
      // The map is locked during the put, so concurrent callers do not write to it at the same
      // time. Entries are keyed by the pair of model and resource class.
      synchronized ((collection.PendingMap) this.secondary) {
         ((collection.PendingMap) this.secondary).put(new ClassPairKey(modelClass, resourceClass), entries);
      }
   }

   /**
    * A new group is linked just before the head, which is the least recently used end. evictOldest
    * visits that end first until takeFromBucket moves the group forward.
    */
   public final void putInBucket(BitmapPoolItem key, Object value) {
      LinkedEntry entry = (LinkedEntry) ((Map) this.secondary).get(key);
      if (entry == null) {
         entry = new LinkedEntry(key);
         entry.next = entry;
         entry.prev = entry;
         // link the new entry right before the head
         entry.prev = ((LinkedEntry) this.primary).prev;
         entry.next = (LinkedEntry) this.primary;
         ((LinkedEntry) this.primary).prev = entry;
         entry.prev.next = entry;
         ((Map) this.secondary).put(key, entry);
      } else {
         // The key already has a group, so the passed key is not stored and offer is called on it.
         key.offer();
      }

      if (entry.values == null) {
         entry.values = new ArrayList();
      }

      // Values are appended to the end, so takeFromBucket and evictOldest both hand back the
      // newest value of a group first.
      entry.values.add(value);
   }

   /**
    * The walk goes from the tail toward the head and returns the newest value of the first group
    * that has one. Empty groups on the way are unlinked, dropped from the map, and have offer
    * called on their key. The method returns null only after reaching the head sentinel.
    */
   public final Object evictOldest() {
      LinkedEntry last = ((LinkedEntry) this.primary).prev;

      while (true) {
         boolean atHead = last.equals(this.primary);
         Object value = null;
         if (atHead) {
            return null;
         }

         int size = last.values != null ? last.values.size() : 0;

         if (size > 0) {
            value = last.values.remove(size - 1);
         }

         if (value != null) {
            return value;
         }

         // Unlinking leaves last.prev intact, so the walk can still step to the previous group
         // afterwards.
         last.prev.next = last.next;
         last.next.prev = last.prev;
         Object key = last.key;
         ((Map) this.secondary).remove(key);
         ((BitmapPoolItem) key).offer();
         last = last.prev;
      }
   }

   /**
    * This is a Bresenham walk from the start point toward the end point. The axes are swapped for
    * steep lines so that x is always the axis that moves one pixel per step. state counts colour
    * changes, black to white and then white to black. When a third change to white is found, the
    * method returns the distance from the start to that pixel.
    */
   public final float computeLineDistance(int fromX, int fromY, int toX, int toY) {
      boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
      int startX;
      int startY;
      int endX;
      int endY;
      if (steep) {
         startX = fromY;
         startY = fromX;
         endX = toY;
         endY = toX;
      } else {
         startX = fromX;
         startY = fromY;
         endX = toX;
         endY = toY;
      }

      int dx = Math.abs(endX - startX);
      int dy = Math.abs(endY - startY);
      // Starting the error term at minus half of dx rounds the minor-axis steps to the nearest
      // pixel.
      int error = -dx / 2;
      int yStep = -1;
      int xStep = startX < endX ? 1 : -1;
      if (startY < endY) {
         yStep = 1;
      }

      int limitX = endX + xStep;
      int y = startY;
      int state = 0;
      for (int x = startX; x != limitX; x += xStep) {
         int realX = steep ? y : x;
         int realY = steep ? x : y;
         // The test compares the pixel against the colour expected in the current state. It is
         // true on white in states 0 and 2 and on black in state 1, and each time it is true the
         // state advances.
         if ((state == 1) == ((BitMatrix) this.primary).get(realX, realY)) {
            if (state == 2) {
               return checks.Preconditions.distance(x, y, startX, startY);
            }
            state++;
         }

         error += dy;
         if (error > 0) {
            // The walk stops early once the minor axis has reached its end and would have to step
            // past it.
            if (y == endY) {
               break;
            }
            y += yStep;
            error -= dx;
         }
      }

      // A walk that ends inside the final black run still counts, measured to the end point. Any
      // other ending returns NaN.
      if (state == 2) {
         return checks.Preconditions.distance(limitX, endY, startX, startY);
      }
      return Float.NaN;
   }

   /**
    * The run is measured toward the target and again in the mirrored direction from the same
    * start. The mirrored end is pulled back along the line so that it stays inside the image. For
    * example, fromX 10 and toX 40 mirror to -20, which is clipped to 0 with scaleX 10/30. The
    * start pixel is counted in both walks, so 1 is subtracted from the sum.
    */
   public final float computeBlackScore(int fromX, int fromY, int toX, int toY) {
      float result = this.computeLineDistance(fromX, fromY, toX, toY);
      int otherToX = fromX - (toX - fromX);
      int otherToY = 0;
      float scaleX;
      if (otherToX < 0) {
         scaleX = (float) fromX / (fromX - otherToX);
         otherToX = 0;
      } else if (otherToX >= ((BitMatrix) this.primary).width) {
         scaleX = (float) (((BitMatrix) this.primary).width - 1 - fromX) / (otherToX - fromX);
         otherToX = ((BitMatrix) this.primary).width - 1;
      } else {
         scaleX = 1.0F;
      }

      float startY = fromY;
      int projectedY = (int) (startY - (toY - fromY) * scaleX);
      float scaleY;
      if (projectedY < 0) {
         // When the projected y falls above the image, otherToY stays 0 and only the x offset is
         // scaled down.
         scaleY = startY / (fromY - projectedY);
      } else if (projectedY >= ((BitMatrix) this.primary).height) {
         scaleY = (float) (((BitMatrix) this.primary).height - 1 - fromY) / (projectedY - fromY);
         otherToY = ((BitMatrix) this.primary).height - 1;
      } else {
         otherToY = projectedY;
         scaleY = 1.0F;
      }

      return this.computeLineDistance(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY) + result - 1.0F;
   }

   /**
    * Each measurement is divided by 7, treating it as 7 modules wide, and when both exist they are
    * averaged. For example, 70 and 84 give 154 / 14 = 11. If one is NaN, the other alone is
    * divided by 7; if both are NaN, the result is NaN.
    */
   public final float computeDimension(detector.PatternPoint pattern, detector.PatternPoint otherPattern) {
      int fromX = (int) pattern.x;
      int fromY = (int) pattern.y;
      int toX = (int) otherPattern.x;
      int toY = (int) otherPattern.y;
      float first = this.computeBlackScore(fromX, fromY, toX, toY);
      float second = this.computeBlackScore((int) otherPattern.x, toY, (int) pattern.x, fromY);
      return !Float.isNaN(first) ? (!Float.isNaN(second) ? (first + second) / 14.0F : first / 7.0F) : second / 7.0F;
   }

   /**
    * The two lists are kept parallel, so the label at index i belongs to the values at index i as
    * long as both adds happen together.
    */
   public final void addEntry(int[] values, String label) {
      ((List) this.primary).add(values);
      ((List) this.secondary).add(label);
   }

   /**
    * Addition in this field is XOR of coefficients aligned at their lowest degree, that is, at the
    * array ends. For example, [1, 2, 3] plus [5, 6] gives [1, 2^5, 3^6] = [1, 7, 5]. Equal inputs
    * cancel, such as [3, 4] plus [3, 4] giving [0, 0], which the constructor reduces to [0].
    */
   public final MultiRoleHolder addPolynomial(MultiRoleHolder other) {
      if (!((galois.GaloisField) this.primary).equals((galois.GaloisField) other.primary)) {
         throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
      } else if (this.isZero()) {
         return other;
      } else if (other.isZero()) {
         return this;
      } else {
         int[] larger = (int[]) this.secondary;
         int[] smaller = (int[]) other.secondary;
         if (larger.length <= smaller.length) {
            int[] swap = larger;
            larger = smaller;
            smaller = swap;
         }

         int[] sum = new int[larger.length];
         int lengthDiff = larger.length - smaller.length;
         System.arraycopy(larger, 0, sum, 0, lengthDiff);

         for (int i = lengthDiff; i < larger.length; ++i) {
            sum[i] = smaller[i - lengthDiff] ^ larger[i];
         }

         return new MultiRoleHolder((galois.GaloisField) this.primary, sum);
      }
   }

   /**
    * At 0 only the constant term survives. At 1 every power is 1, so the value is the XOR of all
    * coefficients. Any other point uses Horner's rule from the highest degree: [a, b, c] at x
    * becomes ((a·x) ^ b)·x ^ c.
    */
   public final int evaluateAt(int point) {
      int index = 0;
      if (point == 0) {
         return this.getCoefficient(0);
      } else {
         int power = 1;
         if (point == 1) {
            int[] coefficients = (int[]) this.secondary;
            int length = coefficients.length;
            int result = 0;
            for (; index < length; ++index) {
               int coefficient = coefficients[index];
               galois.GaloisField defaultField = galois.GaloisField.defaultField;
               result ^= coefficient;
            }

            return result;
         } else {
            int result = ((int[]) this.secondary)[0];
            int length = ((int[]) this.secondary).length;

            for (; power < length; ++power) {
               result = ((galois.GaloisField) this.primary).multiply(point, result) ^ ((int[]) this.secondary)[power];
            }

            return result;
         }
      }
   }

   public MultiRoleHolder(Application application, platform.AppBinding binding) {
      this.kind = 28;
      this.primary = application;
      this.secondary = binding;
   }

   /**
    * kind 8 sets up the grouped map: a head sentinel with a null key, linked to itself, plus a
    * key-to-group HashMap. kind 16 sets up the two parallel lists used by addEntry. kind 12 gets
    * an AtomicReference and a PendingMap, and any other kind gets two HashMaps.
    */
   public MultiRoleHolder(int kind) {
      this.kind = kind;
      if (kind == 8) {
         this.primary = new LinkedEntry(null);
         this.secondary = new HashMap<>();
      } else if (kind == 12) {
         this.primary = new AtomicReference<>();
         this.secondary = new collection.PendingMap();
      } else if (kind == 16) {
         this.primary = new ArrayList<>();
         this.secondary = new ArrayList<>();
      } else {
         this.primary = new HashMap<>();
         this.secondary = new HashMap<>();
      }
   }

   /**
    * The callback list is copy-on-write, so each dispatch iterates over a snapshot even if
    * callbacks are registered or removed while it runs.
    */
   public MultiRoleHolder(FragmentManager fragmentManager) {
      this.kind = 4;
      checks.Preconditions.checkNotNullParameter(fragmentManager, "fragmentManager");
      this.primary = fragmentManager;
      this.secondary = new CopyOnWriteArrayList<>();
   }

   public MultiRoleHolder(support.CacheBuilder pool) {
      this(new LoaderFactory(pool));
   }

   /**
    * Loader lists built by the factory are cached in secondary by model class.
    */
   public MultiRoleHolder(LoaderFactory factory) {
      this.kind = 10;
      this.secondary = new cache.LoaderCache(2);
      this.primary = factory;
   }

   /**
    * The texture goes in secondary and leaves primary null, while the SurfaceHolder overload fills
    * only primary. Either way exactly one slot is set for kind 19.
    */
   public MultiRoleHolder(SurfaceTexture surfaceTexture) {
      this.kind = 19;
      if (surfaceTexture == null) {
         throw new IllegalArgumentException("surfaceTexture may not be null");
      } else {
         this.secondary = surfaceTexture;
      }
   }

   public MultiRoleHolder(SurfaceHolder surfaceHolder) {
      this.kind = 19;
      if (surfaceHolder == null) {
         throw new IllegalArgumentException("surfaceHolder may not be null");
      } else {
         this.primary = surfaceHolder;
      }
   }

   /**
    * The box is copied rather than shared. The array has one slot per row from minY to maxY
    * inclusive, so minY 3 and maxY 7 give 5 slots.
    */
   public MultiRoleHolder(region.RegionBox box) {
      this.kind = 17;
      this.primary = new region.RegionBox(box);
      this.secondary = new CodewordEntry[box.maxY - box.minY + 1];
   }

   /**
    * Only the binarizer is stored; the matrix in secondary is produced on first use by
    * getBitMatrix.
    */
   public MultiRoleHolder(Binarizer binarizer) {
      this.kind = 14;
      if (binarizer == null) {
         throw new IllegalArgumentException("Binarizer must be non-null.");
      }
      this.primary = binarizer;
   }

   /**
    * An empty array is rejected. Leading zeros are stripped, so [0, 0, 5, 1] becomes [5, 1], and
    * all zeros become [0]. An array without a leading zero, including [0] itself, is stored as the
    * same array passed in.
    */
   public MultiRoleHolder(galois.GaloisField field, int[] coefficients) {
      this.kind = 15;
      if (coefficients.length == 0) {
         throw new IllegalArgumentException();
      }
      this.primary = field;
      int length = coefficients.length;
      int firstNonZero = 1;
      // strip leading zero coefficients
      if (length > 1 && coefficients[0] == 0) {
         while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
         }
         if (firstNonZero == length) {
            this.secondary = new int[]{0};
         } else {
            int count = length - firstNonZero;
            int[] trimmed = new int[count];
            System.arraycopy(coefficients, firstNonZero, trimmed, 0, count);
            this.secondary = trimmed;
         }
      } else {
         this.secondary = coefficients;
      }
   }

   /**
    * The image is what computeLineDistance, computeBlackScore and computeDimension read pixels
    * from.
    */
   public MultiRoleHolder(BitMatrix image) {
      this.kind = 18;
      this.primary = image;
   }

   /**
    * The helper state is configured before the null check, so a null editText is rejected before
    * any helper is built on it.
    */
   public MultiRoleHolder(EditText editText) {
      this.kind = 1;
      this.primary = editText;
      emoji.EmojiHelperState state = new emoji.EmojiHelperState(0);
      state.maxCount = Integer.MAX_VALUE;
      state.replaceStrategy = 0;
      if (editText == null) {
         throw new NullPointerException("editText cannot be null");
      }
      state.helper = new emoji.EmojiEditTextImpl(editText);
      this.secondary = state;
   }

   /**
    * colors sets the number of stops, so positions must have at least as many elements. A null
    * element in either list fails when it is unboxed.
    */
   public MultiRoleHolder(ArrayList colors, ArrayList positions) {
      this.kind = 2;
      int size = colors.size();
      this.primary = new int[size];
      this.secondary = new float[size];
      for (int i = 0; i < size; i++) {
         ((int[]) this.primary)[i] = (Integer) colors.get(i);
         ((float[]) this.secondary)[i] = (Float) positions.get(i);
      }
   }

   /**
    * The two colours sit at positions 0 and 1.
    */
   public MultiRoleHolder(int startColor, int endColor) {
      this.kind = 2;
      this.primary = new int[]{startColor, endColor};
      this.secondary = new float[]{0.0F, 1.0F};
   }

   /**
    * The centre colour is fixed at position 0.5, midway between the ends.
    */
   public MultiRoleHolder(int startColor, int centerColor, int endColor) {
      this.kind = 2;
      this.primary = new int[]{startColor, centerColor, endColor};
      this.secondary = new float[]{0.0F, 0.5F, 1.0F};
   }

   public MultiRoleHolder(channel.ResourceHolder channel, messaging.MessageHandler handler) {
      this(channel, 24, handler);
   }

   @Override
   public final void onCancel(Object reply) {
      ((ConcurrentLinkedQueue) ((support.CacheBuilder) this.secondary).items).remove((configs.ConfigEntry) this.primary);
      if (!((ConcurrentLinkedQueue) ((support.CacheBuilder) this.secondary).items).isEmpty()) {
         Log.e("SettingsChannel",
               "The queue becomes empty after removing config generation " + String.valueOf(((configs.ConfigEntry) this.primary).generation));
      }
   }

   @Override
   public final void onObtainBounds() {
      // The buffer length is set as markLimit while the stream's lock is held, so readers of the
      // stream under the same lock see the new limit.
      decoding.BufferedStream stream = (decoding.BufferedStream) this.primary;
      synchronized (stream) {
         stream.markLimit = stream.buffer.length;
      }
   }

   public MultiRoleHolder(PagerView pager) {
      this.kind = 5;
      this.secondary = pager;
      this.primary = new Rect();
   }

   @Override
   public final void sendSqliteError(String message, HashMap details) {
      ((SuccessCallback) this.primary).error("sqlite_error", message, details);
   }

   @Override
   public final void onMessage(ByteBuffer message, replies.ReplySink reply) {
      // The message is decoded with the channel's codec before the handler sees it, and the reply
      // is passed along wrapped in a TagSetTask.
      try {
         ((messaging.MessageHandler) this.primary).handle(((messaging.MessageCodec) ((channel.ResourceHolder) this.secondary).codec).decodeMessage(message), new app.media.TagSetTask(this, reply, 21));
      } catch (RuntimeException e) {
         // A handler that throws still gets a null reply sent, so the sender is not left without
         // an answer. The log tag includes the channel name.
         Log.e("BasicMessageChannel#" + (String) ((channel.ResourceHolder) this.secondary).name, "Failed to handle message", e);
         reply.reply(null);
      }
   }

   /**
    * The notifier is created once, from the application context resolved from the given context,
    * and that context is kept in secondary. With no notifier yet and a null context, the method
    * returns null without creating one.
    */
   public final synchronized notifications.Notifier getNotifier(Context context) {
      notifications.Notifier notifier = (notifications.Notifier) this.primary;
      if (notifier != null) {
         return notifier;
      } else if (context == null) {
         return null;
      } else {
         if ((notifications.Notifier) this.primary == null) {
            Context appContext = app.media.ContextHelper.resolveContext(context.getApplicationContext());
            this.secondary = appContext;
            this.primary = new notifications.Notifier(appContext);
         }

         return (notifications.Notifier) this.primary;
      }
   }

   @Override
   public final void onBitmapDecoded(Bitmap bitmap, ArrayPool bitmapPool) {
      try {
         // When the wrapped stream recorded an IOException, the bitmap is handed back to the pool
         // before the exception is thrown. sneakyThrow rethrows it unchecked, because this method
         // declares no checked exceptions.
         IOException exception = ((streams.ExceptionCatchingStream) this.secondary).exception;
         if (exception != null) {
            if (bitmap != null) {
               bitmapPool.put(bitmap);
            }

            throw exception;
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final void onError(RuntimeException error) {
      // The error is wrapped into a list and reported through the tracker in secondary.
      ArrayList list = app.media.NotifyHelper.wrapError(error);
      ((Tracker) this.secondary).onCancel(list);
   }

   @Override
   public final InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets) {
      // Insets already consumed by the pager itself are returned as they are.
      InsetsCompat applied = ViewInsets.onApplyWindowInsets(view, insets);
      if (applied.impl.isConsumed()) {
         return applied;
      } else {
         Rect bounds = (Rect) this.primary;
         bounds.left = applied.getInsetLeft();
         bounds.top = applied.getInsetTop();
         bounds.right = applied.getInsetRight();
         bounds.bottom = applied.getInsetBottom();

         int childCount = ((PagerView) this.secondary).getChildCount();
         // Each child receives the same insets, not insets reduced by earlier children, and the
         // smallest remaining value per side is kept. For example, a top of 48 with one child
         // returning 0 leaves a top of 0.
         for (int i = 0; i < childCount; ++i) {
            InsetsCompat childInsets = ViewInsets.dispatchApplyWindowInsets(((PagerView) this.secondary).getChildAt(i), applied);
            bounds.left = Math.min(childInsets.getInsetLeft(), bounds.left);
            bounds.top = Math.min(childInsets.getInsetTop(), bounds.top);
            bounds.right = Math.min(childInsets.getInsetRight(), bounds.right);
            bounds.bottom = Math.min(childInsets.getInsetBottom(), bounds.bottom);
         }

         return applied.replaceInsets(bounds.left, bounds.top, bounds.right, bounds.bottom);
      }
   }

   @Override
   public final void success(Object result) {
      // kind 20 forwards the result unchanged. Any other kind inserts the result list at index 0
      // of the list in primary and then passes that whole list to the tracker.
      switch (this.kind) {
         case 20:
            ((SuccessCallback) this.primary).success(result);
            return;
         default:
            List list = (List) result;
            ((ArrayList) this.primary).add(0, list);
            ((Tracker) this.secondary).onCancel((ArrayList) this.primary);
            return;
      }
   }

   /**
    * The generic cast is erased at run time, so any Throwable, checked or not, is thrown without a
    * throws clause. The RuntimeException return type lets callers write throw in front of the
    * call.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public MultiRoleHolder(config.ConfigChannel channel, support.CacheBuilder queue) {
      this.kind = 25;
      this.primary = channel;
      this.secondary = queue;
      queue.callback = new CallbackTask(23, this);
   }

   @Override
   public String toString() {
      switch (this.kind) {
         case 8: {
            // Groups are listed from head.next toward the tail, that is, from most to least
            // recently used, each shown as key and value count.
            StringBuilder builder = new StringBuilder("GroupedLinkedMap( ");
            LinkedEntry current = ((LinkedEntry) this.primary).next;
            boolean hadEntries = false;
            while (!current.equals(this.primary)) {
               builder.append('{');
               builder.append(current.key);
               builder.append(':');
               ArrayList values = current.values;
               builder.append(values != null ? values.size() : 0);
               builder.append("}, ");
               current = current.next;
               hadEntries = true;
            }
            if (hadEntries) {
               // The final ", " separator is removed, but only if at least one group was printed.
               builder.delete(builder.length() - 2, builder.length());
            }
            return builder.append(" )").toString();
         }
         case 14: {
            // A matrix that cannot be computed prints as empty text instead of failing.
            String text = "";
            try {
               text = this.getBitMatrix().toString();
            } catch (BarcodeNotFoundException e) {
               // no matrix available, keep the empty text
            }
            return text;
         }
         case 15: {
            String text;
            if (this.isZero()) {
               text = "0";
            } else {
               // Terms are printed from the highest degree down. Each non-zero coefficient is
               // shown as a power of the generator a using the field's log table. A coefficient of
               // 1 is left out except on the constant term, so a coefficient with log 3 at degree
               // 2 prints as a^3x^2.
               StringBuilder builder = new StringBuilder(this.getDegree() * 8);
               for (int degree = this.getDegree(); degree >= 0; degree--) {
                  int coefficient = this.getCoefficient(degree);
                  if (coefficient != 0) {
                     if (coefficient < 0) {
                        if (degree == this.getDegree()) {
                           builder.append("-");
                        } else {
                           builder.append(" - ");
                        }
                        coefficient = -coefficient;
                     } else if (builder.length() > 0) {
                        builder.append(" + ");
                     }
                     if (degree == 0 || coefficient != 1) {
                        galois.GaloisField field = (galois.GaloisField) this.primary;
                        if (coefficient == 0) {
                           throw new IllegalArgumentException();
                        }
                        int alphaPower = field.logTable[coefficient];
                        if (alphaPower == 0) {
                           builder.append('1');
                        } else if (alphaPower == 1) {
                           builder.append('a');
                        } else {
                           builder.append("a^");
                           builder.append(alphaPower);
                        }
                     }
                     if (degree != 0) {
                        if (degree == 1) {
                           builder.append('x');
                        } else {
                           builder.append("x^");
                           builder.append(degree);
                        }
                     }
                  }
               }
               text = builder.toString();
            }
            return text;
         }
         case 17:
            try (Formatter formatter = new Formatter()) {
               // Each row prints on its own line as its index, row number and value. An empty slot
               // still prints its index so that rows stay aligned.
               CodewordEntry[] entries = (CodewordEntry[]) this.secondary;
               int length = entries.length;
               int row = 0;
               for (int i = 0; i < length; i++) {
                  CodewordEntry entry = entries[i];
                  if (entry == null) {
                     formatter.format("%3d:    |   %n", row);
                     row++;
                  } else {
                     formatter.format("%3d: %3d|%3d%n", row, entry.rowNumber, entry.value);
                     row++;
                  }
               }
               return formatter.toString();
            }
         default:
            return super.toString();
      }
   }

   /**
    * A null fragment is rejected first. When this manager belongs to a parent fragment, the
    * pre-attach event goes first to the parent's manager dispatcher with true for onlyRecursive.
    */
   public final void dispatchOnPreAttached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnPreAttached(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * After the fragment check, the attach event goes up to the parent's manager dispatcher first
    * whenever there is a parent.
    */
   public final void dispatchOnAttached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      Context context = ((FragmentManager) this.primary).mHost.mContext;
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnAttached(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The creation event is forwarded to the parent fragment's manager dispatcher, passing true for
    * onlyRecursive, before this manager's own callback list is read.
    */
   public final void dispatchOnCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnCreated(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The activity-created event follows the same path, going to the parent's manager dispatcher
    * first.
    */
   public final void dispatchOnActivityCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnActivityCreated(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The started event goes to the parent's manager dispatcher first whenever this manager has a
    * parent fragment.
    */
   public final void dispatchOnStarted(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnStarted(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * For the resumed event, a nested manager forwards to its parent's dispatcher with true.
    */
   public final void dispatchOnResumed(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnResumed(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * As in dispatchOnAttached, the host context is read before the pre-created event goes up to
    * the parent's dispatcher.
    */
   public final void dispatchOnPreCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      Context context = ((FragmentManager) this.primary).mHost.mContext;
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnPreCreated(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The paused event is sent to the parent's manager dispatcher first when this manager is
    * nested.
    */
   public final void dispatchOnPaused(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnPaused(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The stopped event goes up to the parent's dispatcher with true before this manager's callback
    * list is iterated.
    */
   public final void dispatchOnStopped(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnStopped(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The same outState bundle is handed to the parent's dispatcher, so callbacks at each level see
    * and write the same bundle.
    */
   public final void dispatchOnSaveInstanceState(androidx.fragment.app.Fragment fragment, Bundle outState, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnSaveInstanceState(fragment, outState, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The destroyed event is forwarded to the parent fragment's manager dispatcher whenever a
    * parent exists.
    */
   public final void dispatchOnDestroyed(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnDestroyed(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The view-created event goes to the parent's manager dispatcher first when this manager is
    * nested.
    */
   public final void dispatchOnViewCreated(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnViewCreated(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }

   /**
    * The detached event is forwarded up to the parent's manager dispatcher with true for
    * onlyRecursive.
    */
   public final void dispatchOnDetached(androidx.fragment.app.Fragment fragment, boolean onlyRecursive) {
      checks.Preconditions.checkNotNullParameter(fragment, "f");
      androidx.fragment.app.Fragment parent = ((FragmentManager) this.primary).mParent;
      if (parent != null) {
         parent.getParentFragmentManager().mLifecycleCallbacksDispatcher.dispatchOnDetached(fragment, true);
      }

      Iterator iterator = ((CopyOnWriteArrayList) this.secondary).iterator();
      if (iterator.hasNext()) {
         Objects.requireNonNull(iterator.next());
         if (onlyRecursive) {
            throw null;
         } else {
            throw null;
         }
      }
   }
}
