package com.jalbevex.anycalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import java.util.Random;

public class AppUtils {

    /* ClickAction: wrapper binding an ElementList of item data with a TouchListener callback.
       Caller sets items+listener and calls dispatchTouch() to fire the callback. */
    public static class ClickAction {
        TouchListener listener;
        ElementList<Object> items;

        public ClickAction() {
        }

        public ClickAction(TouchListener listener) {
            this.listener = listener;
        }

        public void release() {
            if (items != null) {
                items.releaseAll();
                items = null;
            }
            listener = null;
        }

        public void dispatchTouch() {
            if (listener != null) {
                listener.onTouchEvent(items);
            }
        }
    }

    /* CloseListener: callback receiving the entered text (and any extra data) when a
       dialog button is pressed. */
    interface CloseListener {
        void onDelayed(ElementList<Object> data);
    }

    /* ObjectQueue: growable array with a read cursor and a write cursor.
       read() takes items from the front, pop() from the back.
       hasMore() — true while unread items remain. */
    public static class ObjectQueue<T> {
        /**
         * items is null after destroy() or when the capacity given is below 1. Every method checks
         * for null, and push() allocates on demand.
         */
        private T[] items;
        private int readPos = 0;
        private int writePos = 0;

        public ObjectQueue() {
            // The array is an Object[] at runtime, so it must never be handed out typed as T[].
            items = (T[]) new Object[10];
        }

        public ObjectQueue(int initialCapacity) {
            // A capacity below 1 leaves items null, and the first push() then allocates 10 slots.
            if (initialCapacity < 1) return;
            items = (T[]) new Object[initialCapacity];
        }

        /**
         * Only the read cursor moves back, so items already read are returned again while writePos
         * stays put.
         */
        public void rewind() {
            readPos = 0;
        }

        /**
         * References are nulled so the objects can be collected, and the capacity is kept.
         * destroy() also drops the array itself.
         */
        public void clear() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) items[i] = null;
            }
            readPos = 0;
            writePos = 0;
        }

        public void destroy() {
            if (items != null) {
                for (int i = 0; i < items.length; i++) items[i] = null;
                items = null;
            }
            readPos = 0;
            writePos = 0;
        }

        private void grow() {
            // Capacity grows in steps of 10. A default queue goes from 10 to 20 on the 11th push,
            // then to 30 on the 21st.
            T[] newItems = (T[]) new Object[items != null ? items.length + 10 : 10];
            copyObjects(items, newItems);
            items = newItems;
        }

        public void push(T item) {
            if (items == null) grow();
            if (writePos >= items.length) grow();
            items[writePos++] = item;
        }

        public boolean hasMore() {
            if (items == null) return false;
            if (readPos >= items.length) return false;
            return readPos < writePos;
        }

        public T read() {
            if (items == null) return null;
            // This is bounded by capacity rather than by writePos, so pair it with hasMore() to
            // read only written items.
            if (readPos >= items.length) return null;
            return items[readPos++];
        }

        /**
         * Takes from the back of the same array that read() consumes from the front. The slot
         * keeps its reference until a later push overwrites it.
         */
        public T pop() {
            if (items == null) return null;
            if (writePos < 1) return null;
            return items[--writePos];
        }

        public int remaining() {
            if (items == null) return 0;
            return writePos - readPos;
        }

        /**
         * Scans the whole capacity rather than the span between the cursors, so entries already
         * read or popped but not overwritten are counted too.
         */
        public int countNonNull() {
            if (items == null) return 0;
            int count = 0;
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    count++;
                }
            }
            return count;
        }
    }

    /* Range: start/end pair. */
    public static class Range {
        int start;
        int end;

        public Range() {
        }

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /* RandomPicker: wrapper around Random that supports exclusion of a specific value.
       nextRandomExcept(max, exclude) adjusts the result by ±1 when it equals exclude. */
    public static class RandomPicker {

        public int nextRandomExcept(int max, int exclude) {
            Random random = new Random();
            // nextInt needs a positive max and returns a value in [0, max). With max 5 and exclude
            // 3, a draw of 3 becomes 2, and a draw of 0 with exclude 0 becomes 1. An exclude of -1
            // turns exclusion off.
            int val = random.nextInt(max);
            if (exclude != -1 && val == exclude) {
                val = (val == 0) ? val + 1 : val - 1;
            }
            return val;
        }
    }

    /* Toggle: boolean on/off flag. */
    public static class Toggle {
        boolean enabled;
    }

    /* ImageOverlay: encapsulates a programmatically-created ImageView overlaid on a RelativeLayout.
       Caller sets bitmap, position, and optional size; release() removes the view from
       the container and cleans up references. */
    public static class ImageOverlay {
        private RelativeLayout container;
        private Context context;
        private ImageView imageView;

        public ImageOverlay(Context context, RelativeLayout container) {
            this.context = context;
            this.container = container;
        }

        /**
         * A null bitmap is ignored. The first non-null bitmap creates the view and adds it to the
         * container, and later calls only swap the image.
         */
        public void setBitmap(Bitmap bitmap) {
            if (bitmap == null) return;
            if (imageView == null) {
                imageView = new ImageView(context);
                // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                container.addView(imageView);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }

        public ImageView getImageView() {
            return imageView;
        }

        /**
         * This and the other setters do nothing until setBitmap() has created the view.
         */
        public void setPosition(float x, float y) {
            if (imageView != null) {
                imageView.setX(x);
                imageView.setY(y);
            }
        }

        public void setMaxSize(int width, int height) {
            if (imageView != null) {
                if (width > 0) imageView.setMaxWidth(width);
                if (height > 0) imageView.setMaxHeight(height);
            }
        }

        public void setSize(int width, int height) {
            if (imageView != null) {
                // addView() in setBitmap() gives the view layout params, so this takes effect once
                // the image exists.
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null) {
                    lp.width = width;
                    lp.height = height;
                    imageView.setLayoutParams(lp);
                }
            }
        }

        public float getX() {
            return imageView == null ? 0f : imageView.getX();
        }

        public float getY() {
            return imageView == null ? 0f : imageView.getY();
        }

        public boolean isShowing() {
            return imageView != null;
        }

        public void setClickListener(View.OnClickListener listener) {
            if (imageView != null) imageView.setOnClickListener(listener);
        }

        public void setTouchListener(View.OnTouchListener listener) {
            if (imageView != null) imageView.setOnTouchListener(listener);
        }

        /**
         * Unlike release(), this keeps the container and context, so a later setBitmap() can
         * create a fresh view.
         */
        public void removeImage() {
            if (container != null && imageView != null) {
                container.removeView(imageView);
                imageView = null;
            }
        }

        public void release() {
            if (container != null && imageView != null) {
                container.removeView(imageView);
            }
            imageView = null;
            container = null;
            context = null;
        }
    }

    /* ByteSlots: growable byte array of slots. Each slot is -1 when free.
       Slots are reused after removeAt() sets them back to -1. allocate() initialises
       the array to a given capacity. isOutOfRange(idx) guards against out-of-bounds index. */
    public static class ByteSlots {
        /**
         * -1 marks a free slot, so only values 0..127 can be stored, and add() rejects negatives.
         */
        private byte[] slots = null;
        private int cursor = 0;
        /**
         * A value of 0 or less means no limit.
         */
        int capacityLimit;

        public ByteSlots() {
        }

        public ByteSlots(int max) {
            if (max < 1) return;
            slots = new byte[max];
            // New byte arrays are zero-filled and 0 is a valid value, so every slot is set to -1
            // to mark it free.
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        public ByteSlots(byte v) {
            add(v);
            cursor = 0;
        }

        public ByteSlots(byte[] bins) {
            // The caller's array is used as is, not copied. Later writes through either reference
            // are seen by both.
            this.slots = bins;
            cursor = 0;
        }

        /* allocate: create a fixed-size array of max slots, all pre-set to -1 (free). */
        void allocate(int max) {
            if (max < 1) return;
            slots = new byte[max];
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        public void release() {
            if (this.slots != null) this.slots = null;
        }

        public void clear() {
            if (slots == null) return;
            for (int i = 0; i < slots.length; i++) slots[i] = -1;
            cursor = 0;
        }

        /* isOutOfRange: guard against negative or oversized index. */
        public boolean isOutOfRange(int idx) {
            if (idx >= slots.length) return true;
            if (idx < 0) return true;
            return false;
        }

        public boolean contains(int val) {
            // Negatives are never stored by add(), so there is nothing to find.
            if (val < 0) return false;
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == val) {
                    return true;
                }
            }
            return false;
        }

        private void grow() {
            int newSize = slots != null ? 10 + slots.length : 10;
            byte[] bins = new byte[newSize];
            // New slots are set to -1 before the old contents are copied in, so the added tail
            // starts free.
            for (int i = 0; i < bins.length; i++) bins[i] = -1;
            copyBytes(slots, bins);
            slots = bins;
        }

        /* add: write v to the first -1 slot. Grows if necessary.
           "_Ok" — written. "break limit" — size() >= capacityLimit. "invalid input" — v < 0. */
        public String add(byte v) {
            // The limit is checked against occupied slots, not array length, so slots freed by
            // removeAt() make room again.
            if (capacityLimit > 0 && size() >= capacityLimit) return "break limit";

            if (v < 0) return "invalid input";

            if (slots == null) grow();
            // add() fills the lowest free index first, so slots freed by removeAt() are reused
            // before the array grows.
            byte idx = 0;
            while (true) {
                // No free slot is left here. idx equals the old length, which after grow() is the
                // first new slot.
                if (idx >= slots.length) {
                    grow();
                    slots[idx] = v;
                    return "_Ok";
                }
                if (slots[idx] == -1) {
                    slots[idx] = v;
                    return "_Ok";
                }
                idx++;
            }
        }

        /* addUnique: like add(), but rejects duplicate values.
           Returns "exist dupl" if v already present, or "invalid input" if v < 0. */
        public String addUnique(byte v) {
            if (v < 0) return "invalid input";
            if (contains(v)) return "exist dupl";
            return this.add(v);
        }

        public byte get(byte idx) {
            // An out-of-range index returns -1, the same as a free slot, so callers cannot tell
            // the two apart.
            if (isOutOfRange(idx)) return -1;
            return slots[idx];
        }

        /* next: iterate slots from cursor, skipping -1 (free) entries.
           Returns the byte value of the next occupied slot, or -1 if none remain.
           cursor advances past each returned value. */
        public byte next() {
            if (slots == null) return -1;
            // The cursor persists between calls. resetCursor(), clear(), allocate() and setSlots()
            // restart it at 0.
            for (int i = cursor; i < slots.length; i++) {
                if (slots[i] != -1) {
                    cursor = i + 1;
                    return slots[i];
                }
            }
            return -1;
        }

        /**
         * This returns the internal array itself, so writes to it change this object.
         */
        public byte[] getSlots() {
            return slots;
        }

        /* toArray: compact occupied entries into a new array and return it.
           Null if empty. */
        public byte[] toArray() {
            if (size() == 0) return null;

            byte[] arr = new byte[size()];
            // Without the reset, values before the current cursor would be skipped. The cursor is
            // left at the end afterwards.
            resetCursor();
            int i = 0;
            while (true) {
                byte v = next();
                if (v == -1) {
                    return arr;
                }
                arr[i++] = v;
            }
        }

        /* setSlots: replace the internal array directly. */
        public void setSlots(byte[] slots) {
            this.slots = slots;
            cursor = 0;
        }

        /* removeAt: mark slot idx as free (-1). Reused by the next add(). */
        public void removeAt(int idx) {
            if (isOutOfRange(idx)) return;
            // This leaves a gap instead of shifting later slots, so the indices of other values
            // stay stable.
            slots[idx] = -1;
        }

        public void resetCursor() {
            this.cursor = 0;
        }

        /* count: count all occupied slots (non-negative values). */
        public byte count() {
            if (slots == null) return 0;
            byte cnt = 0;
            for (byte i = 0; i < slots.length; i++) {
                if (slots[i] >= 0) {
                    cnt++;
                }
            }
            return cnt;
        }

        public byte size() {
            return this.count();
        }

        /* indexOfMax: return the index of the slot holding the highest byte value. */
        public byte indexOfMax() {
            byte max = (byte) -127;
            int idx = 0;
            for (int i = 0; i < slots.length; i = (byte) i) {
                if (slots[i] > max) {
                    max = slots[i];
                    idx = i;
                }
                i++;
            }
            return (byte) idx;
        }

        /* minExcluding: scan the first count() slots for values other than excludeVal.
           -1 if there is no such slot. */
        public byte minExcluding(byte excludeVal) {
            byte min = 127, found = 0;
            for (int i = 0; i < count() && 127 >= i; i++, i = (byte) i) {
                if (slots[i] != excludeVal) {
                    found = 1;

                    if (slots[i] > min) {
                        min = slots[i];
                    }
                }
            }
            return found == 0 ? (byte) -1 : min;
        }
    }

    /* InputDialog: text-input dialog wrapper owning an AlertDialog and an InputField.
       Button presses are passed to the listeners (or pendingResult); otherwise the
       dialog is released. */
    public static class InputDialog {
        private Context context;
        private int iconRes;
        private AlertDialog dialog;
        public InputField inputField;
        public ClickAction pendingResult;
        public ElementList<Object> extra;
        public CloseListener positiveListener;
        public CloseListener negativeListener;
        public CloseListener neutralListener;
        public boolean delayShow;

        public InputDialog(Context context) {
            this.context = context;
        }

        public InputDialog(Context context, int iconRes) {
            this.context = context;
            this.iconRes = iconRes;
        }

        public void release() {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            if (pendingResult != null) {
                pendingResult.release();
                pendingResult = null;
            }
            if (extra != null) {
                extra.releaseAll();
                extra = null;
            }
            inputField = null;
            positiveListener = null;
            negativeListener = null;
            neutralListener = null;
            context = null;
        }

        public void show() {
            show(null, null);
        }

        public void show(String title, String message) {
            show(title, message, "확인", "취소");
        }

        public void show(String title, String message, String positiveBtnText) {
            show(title, message, positiveBtnText, "취소");
        }

        public void show(String title, String message, String positiveBtnText, String negativeBtnText) {
            show(title, message, positiveBtnText, negativeBtnText, null);
        }

        public void show(String title, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText) {
            show(true, title, message, positiveBtnText, negativeBtnText, neutralBtnText);
        }

        public void show(boolean setCancelable, String title, String message, String positiveText, String negativeText) {
            show(setCancelable, title, message, positiveText, negativeText, null);
        }

        public void show(boolean setCancelable, boolean digitInput, String title, String message, String positiveText, String negativeText) {
            show(setCancelable, digitInput, title, message, positiveText, negativeText, null, 0);
        }

        public void show(boolean setCancelable, String title, String message, String positiveText, String negativeText, String neutralText) {
            show(setCancelable, false, title, message, positiveText, negativeText, neutralText, 0);
        }

        /* show: build and show the dialog.
           setCancelable — when true, the dialog is made non-cancelable.
           digitInput — sets the numeric input type on the text field.
           inputSize — passed to a newly created InputField; 0 = default size.
           neutralText — optional third button (null = no neutral button created). */
        public void show(boolean setCancelable, boolean digitInput, String title, String message, String positiveText, String negativeText, String neutralText, int inputSize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            if (this.iconRes != 0) {
                builder.setIcon(this.iconRes);

                // With an icon set, an empty title becomes a single space so the builder still
                // gets a title next to the icon.
                if (isEmpty(title)) {
                    title = " ";
                }
            }
            if (title != null) builder.setTitle(title);
            if (message != null) builder.setMessage(message);

            EditText editText;
            // The InputField is created once and reused by later show() calls, so its EditText and
            // text carry over.
            if (this.inputField == null) {
                AppState appState = AppState.getInstance();

                editText = new EditText(context);

                if (inputSize > 0) {
                    this.inputField = new InputField(editText, inputSize);
                } else {
                    // An inputSize of 0 or less takes the size from AppState's heightPercent
                    // instead.
                    this.inputField = new InputField(editText, percentOf(appState.heightPercent, 50));
                }
            } else {
                editText = this.inputField.getEditText();
            }

            if (digitInput && editText != null) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            builder.setView(this.inputField.getEditText());
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String inputText = inputField.getString();

                    // With a listener set, the dialog still closes as any AlertDialog button does,
                    // but this helper is not released. The listener decides when to call
                    // release().
                    if (positiveListener != null) {
                        ElementList<Object> data = new ElementList<>();
                        data.add(inputText);
                        // extra is added whole as the second element, after the entered text.
                        if (extra != null) data.add(extra);
                        positiveListener.onDelayed(data);
                    } else if (pendingResult != null) {
                        if (pendingResult.items == null) {
                            pendingResult.items = new ElementList<>();
                        }
                        pendingResult.items.set(0, inputText);
                        pendingResult.dispatchTouch();
                        // release() runs after dispatchTouch() because it releases pendingResult
                        // and its items.
                        release();
                    } else {
                        release();
                    }
                }
            });
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        String inputText = inputField.getString();
                        ElementList<Object> data = new ElementList<>();
                        data.add(inputText);
                        if (extra != null) data.add(extra);
                        negativeListener.onDelayed(data);
                    } else {
                        dialog.cancel();
                        release();
                    }
                }
            });
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputText = inputField.getString();
                        if (neutralListener != null) {
                            ElementList<Object> data = new ElementList<>();
                            data.add(inputText);
                            if (extra != null) data.add(extra);
                            neutralListener.onDelayed(data);
                        } else {
                            release();
                        }
                    }
                });
            }

            if (delayShow) {
                // The dialog is built and shown 10 ms later on the main thread. Until then the
                // dialog field is still null, so a release() in that window cancels nothing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dialog = builder.create();
                            if (setCancelable) {
                                dialog.setCancelable(false);
                            } else {
                                dialog.setCancelable(true);
                            }
                            dialog.show();
                        }
                        catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 10);
            } else {
                dialog = builder.create();
                if (setCancelable) {
                    dialog.setCancelable(false);
                } else {
                    dialog.setCancelable(true);
                }
                dialog.show();
            }
        }

        public void setInputText(String text) {
            if (text == null) return;

            if (this.inputField == null) {
                EditText editText = new EditText(context);

                // This makes an InputField of size 500 ahead of show(), which then reuses it
                // instead of sizing one from AppState.
                this.inputField = new InputField(editText, 500);
            }
            this.inputField.setText(text);
        }
    }
}
