/*
 * Shows a GIF decoded by GifDecoder in an ImageView. setGifImage starts decoding on a background
 * thread, and parseOk posts the first frame to the main thread once it exists. showAnimation
 * starts a Runnable that shows the next frame and reposts itself after that frame's delay.
 * showCover stops that loop and goes back to frame 0.
 */
package com.fenberix.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 播放 gif：自带解码，不依赖系统的 Movie
 */
public class GifView extends ImageView implements GifAction {

	/**
	 * 解码过程中的显示方式
	 */
	public enum GifImageType {
		/** 解码时先显示第一帧 */
		COVER
	}

	/**
	 * parseOk arrives on the decoder thread, so all view updates go through the main looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private GifDecoder decoder;
	private GifImageType animationType = GifImageType.COVER;
	private boolean animating = false;
	private int current = 0;

	private final Runnable drawer = new Runnable() {
		@Override
		public void run() {
			// 100 ms is used while no frame exists yet, and for frames with a delay of 0.
			int delay = 100;
			int count = decoder.getFrameCount();
			if (count > 0) {
				// Wrapping by the frames decoded so far makes the loop grow while decoding goes
				// on.
				current %= count;
				setImageBitmap(decoder.getFrame(current));
				if (decoder.getDelay(current) > 0) {
					delay = decoder.getDelay(current);
				}
				current++;
			}
			handler.postDelayed(this, delay);
		}
	};

	private final Runnable cover = new Runnable() {
		@Override
		public void run() {
			if (!animating && decoder.getFrameCount() > 0) {
				setImageBitmap(decoder.getFrame(0));
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public void setGifImageType(GifImageType type) {
		animationType = type;
	}

	/**
	 * 以资源编号设置 gif，在后台线程解码
	 */
	public void setGifImage(int resId) {
		// Must be called before showAnimation or showCover, since the Runnables read decoder.
		decoder = new GifDecoder(getResources().openRawResource(resId), this);
		decoder.start();
	}

	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		// Only the first frame's report shows the cover; the final -1 report is ignored.
		if (parseStatus && frameIndex == 1 && animationType == GifImageType.COVER) {
			handler.post(cover);
		}
	}

	/**
	 * 按各帧的时间循环播放
	 */
	public void showAnimation() {
		// The guard keeps the draw loop from being posted twice.
		if (decoder != null && !animating) {
			animating = true;
			handler.post(drawer);
		}
	}

	/**
	 * 停止播放，停在第一帧
	 */
	public void showCover() {
		animating = false;
		handler.removeCallbacks(drawer);
		current = 0;
		handler.post(cover);
	}
}
