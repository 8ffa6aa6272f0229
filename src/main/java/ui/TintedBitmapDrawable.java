/*
 * Draws a bitmap whose RGB channels are multiplied by a tint color, with the tint's alpha used as
 * the paint alpha. The color filter is built lazily on the first draw, and setTint drops it so the
 * next draw rebuilds it from the stored tint and alpha.
 */
package ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * 带有色调的BitmapDrawable
 */
public final class TintedBitmapDrawable extends BitmapDrawable {

	private int tint;

	/**
	 * Alpha byte of the tint. For example, tint 0x80FF0000 keeps red, zeroes green and blue, and
	 * draws at alpha 128.
	 */
	private int alpha;

	/**
	 * @param res
	 * @param resId
	 * @param tint
	 *            颜色的色调
	 */
	public TintedBitmapDrawable(Resources res, int resId, int tint) {
		super(res, BitmapFactory.decodeResource(res, resId));
		this.tint = tint;
		alpha = Color.alpha(tint);
	}

	/**
	 * @param res
	 * @param bitmap
	 * @param tint
	 *            颜色的色调
	 */
	public TintedBitmapDrawable(Resources res, Bitmap bitmap, int tint) {
		super(res, bitmap);
		this.tint = tint;
		alpha = Color.alpha(tint);
	}

	@Override
	public void draw(Canvas canvas) {
		final Paint paint = getPaint();
		// The filter is only built when the paint has none, so a filter already set on the paint
		// stays in place and neither tint nor alpha is applied.
		if (paint.getColorFilter() == null) {
			paint.setColorFilter(new LightingColorFilter(tint, 0));
			paint.setAlpha(alpha);
		}
		super.draw(canvas);
	}

	/**
	 * 设置渲染色
	 * 
	 * @param tint
	 *            颜色的色调
	 */
	@Override
	public void setTint(int tint) {
		this.tint = tint;
		this.alpha = Color.alpha(tint);
		// 清除旧的滤镜，下次绘制时按新色调重建
		getPaint().setColorFilter(null);
		// Asks for a redraw so the filter is rebuilt with the new tint.
		invalidateSelf();
	}
}
