/*
 * Application-wide holder of one lazily created MController and a pro-version flag, reached by
 * casting the application context.
 */
package de.zendatro;

import android.app.Application;
import android.content.Context;

public class GlobalState extends Application {
	
	private MController controller;
	private boolean istProVersion = false;
	
	public MController getController(Context pCont) {
		// The first call with a Context creates the controller; the no-argument getter returns
		// null until then.
		if(controller == null) controller = new MController(pCont);
		return controller;
	}

	public MController getController() {
		return controller;
	}

	public boolean isIstProVersion() {
		return istProVersion;
	}

	public void setIstProVersion(boolean istProVersion) {
		this.istProVersion = istProVersion;
	}
	
	
	

}
