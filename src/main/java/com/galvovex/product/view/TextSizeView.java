/*
 * Draws a horizontal scale with one tick per entry, each entry's text above its tick in a size
 * taken from the entry's code, and a thumb bitmap over the tick at currentIndex. Every draw
 * records the tick positions in pointMap through storePoint, and onTouchEvent reads that map when
 * the finger lifts, so taps resolve only after a first draw. A tap near a tick passes the tick's
 * index plus one to the listener and moves the thumb through setScale.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galvovex.product.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextSizeView extends View {

	private Context context; 
	private Paint paint;
	private ArrayList<ClickTarget> entries;
	private int viewHeight;
	private int viewWidth;
	private Bitmap thumbBitmap;
	/**
	 * Half the side, in pixels, of the square around each tick that isPointInside counts as a hit,
	 * so each tick takes a 100 by 100 pixel area.
	 */
	private float clickRadius = 50;
	private int currentIndex = 0;
	/**
	 * Keyed by entry index and refilled on every draw with that tick's position and index.
	 */
	private Map<Integer, ClickTarget> pointMap = new HashMap<Integer, ClickTarget>();
	private OnPositionClickListener positionClickListener;

	public TextSizeView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		this.context = context;
		
		initView();

	}

	public TextSizeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public TextSizeView(Context context) {
		this(context, null);
	}

	private void initView() {

	    thumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.text_size_thumb);
		entries = new ArrayList<ClickTarget>();
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setDither(true);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		viewWidth = w;
		viewHeight = h;
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		

		// Ticks span the width minus two thumb widths. For example, a 1000 px view, a 60 px thumb
		// and 5 entries give (1000 - 120) / 4 = 220 px between ticks, starting at x = 30.
		int pointSpace = (viewWidth - thumbBitmap.getWidth() * 2) / (entries.size() - 1);
		int pointX = thumbBitmap.getWidth() / 2;
		int charX = thumbBitmap.getHeight() / 4;
		int charY = (viewHeight - thumbBitmap.getHeight()) / 2 - 80;

		

		// Each pass draws the segment to the next tick and the tick at pointX. The final tick,
		// label and thumb come from the branch for the second-to-last entry, so the loop stops one
		// short.
		for (int i = 0; i < entries.size() - 1; i++) {
			ClickTarget ct = entries.get(i);

			paint.setTextSize(spToPx(context.getResources(), ct.getCode()));
			canvas.drawLine(pointX, viewHeight / 2, pointX + pointSpace, viewHeight / 2, paint);
			canvas.drawLine(pointX, viewHeight / 2, pointX, viewHeight / 2 - 20, paint);
			storePoint(i, pointX, viewHeight / 2);
			canvas.drawText(ct.getText(), charX, charY, paint);

			if(currentIndex == i){
			    
				canvas.drawBitmap(thumbBitmap, pointX - thumbBitmap.getWidth() / 2, (viewHeight - thumbBitmap.getHeight()) / 2, paint);
			}
			
			charX += pointSpace;
			if (i == entries.size() - 2) {
				
				ClickTarget ct2 = entries.get(i + 1);
				paint.setTextSize(spToPx(context.getResources(), ct2.getCode()));
				
				// At the last tick, labels of two or more characters are shifted left by half the
				// thumb height.
				if (ct2.getText().length() >= 2) {
					canvas.drawText(ct2.getText(), charX - thumbBitmap.getHeight() / 2, charY, paint);
				} else {
					canvas.drawText(ct2.getText(), charX, charY, paint);
				}
				
				canvas.drawLine(pointX + pointSpace, viewHeight / 2, pointX + pointSpace, viewHeight / 2 - 20, paint);
				storePoint(i + 1, pointX + pointSpace, viewHeight / 2);
				
				if (currentIndex == i + 1) {
					
					canvas.drawBitmap(thumbBitmap, pointX + pointSpace - thumbBitmap.getWidth() / 2, (viewHeight - thumbBitmap.getHeight()) / 2, paint);
				}

			}
			
			pointX += pointSpace;
		}

		super.onDraw(canvas);

	}

	private void storePoint(int i, int x, int y) {
		
		PointF pf = new PointF();
		pf.x = x;
		pf.y = y;
		ClickTarget clickTarget = new ClickTarget(pf, i);
		pointMap.put(Integer.valueOf(i), clickTarget);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			
			if (entries != null && entries.size() > 0) {
				
				for (int i = 0; i < entries.size(); i++) {
					
					PointF pf = pointMap.get(Integer.valueOf(i)).getPoint();
					if (isPointInside(pf, event.getX(), event.getY())) {
						
						int index = pointMap.get(i).getPointType();
						
						if (positionClickListener != null) {
							
							// The listener receives a one-based position, while setScale keeps the
							// zero-based index.
							positionClickListener.onPositionClick(index + 1);
						}
						this.setScale(index);
						break;
					}
				}

			}
			
			break;
		default:
			break;
		}

		// Returning true for every action keeps the gesture coming to this view, which is what
		// lets ACTION_UP arrive after ACTION_DOWN.
		return true;

	}

	/**
	 * Appends to the existing entries rather than replacing them; an empty list leaves the view
	 * untouched and skips the redraw.
	 */
	public void addEntries(List<ClickTarget> entryList) {

		if (entries != null && entryList.size() > 0) {

			entries.addAll(entryList);
			invalidate();
		}

	}

	private boolean isPointInside(PointF p, float x, float y) {

		RectF r = new RectF();
		r.set(p.x - clickRadius, p.y - clickRadius, p.x + clickRadius, p.y + clickRadius);

		return r.contains(x, y);
	}

	/**
	 * Multiplies by the display's scaledDensity, so 16 sp at a scaledDensity of 2 gives 32 px and
	 * follows the user's font scale.
	 */
	public static float spToPx(Resources re, float spValue) {

		final float fontScale = re.getDisplayMetrics().scaledDensity;
		return spValue * fontScale;
	}

	/**
	 * Moves the thumb to index on the next draw without calling the listener.
	 */
	public void setScale(int index){
		
		currentIndex = index;
		invalidate();		
	}
	
	public interface OnPositionClickListener{
		
		void onPositionClick(int index);
	}
	
    public void setPositionClick(OnPositionClickListener listener){
    	
    	positionClickListener = listener;
    }
	
}
