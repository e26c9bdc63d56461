/*
 * Draws its drawable clipped to a circle and surrounded by a circular border ring. onDraw paints
 * the drawable into an offscreen layer, draws an oval mask bitmap over it with DST_IN so that only
 * pixels under the oval remain, restores the layer, and then strokes the border on top. Border
 * color and width come from the CircularImage styleable, and the width defaults to 2dp.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.drabetro.cnhubei.R;

/**
 * 自适应的圆形ImageView
 */
public class CircleImageViewFit extends androidx.appcompat.widget.AppCompatImageView
{
	/**
	 * DST_IN keeps destination pixels only where the mask is opaque.
	 */
	private final static Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	private Paint maskPaint;
	private Bitmap cachedBitmap;
	private int borderWidth = 10;
	private int borderColor = Color.parseColor("#f2f2f2");
	private boolean skipCustomDraw = false;

	public CircleImageViewFit(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void drawBorder(Canvas canvas, int width, int height)
	{
		if (borderWidth == 0) return;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		// The radius subtracts the stroke width so the centered stroke stays inside the view; for
		// example, width 100 and border 10 give radius 45 and a ring from 40 to 50.
		canvas.drawCircle(width / 2, height / 2, (width - borderWidth) / 2, paint);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (skipCustomDraw)
		{
			super.onDraw(canvas);
			return;
		}

		Drawable drawable = getDrawable();
		if (drawable == null)
		{
			return;
		}

		if (drawable instanceof NinePatchDrawable)
		{
			// NinePatchDrawable无法转为Bitmap，不绘制
			return;
		}
		if (maskPaint == null)
		{
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setAntiAlias(true);
			maskPaint.setXfermode(xfermode);
		}

		int w = getWidth();
		int h = getHeight();
		// A separate layer limits the mask to the drawable, so it does not affect whatever lies
		// under the view.
		int saveCount = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);

		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		// The mask is built on first draw and reused afterwards.
		if (cachedBitmap == null || cachedBitmap.isRecycled())
		{
			cachedBitmap = createCircleMask(w, h);
		}

		canvas.drawBitmap(cachedBitmap, 0, 0, maskPaint);
		canvas.restoreToCount(saveCount);

		drawBorder(canvas, w, h);
	}

	public CircleImageViewFit(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImage);
		borderColor = a.getColor(0, borderColor);

		// The default is 2dp rounded to pixels; density 3 gives 6.
		borderWidth = a.getDimensionPixelOffset(1,
		        (int) (context.getResources().getDisplayMetrics().density * 2.0f + 0.5f));
		a.recycle();
	}

	public Bitmap createCircleMask(int width, int height)
	{
		Bitmap maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(maskBitmap);
		Paint p = new Paint();
		// The oval is inset 3 pixels less than the border width, with a minimum of 1, so the image
		// edge ends under the ring; a border of 6 gives an inset of 3.
		int ip = borderWidth > 3 ? borderWidth - 3 : 1;
		maskCanvas.drawOval(new RectF(ip, ip, width - ip, height - ip), p);
		return maskBitmap;
	}
}
