package de.zendatro;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.zendatro.data.MRechnungspositionDto;
import de.zendatro.utils.TmBetrag;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Activity enthaelt die Daten des Fragment 3
 */
public class ActivityRechnungspositionen extends Activity {

    /**
     * The ListView is looked up again each time the list layout is shown, because setContentView
     * replaces all views.
     */
    private ListView listViewDict;
    private ImageButton butLoeschen;
    private Button butAusListeAusw;

    private RpDictAdapter adapter;

    /**
     * onCreate replaces this with the controller's dictionary list, and the adapter is built on
     * that list. Changes to it show up after notifyDataSetChanged.
     */
    private List<MRechnungspositionDto> rpDictListe = new ArrayList<>();
    private MRechnungspositionDto curRpAusDict;

    private TextView txtSumme;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    /**
     * S_NORMAL: a click on a list entry copies it into the detail form. S_LOESCHEN: a click
     * deletes the entry.
     */
    private final int S_NORMAL = 0;
    private final int S_LOESCHEN = 1;
    private int modus = S_NORMAL;

    private MController controller;


    /**
     * Wird beim Anlegen der Activity aufgerufen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views exist only after setTmContentView has run, so every findViewById below must
        // come after it.
        super.onCreate(savedInstanceState);

        // Referenz auf den Controller auslesen
        GlobalState gs =  (GlobalState) getApplicationContext();
        controller= gs.getController();

        rpDictListe = controller.getData().getListeMitRpDict().getRp();
        // The adapter is created before any layout is set, so buttonClickDict can reuse it each
        // time the list layout is shown.
        adapter=new RpDictAdapter(this, rpDictListe);

        setTmContentView(R.layout.neue_3_rp_detail);

        initDetail();
    }


    /**
     * Initialisiert die GUI-Elemente mit den Daten aus der uebergeordneten Activity.
     * Wird aufgerufen, wennn erneut die Detailansicht gezeigt wird
     * oder zum ersten mal beim Anlegen.
     */
    private void initDetail(){
        // The layout was just set, so its fields are looked up anew.
        txtSumme = (TextView) findViewById(R.id.textSumme);
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        butLoeschen = (ImageButton) findViewById(R.id.buttonLoeschen);
        butAusListeAusw= (Button) findViewById(R.id.buttonDict);
        // A non-null value means a position was passed in for editing. Null means a new position
        // is being created.
        if(controller.getRpFromToDetail()!=null) {
            // eine Position wurde zum Bearbeiten uebergeben
            MRechnungspositionDto rp = controller.getRpFromToDetail();
            editText1.setText(rp.getName());
            editText2.setText(rp.getPreis().toString());
            editText3.setText(rp.getFaktor().toString());
            txtSumme.setText(rp.getSumme().toString() +"\u20ac");
        }else{
            // es wird eine neue Position angelegt.
            // => Loeschen-Button unsichtbar machen. Es gibt noch nichts zu loeschen.
            butLoeschen.setVisibility(View.INVISIBLE);
        }

        // With an empty dictionary there is nothing to pick from, so the button for choosing from
        // the list is hidden.
        if (controller.getData().getListeMitRpDict().getRp().size()==0){
            // Eintraege sollen in der Ansicht Rechnungsposition aus der Liste auswaehlen
            // nicht sichtbar sein, da es keine Eintraege in der Liste gibt
            butAusListeAusw.setVisibility(View.INVISIBLE);
        }

        // The watchers are added only after the fields are filled. The initial setText calls
        // therefore do not recalculate the sum, and the stored sum is shown as it is.
        editText2.addTextChangedListener(new MyTextWatcher());
        editText3.addTextChangedListener(new MyTextWatcher());


    }




    /**
     * Behandelt die Ruecktaste abhaengig von der aktuellen Ansicht und dem Modus.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so Android never closes the activity on its own.
        // Every other key goes to the default handling.
        boolean rtrnVal = true;
        // Die Ruecktaste wurde gedrueckt.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            // The controller's record of the current layout decides whether back leaves the
            // activity or returns one step inside it.
            if (controller.getCurContentView() == R.layout.neue_3_rp_detail) {
                // in der Detailansicht wurde die Ruecktaste gedrueckt => Anzeige verlassen
                controller.setCurContentView(R.layout.activity_rechnung);
                finish();
            } else {
                // On the list screen, the first back press only leaves delete mode. A second press
                // returns to the detail form.
                if (modus == S_LOESCHEN) {
                    adapter.setZuLoeschen(false);
                    modus = S_NORMAL;
                    adapter.notifyDataSetChanged();
                } else {
                    setTmContentView(R.layout.neue_3_rp_detail);
                    initDetail();
                }
            }
        } else
            rtrnVal = super.onKeyDown(keyCode, event);
        return rtrnVal;
    }


    /**
     * Speichert die angezeigte Ansicht im Controller, um sie fuer
     * eine andere Ansicht merken zu koennen.
     * @param contentViewId
     * Layout-Id
     */
    private void setTmContentView(int contentViewId) {
        // The controller is updated first, so onKeyDown and other screens can read which layout is
        // showing.
        controller.setCurContentView(contentViewId);
        setContentView(contentViewId);
    }


    /**
     * Aktiviert die Liste mit Rechnungspositionen und erzeugt auf dieser Liste einen ItemClickListener.
     * Abhaengig davon, in welchem Modus (normal oder loeschen), muessen andere Operationen ausgefuehrt werden.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickDict(View view) {
        // The list always opens in normal mode, even if delete mode was active when it was last
        // left.
        if (adapter!=null) adapter.setZuLoeschen(false);
        modus=S_NORMAL;
        setTmContentView(R.layout.neue_3_rp_dict);

        listViewDict = (ListView) findViewById(R.id.listView1);
        listViewDict.setAdapter(adapter);

        listViewDict.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,	long id) {
                // The clicked entry is remembered in a field so it can be used outside this
                // listener.
                curRpAusDict = (MRechnungspositionDto) listViewDict.getItemAtPosition(position);
                if (modus == S_LOESCHEN) {
                    // Neutralem Datenhaltungsobjekt sagen, dass das Element geloescht werden soll
                    controller.getData().getListeMitRpDict().getRp().remove(curRpAusDict);
                    // The entry is removed from the in-memory list and also passed to deleteRp, so
                    // the adapter and the stored data both lose it.
                    controller.getData().getListeMitRpDict().deleteRp(curRpAusDict);
                    // view mitteilen, dass sich die Liste geaendert hat und neu gelesen werde muss
                    adapter.setZuLoeschen(false);
                    // Delete mode ends after one deletion. Each further deletion needs the delete
                    // button again.
                    modus = S_NORMAL;
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ActivityRechnungspositionen.this, "Rechnungsposition ist gel\u00f6scht.",
                            Toast.LENGTH_LONG).show();
                } else {
                    setTmContentView(R.layout.neue_3_rp_detail);
                    // Nun sind neue Eingabefelder vorhanden. Also neu holen.
                    editText1= (EditText) findViewById(R.id.editText1);
                    editText2= (EditText) findViewById(R.id.editText2);
                    editText3= (EditText) findViewById(R.id.editText3);
                    txtSumme= (TextView) findViewById(R.id.textSumme);

                    editText1.setText(curRpAusDict.getName());
                    editText2.setText(curRpAusDict.getPreis().toString());
                    // A dictionary entry takes factor 1, so the sum shown equals the price, e.g.
                    // price 12,50 gives 12,50€.
                    editText3.setText("1");
                    txtSumme.setText(curRpAusDict.getPreis().toString() +"\u20ac");

                    // The fresh fields have no watchers, so they are attached again here.
                    editText2.addTextChangedListener(new MyTextWatcher());
                    editText3.addTextChangedListener(new MyTextWatcher());
                }
            }});
    }

    /**
     * Bricht die Bearbeitung der Liste ab. Buttons bekommen wieder ihre urspruenglichen Bedeutungen.
     * Bearbeitungsmodus wird auf "Normal" gesetzt.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickRPDictAbbrechen(View view) {
        adapter.setZuLoeschen(false);
        modus=S_NORMAL;
        setTmContentView(R.layout.neue_3_rp_detail);
        initDetail();
    }

    /**
     * Schaltet abhaengig von der aktuellen Modus in den Loeschmodus um oder verlaesst diesen auch wieder.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickRpDictListe_del(View view) {
        // Toggles the mode. The adapter's flag is kept in step with the mode so the rows are drawn
        // to match.
        if (modus== S_NORMAL){
            adapter.setZuLoeschen(true);
            modus=S_LOESCHEN;
        }else{
            adapter.setZuLoeschen(false);
            modus=S_NORMAL;
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Die Editierung der Rechnungsposition wird abgebrochen und die Activity wird beendet.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickDetailAbbrechen(View view) {
        // The controller's record is reset first, so the invoice screen is treated as the current
        // layout after finish().
        controller.setCurContentView(R.layout.activity_rechnung);
        finish();
    }


    /**
     * Die veraenderten Werte werden gespeichert.
     * Das Objekt mit der Rechnung, welches die Liste mit den Rechnungspositionen enthaelt, wird aktualisiert.
     * Die veraenderten oder neue Rechnungsposition wird zur Eintragung in die Liste mit den Rechnungspositionen des Dictionary uebergeben.
     * Ist der Name der Rechnungsposition neu, so wird er zum Dictionary hinzugefuegt.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickDetailSave(View view) {
        // werte holen
        final EditText editText1= (EditText) findViewById(R.id.editText1);
        final EditText editText2= (EditText) findViewById(R.id.editText2);
        final EditText editText3= (EditText) findViewById(R.id.editText3);
        final String name=editText1.getText().toString();
        // The dot is turned into a comma before parsing, e.g. "12.50" becomes "12,50".
        final TmBetrag preis= TmBetrag.parseStringOhneException(editText2.getText().toString().replace(".", ","));
        final TmBetrag faktor= TmBetrag.parseStringOhneException(editText3.getText().toString().replace(".", ","));
        TmBetrag summe = new TmBetrag();
        try {
            // If the multiplication throws, the sum stays the default-constructed TmBetrag.
            summe=preis.multiplizieren(faktor);
        } catch (Exception ignored) {
        }
        // The invoice screen is current again once this activity finishes.
        controller.setCurContentView(R.layout.activity_rechnung);
        // A new position is passed to the invoice screen as an added entry. An existing position
        // is changed in place and the invoice screen is only told to refresh.
        if (controller.getRpFromToDetail()==null) {
            // Es wird eine neue Rechnungsposition angelegt
            MRechnungspositionDto neu =new MRechnungspositionDto();
            neu.setName(name);
            neu.setPreis(preis);
            neu.setFaktor(faktor);
            neu.setSumme(summe);
            controller.getActivityRechnung().addRpFromDetail(neu);
            finish();
        }else{
            // Es wurde eine bestehende Rechnungsposition veraendert.
            // Objekt neu setzen.
            MRechnungspositionDto rp= controller.getRpFromToDetail();
            rp.setName(name);
            rp.setPreis(preis);
            rp.setFaktor(faktor);
            rp.setSumme(summe);
            controller.getActivityRechnung().updateRpFromDetail();
            finish();
        }
        // Liste mit bereits gespeicherten Rechnungspositionen abgleichen
        boolean istVorhanden=false;
        // finish() does not end this method, so the dictionary sync below still runs. Every entry
        // whose name matches, ignoring case, gets the new price.
        for (MRechnungspositionDto iter : controller.getData().getListeMitRpDict().getRp()){
            if(iter.getName().equalsIgnoreCase(name)){
                istVorhanden=true;
                // neuer Preis uebernehmen
                iter.setPreis(preis);
                controller.getData().getListeMitRpDict().updateRp(iter);
            }
        }
        // Only the name and price go into the dictionary. Factor and sum are not stored there.
        if(!istVorhanden){
            // Der Name ist noch nicht vorhanden, daher neu eintragen
            MRechnungspositionDto rp= new MRechnungspositionDto();
            rp.setName(name);
            rp.setPreis(preis);
            controller.getData().getListeMitRpDict().addRp(rp);
        }
    }


    /**
     * Loescht eine Rechnungsposition aus der Liste mit Rechnungspositionen der Rechnung.
     * Die Aktivity wird beendet.
     * @param view
     * Der geklickte Button
     */
    @SuppressWarnings("unused")
    public void buttonClickDetailDelete(View view) {
        controller.setCurContentView(R.layout.activity_rechnung);
        // Without a position passed in, nothing has been added to the invoice yet, so the activity
        // is only closed.
        if(controller.getRpFromToDetail()==null){
            // Es ist noch nichts hinzugefuegt worden.
            // Daher muss auch nichts geloescht werdens
            finish();
        }else{
            MRechnungspositionDto rp= controller.getRpFromToDetail();
            controller.getActivityRechnung().removeRpFrom(rp);
            finish();
        }

    }




    /**
     * Erzeugt aus dem Geldbetrag und dem Faktor die Summer und aktualisiert die Anzeige entsprechend.
     */
    private class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //not used
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //not used
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //Berechnen der Summe
            final TmBetrag preis= TmBetrag.parseStringOhneException(editText2.getText().toString().replace('.', ','));
            // Reads whatever fields editText2 and editText3 currently point to, which are the
            // fields of the layout bound last.
            TmBetrag faktor= TmBetrag.parseStringOhneException(editText3.getText().toString().replace('.', ','));
            TmBetrag summe = new TmBetrag();
            try {
                // On a parse or multiplication error, the default-constructed TmBetrag is shown
                // instead of a sum.
                summe = preis.multiplizieren(faktor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtSumme.setText(summe.toString()+"\u20ac");
        }
    }


}
