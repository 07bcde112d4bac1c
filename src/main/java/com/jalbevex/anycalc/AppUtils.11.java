package com.jalbevex.anycalc;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class AppUtils {

    public interface TouchListener{
        public void onTouchEvent(ElementList<Object>object);
    }




    public static class Ticker{
        private Timer timer = new Timer();
        private ClickAction action;
        private long period;
        private TimerTask pendingTask;

        public void start(long period, ClickAction action) {
            // Cancels any earlier task so that two tasks never fire together.
            stop();
            this.period = period;
            this.action = action;
            pendingTask = new TimerTask() {
                @Override
                public void run() {
                    // The action is read at run time because release() may clear it between ticks.
                    // The null check keeps a late tick from failing.
                    if(Ticker.this.action != null)
                        Ticker.this.action.dispatchTouch();
                }
            };
            // A delay of 0 means the first dispatch happens at once, not after one period. Later
            // dispatches run every period milliseconds on the Timer thread.
            timer.schedule(pendingTask, 0, (long) period);
        }

        public void pause() {
            stop();
        }
        /**
         * Reuses the last period and action. start() must not be called after release(), since the
         * timer is then null.
         */
        public void restart(){
            start(period, action);
        }


        public void stop() {
            if(pendingTask != null){
                // Only the task is cancelled, so the Timer stays usable for the next start().
                pendingTask.cancel();
                pendingTask = null;
            }
        }
        public void release(){
            stop();
            if(timer != null){
                timer.cancel();
                timer = null;
            }
            action = null;
            period = 0;
        }
    }

    public static class BitmapLoader {
        private static final float BYTES_PER_PIXEL = 4; // ARGB_8888

        BitmapLoader() {
        }

        public Bitmap load(int resId) {
            // Both values are in MB. Example: a 2000x1500 image needs 2000*1500*4/1048576, about
            // 11.4 MB.
            float memNeeded = estimateBytes(resId);
            float memAvailable = MemoryInfo.availableMemoryMb();

            if (memNeeded > memAvailable) {
                // A sample size of 32 keeps one pixel in 32 per side, which is about 1/1024 of the
                // pixels.
                return decodeSampled(resId, 32);
            }
            return BitmapFactory.decodeResource(AppState.getInstance().resources, resId);
        }

        public Bitmap load(Resources res, int resId) {
            float memNeeded = estimateBytes(res, resId);
            float memAvailable = MemoryInfo.availableMemoryMb();

            if (memNeeded > memAvailable) {
                return decodeSampled(res, resId, 32);
            }
            return BitmapFactory.decodeResource(res, resId);
        }

        public Bitmap loadScaled(int resId, int w, int h) {
            Bitmap small = load(resId);
            if (small == null) return null;
            // Scales with nearest-neighbour (filter false), then recycles the decoded bitmap.
            Bitmap result = Bitmap.createScaledBitmap(small, w, h, false);
            small.recycle();
            return result;
        }

        private float estimateBytes(int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This decodes the bounds only, filling outWidth/outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(AppState.getInstance().resources, resId, options);

            float height = options.outHeight;
            float width = options.outWidth;
            String type = options.outMimeType;

            return (width * height * BYTES_PER_PIXEL) / MemoryInfo.BYTES_PER_MB;
        }

        private float estimateBytes(Resources res, int resId) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, options);

            float height = options.outHeight;
            float width = options.outWidth;
            String type = options.outMimeType;

            return (width * height * BYTES_PER_PIXEL) / MemoryInfo.BYTES_PER_MB;
        }

        private Bitmap decodeSampled(int resId, int degree) {
            // Only sample sizes 1 to 32 are accepted. Any other value returns null without
            // decoding.
            if (degree < 1 || degree > 32) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = degree;
            // ARGB_4444 uses half of the 4 bytes per pixel assumed in the estimate.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeResource(AppState.getInstance().resources, resId, options);
        }

        private Bitmap decodeSampled(Resources res, int resId, int degree) {
            if (degree < 1 || degree > 32) return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = degree;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeResource(res, resId, options);
        }
    }

    public static class MemoryInfo {
        public static final float BYTES_PER_MB = 1_048_576f;

        /**
         * 已分配堆内存（MB）与最大堆内存（MB）的乘积，用作解码时的内存阈值。
         */
        public static float availableMemoryMb() {
            // totalMemory is the heap reserved so far, not free memory. Example: 64 MB reserved
            // and a 256 MB max give 16384.
            float total = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
            float max = maxMemoryMb();
            return total * max;
        }

        /**
         * 最大可用堆内存，单位为 MB（2^20 字节）。
         */
        public static float maxMemoryMb() {
            return Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
        }
    }

    public static class MyReturnException{
        public Throwable t;
        boolean flag;
    }

    /**
     * The list holds slots of non-negative ints, and -1 marks an empty slot. add() rejects
     * negative values, and the scans treat them as empty.
     */
    public static class IndexList{
        public int[] data;
        int index;

        public IndexList() {
            data = null;
            index = 0;
        }

        public IndexList(int i) {
            // Below 1, data stays null and the list is created on the first add() or set().
            if(i < 1)return;
            data = new int[i];
            for(int m = 0; m < data.length; m++)
                data[m] = -1;
            index = 0;
        }
        public IndexList(int[] data) {
            this.data = data;
            index = 0;
        }

        void init(int i) {
            if(i < 1)return;
            data = new int[i];
            for(int m = 0; m < data.length; m++)
                data[m] = -1;
            index = 0;
        }

        /**
         * With no array yet, every index counts as valid.
         */
        public boolean isInvalidIndex(int i) {
            if(data == null)return false;
            if(i >= data.length)return true;
            if(i < 0)return true;
            return false;
        }

        public boolean contains(int target) {
            if(target < 0)return false;
            for(int x: data)
                if(x > -1 && x == target)
                    return true;
            return false;
        }
        public boolean containsValue(int v){
            return contains(v);
        }

        /**
         * With len below 1, the array grows by 10 slots, or starts at 10. Otherwise the new length
         * is exactly len. New slots start at -1 before the old values are copied in.
         */
        private void resize(int len) {
            int[] nd;
            if(len < 1){
                if(data == null)
                    nd = new int[10];
                else
                    nd = new int[data.length + 10];
            }
            else
                nd = new int[len];
            for(int i = 0; i < nd.length; i++)
                nd[i] = -1;
            copyInts(data, nd);
            data = nd;
        }

        public boolean set(int i, int v) {
            if(isInvalidIndex(index))return false;
            if(data == null)
                resize(0);
            if(data.length <= i)
                resize(i + 1);
            data[i] = v;
            return true;
        }

        /**
         * Reuses the first -1 slot rather than appending. Returns the slot used, or -1 for a
         * negative value.
         */
        public int add(int i) {
            if(i < 0)return -1;
            if(data == null)
                resize(0);
            if(data.length <= index)
                resize(0);
            int m;
            for(m = 0; m < data.length; m++)
                if(data[m] == -1) {
                    data[m] = i;
                    return m;
                }
            // no free slot: grow and put the value at the first new position
            resize(0);
            // Example: a full 10-slot array leaves m at 10. The resize makes 20 slots, and the
            // value lands in slot 10.
            data[m] = i;
            return m;
        }
        /**
         * Returns -1 both for a negative value and for one already present.
         */
        public int addIfAbsent(int i){
            if(i < 0)return -1;
            if(contains(i))return -1;
            return add(i);
        }

        public int get(int i) {
            if(isInvalidIndex(i))return -1;
            return data[i];
        }

        public void resetCursor() {
            index = 0;
        }

        /**
         * The cursor holds the next slot to scan, so several cursors can walk one list on their
         * own. Empty slots are skipped, and -1 means the end.
         */
        public int next(Cursor2 cur) {
            if(data == null)return -1;
            if(cur == null)return -1;
            for(int p = cur.position; p < data.length; p++)
                if(data[p] != -1) {
                    cur.position = p + 1;
                    return data[p];
                }
            return -1;
        }

        public int indexOfLast() {
            if(data == null)return -1;
            for(int i = data.length - 1; i >= 0; i--)
                if(data[i] != -1)return i;
            return -1;
        }

        public int[] toArray() {
            if(data == null)return null;
            int len = 0;
            for(int i = 0; i < data.length; i++)
                if(data[i] >= 0)len++;
            if(len < 1)return null;
            int[] arr = new int[len];
            len = 0;
            for(int v: data)
                if(v >= 0)
                    arr[len++] = v;
            return arr;
        }

        /**
         * Removes from the highest occupied slot, which may not hold the value added last.
         */
        public int pollLast() {
            int i = indexOfLast();
            int result = -1;
            if(i != -1) {
                result = get(i);
                removeAt(i);
            }
            return result;
        }

        public void removeAt(int i) {
            if(isInvalidIndex(i))return;
            data[i] = -1;
        }

        public int countNonNull() {
            int c = 0;
            for(int x = 0; x < data.length; x++)
                if(data[x] >= 0)c++;
            return c;
        }

        public int size() {
            return countNonNull();
        }

        /**
         * Empty slots count too, so an all-empty list yields 0.
         */
        public int indexOfMax() {
            int max = -999999;
            int id = 0;
            for(int x = 0; x < data.length; x++)
                if(data[x] > max) {
                    max = data[x];
                    id = x;
                }
            return id;
        }

        /**
         * Empty slots are skipped. With no value below 999999, the result is 0.
         */
        public int indexOfMin() {
            int min = 999999;
            int id = 0;
            for(int x = 0; x < data.length; x++)
                if(data[x] >= 0 && data[x] < min) {
                    min = data[x];
                    id = x;
                }
            return id;
        }

        public int maxExcluding(int ex) {
            int max = -999999;
            boolean f = false;
            // Only the first countNonNull() slots are scanned, at most 101. Any -1 slots in that
            // range count as values.
            for(int a = 0; a < countNonNull() && a <= 100; a++)
                if(data[a] != ex) {
                    f = true;
                    if(data[a] > max)
                        max = data[a];
                }
            if(!f)return -1;
            return max;
        }

        /**
         * Returns null when len0 is below 1 or longer than the array. The copy keeps -1 slots.
         */
        public int[] copyFirst(int len0) {
            if(len0 < 1)return null;
            if(data.length < len0)return null;
            int[] nd = new int[len0];
            for(int i = 0; i < len0; i++)
                nd[i] = data[i];
            return nd;
        }
    }

    public static class Cursor2{
        int position;

    }

    public static class ClickAction {
        TouchListener listener;
        ElementList<Object> items;

        public ClickAction() {
        }

        public ClickAction(TouchListener callback) {
            this.listener = callback;
        }

        public void release() {
            if(items != null) {
                items.releaseAll();
                items = null;
            }
            listener = null;
        }

        public void dispatchTouch() {
            if(listener != null)
                listener.onTouchEvent(items);
        }
    }

    public static class CharStack {
        Stack<Character> stack = new Stack<Character>();

        //===========  输入压栈
        public void push(char c) {
            stack.push(c);
        }

        //===========  出栈
        public char pop() {
            // Stack.pop throws EmptyStackException when the stack is empty.
            return stack.pop();
        }

        //===========  依次出栈并拼成字符串
        public String getString() {
            int len = stack.size();
            if(len < 1)return null;

            StringBuilder result = new StringBuilder(len);
            for(int i = 0; i < len && !stack.isEmpty(); i++)
                result.append(stack.pop());
            return result.toString();
        }
    }

}
