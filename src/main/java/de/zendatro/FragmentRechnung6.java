package de.zendatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Fragment fuer die Anzeige der Rechnung (pdf) im WebView
 */
public class FragmentRechnung6 extends Fragment{

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.neue_6_pdf, null);
		webView = (WebView) v.findViewById(R.id.webView1);
		return v;
	}

	/**
	 * getter für den WebView, null bis onCreateView gelaufen ist
	 */
	public WebView getWebView() {
		return webView;
	}

}
