package de.zendatro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.zendatro.data.MRechnungDto;
import de.zendatro.data.MRechnungspositionDto;
import de.zendatro.data.TmEnums.EnumNettoBrutto;
import de.zendatro.utils.TmBetrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment fuer Rechnungspositionen
 */

public class FragmentRechnung3 extends Fragment{
		
	private TextView tvNetto;
	private TextView tvUst_Satz;
	private TextView tvUst;
	private TextView tvBrutto;
	
	private TmBetrag netto; 
	private TmBetrag satz;
	private TmBetrag brutto;
	private TmBetrag ust;
	
	private ListView listRp;	
	/**
	 * The list holds copies of the invoice's positions, so edits in the detail activity change
	 * these copies and not the invoice object's own list.
	 */
	private List<MRechnungspositionDto> rpBuffer = new ArrayList<>();
	private ActivityRechnung activity;
	private MRechnungDto rechnung;
	private MController controller;
	
	//speichert, ob Liste "rpBuffer" bereits mit Daten aus dem Rechnungsobjekt gefüllt ist 
	private boolean istListeVorgefuellt=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.neue_3_rp_list, null);
		tvNetto = (TextView) v.findViewById(R.id.netto);		
		tvUst_Satz = (TextView) v.findViewById(R.id.ust_satz);		
		tvUst = (TextView) v.findViewById(R.id.ust);	
		tvBrutto = (TextView) v.findViewById(R.id.brutto);
		
		
		// The buffer is filled only once, so recreating the view does not duplicate its entries.
		// If rechnung is null, the flag stays false so a later call can still fill it.
		if(istListeVorgefuellt==false && rechnung!=null){
			for (MRechnungspositionDto iter: rechnung.getRechnungsPositionen()){
				MRechnungspositionDto nrp= new MRechnungspositionDto();
				nrp.setName(iter.getName());
				// Each amount is copied through toString and parse, so the buffer shares no
				// TmBetrag instances with the invoice.
				nrp.setFaktor(TmBetrag.parseStringOhneException(iter.getFaktor().toString()));
				nrp.setPreis(TmBetrag.parseStringOhneException(iter.getPreis().toString()));
				nrp.setSumme(TmBetrag.parseStringOhneException(iter.getSumme().toString()));
				rpBuffer.add(nrp);
				
			}
			istListeVorgefuellt=true;
		}
		
		// Elemente dekorieren und zeigen
		showRp(v);
		// Must run after onCreateView has bound the TextViews, because updateBetraege writes to
		// them.
		updateBetraege();
		return v;
	}
	
	/**
	 * Methode updated die in der GUI anzuzeigenden Werte für netto, ustSatz, ust und brutto
	 */
	public void updateBetraege(){
		//aktualisiert die neuen Berechnungen
		berechneBetraegeNeu();
		
		tvNetto.setText(netto.toString()+" \u20AC");
		tvUst_Satz.setText(satz.toString() +" %");
		tvUst.setText(ust.toString()+" \u20AC");
		tvBrutto.setText(brutto.toString()+" \u20AC");
		
	}



	/**
	 * berechnet Netto, USt und Brutto
	 */
	private void berechneBetraegeNeu() {
		// Any exception in the calculation below leaves whatever values were assigned up to that
		// point.
		netto= new TmBetrag();
		try{
			//wenn Satz korrekt ist, übernehme ihn. Andernfalls nimm 19
			satz= TmBetrag.parseString(controller.getData().getListeMitEinstellungen().getEinstellungen().getUstSatz());
		}catch(Exception e){
			// If the configured rate cannot be parsed, 19 is used.
			satz= new TmBetrag(19L);			
		}
		ust= new TmBetrag();
		brutto= new TmBetrag();
		try{
			TmBetrag rpSumme= new TmBetrag();
			for(MRechnungspositionDto iter: rpBuffer){
				rpSumme=rpSumme.plus(iter.getSumme());
			}
			
			// NETTO means the positions are net. For example, 100 net at 19 gives ust 19 and brutto
			// 119.
			if(controller.getData().getListeMitEinstellungen().getEinstellungen().getNettoBrutto().equals(EnumNettoBrutto.NETTO)){
				// Die Rechnungspositionen sind alle netto
				netto=rpSumme;
				ust=(rpSumme.multiplizieren(satz)).dividieren(100L);
				brutto= rpSumme.plus(ust);
			}else{
				// Die Rechnungspositionen sind alle brutto
				brutto= rpSumme;
				TmBetrag satz100= satz.plus(new TmBetrag(100L));
				// For gross positions: 119 * 100 / (19 + 100) = 100 net, leaving 19 ust.
				netto = (rpSumme.multiplizieren(100L)).dividieren(satz100);
				ust=rpSumme.minus(netto);
			}
			
			
		}catch(Exception e){
			//do nothing
		}
		
	}

	/**
	 * Erzeugt und zeigt eine ListView mit dem Inhalt der übergebenen Liste.
	 * @param v
	 * Das Fragment, in welchem die Daten angezeigt werden sollen
	 */
	private void showRp(View v){ 
		// The adapter shows the buffer itself, so changes to the buffer appear after the adapter
		// is refreshed.
		ArrayAdapter<MRechnungspositionDto> adapter = new RpListeAdapter(activity, rpBuffer );
		listRp= (ListView) v.findViewById(R.id.listView1);
		listRp.setAdapter(adapter);
		
		//Hinzufuegen eines Klicklisteners an der ListView
		listRp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
				// The item is the buffer object itself. The detail activity edits it in place
				// through the controller.
				MRechnungspositionDto curRp = (MRechnungspositionDto) listRp.getItemAtPosition(position);
				// Rechnungsposition im Controller merken.
				// Die andere activity kann auf die Daten zugreifen.
				controller.setRpFromToDetail(curRp);
				// Intent oeffnen, um neue Activity zu starten
				Intent intent = new Intent(activity, ActivityRechnungspositionen.class);
				// welchen Menuepunkt in der anderen activity anzeigen?
				controller.setCurContentView(R.layout.neue_3_rp_detail);
				// The detail activity calls back into this activity when saving or deleting, so it
				// must be set before startActivity.
				controller.setActivityRechnung(activity);
				startActivity(intent);
			}});		
	}

	public MRechnungDto getRechnung() {
		return rechnung;
	}

	public void setRechnung(MRechnungDto rechnung) {
		this.rechnung = rechnung;
	}

	public List<MRechnungspositionDto> getRpBuffer() {
		return rpBuffer;
	}

	public void setRpBuffer(List<MRechnungspositionDto> rpBuffer) {
		this.rpBuffer = rpBuffer;
	}

	public void setActivity(ActivityRechnung activity) {
		this.activity = activity;
		
	}

	public MController getController() {
		return controller;
	}

	public void setController(MController controller) {
		this.controller = controller;
	}

	public ListView getListRp() {
		return listRp;
	}

	public TmBetrag getNetto() {
		return netto;
	}

	public void setNetto(TmBetrag netto) {
		this.netto = netto;
	}

	public TmBetrag getSatz() {
		return satz;
	}

	public void setSatz(TmBetrag satz) {
		this.satz = satz;
	}

	public TmBetrag getBrutto() {
		return brutto;
	}

	public void setBrutto(TmBetrag brutto) {
		this.brutto = brutto;
	}	
	
	public TmBetrag getUst() {
		return ust;
	}

	public void setUst(TmBetrag ust) {
		this.ust = ust;
	}
}
