/*
 * Renders invoices as list rows with a recycled row view: a title with the invoice number, one
 * customer line built from name, street, postcode and town, the gross amount with a euro sign and
 * the invoice date, plus an icon that switches to a delete variant while zuLoeschen is set.
 */
package de.zendatro;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zendatro.data.MRechnungDto;

import java.util.List;

public class RechnungListeAdapter extends ArrayAdapter<MRechnungDto> {

	private Activity activity;
	private List<MRechnungDto> liste;
	private boolean zuLoeschen = false;
	
	public RechnungListeAdapter(Activity pActivity, List<MRechnungDto> pListe) {
		super(pActivity, R.layout.rechnung_list_item, pListe);
		this.activity = pActivity;
		this.liste = pListe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			itemView = inflater.inflate(R.layout.rechnung_list_item, parent, false);
	    }
	 
		MRechnungDto curRechnung = liste.get(position);
		
		TextView tView;
		
		ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);

		int id = activity.getResources().getIdentifier("de.zendatro:drawable/item_rechnung", null, null);
		if(zuLoeschen) {
			id = activity.getResources().getIdentifier("de.zendatro:drawable/item_rechnung_del", null, null);
		}
		imageView.setImageResource(id);
		
		tView = (TextView) itemView.findViewById(R.id.itemName);
		tView.setText("Rechnung " + curRechnung.getRechnungsNummer());
		
		String kunde = curRechnung.getKundenName1();
		String str = curRechnung.getKundenStrasse();
		String plz = curRechnung.getKundenPlz();
		String ort = curRechnung.getKundenOrt();
		String plzOrt;
		// Postcode and town join with a space only when the postcode is non-empty, and name and
		// street join with ", " only when the name is non-empty; e.g. "Meier", "Weg 2", "12345",
		// "Bonn" give "Meier, Weg 2, 12345 Bonn".
		plzOrt = plz;
		if(!plzOrt.equals("")) plzOrt += " ";
		plzOrt += ort;
		String kundeStr = kunde;
		if(!kundeStr.equals("")) kundeStr += ", ";
		kundeStr += str;
		String res = kundeStr;
		// The place is appended only when the name and street part is non-empty, so a row with
		// neither shows nothing even if postcode and town are known.
		if(!res.equals("") && !plzOrt.equals("")) res += ", " + plzOrt;

		tView = (TextView) itemView.findViewById(R.id.itemKunde);
		tView.setText(res);
		
		tView = (TextView) itemView.findViewById(R.id.itemBetrag);
		// The amount text is the value's own toString, so that type decides how many decimals
		// appear.
		tView.setText(curRechnung.getBetragBrutto().toString() + " €");
		
		tView = (TextView) itemView.findViewById(R.id.itemDatum);
		tView.setText(curRechnung.getRechnungsDatum());

		return itemView;
	}

	public boolean isZuLoeschen() {
		return zuLoeschen;
	}

	public void setZuLoeschen(boolean zuLoeschen) {
		this.zuLoeschen = zuLoeschen;
	}
	
}
