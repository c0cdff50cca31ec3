/*
 * Drives the native engine from GL callbacks. The engine is initialised with the stored size and
 * MainActivity.m_apkPath when the surface is created and resized when the surface changes. It
 * renders every frame while ms_isAlive is true. Once that flag is cleared, the next frame shuts
 * the native side down a single time.
 */
package com.DalbeVel.SpiritCatcherKakao;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer
{
	/**
	 * These flags are static, so they are shared by every renderer instance in the process;
	 * clearing ms_isAlive ends rendering.
	 */
	public static boolean ms_isAlive = true;
	public static boolean ms_isDestroied = false;
	
	public void SetSize(int w, int h) 
	{
		m_w = w;
		m_h = h;
	}
	
	AssetManager m_assetManager;
	/**
	 * The width and height stay 0 unless SetSize is called before the surface is created.
	 */
	int m_w;
	int m_h;
	
	public void SetAssetManager(AssetManager assetManager) 
	{
		m_assetManager = assetManager;	
	}
	
	private static native void nativeInit(int w, int h, String apkPath); 
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
	{
		nativeInit(m_w, m_h, MainActivity.m_apkPath);
	}
	
    private static native void nativeResize(int w, int h);
    @Override
    public void onSurfaceChanged(GL10 glUnused, int w, int h)
    {
    	nativeResize(w, h);
    }
	
	private static native void nativeDone();
	private static native void nativeRender();
	@Override
	public void onDrawFrame(GL10 glUnused) 
	{
		// once the renderer is no longer alive, shut the native side down a single time
		if(false == ms_isAlive)
		{
			if(false == ms_isDestroied)
			{
				// The flag is set before nativeDone, so later frames neither render nor shut down
				// again.
				ms_isDestroied = true;
				nativeDone();
			}
		}
		else
			nativeRender();
	}
}
