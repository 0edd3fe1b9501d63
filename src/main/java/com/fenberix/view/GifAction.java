/*
 * Callback for GIF decoding progress: a status flag and a frame index.
 */
package com.fenberix.view;

/**
 * gif图片显示回调
 */
public interface GifAction {

    public void parseOk(boolean parseStatus, int frameIndex);

}
