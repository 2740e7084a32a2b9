/*
 * Turns a list of customers into list view rows, reusing recycled row views, showing name, street
 * and postcode with town, and an icon that switches to a delete variant while zuLoeschen is set.
 */
package de.zendatro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zendatro.data.MKundeDto;

import java.util.List;

public class KundenListeAdapter extends ArrayAdapter<MKundeDto> {

	private Activity activity;
	private List<MKundeDto> liste;
	private boolean zuLoeschen = false;
	
	public KundenListeAdapter(Activity pActivity, List<MKundeDto> pListe) {
		super(pActivity, R.layout.kunde_list_item, pListe);
		this.activity = pActivity;
		this.liste = pListe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		// Recycled rows arrive as convertView; kunde_list_item is inflated only when none is
		// offered.
		if (itemView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			itemView = inflater.inflate(R.layout.kunde_list_item, parent, false);
	    }
	 
		MKundeDto curKunde = liste.get(position);
		
		TextView tView;
		
		ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);

		int id = activity.getResources().getIdentifier("de.zendatro:drawable/item_kunde", null, null);
		// The flag is read per row as it is drawn, so rows already on screen keep their icon until
		// they are redrawn.
		if(zuLoeschen) {
			id = activity.getResources().getIdentifier("de.zendatro:drawable/item_kunde_del", null, null);
		}
		imageView.setImageResource(id);
		
		tView = (TextView) itemView.findViewById(R.id.itemName);
		tView.setText(curKunde.getEmpfaenger1());
		tView = (TextView) itemView.findViewById(R.id.itemStr);
		tView.setText(curKunde.getStrasse());
		String ort = curKunde.getPlz();
		// Postcode and town are joined with one space only if the postcode is non-empty, e.g.
		// "12345" and "Bonn" give "12345 Bonn", while "" and "Bonn" give "Bonn"; a null postcode
		// would throw here.
		if(!ort.equals("")) ort += " ";
		ort += curKunde.getOrt();
		tView = (TextView) itemView.findViewById(R.id.itemOrt);
		tView.setText(ort);

		return itemView;
	}
	
	public void changeIcon() {
	}

	public boolean isZuLoeschen() {
		return zuLoeschen;
	}

	public void setZuLoeschen(boolean zuLoeschen) {
		this.zuLoeschen = zuLoeschen;
	}
	
}
