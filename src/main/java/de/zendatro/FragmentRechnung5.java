package de.zendatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment zum Speichern und Versenden der Rechnung. Die Buttons rufen die Handler in
 * ActivityRechnung auf.
 */
public class FragmentRechnung5 extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.neue_5_speichern, null);
	}

}
