/*
 * Runs the app's main screen and swaps several layouts inside this one activity: the main menu,
 * the settings menu and its four pages, the support and import pages, and the invoice list. Swaps
 * made through setTmContentView record the layout id in the shared controller, so onKeyDown can
 * decide where the back key leads. Settings pages copy fields of the controller's settings object
 * into text fields when they open, and write them back and save when their save button is pressed.
 * Invoice editing, the customer list and mail are started as separate activities after the
 * controller is primed with the current invoice and layout. The online import fetches settings by
 * code on a worker thread while the calling thread polls a shared flag, then reports the outcome
 * as a toast.
 */
package de.zendatro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import de.zendatro.data.MEinstellungenDto;
import de.zendatro.data.MKundeDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.data.TmEnums.EnumNettoBrutto;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class ActivityMain extends Activity {

	/**
	 * Obtained in onCreate; every handler here reads settings, invoices and the recorded layout id
	 * through it, so it must be set before any click or key event arrives.
	 */
	private MController controller;
	/**
	 * Adapter for the invoice list, created in showRechnungenList, so the delete toggle and the
	 * back key in list mode assume that method has already run.
	 */
	private RechnungListeAdapter adapter;
	private ListView listRechnungenView;
	private ListView listViewKunden;
	private MKundeDto curKunde;
	private MRechnungDto curRechnung;
	/**
	 * Progress dialog of the import; the worker thread dismisses it on each of its exit paths.
	 */
	private ProgressDialog dialog;
	/**
	 * Collects the import response, with one leading newline per line read; it is reset before
	 * each request.
	 */
	private String rufeHttpRes = "";
	/**
	 * Set true before the import thread starts and cleared by that thread as its last step;
	 * buttonEinstImpGoClick polls it to know when the result flag is final.
	 */
	private boolean netzAnfrageLaeft = false;
	/**
	 * The four code fields of the import page, bound in buttonClickImpEinst so the text watchers
	 * can move focus between them.
	 */
	private EditText einstImpEdit1;
	private EditText einstImpEdit2;
	private EditText einstImpEdit3;
	private EditText einstImpEdit4;
	/**
	 * Import outcome shared with the worker thread: 0 after reset, 1 code too short, 14 response
	 * lacks the preisart tag, 55 any exception, 100 settings saved.
	 */
	private int einstImportFlag = 0;
	
	/**
	 * In delete mode a tap on an invoice removes it instead of opening it; each delete returns to
	 * S_NORMAL, so one toggle deletes at most one invoice.
	 */
	private final int S_NORMAL = 0;
	private final int S_LOESCHEN = 1;
	private int modus = S_NORMAL;
	
	/**
	 * Fetches the controller from the application object, registers this activity and the
	 * application context with it, and stores the device id and line number from the telephony
	 * service before showing the main menu. The main layout is set with setContentView directly,
	 * so the controller's recorded layout id is not updated here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		GlobalState state = (GlobalState) getApplicationContext();
		controller = state.getController(this);
		
		controller.setActivityMain(this);
		controller.setContext(getApplicationContext());
		
		// set unique Key/PhoneNumber
		final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		final String imei = tm.getDeviceId();
		final String phone = tm.getLine1Number();
		controller.setImei(imei);
		controller.setPhone(phone);
		// show content
		setContentView(R.layout.activity_main_fenster);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_fenster, menu);
		return true;
	}
	
	/**
	 * True marks a start from the main menu. buttonClickRechnungsListe_neu passes false.
	 */
	public void buttonClickMenueNeu( View view ){
		// The flag is set before the shared path, so it is already in place whether that path
		// opens the settings or starts the invoice activity.
		controller.setNeueRechnungAusHaupM(true);
		neueRechnungAction(view);
	}
	
	/**
	 * Checks that invoice header settings exist; if not, it shows a one-time notice and opens the
	 * first settings page in place of the invoice screen, otherwise it starts the invoice
	 * activity.
	 */
	private void neueRechnungAction(View view)	{
		MEinstellungenDto einstellungen = controller.getData()
				.getListeMitEinstellungen().getEinstellungen();
		// pruefen, ob bereits Einstellungen vorhanden sind.
		String testString = new StringBuilder().append(einstellungen.getRHzeile0())
		.append(einstellungen.getRHzeile2()).append(einstellungen.getRHzeile3())
		.append(einstellungen.getRHzeile4()).append(einstellungen.getRHzeile5())
		.append(einstellungen.getRHzeile6()).append(einstellungen.getRHzeile7())
		.append(einstellungen.getRHzeile8()).append(einstellungen.getRHzeile9()).toString();
		if (testString.length() == 0){
			AlertDialog ad = new AlertDialog.Builder(
					ActivityMain.this).create();
				// Not cancelable, so the notice closes only through its OK button; the layout
				// switch below happens right away, underneath the dialog.
				ad.setCancelable(false);
				ad.setMessage(
						"Bitte geben Sie hier einmalig Ihre Stammdaten f\u00fcr Ihre Rechnungen an. " +
								"Sie k\u00f6nnen diese Einstellungen sp\u00e4ter jederzeit \u00e4ndern.");
				ad.setButton("OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							return;
						}});
				ad.show();
			setTmContentView(R.layout.einstellungen1);
			return;
		}
		rechnungAktivityStarten();
	}
	
	/**
	 * Clears the controller's current invoice and sets the expected layout id before starting; the
	 * list's item click takes the same route but passes the tapped invoice instead of null.
	 */
	private void rechnungAktivityStarten(){
		Intent activity2Intent = new Intent(this, ActivityRechnung.class);
		controller.setCurRechnung(null);
		controller.setCurContentView(R.layout.activity_rechnung);
		startActivity(activity2Intent);		
	}

	public void buttonClickMenueEinstellungen( View view ){
		setTmContentView(R.layout.einstellungen);
	}
	
	
	
	public void buttonClickMenueEinstellungen1( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		setTmContentView(R.layout.einstellungen1);
		EditText e1 = (EditText) findViewById( R.id.editText_e1_1 );
		e1.setText( einstellungen.getRHzeile0() );
		EditText e2 = (EditText) findViewById( R.id.editText2 );
		e2.setText( einstellungen.getRHzeile1() );
		EditText e3 = (EditText) findViewById( R.id.editText3 );
		e3.setText( einstellungen.getRHzeile2() );
		EditText e4 = (EditText) findViewById( R.id.editText4 );
		e4.setText( einstellungen.getRHzeile3() );
		EditText e5 = (EditText) findViewById( R.id.editText5 );
		e5.setText( einstellungen.getRHzeile4() );
		EditText e6 = (EditText) findViewById( R.id.editText6 );
		e6.setText( einstellungen.getRHzeile5() );
		EditText e7 = (EditText) findViewById( R.id.editText7 );
		e7.setText( einstellungen.getRHzeile6() );
		EditText e8 = (EditText) findViewById( R.id.editText8 );
		e8.setText( einstellungen.getRHzeile7() );
		EditText e9 = (EditText) findViewById( R.id.editText9 );
		e9.setText( einstellungen.getRHzeile8() );
		EditText e10 = (EditText) findViewById( R.id.editText10 );
		e10.setText( einstellungen.getRHzeile9() );
	}
	
	public void buttonClickMenueEinstellungen2( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		setTmContentView(R.layout.einstellungen2);
		EditText e1 = (EditText) findViewById( R.id.editText1 );
		e1.setText( einstellungen.getVorlageText1() );
		EditText e2 = (EditText) findViewById( R.id.editText2 );
		e2.setText( einstellungen.getVorlageText2() );
	}
	
	/**
	 * The rate is shown as stored; the save step converts dots to commas.
	 */
	public void buttonClickMenueEinstellungen3( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		setTmContentView(R.layout.einstellungen3);
		EditText e1 = (EditText) findViewById( R.id.editText1 );
		e1.setText( einstellungen.getUstSatz() );
		
		// Any value other than NETTO means brutto, matching what
		// buttonEinstellungen_3_save and the import write.
		if (einstellungen.getNettoBrutto().equals(EnumNettoBrutto.NETTO)){
			RadioButton rd = (RadioButton)findViewById(R.id.radioNetto);
			rd.setChecked(true);
		}
		else{
			RadioButton rd = (RadioButton)findViewById(R.id.radioBrutto);
			rd.setChecked(true);
		}
	}
	
	public void buttonClickMenueEinstellungen4( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		setTmContentView( R.layout.einstellungen4);
		final EditText e1 = (EditText) findViewById( R.id.editText1 );
		e1.setText( einstellungen.getFooterCol1() );
		final EditText e2 = (EditText) findViewById( R.id.editText2 );
		e2.setText( einstellungen.getFooterCol2() );
		final EditText e3 = (EditText) findViewById( R.id.editText3 );
		e3.setText( einstellungen.getFooterCol3() );
		final EditText e4 = (EditText) findViewById( R.id.editText4 );
		e4.setText( einstellungen.getFooterCol4() );
		
	}
	
	
	
	/**
	 * Shared back button of the settings menu, returning to the main menu layout.
	 */
	public void buttonClick_einst_zurueck( View view ){
		setTmContentView(R.layout.activity_main_fenster);
	}
	
	
	/**
	 * Reads the fields of the layout currently shown, so it works only while einstellungen1 is
	 * displayed; it writes all ten header lines into the settings object, saves the whole settings
	 * list and returns to the settings menu.
	 */
	public void buttonEinstellungen_1_save( View view ){
			// Einstellungen laden
			MEinstellungenDto einstellungen = controller.getData()
			.getListeMitEinstellungen().getEinstellungen();
			
			EditText e1 = (EditText) findViewById( R.id.editText_e1_1 );
			einstellungen.setRHzeile0( e1.getText().toString() );
			EditText e2 = (EditText) findViewById( R.id.editText2 );
			einstellungen.setRHzeile1( e2.getText().toString() );
			EditText e3 = (EditText) findViewById( R.id.editText3 );
			einstellungen.setRHzeile2( e3.getText().toString() );
			EditText e4 = (EditText) findViewById( R.id.editText4 );
			einstellungen.setRHzeile3( e4.getText().toString() );
			EditText e5 = (EditText) findViewById( R.id.editText5 );
			einstellungen.setRHzeile4( e5.getText().toString() );
			EditText e6 = (EditText) findViewById( R.id.editText6 );
			einstellungen.setRHzeile5( e6.getText().toString() );
			EditText e7 = (EditText) findViewById( R.id.editText7 );
			einstellungen.setRHzeile6( e7.getText().toString() );
			EditText e8 = (EditText) findViewById( R.id.editText8 );
			einstellungen.setRHzeile7( e8.getText().toString() );
			EditText e9 = (EditText) findViewById( R.id.editText9 );
			einstellungen.setRHzeile8( e9.getText().toString() );
			EditText e10 = (EditText) findViewById( R.id.editText10 );
			einstellungen.setRHzeile9( e10.getText().toString() );
			
			controller.getData().getListeMitEinstellungen().save();
			setTmContentView(R.layout.einstellungen);
	}
	
	/**
	 * Writes both template texts from editText1 and editText2, saves, and returns to the settings
	 * menu.
	 */
	public void buttonEinstellungen_2_save( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		EditText e1 = (EditText) findViewById( R.id.editText1 );
		einstellungen.setVorlageText1( e1.getText().toString() );
		EditText e2 = (EditText) findViewById( R.id.editText2 );
		einstellungen.setVorlageText2( e2.getText().toString() );
		controller.getData().getListeMitEinstellungen().save();
		setTmContentView(R.layout.einstellungen);
	}
	
	/**
	 * Stores the rate with every dot turned into a comma, so 19.5 is saved as 19,5; a checked
	 * netto radio stores NETTO, and anything else stores BRUTTO.
	 */
	public void buttonEinstellungen_3_save( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		
		EditText e1 = (EditText) findViewById( R.id.editText1 );
		einstellungen.setUstSatz( e1.getText().toString().replace(".", ",") );
		
		RadioButton rd = (RadioButton)findViewById(R.id.radioNetto);
		if (rd.isChecked())
			einstellungen.setNettoBrutto(EnumNettoBrutto.NETTO);
		else
			einstellungen.setNettoBrutto(EnumNettoBrutto.BRUTTO);
		
		controller.getData().getListeMitEinstellungen().save();
		setTmContentView(R.layout.einstellungen);
	}
	
	/**
	 * Mirror of buttonClickMenueEinstellungen4: footer columns 1 to 4 come from editText1 to
	 * editText4.
	 */
	public void buttonEinstellungen_4_save( View view ){
		// Einstellungen laden
		MEinstellungenDto einstellungen = controller.getData()
		.getListeMitEinstellungen().getEinstellungen();
		
		EditText e1 = (EditText) findViewById( R.id.editText1 );
		einstellungen.setFooterCol1( e1.getText().toString() );
		EditText e2 = (EditText) findViewById( R.id.editText2 );
		einstellungen.setFooterCol2( e2.getText().toString() );
		EditText e3 = (EditText) findViewById( R.id.editText3 );
		einstellungen.setFooterCol3( e3.getText().toString() );
		EditText e4 = (EditText) findViewById( R.id.editText4 );
		einstellungen.setFooterCol4( e4.getText().toString() );
		
		controller.getData().getListeMitEinstellungen().save();
		setTmContentView(R.layout.einstellungen);
	}
	
	
	/**
	 * Enables JavaScript and plugins, keeps navigation inside the WebView through Callback, and
	 * loads a fixed PDF through an embedded online viewer page; the layout containing webView1
	 * must already be shown.
	 */
	public void load_pdf(View view) {
		final WebView browser = (WebView)findViewById(R.id.webView1);
		browser.getSettings().setJavaScriptEnabled(true);
		browser.getSettings().setPluginState(WebSettings.PluginState.ON);
		browser.setWebViewClient(new Callback());
		String pdfURL = "http://files.invoice-app.example/2013/111/rechnung.pdf";
		browser.loadUrl("http://docs.google.com/gview?embedded=true&url=" + pdfURL);
	}

	/**
	 * Returning false lets the WebView load each clicked link itself rather than handing it to
	 * another app.
	 */
	private class Callback extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return(false);
		}
	}

	/**
	 * Sets the layout without setTmContentView, so the controller keeps the previous layout id and
	 * onKeyDown acts on that one.
	 */
	public void test(View view){
		setContentView(R.layout.neue_6_pdf);
	}
	public void buttonClickMenueList( View view ){
		showRechnungenList();
	}
	
	/**
	 * Leaves delete mode, shows the list layout and binds a fresh adapter over the controller's
	 * invoice list, with a click handler that either deletes or opens the tapped invoice depending
	 * on modus.
	 */
	public void showRechnungenList(){
		if (adapter != null) adapter.setZuLoeschen(false);
		modus = S_NORMAL;
		setTmContentView( R.layout.rechnungen_list );
		List<MRechnungDto> rechnungenList = controller.getData().getListeMitRechnungen().getRechnungen();
		adapter = new RechnungListeAdapter(this, rechnungenList);
		listRechnungenView = (ListView) findViewById(R.id.listView1);
	    listRechnungenView.setAdapter(adapter);
	    listRechnungenView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View view,
	                                int position, long id) { 
	        	// Taken from the list view, so it is the adapter's item at the tapped position.
	        	curRechnung = (MRechnungDto)listRechnungenView.getItemAtPosition(position);
	        	if (modus == S_LOESCHEN){
	        		// Removes the invoice from the in-memory list first and then calls
	        		// deleteRechnung on the list object; after that it leaves delete mode and
	        		// refreshes the rows before the toast names the deleted number.
	        		controller.getData().getListeMitRechnungen().getRechnungen().remove(curRechnung);
					controller.getData().getListeMitRechnungen().deleteRechnung(curRechnung);
					adapter.setZuLoeschen(false);
					modus = S_NORMAL;
					adapter.notifyDataSetChanged();
					Toast.makeText(ActivityMain.this,
							"Rechnung " + curRechnung.getRechnungsNummer()
							+ " ist gelöscht.", Toast.LENGTH_LONG).show();
	        	}
	        	else{
	        		// Opens the tapped invoice: the controller gets it as the current invoice,
	        		// along with the invoice layout id and a false main-menu flag, before the
	        		// activity starts.
	        		Intent activity2Intent = new Intent(controller.getActivityMain(),
	        				ActivityRechnung.class);
	        		controller.setCurRechnung(curRechnung);
	        		controller.setCurContentView(R.layout.activity_rechnung);
	        		controller.setNeueRechnungAusHaupM(false);
	        		startActivity(activity2Intent);
	        	}
	        }  
	      });
	}
	
	
	/**
	 * The back key maps each settings subpage, the support page and the import page to the
	 * settings menu, the settings menu to the main menu, and the invoice list either out of delete
	 * mode or back to the main menu. Any other recorded layout, such as the main menu itself,
	 * matches no branch, so the key is consumed and nothing happens. Other keys go to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventVerarbeitet = true; // Zurueck-Taste wird immer selbst verarbeitet
		if (keyCode == KeyEvent.KEYCODE_BACK){ // Android-Zurьck-Button
			if (controller.getCurContentView() == R.layout.einstellungen){
				setTmContentView( R.layout.activity_main_fenster);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen1){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen2){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen3){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen4){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen_support){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.einstellungen_import){
				setTmContentView( R.layout.einstellungen);
			}
			else if (controller.getCurContentView() == R.layout.rechnungen_list){
				if (modus == S_LOESCHEN){
					adapter.setZuLoeschen(false);
					modus = S_NORMAL;
					adapter.notifyDataSetChanged();
				}
				else
					setTmContentView( R.layout.activity_main_fenster);
			}
		}
		else {
			eventVerarbeitet = super.onKeyDown(keyCode, event);
		}
		return eventVerarbeitet;
	}
	
	/**
	 * Marks the customer list as opened from the main menu and records its layout id before
	 * starting it.
	 */
	public void buttonClickMenueMeineKunden ( View view ){
		controller.setKundenListAusHaupM(true);
		Intent activity2Intent = new Intent(this, ActivityKundenliste.class);
		controller.setCurContentView(R.layout.activity_kundenliste);
		startActivity(activity2Intent);
		
		
	}
	
    /**
     * Finishes the activity and then ends the whole process with System.exit.
     */
    public void buttonClickAppClose (View view){
    	this.finish();
    	System.exit(0);
    }

    
    /**
     * Records the id before showing the layout; onKeyDown reads this id, so a swap made with
     * setContentView alone leaves onKeyDown acting on the old layout.
     */
    private void setTmContentView( int ViewId ){
    	controller.setCurContentView(ViewId);
    	setContentView(ViewId);
    }
    
    
    /**
     * Clears the controller's reference to the invoice activity before starting the mail activity.
     */
    public void buttonClickMenueMail(View view) {
    	Intent activity2Intent = new Intent(this, ActivityMaileingeben.class);
    	controller.setActivityRechnung(null);
    	startActivity(activity2Intent);
    }
    
    /**
     * Shows the support page and records it, so the back key returns to the settings menu.
     */
    public void buttonClickSupport(View view) {
    	controller.getData().getListeMitEinstellungen().getEinstellungen();
    	setTmContentView(R.layout.einstellungen_support);
    }
    
    /**
     * Clears the four code fields and chains them so that reaching three characters in one field
     * moves focus to the next; the fourth field has no watcher, so focus stays there. Each call
     * inflates the layout anew, so listeners are attached to fresh fields.
     */
    public void buttonClickImpEinst(View view) {
    	controller.getData().getListeMitEinstellungen().getEinstellungen();
    	setTmContentView(R.layout.einstellungen_import);
    	this.einstImpEdit1 = (EditText) findViewById(R.id.editText_eimp_1);
    	this.einstImpEdit2 = (EditText) findViewById(R.id.editText_eimp_2);
    	this.einstImpEdit3 = (EditText) findViewById(R.id.editText_eimp_3);
    	this.einstImpEdit4 = (EditText) findViewById(R.id.editText_eimp_4);
    	einstImpEdit1.setText("");
    	einstImpEdit2.setText("");
    	einstImpEdit3.setText("");
    	einstImpEdit4.setText("");
    	einstImpEdit1.addTextChangedListener(new TextWatcher() {
    	 public void afterTextChanged(Editable s) {
    		 // The check is for exactly three characters, so deleting from four back to three also
    		 // moves focus on.
    		 if (s.toString().length() == 3){
    			 einstImpEdit2.requestFocus();
    		 }
    	 }

    	 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    	 }

    	 public void onTextChanged(CharSequence s, int start, int before, int count) {
    	 }
    	});
    	einstImpEdit2.addTextChangedListener(new TextWatcher() {
    		 public void afterTextChanged(Editable s) {
    			 if (s.toString().length() == 3){
    				 einstImpEdit3.requestFocus();
    			 }
    		 }

    		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		 }

    		 public void onTextChanged(CharSequence s, int start, int before, int count) {
    		 }
    		});
    	einstImpEdit3.addTextChangedListener(new TextWatcher() {
    		 public void afterTextChanged(Editable s) {
    			 if (s.toString().length() == 3){
    				 einstImpEdit4.requestFocus();
    			 }
    		 }

    		 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		 }

    		 public void onTextChanged(CharSequence s, int start, int before, int count) {
    		 }
    		});
    }
    
    public void buttonEinstellungenSupportAbbrechen ( View view ){
    	setTmContentView(R.layout.einstellungen);
    	return;
    }
    
    public void buttonEinstImpAbrClick ( View view ){
    	setTmContentView(R.layout.einstellungen);
    	return;
    }
    /**
     * Opens the support ticket page in a browser and, at the same time, puts the settings menu
     * back in this activity.
     */
    public void buttonEinstellungenSupportStart( View view ){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
    			Uri.parse("http://invoice-app.example/neuesticket.php"));
    	startActivity(browserIntent);
    	setTmContentView(R.layout.einstellungen);
    	return;
    }
    
    /**
     * Opens the tutorial page in a browser; unlike the support button, it leaves the import page
     * shown.
     */
    public void buttonEinstellungenImportTutorial( View view ){
    	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
    			Uri.parse("http://invoice-app.example/tutorial14_Einstellungen_online_speichern.html"));
    	startActivity(browserIntent);
    }
    
    /**
     * Shows a progress dialog and runs the download and parse on a worker thread, while this
     * thread sleeps in 500 ms steps until the worker clears netzAnfrageLaeft. Only then is
     * einstImportFlag read, and each flag value maps to one toast; a flag still at 0 falls through
     * to the unknown-error text.
     */
    public void buttonEinstImpGoClick ( View view ){
    	einstImportFlag = 0;
    	dialog = ProgressDialog.show(ActivityMain.this, "Bitte warten",
    			"Ihre Einstellungen werden importiert...", true);
    	netzAnfrageLaeft = true;
    	
    	new Thread(new Runnable() {
    		public void run() {    			
    			
    			try {
    				// Reads the current text of the import page's four fields, so that page must
    				// still be displayed.
    				EditText e1 = (EditText) findViewById( R.id.editText_eimp_1 );
    				EditText e2 = (EditText) findViewById( R.id.editText_eimp_2 );
    				EditText e3 = (EditText) findViewById( R.id.editText_eimp_3 );
    				EditText e4 = (EditText) findViewById( R.id.editText_eimp_4 );
    				String code = e1.getText().toString() + "-" + e2.getText().toString()
        					+ "-" + e3.getText().toString() + "-" + e4.getText().toString();
    				
    				// The template is 15 characters long, so the four parts need 12 characters
    				// together; the check is on the total, so parts of 3+3+3+2 give 14 and fail,
    				// while 4+2+3+3 passes.
    				if (code.length() < "XXX-XXX-XXX-XXX".length() ){
    					einstImportFlag = 1;
    					if (dialog != null){
							dialog.dismiss();
						}
						netzAnfrageLaeft = false;
						return;
    				}

    				// The joined code, dashes included, is URL-encoded as UTF-8 into the query.
    				URL url = new URL("https://invoice-app.example/web-services/get_einstellungen.php?code="
    						+ URLEncoder.encode(code, "UTF-8"));
    				URLConnection conn = url.openConnection();
    				BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream()) );
    				String inputLine;
    				rufeHttpRes = "";
    				while ((inputLine = in.readLine()) != null) {
    					// Each line is appended after a newline, so the result starts with one;
    					// getValue searches for tags and is unaffected.
    					rufeHttpRes = rufeHttpRes + "\n" + inputLine;
        				System.out.println("RES: " + inputLine);
    				}
    				in.close();
       				
    				// A response without the word preisart anywhere counts as not found; any other
    				// failure, whether network or parsing, lands in the catch with flag 55.
    				if ( rufeHttpRes.indexOf( "preisart" ) == -1  ){
    					einstImportFlag = 14;
    					if (dialog != null){
							dialog.dismiss();
						}
						netzAnfrageLaeft = false;
						return;
    				}
    				
    				// die Antwort enthaelt jeden Wert als <tag>wert</tag>
    				String z1 = getValue( rufeHttpRes, "z1"   );
    				String z2 = getValue( rufeHttpRes, "z2"  );
    				String z3 = getValue( rufeHttpRes, "z3"    );
    				String z4 = getValue( rufeHttpRes, "z4" );
    				String z5 = getValue( rufeHttpRes, "z5"    );
    				String z6 = getValue( rufeHttpRes, "z6"    );
    				String z7 = getValue( rufeHttpRes, "z7"   );
    				String z8 = getValue( rufeHttpRes, "z8"  );
    				String z9 = getValue( rufeHttpRes, "z9"      );
    				String z10 = getValue( rufeHttpRes, "z10"    );
    				String preisart = getValue( rufeHttpRes, "preisart"  );
    				String txt1 = getValue( rufeHttpRes, "txt1"    );
    				String txt2 = getValue( rufeHttpRes, "txt2"    );
    				String col1 = getValue( rufeHttpRes, "col1"   );
    				String col2 = getValue( rufeHttpRes, "col2"   );   				
    				String col3 = getValue( rufeHttpRes, "col3"   );
    				String col4 = getValue( rufeHttpRes, "col4"   );
    				
    				MEinstellungenDto einstellungen = controller.getData()
    						.getListeMitEinstellungen().getEinstellungen();
    				
    				einstellungen.setRHzeile0( z1 );
    				einstellungen.setRHzeile1( z2 );
    				einstellungen.setRHzeile2( z3 );
    				einstellungen.setRHzeile3( z4 );
    				einstellungen.setRHzeile4( z5 );
    				einstellungen.setRHzeile5( z6 );
    				einstellungen.setRHzeile6( z7 );
    				einstellungen.setRHzeile7( z8 );
    				einstellungen.setRHzeile8( z9 );
    				einstellungen.setRHzeile9( z10);
    				// "N" stores NETTO, the same value the netto radio button writes. Any
    				// other value, including a missing tag, stores BRUTTO.
    				if (preisart.equals("N"))
    					einstellungen.setNettoBrutto(EnumNettoBrutto.NETTO);
    				else
    					einstellungen.setNettoBrutto(EnumNettoBrutto.BRUTTO);
    				einstellungen.setVorlageText1( txt1 );
    				einstellungen.setVorlageText2( txt2 );
    				einstellungen.setFooterCol1( col1 );
    				einstellungen.setFooterCol2( col2 );
    				einstellungen.setFooterCol3( col3);
    				einstellungen.setFooterCol4( col4);
    				// Saves only after every field is set; an exception in any getValue call or
    				// setter skips the save, though the setters already called keep their values
    				// in memory.
    				controller.getData().getListeMitEinstellungen().save();
    						    				
    				einstImportFlag = 100;

    			} catch (Exception ex) {
    				einstImportFlag = 55;
    				ex.printStackTrace();
    				System.out.println("Exception!!!!!!!!!  " + ex.toString());
    			}
    			// Runs after success and after the catch; the early returns above dismiss the
    			// dialog and clear the flag themselves, so each path ends with the dialog gone and
    			// netzAnfrageLaeft false.
    			if (dialog != null){
    				dialog.dismiss();
    			}
    			netzAnfrageLaeft = false;
    			

    		}
    	}).start();

    	try {
    		while (netzAnfrageLaeft){
    			Thread.sleep(500);
    		}
    	} catch (InterruptedException e1) {
    		e1.printStackTrace();
    	}
    	if (einstImportFlag == 1)
    		Toast.makeText(getApplicationContext(), "Bitte geben Sie einen gültigen Code ein.", Toast.LENGTH_LONG).show();
    	else if (einstImportFlag == 14)
    		Toast.makeText(getApplicationContext(), "Die Einstellungen konnten nicht gefunden werden.", Toast.LENGTH_LONG).show();
    	else if (einstImportFlag ==  55)
    		Toast.makeText(getApplicationContext(), "Die Einstellungen konnten nicht importiert werden.", Toast.LENGTH_LONG).show();
    	else if (einstImportFlag == 100)
    		Toast.makeText(getApplicationContext(), "Die Einstellungen sind importiert.", Toast.LENGTH_LONG).show();
    	else
    		Toast.makeText(getApplicationContext(), "Unbekannter Fehler.", Toast.LENGTH_LONG).show();
    }
   
    /**
     * Returns the text between the first <param> and the first </param>, or "" if either tag is
     * missing. Example: in "\n<z1>Foo</z1>" the begin tag is at 1 and the end tag at 8; cutting at
     * 8 gives "\n<z1>Foo", and skipping 1+4 characters leaves "Foo". If the first end tag comes
     * before the first begin tag, substring throws, which the import turns into flag 55. The
     * search includes the closing bracket, so <z1> does not match <z10>.
     */
    private static String getValue( String txt, String param ){
    	String tagBeginnStr = "<" + param + ">";
    	String tagEndStr = "</" + param + ">";
    	int tag_beginn = txt.indexOf( tagBeginnStr );
    	int tag_end = txt.indexOf( tagEndStr );
    	String res = "";
    	if ((tag_beginn != -1) && (tag_end != -1)){
    		res = txt.substring( 0, tag_end );
    		res = res.substring( tagBeginnStr.length() + tag_beginn);
    	}
    	return res;
    }

	public void buttonClickKundenListe_zurueck(View view) {
		setTmContentView(R.layout.activity_main_fenster);
	}

	/**
	 * Same path as the main menu button, but flagged as started from the invoice list.
	 */
	public void buttonClickRechnungsListe_neu(View view) {
		controller.setNeueRechnungAusHaupM(false);
		neueRechnungAction(view);
	}

	/**
	 * Toggles between delete and normal mode and redraws the rows so the adapter can show the new
	 * state; the adapter must exist, so the list must have been shown first.
	 */
	public void buttonClickRechnungsListe_del(View view) {
		if (modus == S_NORMAL){
			adapter.setZuLoeschen(true);
			modus = S_LOESCHEN;
		}
		else{
			adapter.setZuLoeschen(false);
			modus = S_NORMAL;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns to the settings menu and records it, so the back key from there leads to the main
	 * menu.
	 */
	public void goToEinstellungen(View view) {
		setTmContentView(R.layout.einstellungen);
	}
}
