package com.jalbevex.anycalc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

public class AppUtils {
	public interface TouchListener{
		public void onTouchEvent(ElementList<Object> list);
	}
	public static class ClickAction{
		ElementList<Object> items;
		TouchListener listener;
		public ClickAction(){
			
		}
		public ClickAction(AppUtils.TouchListener listener){
			this.listener = listener;
		}
		/**
		 * After release, dispatchTouch does nothing because the listener is null.
		 */
		public void release() {
			if(items!=null){
				items.releaseAll();
				items = null;
			}
			listener = null;
		}
		public void dispatchTouch(){
			if(listener!=null)listener.onTouchEvent(items);
		}
	}
	
	interface CloseListener {
		public void onDelayed(ElementList<Object> list);
	}
	public static class Range{
		int start,end;
		public Range(){}
		public Range(int start,int end){
			this.start = start;
			this.end = end;
		}
	}
	public static class SpriteBatch{
		private Bitmap[] bitmaps;
		private int[] frameIds;
		private ElementList<StringList> styles;
		private TextStyleHolder strokeStyle;
		private ElementList<Releasables.SpriteNode> children;
		private ElementList<Releasables.SpriteNode> touchables;
		private int frameWidth, frameHeight;
		private int baseX, baseY;
		private boolean highlighted;
		public Releasables.SpriteNode parentSprite;
		public IndexList badgeRule;
		public SpriteBatch(Bitmap[] bitmaps,ElementList<StringList> styles,
				TextStyleHolder strokeStyle,
				int frameWidth,int frameHeight,
				ElementList<Releasables.SpriteNode> children,
				ElementList<Releasables.SpriteNode> touchables){
			this.bitmaps = bitmaps;
			this.styles = styles;
			this.strokeStyle = strokeStyle;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.children = children;
			this.touchables = touchables;
		}
		public SpriteBatch(int[] frameIds,ElementList<StringList> styles,
				TextStyleHolder strokeStyle,
				int frameWidth,int frameHeight,
				ElementList<Releasables.SpriteNode> children,
				ElementList<Releasables.SpriteNode> touchables){
			this.frameIds = frameIds;
			this.styles = styles;
			this.strokeStyle = strokeStyle;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			this.children = children;
			this.touchables = touchables;
		}
		public void enableHighlight(){
			highlighted = true;
		}
		public ElementList<Releasables.SpriteNode> layoutSprites(int columns,int spacingX,
				int spacingY,Range range,TouchListener listener){
			// Uses the base position stored by the last buildSprites call, or 0,0 if there was
			// none.
			return buildSprites(this.baseX, this.baseY, columns, spacingX, spacingY, range, listener);
		}
		public ElementList<Releasables.SpriteNode> buildSprites(int columns,Range range,TouchListener listener){
			return buildSprites(this.baseX, this.baseY, columns, range, listener);
		}
		public ElementList<Releasables.SpriteNode> buildSprites(int baseX,int baseY,
				int columns,Range range,TouchListener listener){
			// These overloads pass 0 for any spacing left out, which means no extra gap.
			return buildSprites(baseX, baseY, columns, 0, range, listener);
		}
		public ElementList<Releasables.SpriteNode> buildSprites(int baseX,int baseY,
				int columns,int spacingY,
				Range range,TouchListener listener){
			return buildSprites(baseX, baseY, columns, 0, spacingY, range, listener);
		}
		/**
		 * Lays sprites out left to right and wraps after every columns sprites. Any exception is
		 * printed and the sprites built so far are returned.
		 */
		public ElementList<Releasables.SpriteNode> buildSprites(int baseX,int baseY,
				int columns,int spacingX,int spacingY,
				Range range,TouchListener listener){
			// Returns null, not an empty list, when there are neither frame ids nor bitmaps; frame
			// ids win when both are set.
			if(this.frameIds==null&&this.bitmaps==null)return null;
			ElementList<Releasables.SpriteNode> nodes = new ElementList<Releasables.SpriteNode>();
			try{
				Releasables.SpriteNode node=null;
				// The starting position is stored before the loop, so a later layoutSprites call
				// starts from here even though the local baseY moves down row by row.
				this.baseX = baseX;
				this.baseY = baseY;
				int left = 0;
				int cols = 0;
				int current=baseX;
				int count;
				// range.end is an exclusive index and range.start is inclusive; without a range
				// every frame is built.
				if(range!=null){
					left = range.start;
					count = range.end;
					}else{
					int arrayLen = 0;
					if(frameIds!=null)
					arrayLen = frameIds.length;
					else if(bitmaps!=null)
					arrayLen = bitmaps.length;
					count = arrayLen;
				}
				// Clamps the end to the array length, so a range past the end builds only the
				// frames that exist.
				if(frameIds!=null){
					if(count>=frameIds.length)
					count = frameIds.length;
				}else if(bitmaps!=null){
					if(count>=bitmaps.length)
					count=bitmaps.length;
				}
				for(int i=left;i<count;i++){
					if(frameIds!=null){
					node = new Releasables.SpriteNode(frameIds[i], frameWidth, frameHeight, 1, 1, null);
					}else if(bitmaps!=null){
					node = new Releasables.SpriteNode(bitmaps[i],frameWidth,frameHeight);
					}
					if(node!=null){
						node.setPosition(current, baseY);
						if(styles!=null){
							// Styles are indexed by the frame index i, not by the position within
							// the range.
							StringList stringList = styles.get(i);
							if(stringList!=null){
								node.style = stringList.copy();
							}
							if(node.style!=null){
								if(strokeStyle!=null)
								node.setPaint(strokeStyle.getPaint());
								else
								node.setShadow(5f, 0xff000000);
								if(this.highlighted)
								node.select();
								else node.deselect();
							}
						}
						if(parentSprite!=null)parentSprite.addChild(node);
						if(listener!=null&&touchables!=null){
							node.clickAction = new ClickAction();
							node.clickAction.items = new ElementList<Object>();
							node.clickAction.items.add(node);
							node.clickAction.listener = listener;
							touchables.add(node);
						}
						if(children!=null) children.add(node);
						nodes.add(node);
						current +=node.getWidth();
						if(spacingX>0)
							current+=spacingX;
						cols++;
						// wrap to the next row once a row holds the given number of columns
						if(columns>0&&cols>=columns){
							// With columns 3, height 40 and spacingY 10, the fourth sprite goes at
							// baseY + 50 and x restarts at baseX.
							baseY +=node.getHeight();
							if(spacingY>0) baseY+=spacingY;
							current = baseX;
							cols = 0;
						}
						if(badgeRule!=null){
						if(badgeRule.contains(i)){
							AppState appState = AppState.getInstance();
							// The badge is added after any row wrap, but it reads the node's
							// position, which was already set.
							Releasables.SpriteNode badge = new Releasables.SpriteNode(R.drawable.new_icon, percentOf(appState.widthPercent, 4), percentOf(appState.heightPercent, 4));
							node.addChild(badge);
							// Centres the badge horizontally on the node's left edge.
							badge.setPosition(node.getX()-badge.getWidth()/2,node.getY());
							children.add(badge);
							}
							}
						}
				}
			}catch(Exception e){e.printStackTrace();}
			return nodes;
		}
		public void release(){
			touchables = null;
			children = null;
			frameIds = null;
		}
	}
	public static class DelayedDispatcher{
		CloseListener callback;
		ElementList<Object> pending;
		public void release(){
			if(pending!=null){
				pending.releaseAll();
				pending = null;
			}
			callback = null;
		}
		public void run(final long timeout){
			try{
			if(callback==null)return;
			// The callback runs later on the main thread, whatever thread calls this.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					// Checked again when the delay ends, so a release() before then stops
					// delivery.
					if(callback==null)return;
					callback.onDelayed(pending);
				}
				
			}, timeout);
		}catch(RuntimeException e){
			e.printStackTrace();
		}}
	}
	public static class ReadResult{
		public boolean valid;
		public int order;
	}
	public static class LineChart{
		Path path;
		Paint paint,textPaint;
		ArrayList<Label> labels;
		boolean released;
		int segmentCount;
		public void release(){
			// The flag makes drawLines and drawLabels skip drawing once labels and paints are
			// gone.
			this.released = true;
			if(path!=null){
				path.close();
				path = null;
			}
			textPaint = null;
			paint = null;
			if(labels!=null){
				for(int i=0;i<labels.size();i++){
					Label label = labels.get(i);
					if(label!=null)
					label.release();	
				}
				labels.clear();
				labels = null;
			}
		}
		public LineChart(){
			path = new Path();
			paint = new Paint();textPaint = new Paint();
			segmentCount = 0;
			labels = new ArrayList<Label>();
			released = false;
			AppState appState = AppState.getInstance();
			paint.setColor(0xffffffff);
			paint.setStrokeWidth(percentOfDouble(appState.widthPercent, 1.5));
			paint.setStyle(Paint.Style.STROKE);
			textPaint.setTextSize(percentOf(appState.heightPercent, 5));
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		public void reset(){
			// The old path is closed and replaced, and its segments are dropped.
			path.close();
			path = new Path();
			segmentCount = 0;
			labels.clear();
		}
		public void setPaintColor(int color){
			paint.setColor(color);
			textPaint.setColor(color);
		}
		public void addLine(int x,int y,int toX,int toY){
			// Each segment starts with its own moveTo, so segments are never joined.
			path.moveTo(x, y);
			path.lineTo(toX, toY);
			segmentCount++;
			int labelX=0,labelY=0;
			if(x>toX){
				labelX = (x-toX)/2;
			}else if(x<toX){
				labelX = (toX-x)/2;
			}
			if(y>toY){
			labelY = (y-toY)/2;
			}else if(y<toY){
				labelY = (toY-y)/2;
			}
		}
		public void drawLines(Canvas canvas){
			try{
				if(!released)
			canvas.drawPath(path, paint);
			}catch(NullPointerException e){e.printStackTrace();}
		}
		public void drawLabels(Canvas canvas){
			if(!released){
			for(int i=0;i<labels.size();i++){
				Label label = labels.get(i);
				canvas.drawText(label.text, label.x, label.y, textPaint);
			}}
		}
	}
	public static class Label{
		String text;
		int y,x;
		private Paint paint;
		public void release(){
			text = null;
			paint = null;
		}
		public Label(float textSize,int color){
			text = new String();
			paint = new Paint();
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			paint.setTextSize(textSize);
			paint.setColor(color);
		}
		/**
		 * No text size is set here, so Paint's default size is used until setTextSize is called.
		 */
		public Label(int textColor){
			text = new String();
			y = 0;x = 0;
			initPaint(textColor);
		}
		public Label(String text,int x,int y,int color){
			this.text = text;
			this.x = x;
			this.y = y;
			initPaint(color);
		}
		private void initPaint(int textColor) {
			this.paint = new Paint();
			this.paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			this.paint.setColor(textColor);
		}
		public void setContent(String text,int x,int y){
			this.text = text;
			this.x =x;
			this.y = y;
		}
		public void setTextSize(float textSize) {
			this.paint.setTextSize(textSize);
		}
		public void setColor(int color) {
			this.paint.setColor(color);
		}
		public Paint getPaint() {
			return paint;
		}
		public void draw(Canvas canvas){
			// A label that is released or not yet filled is skipped rather than drawn.
			if(canvas==null||paint==null||text==null)return;
			canvas.drawText(text, x, y, paint);
		}
	}
}
