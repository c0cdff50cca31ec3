/*
 * Forwards touch and lifecycle events from a GL surface to native code. Every native call is
 * wrapped in queueEvent, so it runs on the GL render thread in order with rendering. The size and
 * asset manager are passed on to DemoRenderer. Callers need to set them before the surface is
 * created, because onSurfaceCreated reads the size.
 */
package com.DalbeVel.SpiritCatcherKakao;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView
{ 
	/**
	 * The renderer exists from construction, so SetSize and SetAssetManager can be called at any
	 * time after the constructor.
	 */
	DemoRenderer mRenderer = new DemoRenderer(); 
	
	public DemoGLSurfaceView(Context context)
	{
		super(context);
		setRenderer(mRenderer);
	}
	
	public void SetAssetManager(AssetManager assetManager) 
	{
		mRenderer.SetAssetManager(assetManager);
	}
	
	public void SetSize(int w, int h) 
	{
		mRenderer.SetSize(w, h);
	}

	private static native void nativeTouchDown(final int pointerId, final float x, final float y );
	private static native void nativeTouchMove(final int pointerId, final float x, final float y );
	private static native void nativeTouchUp(final int pointerId, final float x, final float y ); 

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// All pointer data is copied out before queuing, because the runnables run later on the GL
		// thread and the MotionEvent may be reused after this method returns.
		final int pointerNumber = event.getPointerCount();
		
		final int[] ids = new int[pointerNumber];   
		final float[] xs = new float[pointerNumber];   
		final float[] ys = new float[pointerNumber];

		for (int i = 0; i < pointerNumber; i++)
		{
			ids[i] = event.getPointerId(i); 
			xs[i] = event.getX(i); 
			ys[i] = event.getY(i);
		}
		
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:  
		case MotionEvent.ACTION_POINTER_DOWN:
		{
			// The pointer index sits in the bits above the shift; for example, action 0x0105
			// (POINTER_DOWN) gives index 1, and plain ACTION_DOWN gives index 0.
			final int index =event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int id0 = event.getPointerId(index);   
			final float x0 = event.getX(index);
			final float y0 = event.getY(index); 

			queueEvent(new Runnable()
			{ 
				public void run()
				{  
					nativeTouchDown(id0, x0, y0); 
				}
			});  
			
			break;
		}
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			final int index =event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int id0 = event.getPointerId(index);   
			final float x0 = event.getX(index);
			final float y0 = event.getY(index); 

			queueEvent(new Runnable()
			{ 
				public void run()
				{  
					nativeTouchUp(id0, x0, y0); 
				}
			});   
			
			break;
		}

		// A cancelled gesture is reported as an up event for each pointer present in this event.
		case MotionEvent.ACTION_CANCEL:
		{
			// release every pointer when the gesture is cancelled
			queueEvent(new Runnable()
			{
				public void run()
				{	
					for (int i = 0; i < pointerNumber; i++)
					{
						nativeTouchUp(ids[i], xs[i], ys[i]);
					}
					
				}
			});
			
			break;
		}
		

		// Move events carry every pointer, so each pointer's position is sent on.
		case MotionEvent.ACTION_MOVE:
		{
			queueEvent(new Runnable()
			{
				public void run()
				{
					for (int i = 0; i < pointerNumber; i++)
					{
						nativeTouchMove(ids[i], xs[i], ys[i]);
					}
				}
			});
			
			break;
		}
		default:
			
			break;
		}

		// Returning true consumes the event so that the rest of the gesture keeps arriving here.
		return true;
	}

	private static native void nativePause();  
	private static native void nativeResume();  
	
	@Override
	public void onPause()
	{
		// Releasing the wake lock and pausing the native side both run on the render thread, and
		// they are queued before super.onPause.
		queueEvent(new Runnable()
		{
			public void run()
			{
				MainActivity.ReleaseWakeLock();
				nativePause();
			}
		});
		
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// super.onResume is called first to restart the GL thread, and then the wake lock and
		// native resume are queued onto it.
		super.onResume();
		
		queueEvent(new Runnable()
		{
			public void run()
			{
				MainActivity.AcquireWakeLock();
				nativeResume();
			}
		});
	}
}
