package com.DalbeVel.SpiritCatcherKakao;

import android.content.Context;

/**
 * Tells whether the device is rooted: a file stands at one of MainActivity.RootFilesPath.
 */
public class RootChecker {
	public RootChecker(Context context) {
	}
	
	public boolean isRooted() {
		// The device counts as rooted when any listed path exists. AppPartsTest creates the first
		// one to check this.
		return MainActivity.checkRootingFiles(MainActivity.createFiles(MainActivity.RootFilesPath));
	}
}
