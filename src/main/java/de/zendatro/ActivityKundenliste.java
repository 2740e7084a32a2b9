/*
 * Shows the customer list held by the shared controller and switches, inside this one activity,
 * between a list layout and a detail form for one customer. The controller's main-menu flag
 * (isKundenListAusHaupM) decides what a tap does. When the list was opened from the main menu, a
 * tap opens the detail form or, in delete mode, deletes the customer. When it was opened from the
 * invoice screen, a tap hands the customer to that screen and closes this one. Every layout switch
 * is recorded in the controller, and onKeyDown reads it back to decide what the back key does.
 */
package de.zendatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import de.zendatro.data.MKundeDto;

import java.util.List;

public class ActivityKundenliste extends Activity {

	private KundenListeAdapter adapter;
	private KundenListeController kundenListeController;
	private MController controller;
	private ListView listViewKunden;
	private MKundeDto curKunde;
	
	/**
	 * The two values of modus; modus must always change together with adapter.setZuLoeschen so the
	 * rows and the tap handling agree on whether delete mode is on.
	 */
	private final int S_NORMAL = 0;
	private final int S_LOESCHEN = 1;
	private int modus = S_NORMAL;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kundenliste);

		GlobalState state = ((GlobalState)getApplicationContext());
		controller = state.getController();

		showKundenList();
	}
	
	
	/**
	 * Rebuilds the list screen from scratch, because setContentView replaces all views and the old
	 * ListView and adapter are gone. Delete mode is switched off first on the old adapter, so
	 * returning from the detail form always starts in normal mode.
	 */
	private void showKundenList() {
		if(adapter!= null) {
			adapter.setZuLoeschen(false);
			}
		modus = S_NORMAL; 
		setTmContentView(R.layout.kunden_list);
		
		// Deleting is only offered when the list was opened from the main menu, so the delete
		// button is hidden in selection mode.
		if( controller.isKundenListAusHaupM() == false ) {
			ImageButton imageButtonLoesch = (ImageButton) findViewById(R.id.buttonAendLoesch);
			imageButtonLoesch.setVisibility(View.GONE);
		}
	
		// The adapter receives the controller's list object itself, so removing an element from
		// that list changes the rows after notifyDataSetChanged.
		List<MKundeDto> kundenList =  controller.getData().getListeMitKunden().getKunden();			
		adapter = new KundenListeAdapter(this, kundenList);
		listViewKunden = (ListView) findViewById(R.id.listView1);
		listViewKunden.setAdapter(adapter);
		listViewKunden.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	        	AlertDialog.Builder adb = new AlertDialog.Builder(ActivityKundenliste.this);
	            adb.setTitle("ListView OnClick");
	            adb.setPositiveButton("Ok", null);            

	        	if( controller.isKundenListAusHaupM() ) {
	        		if( modus == S_LOESCHEN) {
			            // Delete mode: the tapped customer is removed from the shown list and
			            // deleteKunde is called on the data list. Delete mode then ends after this
			            // single deletion, and the rows are redrawn.
			            curKunde = (MKundeDto) listViewKunden.getItemAtPosition(position);
			        
			        	 controller.getData().getListeMitKunden().getKunden().remove(curKunde);
			        	 
			             controller.getData().getListeMitKunden().deleteKunde(curKunde);
			             adapter.setZuLoeschen(false);
			             modus = S_NORMAL;
			             adapter.notifyDataSetChanged();
			             Toast.makeText(ActivityKundenliste.this, "Kunde "+curKunde.getKundennr()+ " ist gelöscht."  , Toast.LENGTH_LONG).show();
	        		} else {
	        			// Normal mode: the detail form replaces the list in the same activity, and
	        			// a KundenListeController is bound to the tapped customer so that the save
	        			// button acts on that customer.
	        			setTmContentView(R.layout.kunden_detail);
						
			            curKunde = (MKundeDto) listViewKunden.getItemAtPosition(position);
						kundenListeController = new KundenListeController(ActivityKundenliste.this, curKunde);
						
						EditText editText1 = (EditText) findViewById(R.id.editText1);
						editText1.setText(curKunde.getKundennr());
						EditText editText2= (EditText) findViewById(R.id.editText2);
						editText2.setText(curKunde.getEmpfaenger1());
						EditText editText3 = (EditText) findViewById(R.id.editText3);
						editText3.setText(curKunde.getEmpfaenger2());
						EditText editText4= (EditText) findViewById(R.id.editText4);
						editText4.setText(curKunde.getStrasse());
						EditText editText5= (EditText) findViewById(R.id.editText5);
						editText5.setText(curKunde.getPlz());
						EditText editText6= (EditText) findViewById(R.id.editText6);
						editText6.setText(curKunde.getOrt());
						EditText editText7= (EditText) findViewById(R.id.editText7);
						editText7.setText(curKunde.getLand());
						EditText editText9= (EditText) findViewById(R.id.editText9);
						editText9.setText(curKunde.getKundenAnrede());
						EditText editText10= (EditText) findViewById(R.id.editText10);
						editText10.setText(curKunde.getKundenAnsprechpartner());
						EditText editText11= (EditText) findViewById(R.id.editText11);
						editText11.setText(curKunde.getKundenTelefon());
						EditText editText12= (EditText) findViewById(R.id.editText12);
						editText12.setText(curKunde.getKundenMail());
	        		}
	        	} else {    // nicht ausgehend vom Hauptmenue
	        		  // Selection mode: the customer goes to the controller and to the invoice
	        		  // activity's form, and activity_rechnung is recorded as the current view
	        		  // before finishing, so the invoice screen's back handling sees the right
	        		  // state.
	        		  curKunde = (MKundeDto) listViewKunden.getItemAtPosition(position);
	        		  controller.setKundeFromDictToRechnung(curKunde);
				      controller.getActivityRechnung().fillKundenListener(curKunde);
				      controller.setCurContentView(R.layout.activity_rechnung);
	        		  finish();
	        	}
		    }
		});
	}
	
	public void buttonClickClose(View view) {
		finish();
	}
	
	/**
	 * Writes the layout id to the controller before showing it. onKeyDown compares
	 * getCurContentView against layout ids, so a layout set without this method would leave the
	 * back key misrouted.
	 */
	private void setTmContentView(int ViewId) {
		controller.setCurContentView(ViewId);
		setContentView(ViewId);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
		// Back on the list: in delete mode it only leaves delete mode; from the main menu it
		// records the main window, clears the flag and closes; from the invoice screen it records
		// that screen and closes. Back on the detail form returns to the list. The key is consumed
		// in every case, even when no branch matched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if( controller.getCurContentView() == R.layout.kunden_list ) {
				   	if( controller.isKundenListAusHaupM() ) {
				   		if( modus == S_LOESCHEN) {
				   			adapter.setZuLoeschen(false);
				   			modus = S_NORMAL;
				   			adapter.notifyDataSetChanged();
				   		} else {
				   			setTmContentView(R.layout.activity_main_fenster);
				   			controller.setKundenListAusHaupM(false);
				   			finish();
				   		}
				   	} else {
						setTmContentView(R.layout.activity_rechnung);
						finish();
						
					}
			 } else   if( controller.getCurContentView() == R.layout.kunden_detail ) {
				 	setTmContentView(R.layout.kunden_list);
				 	showKundenList();
			 }
			
		    return true;
		} else {
		    return super.onKeyDown(keyCode, event);
		}
	
	}
	
	public void buttonClickKundeDetailSpeichern(View view) {
		// Only a result of 0 returns to the list; any other result keeps the detail form open with
		// the entered values.
		int res = kundenListeController.speichern();
		if (res == 0)  {
			showKundenList();
		}
	}
	
	public void buttonClickKundeDetailAbbrechen(View view) {
		showKundenList();
	}
	
	public void buttonClickKundenListe_neu(View view) {
		// New customer: the detail form opens with the next free customer number already filled
		// in, and the controller is created without a customer.
		setTmContentView(R.layout.kunden_detail);
		EditText editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setText(controller.getData().getListeMitKunden().getNextNummer());
		
		kundenListeController = new KundenListeController(this);
	}
	
	
 	/**
 	 * Toggles delete mode; the next row tap then deletes instead of opening the detail form.
 	 */
 	public void buttonClickKundenListe_del(View view) {
 		if( modus == S_NORMAL ) {
 			adapter.setZuLoeschen(true);
 			modus = S_LOESCHEN;
 		} else {
 			adapter.setZuLoeschen(false);
 			modus = S_NORMAL;
 		}
 		adapter.notifyDataSetChanged();
	}
 	
 	public void buttonClickKundenListe_zurueck(View view) {
 		// Clearing the flag makes a later opening from the invoice screen run in selection mode.
 		controller.setKundenListAusHaupM(false);
 		finish();
	}
	
}
