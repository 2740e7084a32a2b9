/*
 * Renders invoice positions as rows with name, factor times unit price, and line total, reusing
 * recycled row views; unlike the other list adapters it has no delete mode.
 */
package de.zendatro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zendatro.data.MRechnungspositionDto;

import java.util.List;

public class RpListeAdapter extends ArrayAdapter<MRechnungspositionDto> {

	private Activity activity;
	private List<MRechnungspositionDto> liste;
	
	public RpListeAdapter(Activity pActivity, List<MRechnungspositionDto> pListe) {
		super(pActivity, R.layout.rp_list_item, pListe);
		this.activity = pActivity;
		this.liste = pListe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			itemView = inflater.inflate(R.layout.rp_list_item, parent, false);
	    }

	 
		 MRechnungspositionDto it = liste.get(position);
		 TextView tView;
		 ImageView view = (ImageView) itemView.findViewById(R.id.item_icon);

		 tView = (TextView) itemView.findViewById(R.id.itemName);
		 tView.setText(it.getName());
		 tView = (TextView) itemView.findViewById(R.id.itemPreis);
		 // Builds the middle text by concatenation, e.g. factor 2 and price 3.5 give "2 x 3.5€";
		 // the exact format follows each value's toString.
		 String preis = it.getFaktor() + " x ";
		 preis += it.getPreis() + "€";
		 tView.setText(preis);
		 tView = (TextView) itemView.findViewById(R.id.itemSum);
		 // The total is shown as getSumme returns it, not recomputed here from factor and price.
		 tView.setText(it.getSumme().toString() + "€");

		 return itemView;
	}
	
	
}
