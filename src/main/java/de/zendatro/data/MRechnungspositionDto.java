/*
 * Holds one line item as a name and three TmBetrag amounts matching the name, preis, faktor and
 * summe columns of mtabRechnung_rp and mtabRpDict; summe is stored as given and is not derived
 * from preis and faktor here.
 */
package de.zendatro.data;

import de.zendatro.utils.TmBetrag;

public class MRechnungspositionDto {

	private String name				= "";
	private TmBetrag preis			= new TmBetrag();
	/**
	 * Starts at 1 euro, while preis and summe start at zero.
	 */
	private TmBetrag faktor			= new TmBetrag(1L);
	private TmBetrag summe			= new TmBetrag();

	public MRechnungspositionDto() {
		super();
	}

	//##################################################################################
	// Getter/Setter
	//##################################################################################

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TmBetrag getPreis() {
		// Returns the stored object itself, and TmBetrag has setters, so changing the returned
		// amount changes this item.
		return preis;
	}

	public void setPreis(TmBetrag preis) {
		this.preis = preis;
	}

	public TmBetrag getFaktor() {
		return faktor;
	}

	public void setFaktor(TmBetrag faktor) {
		this.faktor = faktor;
	}

	public TmBetrag getSumme() {
		return summe;
	}

	public void setSumme(TmBetrag summe) {
		this.summe = summe;
	}

}
