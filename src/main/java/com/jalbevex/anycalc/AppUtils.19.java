package com.jalbevex.anycalc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class AppUtils {

    public static class MyReturnException {
        public Throwable error;
        boolean handled = false;

    }



    /**
     * A parcelable pair of integer coordinates.
     */
    public static class GridPosition implements Parcelable,Cloneable {
        public int x;
        public int y;

        public GridPosition() {}

        /**
         * Reads the fields in the same order writeToParcel writes them (x, then y). Change both
         * places together or values come back swapped.
         */
        protected GridPosition(Parcel in) {
            x = in.readInt();
            y = in.readInt();
        }

        /**
         * Shallow copy through Object.clone. Both fields are ints, so the copy does not share
         * state with the original. If super.clone throws, the result is null.
         */
        public Object clone(){
            Object obj = null;
            try {
                obj = super.clone();
            }catch (Exception e){
                e.printStackTrace();
            }
            return obj;
        }

        public void setPosition(int posX, int posY) {
            x = posX;
            y = posY;
        }

        public static final Creator<GridPosition> CREATOR = new Creator<GridPosition>() {
            @Override
            public GridPosition createFromParcel(Parcel in) {
                return new GridPosition(in);
            }

            @Override
            public GridPosition[] newArray(int size) {
                return new GridPosition[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in the Parcel constructor.
            dest.writeInt(x);
            dest.writeInt(y);
        }


    }

    public static class FloatPoint {

        float posX,posY;
    }

    public static class IntPairParcel implements Parcelable,Cloneable {
        public int firstValue;
        public int secondValue;

        public IntPairParcel() {}

        /**
         * Reads firstValue then secondValue, the same order writeToParcel uses.
         */
        protected IntPairParcel(Parcel in) {
            firstValue = in.readInt();
            secondValue = in.readInt();
        }

        public static final Creator<IntPairParcel> CREATOR = new Creator<IntPairParcel>() {
            @Override
            public IntPairParcel createFromParcel(Parcel in) {
                return new IntPairParcel(in);
            }

            @Override
            public IntPairParcel[] newArray(int size) {
                return new IntPairParcel[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(firstValue);
            dest.writeInt(secondValue);
        }

        public Object clone(){
            Object obj = null;
            try {
                obj = super.clone();
            }catch (Exception e){
                e.printStackTrace();
            }
            return obj;
        }
    }

    /**
     * Holds a collection of colors used by different button states.
     */
    public static class ColorPalette {
        final int colorIndexNormal = 0;
        final int colorIndexPressed = 1;

        public int getColorForState(int index) {
            switch (index) {
                case 0: return Color.argb(255, 84, 49, 49);
                case 1: return Color.argb(255, 110, 82, 82);
                // Any other index gives 0, which as an ARGB int is fully transparent black, so an
                // unknown state draws nothing visible.
                default: return 0;
            }
        }
    }

    public static class TextStyleHolder {
        public Paint paint;

        public void release() {
            paint = null;
        }

        // --- Initialization ---
        public void initTextPaint(int scaleFactor, int baseSize, int textColor, boolean bold) {
            paint = new Paint();
            if (bold) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            float scaledSize = AppUtils.percentOf(scaleFactor, baseSize);
            paint.setTextSize(scaledSize);
        }

        /**
         * The getters return 0 when there is no paint, that is before initTextPaint or after
         * release.
         */
        public float getTextSize() {
            return paint != null ? paint.getTextSize() : 0f;
        }

        public int getColor() {
            return paint != null ? paint.getColor() : 0;
        }

        public void setColor(int color) {
            if (paint != null) {
                paint.setColor(color);
            }
        }

        /**
         * Scales by the current AppState widthPercent rather than the scaleFactor given to
         * initTextPaint, so the same input can give a different size after that value changes.
         * Does nothing before init or after release.
         */
        public void setTextSize(int textSize) {
            if (paint != null) {
                paint.setTextSize(AppUtils.percentOf(AppState.getInstance().widthPercent, textSize));
            }
        }

        public Paint getPaint() {
            return paint;
        }

        /**
         * Returns 0 when there is no paint or when AppUtils.isEmpty reports the text as empty.
         */
        public float measureText(String text) {
            if (paint == null) return 0f;
            if (AppUtils.isEmpty(text)) return 0f;
            return paint.measureText(text);
        }
    }


    /**
     * A path drawn with its own stroke paint.
     */
    public static class StrokedPath {
        private Paint paint;
        private Path path = new Path();
        public boolean hidden;
        public float lastY;
        public String label;
        public boolean clearAfterDraw;
        public StrokedPath() {
            paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
        }

        public StrokedPath(int color) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(6);
            paint.setStyle(Paint.Style.STROKE);
        }

        public StrokedPath(int color,float strokeWidth) {
            paint = new Paint();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void setStroke(int color,float strokeWidth){
            if(paint != null) {
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Paint.reset also drops the colour, stroke width and STROKE style back to Paint defaults.
         * Call setStroke before drawing again.
         */
        public void reset(){
            if(this.path != null) this.path.reset();
            if(this.paint != null) this.paint.reset();
        }

        /**
         * After release, path and paint are null. Every mutator and draw then does nothing.
         */
        public void release(){
            if(this.path != null){
                this.path.close();
                this.path = null;
            }
            if(this.paint != null){
                this.paint.reset();
                this.paint = null;
            }
            label = null;
        }

        public void resetPaint(){
            if(paint != null) paint.reset();
        }

        public void draw(Canvas canvas){
            if(hidden) return;
            if(canvas == null) return;
            if(path != null && paint != null ) {
                canvas.drawPath(path, paint);
                // After one draw both path and paint are reset. Nothing shows on the next draw
                // until the path is rebuilt and setStroke is called again.
                if(clearAfterDraw){
                    if(paint != null) paint.reset();
                    if(path != null) path.reset();
                }
            }
        }


        public Path getPath(){
            return path;
        }

        public Paint getPaint(){
            return paint;
        }

        public void addRect(float left,float top,float right,float bottom,Path.Direction direction){
            if(path != null) {
                path.addRect(left, top, right, bottom, direction);
            }
        }

        public void addCircle(float centerX,float centerY,float radius,Path.Direction direction){
            if(path != null) {
                path.addCircle(centerX, centerY, radius, direction);
            }
        }

        public void moveTo(float x,float y){
            if(path != null) {
                path.moveTo(x, y);
            }
        }

        /**
         * Only lineTo updates lastY. moveTo leaves it at the last line end.
         */
        public void lineTo(float x,float y){
            if(path != null) {
                path.lineTo(x, y);
                lastY = y;
            }
        }
    }


    /**
     * A button that also draws an arrow (shaft, head, tail).
     */
    public static class ArrowShape extends CalcWidgets.CalcButton {
        Path shaft;
        Paint mainPaint;
        Path arrowHead,arrowTail;
        int startX,startY;
        int endX,endY;
        public ArrowShape(int centerX, int centerY, int width, int height, int imgFlag, MyReturnException excStorage) {
            super(centerX, centerY, width, height, imgFlag, excStorage);
            initPaths();
        }

        public ArrowShape(Bitmap icon, int textId) {
            super(icon, textId);
            initPaths();
        }

        @Override
        public boolean isFixed() {
            return false;
        }

        @Override
        public void release() {
            mainPaint = null;
            if(shaft != null){
                shaft.close();
                shaft = null;
            }
            if(arrowHead != null){
                arrowHead.close();
                arrowHead = null;
            }
            if(arrowTail != null){
                arrowTail.close();
                arrowTail = null;
            }
            super.release();
        }

        private void initPaths() {
            shaft = new Path();
            mainPaint = new Paint();
            mainPaint.setColor(Color.BLACK);
            mainPaint.setStrokeWidth(3);
            mainPaint.setStyle(Paint.Style.STROKE);
        }

        public void setPaintColor(int color) {
            mainPaint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(shaft, mainPaint);
            if(arrowHead != null) canvas.drawPath(arrowHead, mainPaint);
            if(arrowTail != null) canvas.drawPath(arrowTail, mainPaint);
        }

        /**
         * Coordinates are truncated to int for the arrow-head maths; the shaft keeps the float
         * values.
         */
        public void startAt(float tipX, float tipY) {
            shaft.moveTo(tipX, tipY);
            startX = (int)tipX;
            startY = (int)tipY;
        }

        /**
         * Each call adds a segment to the shaft, but endX/endY keep only the last point, so the
         * head is built from the first start and the final end.
         */
        public void extendTo(float tipX, float tipY) {
            shaft.lineTo(tipX, tipY);
            endX = (int)tipX;
            endY = (int)tipY;
        }

        /**
         * Offsets are percentOf the screen percentages with 2. Screen y grows downward, so startY
         * > endY means the arrow points up.
         */
        public void buildArrowHead() {
            AppState appState = AppState.getInstance();
            final int widthOffset = percentOf(appState.widthPercent, 2);
            final int heightOffset = percentOf(appState.heightPercent, 2);

            // When startX == endX, or when the arrow goes right with startY == endY, no branch
            // runs. arrowHead and arrowTail keep their earlier paths, or stay null and are skipped
            // in draw.
            if(startX < endX && startY > endY){

                arrowHead = new Path();
                arrowTail = new Path();
                arrowTail.moveTo(endX,endY);
                arrowTail.lineTo(endX,endY+heightOffset);
                arrowHead.moveTo(endX, endY);
                arrowHead.lineTo(endX - (widthOffset*2), endY);
            }else if(startX < endX && startY < endY){
                arrowHead = new Path();
                arrowTail = new Path();
                arrowTail.moveTo(endX,endY);
                arrowTail.lineTo(endX,endY-heightOffset);
                arrowHead.moveTo(endX, endY);
                arrowHead.lineTo(endX - (widthOffset*2), endY);
            }  else if(startX > endX){
                arrowHead = new Path();
                arrowTail = new Path();
                if(startY > endY) {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX,endY+heightOffset);
                }else if(startY < endY) {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX,endY-heightOffset);
                }else {
                    arrowTail.moveTo(endX,endY);
                    arrowTail.lineTo(endX+widthOffset,endY-heightOffset);
                    arrowHead.moveTo(endX,endY);
                    arrowHead.lineTo(endX+widthOffset,endY+heightOffset);
                }
            }
        }
    }


    interface IntArrayListener {
        void onValueChanged(int[] values);
    }

    interface CloseListener {
        void onDelayed(AppUtils.ArgList<Object> data);
    }

    /**
     * A wrapper for a SeekBar combined with an optional OnSeekBarChangeListener.
     */
    public static class SliderView {
        private Activity activity;
        private SeekBar seekBar;
        private RelativeLayout parentLayout;
        private boolean hidden;
        boolean maxChanged;
        private CloseListener changeListener;
        private AppUtils.ArgList<Object> progressValue;
        public CloseListener stopListener;
        public int extraTag;
        /**
         * Constructs a SliderView and adds it to the given layout.
         *
         * @param activity The owning Activity.
         * @param parent   The RelativeLayout to contain this SeekBar.
         * @param width    The desired width.
         * @param height   The desired height.
         * @param max      The maximum progress value.
         */
        public SliderView(Activity activity, RelativeLayout parent, int width, int height, int max) {
            this.activity = activity;
            seekBar = new SeekBar(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            seekBar.setLayoutParams(params);
            seekBar.setMax(max);
            parentLayout = parent;
            if (parentLayout != null) {
                parentLayout.addView(seekBar);
            }
            attachSeekListener();
        }
        boolean attached;
        private void attachSeekListener(){
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (changeListener != null) {
                            // One ArgList is reused and slot 0 is overwritten on each change. A
                            // listener that keeps the value must copy it.
                            if(progressValue == null) progressValue = new AppUtils.ArgList<>();
                            progressValue.set(0,progress);
                            changeListener.onDelayed(progressValue);
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if(stopListener != null){
                            stopListener.onDelayed(progressValue);
                        }
                    }
                });
            }
        }
        public SliderView(Activity activity, RelativeLayout parent){
            this.activity = activity;
            seekBar = new SeekBar(activity);
            parentLayout = parent;
            attachSeekListener();
        }

        /**
         * attached is set only when a parent exists. With a null parent, a later call repeats the
         * size and max setup.
         */
        public void addToLayout(int width, int height, int max){
            if(attached) return;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            seekBar.setLayoutParams(params);
            seekBar.setMax(max);
            if (parentLayout != null) {
                parentLayout.addView(seekBar);
                attached = true;
            }
        }

        public void setPosition(float x, float y) {
            if (seekBar != null) {
                seekBar.setX(x);
                seekBar.setY(y);
            }
        }

        /**
         * Returns false when there is no SeekBar, the value is already current, or it exceeds max.
         * Values below zero are not rejected here.
         */
        public boolean setProgressSafe(int value) {
            if (seekBar != null && seekBar.getProgress() != value) {
                if (value > seekBar.getMax()) {
                    return false;
                }
                seekBar.setProgress(value);
                return true;
            }
            return false;
        }

        public float getX() {
            return seekBar != null ? seekBar.getX() : 0f;
        }

        public float getY() {
            return seekBar != null ? seekBar.getY() : 0f;
        }

        public void release() {
            if (parentLayout != null) {
                if (seekBar != null) {
                    parentLayout.removeView(seekBar);
                }
                parentLayout = null;
            }
            seekBar = null;
            changeListener = null;
            activity = null;
        }

        public void setChangeListener(CloseListener listener) {
            changeListener = listener;
        }

        /**
         * maxChanged is only ever set to true here. Nothing in this class clears it.
         */
        public void setMaxProgress(int max) {
            if (seekBar != null) {
                maxChanged = true;
                seekBar.setMax(max);
            }
        }

        public SeekBar getSeekBar() {
            return seekBar;
        }

        /**
         * Posted to the UI thread, so hidden changes only when the runnable runs. This needs
         * activity, so it must be called before release.
         */
        public void hide(){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (seekBar != null) {
                        seekBar.setVisibility(View.INVISIBLE);
                        hidden = true;
                    }
                }
            });
        }

        public void show(){
            if(hidden){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar != null) {
                            seekBar.setVisibility(View.VISIBLE);
                            // Removing and re-adding makes the SeekBar the last child, so it is
                            // drawn above its siblings in the layout.
                            parentLayout.removeView(seekBar);
                            parentLayout.addView(seekBar);
                            hidden = false;
                        }
                    }
                });

            }
        }



    }



}
