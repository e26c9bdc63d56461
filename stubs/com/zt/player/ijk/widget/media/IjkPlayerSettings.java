// Stands in for the player library's IjkPlayerSettings: which surface a player view renders to.
package com.zt.player.ijk.widget.media;

public class IjkPlayerSettings {

    private boolean enableSurfaceView = true;
    private boolean enableTextureView;

    public void setEnableSurfaceView(boolean enable) {
        enableSurfaceView = enable;
    }

    public boolean getEnableSurfaceView() {
        return enableSurfaceView;
    }

    public void setEnableTextureView(boolean enable) {
        enableTextureView = enable;
    }

    public boolean getEnableTextureView() {
        return enableTextureView;
    }
}
