/*
 * Hosts the invoice wizard: a ViewPager with an icon indicator whose pages all share one invoice
 * object. That object is the controller's current invoice or, if there is none, a new one filled
 * from the stored settings. The buttons move the pager forward. Other activities call back into
 * this one after it registers itself with controller.setActivityRechnung: the customer list fills
 * in the customer page, and the position screen adds or updates invoice positions. Sending the
 * finished invoice runs through the page listener and then goes out by share intent, by clipboard,
 * or by an HTTP request that runs on background threads.
 */
package de.zendatro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.PageIndicator;

import de.zendatro.data.MEinstellungenDto;
import de.zendatro.data.MKundeDto;
import de.zendatro.data.MRechnungDto;
import de.zendatro.data.MRechnungspositionDto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityRechnung extends FragmentActivity {


    /**
     * Pager adapter that creates the wizard pages; the customer page and the position page are
     * reached through its getters.
     */
    FragmentRechnungAdapter mAdapter;
    ViewPager mPager;
    PageIndicator mIndicator;
    private EditText myEditText;
    private MController controller;
    private ActivityRechnung_PageListener pageListener;
    private MRechnungDto rechnung;
    
	/**
	 * Response text collected by the sending thread. It is empty after a failure or when there is
	 * no address, and rechnungSenden reads that as not sent.
	 */
	private String rufeHttpRes = "";
	/**
	 * Base address of the mail service; rechnungSendenThread appends the query parameters.
	 */
	private static final String WWW_RV_MAIL = "https://files.billing-host.example/create_pdf_0_mail_versand.php";
	/**
	 * Shared by the waiting thread and the worker thread: the waiter sets it and polls it, and the
	 * worker clears it when finished. It is volatile so that the polling loop sees the worker's
	 * write.
	 */
	private volatile boolean netzAnfrageLaeft = false;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rechnung);
        
        GlobalState state = ((GlobalState)getApplicationContext());
        controller = state.getController();

        // Must run before the adapter and page listener are created, because both receive the
        // rechnung field.
        setRechnung();
        
        mAdapter = new FragmentRechnungAdapter(getSupportFragmentManager());
        mAdapter.setRechnung(rechnung);
        mAdapter.setActivity(this);
        mAdapter.setController(controller);

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);

        mIndicator = (IconPageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
 
        // True when an existing invoice is being edited, false for a new one; the page listener
        // receives this.
        boolean rechnungGespeichert;
        if(controller.getCurRechnung() != null )
        	rechnungGespeichert = true;
        else
        	rechnungGespeichert = false;
        
        pageListener = new ActivityRechnung_PageListener(mAdapter, this, rechnung, controller, rechnungGespeichert);
        pageListener.setmViewPager(mPager);
        
        mIndicator.setOnPageChangeListener(pageListener);
    }
    
    /**
     * For a new invoice, the next invoice number is used, and both the invoice date and the
     * service start are set to today in the pattern day.month.four-digit-year. The customer number
     * defaults to the next free customer number, which fillKundenListener overwrites on the form
     * when a customer is picked from the list. Header lines and footer columns are taken from the
     * settings.
     */
    private void setRechnung() {
        if( controller.getCurRechnung() == null ) {
        	rechnung = new MRechnungDto();
        	MEinstellungenDto einst = controller.getData().getListeMitEinstellungen().getEinstellungen();
        	rechnung.setRechnungsNummer(controller.getData().getListeMitRechnungen().getNextNummer());
        	String curDatum = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        	rechnung.setRechnungsDatum(curDatum);
        	rechnung.setRechnungsLeistungAb(curDatum);
        	

        	String kundNr = controller.getData().getListeMitKunden().getNextNummer();
        	rechnung.setKundennummer(kundNr);
        	
        	rechnung.setVorlageText1(einst.getVorlageText1());
        	rechnung.setVorlageText2(einst.getVorlageText2());
        	
        	rechnung.setRHzeile0(einst.getRHzeile0());
        	rechnung.setRHzeile1(einst.getRHzeile1());
        	rechnung.setRHzeile2(einst.getRHzeile2());
        	rechnung.setRHzeile3(einst.getRHzeile3());
        	rechnung.setRHzeile4(einst.getRHzeile4());
        	rechnung.setRHzeile5(einst.getRHzeile5());
        	rechnung.setRHzeile6(einst.getRHzeile6());
        	rechnung.setRHzeile7(einst.getRHzeile7());
        	rechnung.setRHzeile8(einst.getRHzeile8());
        	rechnung.setRHzeile9(einst.getRHzeile9());
        	
        	rechnung.setFooterCol1(einst.getFooterCol1());
        	rechnung.setFooterCol2(einst.getFooterCol2());
        	rechnung.setFooterCol3(einst.getFooterCol3());
        	rechnung.setFooterCol4(einst.getFooterCol4());
        	
        } else {
        	rechnung = controller.getCurRechnung();
        }
    }

    protected void hideInputMethod() {          
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
        }
    }

    protected void showInputMethod() {          
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.showSoftInput(myEditText, 0);
        }
    }

    /**
     * Advances one page; ViewPager keeps the index within its page range, so on the last page
     * nothing moves.
     */
    public void buttonNextTab(View view) {        
        mPager.setCurrentItem(mPager.getCurrentItem() +1);
        Toast.makeText(this, "Hello", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Registering this activity lets ActivityKundenliste call fillKundenListener on it when a
     * customer is tapped.
     */
    public void buttonClickKundenDict(View view) {
    	Intent intent = new Intent(this, ActivityKundenliste.class);
    	controller.setCurContentView(R.layout.activity_kundenliste);
    	controller.setActivityRechnung(this);
    	startActivity(intent);
	}
    
    /**
     * An invoice opened from the invoice list refreshes that list in the main activity before
     * closing; one started from the main menu only records the main window.
     */
    public void buttonClickHauptMenue(View view) {
    	if(controller.isNeueRechnungAusHaupM() == false) {
    		controller.setCurContentView(R.layout.rechnungen_list);
    		controller.getActivityMain().showRechnungenList();
    	} else {
    		controller.setCurContentView(R.layout.activity_main_fenster);
    	}
    	finish();
	}
    
    public void buttonClick_neue_weiter(View view) {
    	mPager.setCurrentItem(mPager.getCurrentItem() +1);
	}
    
    public void buttonClick_neu_2(View view) {
    	mPager.setCurrentItem(mPager.getCurrentItem() +1);
	}
    
    public void buttonClickNeueRechnung3(View view) {
    	mPager.setCurrentItem(mPager.getCurrentItem() +1);
	}
    
    public void buttonClickNeueRechnung4(View view) {
		mPager.setCurrentItem(mPager.getCurrentItem() +1);
	}
    
    public void buttonClickRechnungAnzeigen(View view) {
		mPager.setCurrentItem(mPager.getCurrentItem() +1);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  	  

        if (keyCode == KeyEvent.KEYCODE_BACK) {

        	// On page index 5 of the wizard, back steps to index 4; everywhere else it closes the
        	// screen the same way buttonClickHauptMenue does.
        	if( controller.getCurContentView() == R.layout.activity_rechnung && mPager.getCurrentItem() == 5 ) {
        		mPager.setCurrentItem(4);
        	} else {
        		if(controller.isNeueRechnungAusHaupM() == false) {
        			controller.setCurContentView(R.layout.rechnungen_list);
        			controller.getActivityMain().showRechnungenList();
        		} else {
        			controller.setCurContentView(R.layout.activity_main_fenster);
        		}
        		finish();
        	}
         
            return true;

        }
        else {
      	  return super.onKeyDown(keyCode, event);
        }
  	  
    }
    
    /**
     * When there is no PDF path yet or the invoice is marked "N" for not sent, the page listener
     * creates or sends it first. If a path exists afterwards, the link is offered through a share
     * chooser; if the path is still empty, the pager moves one page on instead.
     */
    public void buttonClickSaveMail(View v) {
    	if(rechnung.getPdfPfad().equals("") || rechnung.getIstGesendet().equals("N")     ) 
    		pageListener.rechnungSenden1();
    	
    	if(rechnung.getPdfPfad().equals("") == false) {
    		  Intent intent = new Intent(android.content.Intent.ACTION_SEND);    
	          intent.setType("plain/text");   
	          // A single empty recipient leaves the address to be filled in in the chosen mail
	          // app.
	          intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "" });    
	          intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Rechnung " + rechnung.getRechnungsNummer() +" vom "+rechnung.getRechnungsDatum()  );    
	          String txt = "Sehr geehrte Damen und Herren,\n\n" 
	        		        + "unter diesem Link erhalten Sie eine Rechnung für unsere Dienstleistungen:\n"
	        		        + rechnung.getPdfHtml() +
	        		             "\n\n"+"Mit freundlichen Grüßen"          ;
	          intent.putExtra(android.content.Intent.EXTRA_TEXT, txt);    
	          startActivity(Intent.createChooser(intent, ""));    

    	}
    	else {
        	mPager.setCurrentItem(mPager.getCurrentItem() +1);
        }
	}
    
    /**
     * Same preparation as buttonClickSaveMail; on success the link text is put on the clipboard
     * instead of being shared.
     */
    public void buttonClickSaveKopieLink(View v) {
		
    	if(rechnung.getPdfPfad().equals("") || rechnung.getIstGesendet().equals("N")  ) 
    		pageListener.rechnungSenden1();
    	
    	if(rechnung.getPdfPfad().equals("") == false) {
    		 ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    		 clipboard.setText(rechnung.getPdfHtml());
    		
    	}
    	else {
        	mPager.setCurrentItem(mPager.getCurrentItem() +1);
    	}
	}


    /**
     * Sends the invoice link to the user's own address. If no address is stored,
     * ActivityMaileingeben is opened instead, and after saving it calls
     * rechnungSendenNachMailEingabe to continue.
     */
    public void buttonClickSaveGetMail(View view) {
    	if(rechnung.getPdfPfad().equals("") || rechnung.getIstGesendet().equals("N")  ) 
    		pageListener.rechnungSenden1();
    	
    	if(rechnung.getPdfPfad().equals("")) {
        	
        	mPager.setCurrentItem(mPager.getCurrentItem() +1);
    	
    	} else {
    		
	    	MEinstellungenDto einstellungen = controller.getData().getListeMitEinstellungen().getEinstellungen();
	    	String eMail = einstellungen.getEigeneMail();
	    	if(eMail.equals("")) {
	    		Intent intent = new Intent(this, ActivityMaileingeben.class);
	    		controller.setActivityRechnung(this);
	    		startActivity(intent);
	    	} else {
	    		rechnungSenden();
	    	}
	        
    	}
		
	}
 
    public void rechnungSendenNachMailEingabe() {
    	rechnungSenden();
    }
    
	 // wartet ausserhalb des UI-Threads; das Ergebnis zeigt ein Toast im UI-Thread
	 private void rechnungSenden() {
		new Thread(new Runnable() {
			public void run() {
				// The flag is set before the worker starts. If it were set afterwards, a fast
				// worker's false could be overwritten and the loop below would never end.
				netzAnfrageLaeft = true;
				try {
					rechnungSendenThread();
					// warten, bis der Versand-Thread fertig ist
					while(netzAnfrageLaeft) {
						// Polls every half second until the worker clears the flag.
						Thread.sleep(500);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// ohne Antwort (Fehler oder keine E-Mail Adresse) ist nichts gesendet
				final boolean gesendet = !rufeHttpRes.equals("");
				// Toasts must be shown on the UI thread, so the result is posted there.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ActivityRechnung.this, gesendet ? "Rechnung ist an Ihre E-Mail Adresse gesendet."
								: "Die Rechnung konnte nicht gesendet werden.", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
	 
	/**
	 * The worker sends a GET request whose four parameters are URL-encoded in UTF-8: rc is the PDF
	 * link, rn the invoice number, ml the recipient and rd the invoice date. String.valueOf turns
	 * a null value into the text "null". Response lines are joined without line breaks into
	 * rufeHttpRes.
	 */
	private void rechnungSendenThread() throws IOException  {
		  Thread thread = new Thread(new Runnable(){
			    @Override
			    public void run() {
			        try {
			    		// Reset first so that a response from an earlier send cannot count as
			    		// success for this one.
			    		rufeHttpRes = ""; 
			    		
			    		MEinstellungenDto einstellungen = controller.getData().getListeMitEinstellungen().getEinstellungen();
			    		String empfaenger = einstellungen.getEigeneMail();
			    		if(empfaenger.equals("")) {
			    			// The flag must also be cleared on this early exit, or the waiting
			    			// thread would poll forever.
			    			netzAnfrageLaeft = false;
				    		return ;
			    		}
			    		
			    		String aufruf =  WWW_RV_MAIL + "?rc="
			    		                                   + URLEncoder.encode(String.valueOf(rechnung.getPdfHtml()), "UTF-8")
			    		                                    + "&rn=" + URLEncoder.encode(String.valueOf(rechnung.getRechnungsNummer()), "UTF-8")
			    		                                    + "&ml=" + URLEncoder.encode(empfaenger, "UTF-8")
			    		                                    + "&rd=" + URLEncoder.encode(String.valueOf(rechnung.getRechnungsDatum()), "UTF-8");
			    		
			    		   URL url = new URL(aufruf);
			                   URLConnection conn = url.openConnection();
			                   BufferedReader in = new BufferedReader
			                   (new InputStreamReader(conn.getInputStream()));
			                                  try {
			                                	  String inputLine;
			                                	  while ((inputLine = in.readLine()) != null) {
			                                		  rufeHttpRes += inputLine;
			                                	  }
			                                  } finally {
			                                	  in.close();
			                                  }
			    

			    	} catch (Exception e) {
			    		// Any failure while connecting or reading leaves the response empty, so
			    		// the result is reported as not sent.
			    		rufeHttpRes = "";
			    		e.printStackTrace();
			    	
			    	}
			        netzAnfrageLaeft = false;
			    }
			});

			thread.start();
	}
	// von ListView von Kunden zurьck
	 public void fillKundenListener(MKundeDto pKunde ) {
		 
		 // Copies the tapped customer into the customer page's fields. ActivityKundenliste calls
		 // this just before it finishes.
		 mAdapter.getFragmentRechnung2().getFeldKundennr().setText(pKunde.getKundennr());
		 mAdapter.getFragmentRechnung2().getFeldEmfaenger1().setText(pKunde.getEmpfaenger1());
		 mAdapter.getFragmentRechnung2().getFeldEmfaenger2().setText(pKunde.getEmpfaenger2());
		 mAdapter.getFragmentRechnung2().getFeldStr().setText(pKunde.getStrasse());
		 mAdapter.getFragmentRechnung2().getFeldPlz().setText(pKunde.getPlz());
		 mAdapter.getFragmentRechnung2().getFeldOrt().setText(pKunde.getOrt());
		 mAdapter.getFragmentRechnung2().getFeldLand().setText(pKunde.getLand());
		 mAdapter.getFragmentRechnung2().getFeldAnrede().setText(pKunde.getKundenAnrede());
		 mAdapter.getFragmentRechnung2().getFeldName().setText(pKunde.getKundenAnsprechpartner());
		 mAdapter.getFragmentRechnung2().getFeldTel().setText(pKunde.getKundenTelefon());
		 mAdapter.getFragmentRechnung2().getFeldMail().setText(pKunde.getKundenMail());
		
	 } 
	
	 public void buttonClickAddRp(View v) {
	    	// A null position tells the position screen to create a new entry rather than edit
	    	// one.
	    	controller.setRpFromToDetail(null);
	    	Intent intent = new Intent(this, ActivityRechnungspositionen.class);
	    	controller.setCurContentView(R.layout.neue_3_rp_detail); 
	    	controller.setActivityRechnung(this);
	    	startActivity(intent);
		}
	    
	    
	    /**
	     * The buffer changes first, so that the redraw and the recomputed totals both see the list
	     * without the position.
	     */
	    public void removeRpFrom(MRechnungspositionDto pRp) {
	    	mAdapter.getFragmentRechnung3().getRpBuffer().remove(pRp);
	    	mAdapter.getFragmentRechnung3().getListRp().invalidateViews();
	    	mAdapter.getFragmentRechnung3().updateBetraege();
		}
	    
	    /**
	     * Appends the new position, then redraws the list and recomputes the totals, in the same
	     * order as removeRpFrom.
	     */
	    public void addRpFromDetail(MRechnungspositionDto pRp) {
	    	mAdapter.getFragmentRechnung3().getRpBuffer().add(pRp);
	    	mAdapter.getFragmentRechnung3().getListRp().invalidateViews();
	    	mAdapter.getFragmentRechnung3().updateBetraege();
	    }
	    
	    /**
	     * For a position edited in place, the buffer already holds the changed object, so only the
	     * redraw and the totals are needed.
	     */
	    public void updateRpFromDetail(  ) {
	    	mAdapter.getFragmentRechnung3().getListRp().invalidateViews(); 
	    	mAdapter.getFragmentRechnung3().updateBetraege();
	    }
    
}
