package com.jalbevex.anycalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The canvas widgets: CalcButton, the sprite every on-screen button is, and the SlotItem
 * interface of things that can be released.
 */
public class CalcWidgets {

	public interface SlotItem {
		public void release();
	}

	/**
	 * Removes every button of items from the list, leaving holes in its place.
	 */
	public static void removeAll(AppUtils.ElementList<CalcButton> list, AppUtils.ElementList<CalcButton> items) {
		if (list == null || items == null) return;
		AppUtils.Cursor cursor = new AppUtils.Cursor();
		CalcButton button;
		while ((button = items.next(cursor)) != null) {
			list.remove(button);
		}
	}

	/**
	 * Releases every button of the list, then drops the list's array.
	 */
	public static void releaseList(AppUtils.ElementList<CalcButton> list) {
		if (list == null) return;
		AppUtils.Cursor cursor = new AppUtils.Cursor();
		CalcButton button;
		while ((button = list.next(cursor)) != null) {
			button.release();
		}
		list.release();
	}

	/**
	 * A bitmap scaled to width x height, drawn at its position with text lines on it. A bitmap may
	 * hold several faces (cols x rows frames of width x height each); face picks the one shown.
	 * Children join the draw list (drawList) and touch list (touchList) of their parent and are
	 * released with it.
	 */
	public static class CalcButton implements SlotItem {
		// position and size
		int x, y;
		int width, height;
		// text origin inside the button, padding and vertical scroll of the text
		public int textX, textY;
		public int textPadding;
		public int scrollY;
		// sort keys: draw order, touch order, depth
		public int rowIndex, colIndex;
		public int level;
		public boolean visible = true;

		public AppUtils.StringList textList;
		public AppUtils.ClickAction clickAction;
		public AppUtils.ClickAction releaseAction;

		// the draw list and the touch list this button joins
		public AppUtils.ElementList<CalcButton> drawList;
		public AppUtils.ElementList<CalcButton> touchList;

		public final Bounds bounds = new Bounds();
		public final Layer layer = new Layer();
		// face state; null when the bitmap holds one face
		public Face face;

		private Bitmap bitmap;
		private int resId;
		private int cols = 1, rows = 1;
		private Rect src;
		private final Rect dst = new Rect();
		private Paint textPaint;
		private Paint borderPaint;
		private float lineHeight;
		private boolean selected;
		private boolean released;
		private CalcButton parent;
		private AppUtils.ElementList<CalcButton> kids;
		// button kept beside this one on each frame (linkTo)
		private CalcButton linked;

		public CalcButton(int resId, int width, int height) {
			this(resId, width, height, 1, 1, null);
		}

		public CalcButton(int resId, int width, int height, int cols, int rows, AppUtils.ErrorHolder excStorage) {
			this.resId = resId;
			this.width = width;
			this.height = height;
			this.cols = cols;
			this.rows = rows;
			if (cols * rows > 1) face = new Face();
			initPaint();
			try {
				prepare();
			} catch (Exception e) {
				e.printStackTrace();
				if (excStorage != null) excStorage.error = e;
			}
		}

		// the bitmap is scaled to width x height; the caller's bitmap is left as it is
		public CalcButton(Bitmap source, int width, int height) {
			this.width = width;
			this.height = height;
			initPaint();
			try {
				bitmap = Bitmap.createScaledBitmap(source, width, height, true);
				if (bitmap == source) bitmap = AppUtils.copyBitmap(source);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// keeps the icon's size; textId is a string resource shown as the text (0 = none)
		public CalcButton(Bitmap icon, int textId) {
			initPaint();
			try {
				bitmap = AppUtils.copyBitmap(icon);
				if (bitmap != null) {
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
				if (textId != 0)
					textList = new AppUtils.StringList(MessageHelper.getInstance().resources.getString(textId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void initPaint() {
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(AppUtils.percentOfFloat(MessageHelper.getInstance().screenWidth, 3.0f));
			refresh();
		}

		/**
		 * Loads the bitmap from the drawable when it is not loaded yet: all faces, each scaled to
		 * width x height.
		 */
		public void prepare() {
			if (bitmap != null || resId == 0 || released) return;
			bitmap = AppUtils.loadScaledResourceSimple(resId, width * cols, height * rows, 1);
			prepareFrame();
		}

		/**
		 * Creates a child from a drawable that joins this button's draw and touch lists.
		 */
		public CalcButton createButton(int resId, int width, int height) {
			return createButton(resId, width, height, 1);
		}

		// faces: how many faces the drawable holds side by side
		public CalcButton createButton(int resId, int width, int height, int faces) {
			CalcButton button = new CalcButton(resId, width, height, faces, 1, null);
			addChild(button);
			if (drawList != null) drawList.add(button);
			return button;
		}

		/**
		 * Makes the button a child: it takes this button's lists, is drawn one row above it and is
		 * released with it. It goes first in the touch list, as it is drawn over what is there; it
		 * is not added to the draw list here.
		 */
		public void addChild(CalcButton child) {
			if (child == null) return;
			if (kids == null) kids = new AppUtils.ElementList<CalcButton>();
			kids.addUnique(child);
			child.parent = this;
			child.drawList = drawList;
			child.touchList = touchList;
			child.level = level + 1;
			child.rowIndex = rowIndex + 1;
			if (touchList != null && !touchList.contains(child)) {
				AppUtils.ElementList<CalcButton> rest = touchList.copy();
				touchList.release();
				touchList.add(child);
				touchList.addAll(rest);
			}
		}

		public void attachTo(AppUtils.ElementList<CalcButton> drawList, AppUtils.ElementList<CalcButton> touchList) {
			this.drawList = drawList;
			this.touchList = touchList;
		}

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public void offsetBy(int dx, int dy) {
			x += dx;
			y += dy;
		}

		public int getX() { return x; }
		public int getY() { return y; }
		public int getWidth() { return width; }
		public int getHeight() { return height; }

		public boolean contains(int px, int py) {
			return px >= x && px < x + width && py >= y && py < y + height;
		}

		// other goes just left of this button, top edges aligned
		public void placeBefore(CalcButton other) {
			other.setPosition(x - other.width, y);
		}

		// other goes just right of this button, top edges aligned
		public void placeAfter(CalcButton other) {
			other.setPosition(x + width, y);
		}

		// other goes just below this button, left-aligned or centred
		public void placeBelow(CalcButton other, boolean centered) {
			int ox = centered ? x + (width - other.width) / 2 : x;
			other.setPosition(ox, y + height);
		}

		/**
		 * Puts other just right of this button; with follow it is kept there on every frame.
		 */
		public void linkTo(CalcButton other, boolean follow) {
			placeAfter(other);
			linked = follow ? other : null;
		}

		// a sprite drawn from its bitmap faces; shapes that draw themselves return false
		public boolean isFixed() {
			return true;
		}

		// font size is a percentage of the screen width
		public void setFont(float size, int color) {
			textPaint.setTextSize(AppUtils.percentOfFloat(MessageHelper.getInstance().screenWidth, size));
			textPaint.setColor(color);
			refresh();
		}

		public void setTextColor(int color) {
			textPaint.setColor(color);
		}

		public void setPaint(Paint paint) {
			if (paint == null) return;
			textPaint = new Paint(paint);
			refresh();
		}

		public void setShadow(float radius, int color) {
			textPaint.setShadowLayer(radius, 0f, 0f, color);
		}

		// a frame of the given width and colour around the button
		public void setBorder(float strokeWidth, int color) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(strokeWidth);
			borderPaint.setColor(color);
		}

		public void select() {
			selected = true;
		}

		public void deselect() {
			selected = false;
		}

		/**
		 * Lays the text out again after the lines or the font changed: line height from the font,
		 * scroll back to the top.
		 */
		public void refresh() {
			lineHeight = textPaint.getFontSpacing();
			scrollY = 0;
		}

		// the text goes back to its padded origin
		public void resetLayout() {
			textX = textPadding;
			textY = textPadding;
			refresh();
		}

		public boolean isExpired() {
			return released;
		}

		// picks the source rectangle of the face shown
		public void prepareFrame() {
			if (!isFixed() || face == null) return;
			int index = face.index;
			int fx = (index % cols) * width;
			int fy = (index / cols) * height;
			src = new Rect(fx, fy, fx + width, fy + height);
		}

		// keeps a linked button beside this one
		public void update() {
			if (linked == null) return;
			if (linked.released) linked = null;
			else placeAfter(linked);
		}

		public void drawAnimated(Canvas canvas) {
			draw(canvas);
		}

		public void draw(Canvas canvas) {
			if (canvas == null) return;
			Bitmap bmp = bitmap;
			if (bmp != null && !bmp.isRecycled()) {
				dst.set(x, y, x + width, y + height);
				canvas.drawBitmap(bmp, src, dst, null);
			}
			if (borderPaint != null)
				canvas.drawRect(x, y, x + width, y + height, borderPaint);
			if (selected) {
				Paint p = new Paint(textPaint);
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(3f);
				canvas.drawRect(x, y, x + width, y + height, p);
			}
			AppUtils.StringList lines = textList;
			if (lines != null) {
				float lineY = y + textY + scrollY;
				for (int i = 0; i < lines.capacity(); i++) {
					lineY += lineHeight;
					String line = lines.get(i);
					if (line != null) canvas.drawText(line, x + textX, lineY, textPaint);
				}
			}
		}

		/**
		 * Leaves the draw and touch lists, releases the children and actions and recycles the
		 * bitmap. A second call does nothing.
		 */
		public void release() {
			if (released) return;
			released = true;
			if (drawList != null) drawList.remove(this);
			if (touchList != null) touchList.remove(this);
			if (parent != null && parent.kids != null) parent.kids.remove(this);
			parent = null;
			if (kids != null) {
				AppUtils.ElementList<CalcButton> copy = kids.copy();
				kids = null;
				releaseList(copy);
			}
			if (clickAction != null) {
				clickAction.release();
				clickAction = null;
			}
			if (releaseAction != null) {
				releaseAction.release();
				releaseAction = null;
			}
			linked = null;
			Bitmap bmp = bitmap;
			bitmap = null;
			AppUtils.recycleBitmap(bmp);
		}

		public void setTouchListener(AppUtils.TouchListener listener) {
			clickAction = new AppUtils.ClickAction();
			clickAction.items = new AppUtils.ElementList<Object>();
			clickAction.items.add(this);
			clickAction.listener = listener;
		}

		/**
		 * The button's rectangle on screen.
		 */
		public class Bounds {
			public int getTop() { return y; }
			public int getBoundsBottom() { return y + height; }
			public int getBoundsRight() { return x + width; }
		}

		/**
		 * Draw layer: the row the view sorts its draw list by.
		 */
		public class Layer {
			public void setLayer(int layer) {
				rowIndex = layer;
			}
		}

		/**
		 * The face shown (index, 0 = the first).
		 */
		public class Face {
			public int index;

			public void setIndex(int index) {
				this.index = index;
				prepareFrame();
			}
		}
	}
}
