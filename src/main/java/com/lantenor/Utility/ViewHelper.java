/*
 * Creates Android widgets and adds them to a UIView with AbsoluteLayout parameters at absolute
 * pixel positions. Every widget is built with MainController.mContext, which must be set first.
 * The image overloads load through Utility.initBitmapWithPath and size each view as the bitmap
 * size times either explicit factors or Device.gCurrentScale. They all end in one addImageTo or
 * addImageButtonTo that does the layout. Outline buttons stack an OutlineLabel on top of an image
 * button in the same rectangle.
 */
package com.lantenor.Utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.CGSize;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ViewHelper {

	/**
	 * Text buttons get blue text and exactly the size given; this overload and the next differ
	 * only in taking a click listener or a touch listener.
	 */
	public static Button addTextButtonTo(UIView mainView,
			View.OnClickListener listener, int x, int y, int width, int height,
			String text) {
		Button button = new Button(MainController.mContext);
		if (button != null) {
			button.setOnClickListener(listener);
			button.setText(text);
			button.setTextColor(Color.rgb(0, 0, 255));
			mainView.addView(button, new AbsoluteLayout.LayoutParams(width,
					height, x, y));
		}
		return button;
	}

	public static Button addTextButtonTo(UIView mainView,
			View.OnTouchListener listener, int x, int y, int width, int height,
			String text) {
		Button button = new Button(MainController.mContext);
		if (button != null) {
			button.setOnTouchListener(listener);
			button.setText(text);
			button.setTextColor(Color.rgb(0, 0, 255));
			mainView.addView(button, new AbsoluteLayout.LayoutParams(width,
					height, x, y));
		}
		return button;
	}

	/**
	 * A fixed 60x35 at the top-left corner, not multiplied by any scale.
	 */
	public static Button addBackTextButtonTo(UIView mainView,
			View.OnClickListener listener) {
		return addTextButtonTo(mainView, listener, 0, 0, 60, 35, "Back");
	}

	/**
	 * A null text and Color.alpha(0), which is 0 and so a fully transparent color, leave only an
	 * invisible tappable area.
	 */
	public static Button addActionButtonTo(UIView mainView,
			View.OnTouchListener listener, int x, int y, int width, int height) {
		Button button = ViewHelper.addTextButtonTo(mainView, listener, x, y,
				width, height, null);
		if (button != null) {
			button.setBackgroundColor(Color.alpha(0));
		}

		return button;
	}

	public static Button addActionButtonTo(UIView mainView,
			View.OnClickListener listener, int x, int y, int width, int height) {
		Button button = ViewHelper.addTextButtonTo(mainView, listener, x, y,
				width, height, null);
		if (button != null) {
			button.setBackgroundColor(Color.alpha(0));
		}

		return button;
	}

	/**
	 * Returns null when the parent, point or bitmap is null. FIT_XY stretches the bitmap to the
	 * computed layout size, so the scale factors reshape it on screen.
	 */
	public static ImageView addImageTo(UIView mainView, Bitmap bitmap,
			CGPoint drawPoint, boolean bDrawCenter, float scaleX, float scaleY) {

		if (mainView == null) {
			Utility.error("addImageTo, parent is null");
			return null;
		}

		if (drawPoint == null) {
			Utility.error("addImageTo, point is null");
			return null;
		}

		if (bitmap == null) {
			Utility.error("addImageTo, bitmap is null");
			return null;
		}
		ImageView imageView = new ImageView(MainController.mContext);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int nDrawLeftX = (int) drawPoint.x;
			int nDrawLeftY = (int) drawPoint.y;

			int nImageWidth = bitmap.getWidth();
			int nImageHeight = bitmap.getHeight();

			// Compound assignment truncates back to int: 101 scaled by 0.5 gives 50.
			nImageWidth *= scaleX;
			nImageHeight *= scaleY;

			// With bDrawCenter, drawPoint is the center: a 100x60 image at (240, 160) gets its
			// top-left corner at (190, 130). Otherwise drawPoint is the top-left corner.
			if (bDrawCenter) {
				nDrawLeftX = (int) (drawPoint.x - nImageWidth * 0.5F);
				nDrawLeftY = (int) (drawPoint.y - nImageHeight * 0.5F);

			}
			mainView.addView(imageView, new AbsoluteLayout.LayoutParams(
					nImageWidth, nImageHeight, nDrawLeftX, nDrawLeftY));
			
			
		} else {
			Utility.error("addImageTo, imageView is null");
		}
		return imageView;
	}

	/**
	 * A failed load passes a null bitmap on, so the call below returns null.
	 */
	public static ImageView addImageTo(UIView mainView, String imagePath,
			CGPoint drawPoint, boolean bDrawCenter, float scaleX, float scaleY) {

		if (imagePath == null) {
			return null;
		}

		Bitmap bitmap = Utility.initBitmapWithPath(imagePath);

		ImageView imageView = ViewHelper.addImageTo(mainView, bitmap,
				drawPoint, bDrawCenter, scaleX, scaleY);
		return imageView;
	}

	public static ImageView addImageTo(UIView mainView, Bitmap bitmap,
			CGPoint drawPoint, CGSize contentSize, boolean bDrawCenter) {

		if (bitmap == null) {
			return null;
		}

		// The factors make the view match contentSize: a target width of 200 over a 100 pixel wide
		// bitmap gives 2.
		float scaleX = contentSize.width / bitmap.getWidth();
		float scaleY = contentSize.height / bitmap.getHeight();

		ImageView imageView = ViewHelper.addImageTo(mainView, bitmap,
				drawPoint, bDrawCenter, scaleX, scaleY);

		return imageView;

	}

	/**
	 * Uses Device.gCurrentScale for both axes, as the Bitmap overload below does.
	 */
	public static ImageView addImageTo(UIView mainView, String imagePath,
			CGPoint drawPoint, boolean bDrawCenter) {
		if (imagePath == null) {
			return null;
		}
		Bitmap bitmap = Utility.initBitmapWithPath(imagePath);
		ImageView imageView = ViewHelper.addImageTo(mainView, bitmap,
				drawPoint, bDrawCenter, Device.gCurrentScale.x,
				Device.gCurrentScale.y);
		return imageView;

	}

	public static ImageView addImageTo(UIView mainView, Bitmap bitmap,
			CGPoint drawPoint, boolean bDrawCenter) {

		return addImageTo(mainView, bitmap, drawPoint, bDrawCenter,
				Device.gCurrentScale.x, Device.gCurrentScale.y);

	}

	/**
	 * The background is the StateListDrawable that UIButton.setImage builds from both bitmaps;
	 * bitmap1 is required, while bitmap2 is passed through even if null.
	 */
	public static UIButton addImageButtonTo(UIView parent,
			View.OnClickListener listener, int x, int y, int width, int height,
			Bitmap bitmap1, Bitmap bitmap2) {
		if (bitmap1 == null) {
			Utility.error("addImageButtonTo, bitmap1 is null");
			return null;
		}
		UIButton button = new UIButton(MainController.mContext);
		if (button != null) {
			StateListDrawable stateListDrawable = button.setImage(bitmap1,
					bitmap2);
			button.setBackgroundDrawable(stateListDrawable);
			button.setScaleType(ImageView.ScaleType.FIT_XY);

			button.setOnClickListener(listener);

			AbsoluteLayout.LayoutParams pa = new AbsoluteLayout.LayoutParams(
					width, height, x, y);
			parent.addView(button, pa);
		}

		return button;
	}

	public static UIButton addImageButtonTo(UIView parent,
			View.OnClickListener listener, int x, int y, Bitmap bitmap1,
			Bitmap bitmap2) {
		if (bitmap1 == null) {
			Utility.error("addImageButtonTo, bitmap1 is null");
			return null;
		}
		// The size follows bitmap1 scaled by the device: 80x40 at a scale of 1.5 gives 120x60.
		int width = (int) (bitmap1.getWidth() * Device.gCurrentScale.x);
		int height = (int) (bitmap1.getHeight() * Device.gCurrentScale.y);

		UIButton button = ViewHelper.addImageButtonTo(parent, listener, x, y,
				width, height, bitmap1, bitmap2);

		return button;
	}

	public static UIButton addImageButtonTo(UIView parent,
			View.OnClickListener listener, int x, int y, String file1, String file2) {

		Bitmap bitmap1 = Utility.initBitmapWithPath(file1);
		if (bitmap1 == null) {
			Utility.error("addImageButtonTo, image1 is null, file1=" + file1);
			return null;
		}
		// Only file1 must load; a failed file2 is passed on as a null bitmap2.
		Bitmap bitmap2 = Utility.initBitmapWithPath(file2);

		int width = (int) (bitmap1.getWidth() * Device.gCurrentScale.x);
		int height = (int) (bitmap1.getHeight() * Device.gCurrentScale.y);

		UIButton button = ViewHelper.addImageButtonTo(parent, listener, x, y,
				width, height, bitmap1, bitmap2);

		return button;
	}

	public static UIButton addBackButtonTo(UIView mainView,
			View.OnClickListener listener) {
		UIButton button = addImageButtonTo(mainView, listener, 0, 0,
				"UI/SD/icon_back_1.png", "UI/SD/icon_back_2.png");

		return button;
	}

	/**
	 * Centers the image on the screen midpoint taken from Device and scales it by
	 * Device.gCurrentScale.
	 */
	public static ImageView addBackgroundTo(UIView mainView, Bitmap image) {

		if (image == null) {
			return null;
		}

		ImageView imageView = ViewHelper.addImageTo(mainView, image,
				new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight),
				true);
		return imageView;
	}

	public static ImageView addBackgroundTo(UIView mainView, String imagePath) {

		if (imagePath == null) {
			return null;
		}

		ImageView imageView = ViewHelper.addImageTo(mainView, imagePath,
				new CGPoint(Device.mScreenHalfWidth, Device.mScreenHalfHeight),
				true);
		return imageView;

	}

	/**
	 * Opaque colored text on a transparent background. The rectangle's float fields are truncated
	 * to int, and the int size goes to EditText.setTextSize, which treats it as scaled pixels.
	 */
	public static EditText addTextFieldTo(UIView mainView, CGRect rect,
			String strHint, int nFontSize) {

		EditText editText = new EditText(MainController.mContext);
		editText.setTextColor(Color.argb(255, 0x40, 0x24, 0x0F));
		editText.setBackgroundColor(Color.alpha(0));
		editText.setHint(strHint);
		editText.setTextSize(nFontSize);
		mainView.addView(editText, new AbsoluteLayout.LayoutParams(
				(int) rect.size.width, (int) rect.size.height,
				(int) rect.origin.x, (int) rect.origin.y));
		return editText;

	}

	public static OutlineLabel addOutLineLabelTo(UIView mainView, String text,
			Paint.Align align, CGRect rect, float fontsize, float ratioText2Out,
			int textColor, int outColor, String fontName) {

		if (rect == null) {
			Utility.error("addOutLineLabelTo, rect is null");
			return null;
		}

		// The truncated rect values go both to the label's constructor and to its layout
		// parameters, so the two stay equal.
		int nX = (int) rect.origin.x;
		int nY = (int) rect.origin.y;
		int nWidth = (int) rect.size.width;
		int nHeight = (int) rect.size.height;

		OutlineLabel outlineLabel = new OutlineLabel(
				MainController.mContext, nX, nY, nWidth, nHeight, text, align,
				(int) fontsize, textColor, outColor, ratioText2Out, fontName);
		mainView.addView(outlineLabel, new AbsoluteLayout.LayoutParams(nWidth,
				nHeight, nX, nY));

		return outlineLabel;

	}

	/**
	 * The button and the label are separate children of mainView, and only the button is returned.
	 * The button is sized by Device.gCurrentScale while the label uses scaleX and scaleY, so the
	 * two coincide only when these match, as they do in the next overload.
	 */
	public static UIButton addOutLineButtonTo(UIView mainView,
			View.OnClickListener listener, String text, int fontsize,
			float ratioText2Out, int textColor, int outColor, float x, float y,
			Bitmap bitmap1, Bitmap bitmap2, String fontName, float scaleX,
			float scaleY) {

		if (bitmap1 == null) {
			return null;
		}

		UIButton button = ViewHelper.addImageButtonTo(mainView, listener,
				(int) x, (int) y, bitmap1, bitmap2);

		int width = (int) (bitmap1.getWidth() * scaleX);
		int height = (int) (bitmap1.getHeight() * scaleY);

		OutlineLabel outlineLabel = new OutlineLabel(
				MainController.mContext, (int) x, (int) y, width, height, text,
				Paint.Align.CENTER, fontsize, textColor, outColor, ratioText2Out,
				fontName);

		// Added after the button, so the label is drawn above it.
		mainView.addView(outlineLabel, new AbsoluteLayout.LayoutParams(width,
				height, (int) x, (int) y));

		return button;

	}

	public static UIButton addOutLineButtonTo(UIView mainView,
			View.OnClickListener listener, String text, int fontsize,
			float ratioText2Out, int textColor, int outColor, float x, float y,
			Bitmap bitmap1, Bitmap bitmap2, String fontName) {

		return addOutLineButtonTo(mainView, listener, text, fontsize,
				ratioText2Out, textColor, outColor, x, y, bitmap1, bitmap2,
				fontName, Device.gCurrentScale.x, Device.gCurrentScale.y);

	}

	public static UIButton addOutLineButtonTo(UIView mainView,
			View.OnClickListener listener, String text, int fontsize,
			float ratioText2Out, int textColor, int outColor, float x, float y,
			String strImagePath1, String strImagePath2, String fontName) {

		// Returns null when the first image path is null or fails to load; the second image may
		// fail to load and is then passed on as null.
		if (strImagePath1 == null) {
			return null;
		}

		Bitmap bitmap1 = Utility.initBitmapWithPath(strImagePath1);
		if (bitmap1 == null) {

			return null;
		}
		Bitmap bitmap2 = Utility.initBitmapWithPath(strImagePath2);

		return addOutLineButtonTo(mainView, listener, text, fontsize,
				ratioText2Out, textColor, outColor, x, y, bitmap1, bitmap2,
				fontName);

	}
}
