/*
 * Renders invoice positions as rows of name and price with a euro sign, reusing recycled views and
 * inflating rp_dict_item when none is offered; the icon switches to a delete variant while
 * zuLoeschen is set.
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

public class RpDictAdapter extends ArrayAdapter<MRechnungspositionDto> {

	private Activity activity;
	private List<MRechnungspositionDto> liste;
	private boolean zuLoeschen = false;
	
	public RpDictAdapter(Activity pActivity, List<MRechnungspositionDto> pListe) {
		super(pActivity, R.layout.neue_3_rp_dict, pListe);
		this.activity = pActivity;
		this.liste = pListe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			itemView = inflater.inflate(R.layout.rp_dict_item, parent, false);
	    }
	 
		MRechnungspositionDto rp = liste.get(position);
		
		TextView tView;
		
		ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);

		int id = activity.getResources().getIdentifier("de.zendatro:drawable/item_rp", null, null);
		// The flag is checked per row while drawing, so toggling it changes icons only on rows
		// drawn afterwards.
		if(zuLoeschen) {
			id = activity.getResources().getIdentifier("de.zendatro:drawable/item_rp_del", null, null);
		}
		imageView.setImageResource(id);
		
		tView = (TextView) itemView.findViewById(R.id.itemName);
		tView.setText(rp.getName());
		tView = (TextView) itemView.findViewById(R.id.itemPreis);
		// The price text comes from the price object's toString followed by " €"; a null price
		// would throw here.
		tView.setText(rp.getPreis().toString() + " €");

		return itemView;
	}

	public boolean isZuLoeschen() {
		return zuLoeschen;
	}

	public void setZuLoeschen(boolean zuLoeschen) {
		this.zuLoeschen = zuLoeschen;
	}


	
}
