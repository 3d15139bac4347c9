/*
 * Draws a stroked outline of its text behind the normal text, using a second TextView that is
 * never added to the view tree. The copy is built from the same attributes and then kept in step
 * by hand: text, visibility, layout params, measure and layout are all passed on to it. onDraw
 * paints the copy first, so the normal text lands on top.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.quavatro.cyvozo.base.ui.R;

/**
 * Draws a stroked copy of its text behind the normal text.
 */
public class StrokeTextView extends TextView {
	/**
	 * Assigned in each constructor after super returns, so methods the superclass constructor
	 * calls must allow it to be null.
	 */
	private TextView borderView		= null;
	
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderView = new TextView(context, attrs);
		initStroke();
	}
	
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderView = new TextView(context, attrs, defStyle);
		initStroke();
	}
	
	public void initStroke() {
		// A 2 px stroke in outline style turns the copy's text into an outline in the set color,
		// and gravity is copied so both texts line up.
		TextPaint tp1 = borderView.getPaint();
		tp1.setStrokeWidth(2);
		tp1.setStyle(Paint.Style.STROKE);
		borderView.setTextColor(this.getResources().getColor(R.color.inke_color_57));
		borderView.setGravity(this.getGravity());
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The buffer type is forced to NORMAL for this view, and borderView is still null while
		// the superclass constructor sets the initial text.
		super.setText(text, BufferType.NORMAL);
		if (borderView != null) {
			borderView.setText(text);
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		VdsAgent.onSetViewVisibility((View) this, visibility);
		TextView border = this.borderView;
		border.setVisibility(visibility);
		VdsAgent.onSetViewVisibility((View) border, visibility);
	}
	
	public void setBorderTextColor(int color) {
		borderView.setTextColor(color);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		borderView.setLayoutParams(params);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Text that reached this view by other paths is copied over before measuring, so both
		// views measure the same string.
		CharSequence tt = borderView.getText();
		if ((tt == null) || (!tt.equals(getText()))) {
			borderView.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		borderView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The copy gets the same bounds, so its glyphs line up with this view's.
		borderView.layout(left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn first, so the normal text is painted over the outline.
		borderView.draw(canvas);
		super.onDraw(canvas);
	}
}
